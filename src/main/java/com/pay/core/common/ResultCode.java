/*
 * Maps each outcome to the string code that getCode hands to callers.
 */
package com.pay.core.common;

/**
 * 结果码，调用方以 "1001" 为支付成功
 */
public enum ResultCode {

    SUCCSS("1001"),
    FAILED("1002"),
    VERIFY_FAILED("1003");

    private final String code;

    ResultCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

}
