/*
 * Bundles a list of InfoItemVo, a list of InfoColumnVo and a string into one parcelable value.
 * writeTypedList stores each list as a count followed by each element's own writeToParcel output.
 * The constructor rebuilds both lists with createTypedArrayList, using each element class's
 * CREATOR, in the same order. A null list comes back as null.
 */
package com.dallavan.health_info.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class InfoVo implements Parcelable {
    public ArrayList<InfoItemVo> news;
    public ArrayList<InfoColumnVo> columns;
    public String ownersub;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.news);
        dest.writeTypedList(this.columns);
        dest.writeString(this.ownersub);
    }

    public InfoVo() {
    }

    protected InfoVo(Parcel in) {
        this.news = in.createTypedArrayList(InfoItemVo.CREATOR);
        this.columns = in.createTypedArrayList(InfoColumnVo.CREATOR);
        this.ownersub = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<InfoVo> CREATOR = new Parcelable.Creator<InfoVo>() {
        @Override
        public InfoVo createFromParcel(Parcel source) {
            return new InfoVo(source);
        }

        @Override
        public InfoVo[] newArray(int size) {
            return new InfoVo[size];
        }
    };
}
