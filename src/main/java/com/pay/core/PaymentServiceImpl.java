/*
 * Builds an order request, posts it on a new worker thread, and hands the outcome to a Handler
 * that completes the operation on its looper. The worker posts what 0 with decrypted reply text
 * only when the reply code is "0000" and the signature matches; otherwise it posts what -1 with a
 * FAILED or VERIFY_FAILED PayResult. requestChannels and pay store the caller's context and
 * listener on one shared handler per operation, and that listener is read only when the reply is
 * handled.
 */
package com.pay.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pay.core.common.PayResult;
import com.pay.core.common.ResultCode;
import com.pay.core.common.util.HttpHelper;
import com.pay.core.common.util.XmlNode;
import com.pay.core.common.util.XmlParser;
import com.pay.core.crypto.CryptoUtil;
import com.pay.core.listener.ChannelListener;
import com.pay.core.listener.PayListener;
import com.pay.core.model.RequestBuilder;
import com.pay.core.handler.ChannelListHandler;
import com.pay.core.handler.PayTypeHandler;
import com.pay.core.handler.QueryCodeHandler;

import java.io.StringReader;

class PaymentServiceImpl implements PaymentService {

    private String merchantId;
    private String merchantKey;

    /**
     * One instance per operation, reused by every call; each call replaces its context and
     * listener.
     */
    private PayTypeHandler payHandler;
    private QueryCodeHandler codeHandler;
    private ChannelListHandler channelHandler;

    /**
     * The handlers use Handler's no-argument constructor, so this must run on a thread with a
     * Looper, and listener callbacks then run on that thread.
     */
    public PaymentServiceImpl(String merchantId, String merchantKey) {
        this.payHandler = new PayTypeHandler();
        this.codeHandler = new QueryCodeHandler();
        this.channelHandler = new ChannelListHandler();

        this.merchantId = merchantId;
        this.merchantKey = merchantKey;
    }

    private String buildRequest(Context context, String merchantId, String subMerchantId, String orderId, String payType) {
        RequestBuilder builder = new RequestBuilder();

        builder.setMerchantId(merchantId);
        builder.setSubMerchantId(subMerchantId);
        builder.setTimestamp(String.valueOf(System.currentTimeMillis()));
        builder.setPayType(payType);
        builder.setPackageName(context.getPackageName());
        builder.setOrderId(orderId);

        return builder.build();
    }

    /**
     * Each call starts its own thread; the finally block makes every run post exactly one message.
     */
    private void sendRequest(final String url, final String request, final Handler handler) {
        new Thread() {

            @Override
            public void run() {
                Message message = Message.obtain();
                // Starts as failure, so every path except a verified, decrypted reply reaches the
                // handler as what -1.
                message.what = -1;

                try {
                    String response;

                    response = HttpHelper.request(url, request);

                    XmlNode root = XmlParser.parse(new StringReader(response));
                    String code = root.getValue("");
                    String subCode = root.getValue("");

                    if ("0000".equals(code)) {
                        String key = root.getValue("Key");
                        String data = root.getValue("Data");
                        String timestemp = root.getValue("Timestamp");
                        String sign = root.getValue("Signature");

                        // Data is decrypted only after the hash check passes; the Key field is
                        // decrypted first and its plaintext becomes the key for Data.
                        if (verifySignature(key, data, timestemp, sign)) {
                            message.what = 0;
                            message.obj = CryptoUtil.decryptString(
                                    data, CryptoUtil.decryptString(key, "", "utf-8"), "utf-8");
                        } else {
                            message.obj = -1;
                            message.obj = new PayResult(ResultCode.VERIFY_FAILED, "");
                        }
                    } else {
                        message.obj = -1;
                        message.obj = new PayResult(ResultCode.FAILED, subCode);
                    }
                } catch (Exception e) {
                    message.obj = -1;
                    // Network, XML, Base64 and decryption errors all end as one FAILED result with
                    // no detail.
                    message.obj = new PayResult(ResultCode.FAILED, "");
                } finally {
                    // Delivered on the handler's looper, so listener callbacks run there rather
                    // than on this worker.
                    handler.sendMessage(message);
                }
            }

        }.start();
    }

    /* 签名为 timestamp + key + data 的两次哈希 */
    private boolean verifySignature(String key, String data, String timestemp, String sign) {
        // A null field is concatenated as the text "null"; HashUtil returns lowercase hex, so an
        // uppercase signature never matches, and a null sign always fails.
        return TextUtils.equals(sign,
                CryptoUtil.hashString(
                        CryptoUtil.hashString(timestemp + key + data)));
    }

    @Override
    public void requestChannels(Context context, String payType, String orderId, ChannelListener listener) {
        // Set before the request starts, because the reply may be handled at any time after
        // sendRequest returns.
        channelHandler.setListener(listener);
        channelHandler.setContext(context);

        String request = buildRequest(
                context, this.merchantId, "", orderId, payType);

        sendRequest(merchantKey, request, channelHandler);
    }

    @Override
    public void pay(Context context, String payType, String orderId,
                    final PayListener listener) {
        payHandler.setContext(context);
        // PayTypeHandler also passes this listener to its inner PayResultHandler for PayTask
        // outcomes.
        payHandler.setListener(listener);

        String request = buildRequest(
                context, this.merchantId, "", orderId, payType);

        sendRequest(merchantKey, request, payHandler);
    }

}
