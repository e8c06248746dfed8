package com.dallavan.hospital.dlzx.pub.model;

/**
 * Carries one public question string for a tip, with no behavior.
 */
public class TempTipsVo {
    //提示问题  String
    public String question;
}
