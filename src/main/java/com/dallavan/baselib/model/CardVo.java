/*
 * Holds one card's number, owner, id and type code, formats the number and the type for display,
 * and round-trips all five fields through a Parcel.
 */
package com.dallavan.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 就诊卡信息
 */
public class CardVo implements Parcelable {

    public String cardnum;
    public int belong;
    public String belongname;
    public int id;

    /**
     * "1","居民健康卡"
     * "2","就诊卡"
     * "3","医保卡"
     * "4","院内诊疗卡"
     * "5","门诊卡"
     * "6","诊疗卡"
     */
    public String cardtype;

    public String getCardNumber(){
        // String concatenation turns a null cardnum into NO.null, and "8801" gives NO.8801.
        return "NO." + cardnum;
    }

    public String getCardType(){
        // A switch on a null String throws NullPointerException; a code outside 1 to 6, such as
        // "7" or "01", falls through to null.
        switch (cardtype){
            case "1":
                return "居民健康卡";
            case "2":
                return "就诊卡";
            case "3":
                return "医保卡";
            case "4":
                return "院内诊疗卡";
            case "5":
                return "门诊卡";
            case "6":
                return "诊疗卡";
        }
        return null;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes string, int, string, int, string; the Parcel constructor must read in this same
        // order.
        dest.writeString(this.cardnum);
        dest.writeInt(this.belong);
        dest.writeString(this.belongname);
        dest.writeInt(this.id);
        dest.writeString(this.cardtype);
    }

    public CardVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected CardVo(Parcel in) {
        this.cardnum = in.readString();
        this.belong = in.readInt();
        this.belongname = in.readString();
        this.id = in.readInt();
        this.cardtype = in.readString();
    }

    public static final Parcelable.Creator<CardVo> CREATOR = new Parcelable.Creator<CardVo>() {
        @Override
        public CardVo createFromParcel(Parcel source) {
            return new CardVo(source);
        }

        @Override
        public CardVo[] newArray(int size) {
            return new CardVo[size];
        }
    };
}
