/*
 * Collects a URL, sorted string parameters, optional file paths and three optional callbacks
 * through chained setters, then sends them through the shared RetrofitClient. execute sends a form
 * POST and upload sends multipart. Both first cancel any call this object still holds, so one
 * instance tracks at most one live call. The response body is handed to ResultParser. The outcome
 * is routed to exactly one of the success or error listeners, followed by the finish listener. The
 * parameter map is passed on as the same object, so the client's additions (timestamp, token, sign
 * and so on) remain in it after sending.
 */
package com.dallavan.baselib.network;

import android.support.annotation.NonNull;

import com.dallavan.baselib.network.model.ResultStatue;
import com.dallavan.baselib.network.model.ResultVO;

import java.net.SocketTimeoutException;
import java.util.TreeMap;

import retrofit2.Response;

public class HttpRequest {

    private String url;
    private String[] files;
    private TreeMap<String, String> params;
    /**
     * Makes the first addParam after construction or after a send start a fresh map, so parameters
     * from the previous request are dropped rather than merged.
     */
    private boolean firstParam = true;

    private retrofit2.Call<String> call;

    private SuccessListener successListener;
    private ErrorListener errorListener;
    private FinishListener finishListener;

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * A null or empty key, or a null value, is silently skipped. An empty-string value is kept
     * here but removed later by the client. If addParam is never called, params stays null.
     */
    public HttpRequest addParam(String key, String value) {
        if (firstParam) {
            params = new TreeMap<>();
            firstParam = false;
        }
        if (key != null && !key.isEmpty() && value != null) {
            params.put(key, value);
        }
        return this;
    }

    /**
     * A null array leaves any earlier file list in place instead of clearing it.
     */
    public HttpRequest setFiles(String[] files) {
        if (files != null) {
            this.files = files;
        }
        return this;
    }

    public HttpRequest setSuccessListener(SuccessListener successListener) {
        this.successListener = successListener;
        return this;
    }

    public HttpRequest setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public HttpRequest setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    /**
     * Cancelling first means a repeated execute on the same object abandons the earlier call,
     * whose onFailure then stays silent because the call is marked cancelled.
     */
    public void execute() {
        cancel();
        call = RetrofitClient.getInstance().getApiService().postForm(url, params);
        enqueue();
    }

    /**
     * Files are sent under the part name "files". With no usable file list, the client falls back
     * to a plain form POST.
     */
    public void upload() {
        cancel();
        call = RetrofitClient.getInstance().getApiService().upload(url, files, "files", params);
        enqueue();
    }

    private void enqueue() {
        // Resetting here, before the response arrives, lets the caller start building the next
        // request's parameters while this one is in flight.
        firstParam = true;
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<String> call, @NonNull Response<String> response) {
                // When the response is not successful, the error code is 0 and the text is its message.
                // onFinish still runs before returning.
                if (!response.isSuccessful()) {
                    if (errorListener != null) {
                        errorListener.onError(ResultStatue.NET_ERROR, response.message());
                    }
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                    return;
                }

                // A null parse result is reported as PARSER_ERROR. Otherwise isSuccess chooses
                // between onSuccess, with msg, data and properties, and onError with the server's
                // own code and message.
                ResultVO result = ResultParser.getInstance().parse(response.body());
                if (result != null) {
                    if (result.isSuccess()) {
                        if (successListener != null) {
                            successListener.onSuccess(result.msg, result.data, result.properties);
                        }
                    } else {
                        if (errorListener != null) {
                            errorListener.onError(result.code, result.msg);
                        }
                    }
                } else {
                    if (errorListener != null) {
                        errorListener.onError(ResultStatue.PARSER_ERROR, "解析失败");
                    }
                }

                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<String> call, @NonNull Throwable t) {
                // Transport failures also use code 0, so callers can tell them from HTTP-level
                // failures only by the message. A cancelled call, e.g. one replaced by a new
                // execute, reports no error.
                if (errorListener != null && !call.isCanceled()) {
                    if (t instanceof SocketTimeoutException) {
                        errorListener.onError(ResultStatue.NET_ERROR, "请求超时");
                    } else {
                        errorListener.onError(ResultStatue.NET_ERROR, "请求失败");
                    }
                }

                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        });
    }

    /**
     * Safe to call before any send because of the null check. Cancellation routes to onFailure,
     * which then calls only the finish listener.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * The third argument receives the parsed result's properties field.
     */
    public interface SuccessListener {
        void onSuccess(String msg, String data, String extra);
    }

    /** the same as SuccessListener */
    public interface OnSuccessListener extends SuccessListener {
    }

    public interface ErrorListener {
        void onError(int code, String msg);
    }

    public interface FinishListener {
        void onFinish();
    }
}
