/*
 * Holds a family member's identity and contact fields as strings, with birthdate as a long. It
 * derives display values (sex icon, sex text, age label) from them and moves all ten fields
 * through a Parcel in one fixed order.
 */
package com.dallavan.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dallavan.baselib.R;

public class FamilyVo implements Parcelable {

    public String cardtype;
    public String id;
    public String age;
    public String name;
    public long birthdate;
    public String relation;
    public String idcard;
    /** 1男，其他为女 */
    public String sexcode;
    public String mobile;
    public String relationtitle;

    public int getSexIcon(){
        // TextUtils.equals accepts null, so a missing sexcode gives the female icon rather than an
        // exception.
        if (TextUtils.equals("1",sexcode))
            return R.drawable.base_male;
        else
            return R.drawable.base_female;
    }

    public String getSex(){
        // Uses the same test as getSexIcon, so the text and the icon always agree.
        if (TextUtils.equals("1",sexcode))
            return "男";
        else
            return "女";
    }

    public String getAge(){
        // age is kept as a string and only given a suffix: "35" becomes 35岁, and a null age
        // becomes null岁.
        return age+"岁";
    }


    public FamilyVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // birthdate is the only long; it sits fifth in both the write and the read.
        dest.writeString(this.cardtype);
        dest.writeString(this.id);
        dest.writeString(this.age);
        dest.writeString(this.name);
        dest.writeLong(this.birthdate);
        dest.writeString(this.relation);
        dest.writeString(this.idcard);
        dest.writeString(this.sexcode);
        dest.writeString(this.mobile);
        dest.writeString(this.relationtitle);
    }

    protected FamilyVo(Parcel in) {
        this.cardtype = in.readString();
        this.id = in.readString();
        this.age = in.readString();
        this.name = in.readString();
        this.birthdate = in.readLong();
        this.relation = in.readString();
        this.idcard = in.readString();
        this.sexcode = in.readString();
        this.mobile = in.readString();
        this.relationtitle = in.readString();
    }

    public static final Creator<FamilyVo> CREATOR = new Creator<FamilyVo>() {
        @Override
        public FamilyVo createFromParcel(Parcel source) {
            return new FamilyVo(source);
        }

        @Override
        public FamilyVo[] newArray(int size) {
            return new FamilyVo[size];
        }
    };
}
