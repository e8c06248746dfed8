/*
 * Describes a paid bill or one of its cost entries, and a record can hold child PayedVo entries in
 * costList that are parceled recursively. Helper methods turn string status codes into display
 * decisions: whether payment succeeded, which stamp drawable to show, and whether any child is
 * still unexecuted. getDivider builds a marker record whose invoiceNumber is DIVIDER. The
 * invoice-number and settlement-time getters add a label and also replace a null field with an
 * empty string in place.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dallavan.baselib.util.DateUtils;
import com.dallavan.pay.R;

import java.util.List;

public class PayedVo implements Parcelable{
    public String currentDate;      //时间
    public String costdate;
    public String invoiceNumber;    //发票号
    public String cashierClerk;     //收费员
    public String amount;           //金额
    public String costCode;         //费用代码
    public String costName;        //费用名称
    public String patientName;    //患者姓名
    public String remark;
    public String execute;
    public int recordStatus;
    public String invoiceStatus;   //交费状态:0:已收费
    public String executionStatus;  //执行状态：0，未执行，2，已执行
    public List<PayedVo> costList;
    public boolean isExpanded;
    /**
     * Marker put into invoiceNumber by getDivider, so comparing invoiceNumber with it tells a
     * divider row from a real bill.
     */
    public static final String DIVIDER = "-1";

    public PayedVo() {

    }

    public PayedVo(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    /**
     * Only invoiceNumber is set; every other field keeps its default, so status strings are null.
     */
    public static PayedVo getDivider() {
        return new PayedVo(DIVIDER);
    }

    public boolean hasCostList(){
        return (costList!=null&&costList.size()>0);
    }

    public boolean isPayedSuccess(){
        return invoiceStatus!=null&&invoiceStatus.equals("0");
    }

    /**
     * executionStatus must be non-null here, because a switch on a null String throws
     * NullPointerException. Codes "1", "2" and "3" map to stamp drawables, and any other code,
     * including "0", returns 0, which is no resource.
     */
    public int getStampRes(){
        switch (executionStatus){
            case "1":
                return R.drawable.pay_ic_yqy;
            case "2"://------已执行
                return R.drawable.pay_ic_excuted;
            case "3":
                return R.drawable.pay_ic_ytf;
        }
        return 0;
    }

    public String getInvoiceNumber() {
        if (invoiceNumber==null){
            // The null is replaced in the field itself, so later direct reads of invoiceNumber
            // also see an empty string.
            invoiceNumber = "";
        }
        return "发票号  "+invoiceNumber;
    }

    public String getCostdate() {
        if (costdate==null){
            costdate = "";
        }
        return "结算时间 "+costdate;
    }

    public boolean isToday(){
        // currentDate is reformatted from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd" before the
        // comparison, so costdate matches only if it holds that bare date. A null or empty
        // costdate gives false.
        return !TextUtils.isEmpty(costdate)&&costdate.equals(DateUtils.convertFormat(currentDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
    }

    public boolean isExecuted(){
        return executionStatus.equals("2");
    }

    public boolean isShowStamp(){
        // Any code other than "0" shows a stamp, even codes for which getStampRes returns 0.
        return !executionStatus.equals("0");
    }

    /**
     * Returns true at the first child whose executionStatus is "0", and false for a null or empty
     * costList. Each child's executionStatus must be non-null.
     */
    public boolean isUnExecuted(){
        if (costList!=null&&costList.size()>0){
            for (PayedVo payedVo:costList){
                if (payedVo.executionStatus.equals("0")){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the field declaration order; the Parcel constructor follows
        // this sequence, not the declarations.
        dest.writeString(this.invoiceStatus);
        dest.writeString(this.invoiceNumber);
        dest.writeString(this.amount);
        dest.writeString(this.costdate);
        dest.writeString(this.currentDate);
        dest.writeString(this.cashierClerk);
        dest.writeString(this.patientName);
        dest.writeTypedList(this.costList);
        dest.writeByte(this.isExpanded ? (byte) 1 : (byte) 0);
        dest.writeString(this.costCode);
        dest.writeInt(this.recordStatus);
        dest.writeString(this.costName);
        dest.writeString(this.executionStatus);
        dest.writeString(this.remark);
        dest.writeString(this.execute);
    }

    protected PayedVo(Parcel in) {
        this.invoiceStatus = in.readString();
        this.invoiceNumber = in.readString();
        this.amount = in.readString();
        this.costdate = in.readString();
        this.currentDate = in.readString();
        this.cashierClerk = in.readString();
        this.patientName = in.readString();
        this.costList = in.createTypedArrayList(PayedVo.CREATOR);
        this.isExpanded = in.readByte() != 0;
        this.costCode = in.readString();
        this.recordStatus = in.readInt();
        this.costName = in.readString();
        this.executionStatus = in.readString();
        this.remark = in.readString();
        this.execute = in.readString();
    }

    public static final Parcelable.Creator<PayedVo> CREATOR = new Parcelable.Creator<PayedVo>() {
        @Override
        public PayedVo createFromParcel(Parcel source) {
            return new PayedVo(source);
        }

        @Override
        public PayedVo[] newArray(int size) {
            return new PayedVo[size];
        }
    };
}
