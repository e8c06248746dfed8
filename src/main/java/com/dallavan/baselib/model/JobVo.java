/*
 * Data holder with a title and an idx string, exposed through getters.
 */
package com.dallavan.baselib.model;

/**
 * 职业
 */
public class JobVo {
    public String title;
    public String idx;

    public String getTitle() {
        return title;
    }

    public String getIdx() {
        return idx;
    }
}
