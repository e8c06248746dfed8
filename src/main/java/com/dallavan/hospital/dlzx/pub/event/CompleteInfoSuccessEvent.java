package com.dallavan.hospital.dlzx.pub.event;

/**
 * 个人信息已完善
 */
public class CompleteInfoSuccessEvent {
}
