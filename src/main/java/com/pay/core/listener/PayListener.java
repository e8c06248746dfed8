package com.pay.core.listener;

/**
 * 支付结果监听器
 */
public interface PayListener {

    /**
     * @param code    结果码，ResultCode 中的值，或网关返回的交易状态
     * @param message 结果描述
     */
    void onResult(String code, String message);

}
