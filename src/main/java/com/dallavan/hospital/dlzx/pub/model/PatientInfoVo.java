/*
 * Holds a patient's profile together with that patient's cards and passes both across Android
 * components in one Parcel. The card list is nested: writeToParcel writes it last with
 * writeTypedList, which flattens each CardInfoVo through its own writeToParcel. The Parcel
 * constructor rebuilds the list with CardInfoVo.CREATOR.
 */
package com.dallavan.hospital.dlzx.pub.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PatientInfoVo implements Parcelable {
    public String patientAge;//describe:年龄
    public String patientMobile;
    public String patientCode;//describe:患者ID
    public String patientName;
    public String patientBirthday;
    public String patientSex;//describe:性别
    public String hospitalNumber;
    public String patientType;//describe:患者类型
    public int recordStatus;//code:记录状态
    /**
     * May be null. A null list is written as null and read back as null, while an empty list comes
     * back as an empty ArrayList.
     */
    public List<CardInfoVo> cardList;


    public PatientInfoVo() {
    }

    /**
     * Scalar fields are read in write order. The card list must stay the last read because it is
     * the last thing written.
     */
    protected PatientInfoVo(Parcel in) {
        this.patientAge = in.readString();
        this.patientMobile = in.readString();
        this.patientCode = in.readString();
        this.patientName = in.readString();
        this.patientBirthday = in.readString();
        this.patientSex = in.readString();
        this.hospitalNumber = in.readString();
        this.patientType = in.readString();
        this.recordStatus = in.readInt();
        this.cardList = in.createTypedArrayList(CardInfoVo.CREATOR);
    }

    public static final Creator<PatientInfoVo> CREATOR = new Creator<PatientInfoVo>() {
        @Override
        public PatientInfoVo createFromParcel(Parcel source) {
            return new PatientInfoVo(source);
        }

        @Override
        public PatientInfoVo[] newArray(int size) {
            return new PatientInfoVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.patientAge);
        dest.writeString(this.patientMobile);
        dest.writeString(this.patientCode);
        dest.writeString(this.patientName);
        dest.writeString(this.patientBirthday);
        dest.writeString(this.patientSex);
        dest.writeString(this.hospitalNumber);
        dest.writeString(this.patientType);
        dest.writeInt(this.recordStatus);
        dest.writeTypedList(this.cardList);
    }
}
