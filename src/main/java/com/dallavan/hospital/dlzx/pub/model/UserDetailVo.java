/*
 * Holds a user's profile and carries it between Android components as a Parcelable. The profile
 * covers identity, contact details, region ids with their text, coordinates and a list of CardVo
 * cards. Twenty fields go through the Parcel in one fixed order, mixing long, double, int and
 * String writes, so the Parcel constructor and writeToParcel must change together.
 */
package com.dallavan.hospital.dlzx.pub.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.baselib.model.CardVo;

import java.util.List;

public class UserDetailVo implements Parcelable {

    /**
     * Read and written as a long. Because it is a primitive, it is 0 when the object comes from
     * the no-argument constructor.
     */
    public long birthdate;
    public String address;
    public String streetstr;
    /**
     * Latitude and longitude are not next to each other in the Parcel. Latitude is written fourth
     * and longitude eighteenth, so moving either one shifts every field after it.
     */
    public double latitude;
    public String mobile;
    public String cityid;
    public String title;
    public String provinceid;
    public int orgid;
    public String realname;
    public int uid;
    public String addressstr;
    public String districtid;
    public String idcard;
    public String cardtype;
    public String detailadr;
    public int sexcode;
    public double longitude;
    public String streetid;
    /**
     * Rebuilt through CardVo.CREATOR from the base library; a null list travels as null.
     */
    public List<CardVo> cards;

    /**
     * Each read must use the same type as its matching write; reading a double where a String was
     * written throws off every field after it.
     */
    protected UserDetailVo(Parcel in) {
        this.birthdate = in.readLong();
        this.address = in.readString();
        this.streetstr = in.readString();
        this.latitude = in.readDouble();
        this.mobile = in.readString();
        this.cityid = in.readString();
        this.title = in.readString();
        this.provinceid = in.readString();
        this.orgid = in.readInt();
        this.realname = in.readString();
        this.uid = in.readInt();
        this.addressstr = in.readString();
        this.districtid = in.readString();
        this.idcard = in.readString();
        this.cardtype = in.readString();
        this.detailadr = in.readString();
        this.sexcode = in.readInt();
        this.longitude = in.readDouble();
        this.streetid = in.readString();
        this.cards = in.createTypedArrayList(CardVo.CREATOR);
    }

    public UserDetailVo() {

    }

    public static final Creator<UserDetailVo> CREATOR = new Creator<UserDetailVo>() {
        @Override
        public UserDetailVo createFromParcel(Parcel source) {
            return new UserDetailVo(source);
        }

        @Override
        public UserDetailVo[] newArray(int size) {
            return new UserDetailVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.birthdate);
        dest.writeString(this.address);
        dest.writeString(this.streetstr);
        dest.writeDouble(this.latitude);
        dest.writeString(this.mobile);
        dest.writeString(this.cityid);
        dest.writeString(this.title);
        dest.writeString(this.provinceid);
        dest.writeInt(this.orgid);
        dest.writeString(this.realname);
        dest.writeInt(this.uid);
        dest.writeString(this.addressstr);
        dest.writeString(this.districtid);
        dest.writeString(this.idcard);
        dest.writeString(this.cardtype);
        dest.writeString(this.detailadr);
        dest.writeInt(this.sexcode);
        dest.writeDouble(this.longitude);
        dest.writeString(this.streetid);
        dest.writeTypedList(this.cards);
    }
}
