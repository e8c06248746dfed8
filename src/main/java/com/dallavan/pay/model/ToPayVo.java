/*
 * One pending charge for a patient, with settlement time, group number, doctor, department, cost
 * code, total cost, card and fee-category details, and a selection flag. It is parceled on its own
 * and inside ParentToPayVo.childList and AdapterVo. writeToParcel and the Parcel constructor cover
 * the same eighteen fields in the same order.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ToPayVo implements Parcelable{
    /**
     * Selection state is parceled too, so a rebuilt object keeps whether it was selected.
     */
    public boolean isSelected = false;
    public int medicalPrescription;
    public String patientName;   //患者姓名
    public String projectType;   //待交费项目类型
    public String costdate;            //结算时间
    public String groupNumber;         //组号
    public String doctorName;          //医生名称
    public String departmentName;      //科室名称
    public String costCode;            //费用代码
    public int isFlag;
    public double totalCost;           //总金额
    public int recordStatus;
    public String patientCode;         //患者代码
    public String identificationNumber;
    public int patientMedicalCardType; //卡种
    public String patientMedicalCardNumber; //卡号
    public String patientNature;       //费别代码
    public String patientNatureDes;    //费别名称

    public ToPayVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is not the declaration order: strings, ints and a double are interleaved, and
        // the constructor reads the same types at the same positions. For example, swapping isFlag
        // and doctorName on one side would read an int slot as a string and misplace every later
        // value.
        dest.writeString(this.costdate);
        dest.writeString(this.projectType);
        dest.writeString(this.costCode);
        dest.writeInt(this.isFlag);
        dest.writeString(this.doctorName);
        dest.writeString(this.departmentName);
        dest.writeDouble(this.totalCost);
        dest.writeString(this.identificationNumber);
        dest.writeString(this.groupNumber);
        dest.writeInt(this.medicalPrescription);
        dest.writeString(this.patientMedicalCardNumber);
        dest.writeInt(this.patientMedicalCardType);
        dest.writeString(this.patientName);
        dest.writeString(this.patientCode);
        dest.writeString(this.patientNature);
        dest.writeString(this.patientNatureDes);
        dest.writeInt(this.recordStatus);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected ToPayVo(Parcel in) {
        this.costdate = in.readString();
        this.projectType = in.readString();
        this.costCode = in.readString();
        this.isFlag = in.readInt();
        this.doctorName = in.readString();
        this.departmentName = in.readString();
        this.totalCost = in.readDouble();
        this.identificationNumber = in.readString();
        this.groupNumber = in.readString();
        this.medicalPrescription = in.readInt();
        this.patientMedicalCardNumber = in.readString();
        this.patientMedicalCardType = in.readInt();
        this.patientName = in.readString();
        this.patientCode = in.readString();
        this.patientNature = in.readString();
        this.patientNatureDes = in.readString();
        this.recordStatus = in.readInt();
        // Written as one byte, 1 for true and 0 for false, and any nonzero byte reads back as
        // true.
        this.isSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ToPayVo> CREATOR = new Parcelable.Creator<ToPayVo>() {
        @Override
        public ToPayVo createFromParcel(Parcel source) {
            return new ToPayVo(source);
        }

        @Override
        public ToPayVo[] newArray(int size) {
            return new ToPayVo[size];
        }
    };
}
