/*
 * Plain data holder for a hospital, with public fields for identity, contact, description and map
 * coordinates.
 */
package com.dallavan.baselib.model;

/**
 * 医院
 */
public class HospVo {
    public int id;
    public String code;
    public String title;
    public String traffic;
    public String picurl;
    public String telephone;
    /** 医院介绍（HTML） */
    public String introduce;
    public double latitude;
    public double longitude;
}
