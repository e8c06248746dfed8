/*
 * An immutable pair of a ResultCode and a message, set once through the constructor and read
 * through the getters.
 */
package com.pay.core.common;

/**
 * 请求失败时交给 Handler 的结果
 */
public class PayResult {

    private ResultCode resultCode;
    private String message;

    public PayResult(ResultCode resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

}
