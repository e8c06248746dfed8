package com.dallavan.hospital.dlzx.pub.model2;

public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
