/*
 * Holds seven strings for an order and its signature and copies them into and out of a Parcel in
 * declaration order, with the constructor reading exactly what writeToParcel wrote.
 */
package com.dallavan.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WechatOrderVo implements Parcelable{

    public String appid;
    public String noncestr;
    public String packagevalue;
    public String partnerid;
    public String prepayid;
    public String sign;
    /**
     * timestamp is a String, not a number, so its digits travel unchanged and nothing here
     * converts it.
     */
    public String timestamp;

    public WechatOrderVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All seven are strings, so only their order matters: swapping two writes would silently
        // swap the values on the reading side rather than fail.
        dest.writeString(this.appid);
        dest.writeString(this.noncestr);
        dest.writeString(this.packagevalue);
        dest.writeString(this.partnerid);
        dest.writeString(this.prepayid);
        dest.writeString(this.sign);
        dest.writeString(this.timestamp);
    }

    protected WechatOrderVo(Parcel in) {
        this.appid = in.readString();
        this.noncestr = in.readString();
        this.packagevalue = in.readString();
        this.partnerid = in.readString();
        this.prepayid = in.readString();
        this.sign = in.readString();
        this.timestamp = in.readString();
    }

    public static final Creator<WechatOrderVo> CREATOR = new Creator<WechatOrderVo>() {
        @Override
        public WechatOrderVo createFromParcel(Parcel source) {
            return new WechatOrderVo(source);
        }

        @Override
        public WechatOrderVo[] newArray(int size) {
            return new WechatOrderVo[size];
        }
    };
}
