/*
 * Plain data holder whose getters return the public fields unchanged.
 */
package com.dallavan.hospital.dlzx.pub.model;

/**
 * 注销原因：idx 是显示的原因文字，sort 是其 RadioButton 的 id
 */
public class LogoutReasonVo {
    public String idx;
    public int sort;

    public String getIdx() {
        return idx;
    }

    public int getSort() {
        return sort;
    }
}
