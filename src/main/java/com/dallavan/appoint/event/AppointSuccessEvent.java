package com.dallavan.appoint.event;

/**
 * 预约成功
 */
public class AppointSuccessEvent {
}
