/*
 * Event carrying the message count that MainTabActivity shows as a badge on tab 1.
 */
package com.dallavan.hospital.dlzx.pub.event;

public class MsgCountEvent {
    public int count;

    public MsgCountEvent(int count) {
        this.count = count;
    }
}
