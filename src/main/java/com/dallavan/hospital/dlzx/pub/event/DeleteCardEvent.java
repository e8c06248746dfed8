package com.dallavan.hospital.dlzx.pub.event;

/**
 * 就诊卡已删除
 */
public class DeleteCardEvent {
}
