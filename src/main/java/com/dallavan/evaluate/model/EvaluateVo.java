/*
 * One service evaluation as returned by the list request and passed between screens as a
 * Parcelable. appraiseState picks the mode: the home list treats 1 as done, while the detail
 * screen treats 0 as open. writeToParcel and the Parcel constructor must keep the same field
 * order, with the item list last as a typed list.
 */
package com.dallavan.evaluate.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EvaluateVo implements Parcelable {
    public String serviceTime;
    public String serviceIdentifier;
    public String serviceContents;
    public int appraiseState;
    public String appraiseTime;
    /**
     * Free text saved with a done evaluation, shown read-only on the detail screen.
     */
    public String contents;
    /**
     * May be null, and both screens check for that before looping; as a typed list, a null list is
     * rebuilt as null.
     */
    public List<EvaluateChildVo> appraiseContents;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serviceTime);
        dest.writeString(this.serviceIdentifier);
        dest.writeString(this.serviceContents);
        dest.writeInt(this.appraiseState);
        dest.writeString(this.appraiseTime);
        dest.writeString(this.contents);
        dest.writeTypedList(this.appraiseContents);
    }

    public EvaluateVo() {
    }

    protected EvaluateVo(Parcel in) {
        this.serviceTime = in.readString();
        this.serviceIdentifier = in.readString();
        this.serviceContents = in.readString();
        this.appraiseState = in.readInt();
        this.appraiseTime = in.readString();
        this.contents = in.readString();
        this.appraiseContents = in.createTypedArrayList(EvaluateChildVo.CREATOR);
    }

    public static final Parcelable.Creator<EvaluateVo> CREATOR = new Parcelable.Creator<EvaluateVo>() {
        @Override
        public EvaluateVo createFromParcel(Parcel source) {
            return new EvaluateVo(source);
        }

        @Override
        public EvaluateVo[] newArray(int size) {
            return new EvaluateVo[size];
        }
    };
}
