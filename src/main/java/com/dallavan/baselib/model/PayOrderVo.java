/*
 * Holds an encrypted data string and its signature and carries both through a Parcel, encryptData
 * first and sign second, with the constructor reading them back in that order.
 */
package com.dallavan.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayOrderVo implements Parcelable{

    public String encryptData;
    public String sign;

    public PayOrderVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // PayTypeVo has the same two fields but writes sign first, so the two parcels are not
        // interchangeable.
        dest.writeString(this.encryptData);
        dest.writeString(this.sign);
    }

    protected PayOrderVo(Parcel in) {
        this.encryptData = in.readString();
        this.sign = in.readString();
    }

    public static final Creator<PayOrderVo> CREATOR = new Creator<PayOrderVo>() {
        @Override
        public PayOrderVo createFromParcel(Parcel source) {
            return new PayOrderVo(source);
        }

        @Override
        public PayOrderVo[] newArray(int size) {
            return new PayOrderVo[size];
        }
    };
}
