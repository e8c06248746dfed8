/*
 * Routes the worker thread's messages on this handler's looper: what 0 carries decrypted reply
 * text for the subclass's parseResponse, any other value carries a PayResult that goes straight to
 * the listener.
 */
package com.pay.core.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pay.core.common.PayResult;
import com.pay.core.common.ResultCode;
import com.pay.core.listener.PayListener;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseResponseHandler extends Handler {

    protected Context context;
    protected PayListener listener;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    protected abstract void parseResponse(StringReader reader) throws IOException, XmlPullParserException;

    @Override
    public void handleMessage(Message message) {
        if (message.what == 0) {
            try {
                parseResponse(new StringReader((String) message.obj));
            } catch (Exception e) {
                // Parse errors are logged and reported as FAILED, or only logged when no listener
                // is set.
                Log.e("HPayHandler", String.valueOf(e));

                if (listener != null) listener.onResult(ResultCode.FAILED.getCode(), "");
            }

            // Returning here keeps the String payload from reaching the PayResult cast below.
            return;
        }

        if (listener == null) return;

        PayResult result = (PayResult) message.obj;

        listener.onResult(result.getResultCode().getCode(), result.getMessage());
    }

}
