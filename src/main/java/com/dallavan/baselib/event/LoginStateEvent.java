/*
 * Event carrying one public, mutable flag set by the constructor.
 */
package com.dallavan.baselib.event;

/**
 * 登录状态变化
 */
public class LoginStateEvent {
    public boolean login;

    public LoginStateEvent(boolean login) {
        this.login = login;
    }
}
