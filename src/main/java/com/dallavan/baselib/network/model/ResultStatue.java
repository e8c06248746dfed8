package com.dallavan.baselib.network.model;

/**
 * 网络请求返回的状态
 */
public class ResultStatue {
    /**
     * 网络错误
     */
    public static final int NET_ERROR = 0;

    /**
     * 成功
     */
    public static final int SUCCESS = 1;

    /**
     * 解析错误
     */
    public static final int PARSER_ERROR = 2;

    /**
     * 错误
     */
    public static final int ERROR = 3;

    /**
     * deviceid校验失败
     */
    public static final int DEVICEID_ERROR = 4;

    /**
     * 禁止访问
     */
    public static final int FORBID = -6;
}
