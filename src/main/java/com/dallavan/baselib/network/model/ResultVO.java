package com.dallavan.baselib.network.model;

/**
 * 网络返回的数据
 */
public class ResultVO {

    /**
     *  返回状态
     */
    public int status=ResultStatue.ERROR;

    /**
     *  本次访问返回主数据
     */
    public String data;

    /**
     *  本次访问返回的属性列表
     */
    public String properties;

    /**
     *  返回消息
     */
    public String msg;

    /**
     * 错误码
     */
    public int code;

    /**
     * status defaults to ERROR, so a response that never sets it is not treated as a success.
     */
    public boolean isSuccess(){
        return status==ResultStatue.SUCCESS;
    }

}
