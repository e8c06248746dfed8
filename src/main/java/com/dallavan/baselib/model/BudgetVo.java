/*
 * Holds settlement, amount, invoice and insurance fields and moves them across Android components
 * as a Parcelable. writeToParcel writes all eight fields, and the Parcel constructor, reached
 * through CREATOR, reads them back in the same order.
 */
package com.dallavan.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BudgetVo implements Parcelable{

    public String settlementInstructions;
    public double amount;
    public String invoiceNumber;
    public String insuranceParameters;
    public int insuranceType;
    public String insuranceTypeDes;
    public String definiteTime;
    public String identificationNumbers;



    public BudgetVo() {
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are flattened into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is the wire format: amount is written with writeDouble right after the first
        // string and read back at that same spot, so inserting or moving a field on one side only
        // shifts every later read.
        dest.writeString(this.settlementInstructions);
        dest.writeDouble(this.amount);
        dest.writeString(this.invoiceNumber);
        dest.writeString(this.insuranceParameters);
        dest.writeInt(this.insuranceType);
        dest.writeString(this.insuranceTypeDes);
        dest.writeString(this.definiteTime);
        dest.writeString(this.identificationNumbers);
    }

    protected BudgetVo(Parcel in) {
        this.settlementInstructions = in.readString();
        this.amount = in.readDouble();
        this.invoiceNumber = in.readString();
        this.insuranceParameters = in.readString();
        this.insuranceType = in.readInt();
        this.insuranceTypeDes = in.readString();
        this.definiteTime = in.readString();
        this.identificationNumbers = in.readString();
    }

    public static final Creator<BudgetVo> CREATOR = new Creator<BudgetVo>() {
        @Override
        public BudgetVo createFromParcel(Parcel source) {
            return new BudgetVo(source);
        }

        @Override
        public BudgetVo[] newArray(int size) {
            return new BudgetVo[size];
        }
    };
}
