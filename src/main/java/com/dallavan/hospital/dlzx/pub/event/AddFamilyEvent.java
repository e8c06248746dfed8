package com.dallavan.hospital.dlzx.pub.event;

/**
 * 家庭成员已添加
 */
public class AddFamilyEvent {
}
