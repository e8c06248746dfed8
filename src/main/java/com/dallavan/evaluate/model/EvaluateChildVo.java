/*
 * One rated item of an evaluation, holding its identifier, its score as text and its display name,
 * written to and read from a Parcel in that field order.
 */
package com.dallavan.evaluate.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EvaluateChildVo implements Parcelable {
    public String Identifier;
    /**
     * Score as whole-number text such as "5"; set to "5" on open screens, changed by the star bar,
     * and parsed back to an integer on done screens.
     */
    public String Fraction;
    public String appraiseName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Identifier);
        dest.writeString(this.Fraction);
        dest.writeString(this.appraiseName);
    }

    public EvaluateChildVo() {
    }

    protected EvaluateChildVo(Parcel in) {
        this.Identifier = in.readString();
        this.Fraction = in.readString();
        this.appraiseName = in.readString();
    }

    public static final Parcelable.Creator<EvaluateChildVo> CREATOR = new Parcelable.Creator<EvaluateChildVo>() {
        @Override
        public EvaluateChildVo createFromParcel(Parcel source) {
            return new EvaluateChildVo(source);
        }

        @Override
        public EvaluateChildVo[] newArray(int size) {
            return new EvaluateChildVo[size];
        }
    };
}
