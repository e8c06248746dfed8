package com.dallavan.hospital.dlzx.pub.model2;

public class ReservedA {
}
