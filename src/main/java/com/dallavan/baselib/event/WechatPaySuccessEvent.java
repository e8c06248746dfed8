/*
 * Empty class with no fields; only its type carries meaning as an event.
 */
package com.dallavan.baselib.event;

public class WechatPaySuccessEvent {
}
