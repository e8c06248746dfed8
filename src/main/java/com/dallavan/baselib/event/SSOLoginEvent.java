/*
 * Event with one public message field, null until someone assigns it.
 */
package com.dallavan.baselib.event;

/**
 * 账号在其他设备登录
 */
public class SSOLoginEvent {
    public String message;
}
