/*
 * Collects request fields through setters. build then turns them into one XML Request document,
 * always with the elements in the same fixed order.
 */
package com.pay.core.model;

/**
 * 网关请求报文
 */
public class RequestBuilder {

    private String merchantId;
    private String subMerchantId;
    private String timestamp;
    private String payType;
    private String packageName;
    private String orderId;

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setSubMerchantId(String subMerchantId) {
        this.subMerchantId = subMerchantId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String build() {
        // Declares utf-8, which matches the encoding HttpHelper uses when sending bodies.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Request>");
        append(xml, "MerchantId", merchantId);
        append(xml, "SubMerchantId", subMerchantId);
        append(xml, "Timestamp", timestamp);
        append(xml, "PayType", payType);
        append(xml, "PackageName", packageName);
        append(xml, "OrderId", orderId);
        return xml.append("</Request>").toString();
    }

    private static void append(StringBuilder xml, String tag, String value) {
        xml.append('<').append(tag).append('>');
        // A null field still produces an empty element, e.g. <OrderId></OrderId>, so the set of
        // elements never changes.
        if (value != null) {
            // & is replaced first so the entities added next are not escaped again: a<b&c becomes
            // a&lt;b&amp;c.
            xml.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        xml.append("</").append(tag).append('>');
    }

}
