/*
 * Holds a payment result as seven strings (trade and order numbers, amounts, time and status) and
 * moves them through a Parcel in declaration order.
 */
package com.dallavan.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayResultVo implements Parcelable{
    public String tradeNo;
    public String payTradeNo;
    public String orderNo;
    /**
     * amt, receipt_amount, payTime and payStatus are plain strings, so nothing here parses or
     * checks them; a missing value stays null through the Parcel, because writeString and
     * readString carry null.
     */
    public String amt;
    public String payTime;
    public String payStatus;
    public String receipt_amount;


    public PayResultVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order matches field order and the constructor's read order; a field added to only
        // one side shifts every later value.
        dest.writeString(this.tradeNo);
        dest.writeString(this.payTradeNo);
        dest.writeString(this.orderNo);
        dest.writeString(this.amt);
        dest.writeString(this.payTime);
        dest.writeString(this.payStatus);
        dest.writeString(this.receipt_amount);
    }

    protected PayResultVo(Parcel in) {
        this.tradeNo = in.readString();
        this.payTradeNo = in.readString();
        this.orderNo = in.readString();
        this.amt = in.readString();
        this.payTime = in.readString();
        this.payStatus = in.readString();
        this.receipt_amount = in.readString();
    }

    public static final Creator<PayResultVo> CREATOR = new Creator<PayResultVo>() {
        @Override
        public PayResultVo createFromParcel(Parcel source) {
            return new PayResultVo(source);
        }

        @Override
        public PayResultVo[] newArray(int size) {
            return new PayResultVo[size];
        }
    };
}
