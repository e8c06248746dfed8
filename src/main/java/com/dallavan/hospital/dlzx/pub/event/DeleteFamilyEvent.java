package com.dallavan.hospital.dlzx.pub.event;

/**
 * 家庭成员已删除
 */
public class DeleteFamilyEvent {
}
