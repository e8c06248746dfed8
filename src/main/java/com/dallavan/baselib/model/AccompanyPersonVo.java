/*
 * Holds one accompanying person's details as public string fields, plus a birthdate stored as a
 * long. Helpers turn sexcode and age into display values. The class is Parcelable so it can travel
 * in Intents, which means writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.dallavan.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dallavan.baselib.R;

public class AccompanyPersonVo implements Parcelable {

    public String id;

    public String name;

    public String mobile;

    public String sexcode;

    public String age;

    public String idcard;

    public long birthdate;

    public String cardtype;

    public String relationtitle;

    public String relation;

    public String address;

    public int getSexIcon() {
        // Only sexcode "1" maps to the male icon; any other value, null included, gives the female
        // icon.
        if (TextUtils.equals("1", sexcode)) {
            return R.drawable.base_male;
        } else {
            return R.drawable.base_female;
        }
    }

    public String getSex() {
        // Follows the same rule as getSexIcon: "1" gives 男, and anything else gives 女.
        if (TextUtils.equals("1", sexcode)) {
            return "男";
        } else {
            return "女";
        }
    }

    public String getAge() {
        // Appends the year unit to the raw string, e.g. age "30" gives "30岁".
        return age + "岁";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeString(this.address);
    }

    public AccompanyPersonVo() {
    }

    /**
     * Reads in write order: cardtype, id, age, name, birthdate as a long, then relation, idcard,
     * sexcode, mobile, relationtitle and address. Reordering one side shifts every later value
     * into the wrong field.
     */
    protected AccompanyPersonVo(Parcel in) {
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
        this.address = in.readString();
    }

    public static final Parcelable.Creator<AccompanyPersonVo> CREATOR = new Parcelable.Creator<AccompanyPersonVo>() {
        @Override
        public AccompanyPersonVo createFromParcel(Parcel source) {
            return new AccompanyPersonVo(source);
        }

        @Override
        public AccompanyPersonVo[] newArray(int size) {
            return new AccompanyPersonVo[size];
        }
    };
}
