/*
 * Holds a logged-in user's account, identity, contact, location and session-token fields, turns
 * the numeric sexcode and birthdate into display values, and passes all nineteen fields through a
 * Parcel. The no-argument constructor starts birthdate at -1 and header and sn at empty strings;
 * the Parcel constructor replaces these with whatever was written.
 */
package com.dallavan.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.baselib.R;
import com.dallavan.baselib.util.DateUtils;

/**
 * login
 */
public class LoginUserVo implements Parcelable {

    public String cardtype;
    public String ecardcode;
    public String idcard;
    public String id;
    public String patientcode;
    public String token;
    public String username;
    public String mobile;
    public String realname;
    public int sexcode;
    public String nationality;
    public String addressstr;
    public String title;
    public int orgid;
    public double longitude;
    public double latitude;


    /**
     * These three are the only fields with initial values; the other strings start null and the
     * numbers start at 0.
     */
    public long birthdate = -1;
    public String header = "";
    public String sn = "";

    public LoginUserVo() {
    }

    protected LoginUserVo(Parcel in) {
        this.cardtype = in.readString();
        this.ecardcode = in.readString();
        this.idcard = in.readString();
        this.id = in.readString();
        this.patientcode = in.readString();
        this.token = in.readString();
        this.username = in.readString();
        this.mobile = in.readString();
        this.realname = in.readString();
        this.sexcode = in.readInt();
        this.nationality = in.readString();
        this.addressstr = in.readString();
        this.title = in.readString();
        this.orgid = in.readInt();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.birthdate = in.readLong();
        this.header = in.readString();
        this.sn = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is nine strings, int sexcode, three strings, int orgid, the doubles
        // longitude then latitude, long birthdate, then header and sn; the constructor above reads
        // the same sequence.
        dest.writeString(this.cardtype);
        dest.writeString(this.ecardcode);
        dest.writeString(this.idcard);
        dest.writeString(this.id);
        dest.writeString(this.patientcode);
        dest.writeString(this.token);
        dest.writeString(this.username);
        dest.writeString(this.mobile);
        dest.writeString(this.realname);
        dest.writeInt(this.sexcode);
        dest.writeString(this.nationality);
        dest.writeString(this.addressstr);
        dest.writeString(this.title);
        dest.writeInt(this.orgid);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeLong(this.birthdate);
        dest.writeString(this.header);
        dest.writeString(this.sn);
    }

    public static final Creator<LoginUserVo> CREATOR = new Creator<LoginUserVo>() {
        @Override
        public LoginUserVo createFromParcel(Parcel source) {
            return new LoginUserVo(source);
        }

        @Override
        public LoginUserVo[] newArray(int size) {
            return new LoginUserVo[size];
        }
    };

    public int getSexIcon() {
        // Any value other than 1, including 0 and 2, gives the female icon.
        if (sexcode == 1)
            return R.drawable.base_male;
        else
            return R.drawable.base_female;
    }

    public String getSex() {
        // Only 1 and 2 map to text; any other code, such as the int default 0, returns an empty
        // string while getSexIcon still returns the female icon.
        switch (sexcode) {
            case 1:
                return "男";
            case 2:
                return "女";
        }
        return "";
    }

    public String getBirthday() {
        // birthdate is passed as is, so -1 reaches DateUtils.format when no birthdate was
        // assigned.
        return DateUtils.format("yyyy-MM-dd",birthdate);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
