/*
 * Immutable event holding one flag, fixed in the constructor and read through isClose().
 */
package com.dallavan.baselib.event;

/**
 * 关闭页面；close 为 false 时主界面保留
 */
public class CloseActivityEvent {
    private final boolean close;

    public CloseActivityEvent(boolean close) {
        this.close = close;
    }

    public boolean isClose() {
        return close;
    }
}
