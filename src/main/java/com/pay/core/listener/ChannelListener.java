/*
 * Adds a callback that delivers the channel list together with a result code.
 */
package com.pay.core.listener;

import com.pay.core.model.ChannelInfo;

import java.util.List;

/**
 * 支付渠道结果监听器。获取失败时通过 onResult 回调
 */
public interface ChannelListener extends PayListener {

    void onChannelResult(String code, List<ChannelInfo> channels);

}
