/*
 * Reads the decrypted pay reply and starts the client payment flow named by its PayType node:
 * PayTask on a new thread for "2", an IWXAPI PayReq for "3" and UPPayAssistEx for "4"; any other
 * value goes to the listener directly. Of the three SDK routes, only PayTask reports back through
 * this code, via the inner PayResultHandler; the other two hand off to their SDK and call no
 * listener here.
 */
package com.pay.core.handler;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.pay.core.common.util.XmlNode;
import com.pay.core.common.util.XmlParser;
import com.pay.core.listener.PayListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class PayTypeHandler extends BaseResponseHandler {

    /**
     * Created on the same thread as this handler, so PayTask results come back on the same looper
     * as other replies.
     */
    private PayResultHandler resultHandler = new PayResultHandler();

    private void payAlipay(final String orderInfo) {
        // Cast here, so a context that is no activity fails the pay in handleMessage, not the thread.
        final Activity activity = (Activity) context;
        // payV2 is a blocking call, so it runs on its own thread and posts its result map back.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                PayTask aliPay = new PayTask(activity);
                Map<String, String> result = aliPay.payV2(orderInfo, true);

                Message message = Message.obtain();
                message.obj = result;
                resultHandler.sendMessage(message);
            }
        };

        new Thread(task).start();
    }

    public void payUnionPay(String tn) {
        com.unionpay.UPPayAssistEx.startPay(context, null, null, tn, "");
    }

    public void payWechat(
            String appId, String partnerId, String prepayId,
            String nonceStr, String timestamp, String sign) {
        // Created without an app id; registerApp then registers the Appid read from the reply.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);

        api.registerApp(appId);

        PayReq payReq = new PayReq();
        payReq.appId = appId;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timestamp;
        System.out.print(timestamp);
        payReq.sign = sign;

        api.sendReq(payReq);
    }

    private void notifyResult(String code, String des) {
        if (listener == null) return;

        listener.onResult(code, des);
    }

    @Override
    public void setListener(PayListener listener) {
        super.setListener(listener);

        resultHandler.setListener(listener);
    }

    @Override
    protected void parseResponse(StringReader reader) throws IOException, XmlPullParserException {
        XmlNode node = XmlParser.parse(reader);
        String pType = node.getValue("PayType");

        if ("2".equals(pType)) {  // 支付宝
            payAlipay(node.getValue("OrderInfo"));
        } else if ("3".equals(pType)) {  // 微信支付
            payWechat(node.getValue("Appid"),
                    node.getValue("Partnerid"), node.getValue("Prepayid"),
                    node.getValue("NonceStr"), node.getValue("Timestemp"), node.getValue("Sign"));
        } else if ("4".equals(pType)) {
            payUnionPay(node.getValue(""));
        } else {
            // Any other PayType, including a missing one, forwards the reply's Tradestatus and
            // Tradedes as code and message.
            notifyResult(node.getValue("Tradestatus"), node.getValue("Tradedes"));
        }
    }

}
