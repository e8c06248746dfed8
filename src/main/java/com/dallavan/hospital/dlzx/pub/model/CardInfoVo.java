/*
 * Holds one patient medical card and passes it between Android components as a Parcelable.
 * getCardType turns the type code into a Chinese label, and getCardInfo joins that label with the
 * card number for display.
 */
package com.dallavan.hospital.dlzx.pub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CardInfoVo implements Parcelable {

    public String patientNatureDes;//describe:患者性质描述
    public String patientNature;//code:患者性质代码
    public String patientMedicalCardType; //code:就诊卡类型
    public String patientMedicalCardNumber;
    public int recordStatus;//code:记录状态

    /**
     * The result is the label, one space, then the number; type "2" with number "A100" gives "就诊卡
     * A100".
     */
    public String getCardInfo() {
        return getCardType()+" "+patientMedicalCardNumber;
    }

    /**
     * Only codes "1" to "6" are mapped, and any other code returns null. A null
     * patientMedicalCardType makes the String switch throw NullPointerException.
     */
    public String getCardType()
    {
        switch (patientMedicalCardType)
        {
            case "1":
                return "居民健康卡";
            case "2":
                return "就诊卡";
            case "3":
                return "医保卡";
            case "4":
                return "院内诊疗卡";
            case "5":
                return "门诊号";
            case "6":
                return "诊疗卡";
        }
        return null;
    }

    public CardInfoVo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing only one of the two
     * misaligns every later field.
     */
    protected CardInfoVo(Parcel in) {
        this.patientNatureDes = in.readString();
        this.patientNature = in.readString();
        this.patientMedicalCardType = in.readString();
        this.patientMedicalCardNumber = in.readString();
        this.recordStatus = in.readInt();
    }

    public static final Creator<CardInfoVo> CREATOR = new Creator<CardInfoVo>() {
        @Override
        public CardInfoVo createFromParcel(Parcel source) {
            return new CardInfoVo(source);
        }

        @Override
        public CardInfoVo[] newArray(int size) {
            return new CardInfoVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.patientNatureDes);
        dest.writeString(this.patientNature);
        dest.writeString(this.patientMedicalCardType);
        dest.writeString(this.patientMedicalCardNumber);
        dest.writeInt(this.recordStatus);
    }
}
