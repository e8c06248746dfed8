/*
 * Carries one item record as public fields and converts it to and from a Parcel. writeToParcel and
 * the protected Parcel constructor mirror each other field for field. CREATOR lets the platform,
 * and InfoVo's typed-list reads, rebuild single items and arrays.
 */
package com.dallavan.health_info.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoItemVo implements Parcelable {
    public String imgurl;
    public String des;
    public String columncode;
    public String crowd;
    public int createdby;
    public int count;
    public int id;
    public String title;
    public long createdon;
    public int isdeleted;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgurl);
        dest.writeString(this.des);
        dest.writeString(this.columncode);
        dest.writeString(this.crowd);
        dest.writeInt(this.createdby);
        dest.writeInt(this.count);
        dest.writeInt(this.id);
        dest.writeString(this.title);
        // createdon is the only long field, so it needs writeLong here and readLong on the read
        // side; an int call on either side would throw off the isdeleted value that follows.
        dest.writeLong(this.createdon);
        dest.writeInt(this.isdeleted);
    }

    public InfoItemVo() {
    }

    /**
     * Consumes values in the same order and with the same types as writeToParcel.
     */
    protected InfoItemVo(Parcel in) {
        this.imgurl = in.readString();
        this.des = in.readString();
        this.columncode = in.readString();
        this.crowd = in.readString();
        this.createdby = in.readInt();
        this.count = in.readInt();
        this.id = in.readInt();
        this.title = in.readString();
        this.createdon = in.readLong();
        this.isdeleted = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<InfoItemVo> CREATOR = new Parcelable.Creator<InfoItemVo>() {
        @Override
        public InfoItemVo createFromParcel(Parcel source) {
            return new InfoItemVo(source);
        }

        @Override
        public InfoItemVo[] newArray(int size) {
            return new InfoItemVo[size];
        }
    };
}
