/*
 * Holds one row for a list that mixes group rows and item rows, where isParent says whether
 * parentPayVO or childPayVO is meant, and lets the row be passed between Android components
 * through a Parcel.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AdapterVo implements Parcelable{
    /**
     * When true the row stands for parentPayVO, when false for childPayVO; nothing here clears the
     * other field.
     */
    public boolean isParent;
    public ParentToPayVo parentPayVO;
    public ToPayVo childPayVO;

    public AdapterVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent, child, flag order here must match the read order in the Parcel constructor,
        // since Parcel values carry no names.
        dest.writeParcelable(this.parentPayVO, flags);
        dest.writeParcelable(this.childPayVO, flags);
        dest.writeByte(this.isParent ? (byte) 1 : (byte) 0);
    }

    protected AdapterVo(Parcel in) {
        this.parentPayVO = in.readParcelable(ParentToPayVo.class.getClassLoader());
        this.childPayVO = in.readParcelable(ToPayVo.class.getClassLoader());
        this.isParent = in.readByte() != 0;
    }

    public static final Creator<AdapterVo> CREATOR = new Creator<AdapterVo>() {
        @Override
        public AdapterVo createFromParcel(Parcel source) {
            return new AdapterVo(source);
        }

        @Override
        public AdapterVo[] newArray(int size) {
            return new AdapterVo[size];
        }
    };
}
