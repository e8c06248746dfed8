/*
 * Event object carrying one int kind value, fixed at construction.
 */
package com.dallavan.hospital.dlzx.pub.event;

public class MsgReadEvent {
    public int kind;

    public MsgReadEvent(int kind) {
        this.kind = kind;
    }
}
