package com.dallavan.hospital.dlzx.pub.model2;

public class MsgCountEvent {
    public int count;

    public MsgCountEvent(int count) {
        this.count = count;
    }
}
