/*
 * List row model that holds one EvaluateVo in either evaluatedVo or unEvaluatedVo, with
 * isEvaluated telling which one is set; it can be written to and rebuilt from a Parcel.
 */
package com.dallavan.evaluate.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AdapterVo implements Parcelable {
    public EvaluateVo evaluatedVo;
    public EvaluateVo unEvaluatedVo;
    public boolean isEvaluated;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in this same order: evaluated, unevaluated, then the
        // flag as one byte.
        dest.writeParcelable(this.evaluatedVo, flags);
        dest.writeParcelable(this.unEvaluatedVo, flags);
        dest.writeByte(this.isEvaluated ? (byte) 1 : (byte) 0);
    }

    public AdapterVo() {
    }

    protected AdapterVo(Parcel in) {
        this.evaluatedVo = in.readParcelable(EvaluateVo.class.getClassLoader());
        this.unEvaluatedVo = in.readParcelable(EvaluateVo.class.getClassLoader());
        // Any non-zero byte reads back as true.
        this.isEvaluated = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AdapterVo> CREATOR = new Parcelable.Creator<AdapterVo>() {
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
