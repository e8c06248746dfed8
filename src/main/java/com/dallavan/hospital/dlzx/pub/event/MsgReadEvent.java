package com.dallavan.hospital.dlzx.pub.event;

public class MsgReadEvent {
    public int value;

    public MsgReadEvent(int value) {
        this.value = value;
    }
}
