package com.dallavan.hospital.dlzx.pub.event;

/**
 * 家庭成员已修改
 */
public class UpdateFamilyEvent {
}
