package com.dallavan.hospital.dlzx.pub.event;

/**
 * 陪护人已新增
 */
public class AccompanyChangedEvent {
}
