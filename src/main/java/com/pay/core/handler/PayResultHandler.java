/*
 * Turns the result map that PayTask.payV2 returns into a success or failure callback on this
 * handler's looper.
 */
package com.pay.core.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pay.core.common.ResultCode;
import com.pay.core.listener.PayListener;

import java.util.Map;

public class PayResultHandler extends Handler {

    private PayListener listener;

    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message message) {
        AliPayResult result =
                new AliPayResult((Map<String, String>) message.obj);

        String resultCode = result.getResultStatus();
        String respCode = "";

        // Only the status "9000" counts as success; every other status is reported as FAILED.
        if (TextUtils.equals(resultCode, "9000")) {  // 支付成功
            listener.onResult(ResultCode.SUCCSS.getCode(), respCode);
        } else {  // 支付失败
            listener.onResult(ResultCode.FAILED.getCode(), respCode);
        }
    }

}
