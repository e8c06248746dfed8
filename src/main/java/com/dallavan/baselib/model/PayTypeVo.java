/*
 * Holds a signature and an encrypted data string and carries both through a Parcel, sign first,
 * read back in that order by the constructor.
 */
package com.dallavan.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayTypeVo implements Parcelable{

    public String sign;
    public String encryptData;

    public PayTypeVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reading this parcel with PayOrderVo's CREATOR would swap the two values, since that
        // class writes encryptData first.
        dest.writeString(this.sign);
        dest.writeString(this.encryptData);
    }

    protected PayTypeVo(Parcel in) {
        this.sign = in.readString();
        this.encryptData = in.readString();
    }

    public static final Creator<PayTypeVo> CREATOR = new Creator<PayTypeVo>() {
        @Override
        public PayTypeVo createFromParcel(Parcel source) {
            return new PayTypeVo(source);
        }

        @Override
        public PayTypeVo[] newArray(int size) {
            return new PayTypeVo[size];
        }
    };
}
