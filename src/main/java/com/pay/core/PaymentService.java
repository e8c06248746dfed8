package com.pay.core;

import android.content.Context;

import com.pay.core.listener.ChannelListener;
import com.pay.core.listener.PayListener;

/**
 * 支付服务
 *
 * @see PaymentFactory
 */
public interface PaymentService {

    /**
     * 获取支付渠道
     *
     * @param context Cotnext
     * @param payType 支付类型
     * @param orderId 订单ID
     * @param listener 获取支付渠道结果监听器
     */
    void requestChannels(Context context, String payType, String orderId, ChannelListener listener);

    /**
     * 支付订单
     *
     * @param context  Context
     * @param payType  支付类型
     * @param orderId  商户订单ID
     * @param listener 支付结果监听器
     */
    void pay(Context context, String payType, String orderId, PayListener listener);

}
