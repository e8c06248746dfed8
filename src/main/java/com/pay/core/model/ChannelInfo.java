/*
 * A holder for one payment channel. Values come in through setters, and only the channel id can be
 * read back by other classes.
 */
package com.pay.core.model;

/**
 * 支付渠道
 */
public class ChannelInfo {

    private String channelId;
    private String channelName;
    private String isUse;
    private String errMsg;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

}
