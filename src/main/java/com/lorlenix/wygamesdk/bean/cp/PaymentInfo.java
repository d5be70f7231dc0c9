/*
 * Holds the order data a game passes to WyGame.pay, all as strings, and carries it in an Intent to
 * PayActivity through Parcelable. The Parcel constructor reads the ten fields in exactly the order
 * writeToParcel writes them. ReqCreateOrderBody later copies them into the order request under new
 * names.
 */
package com.lorlenix.wygamesdk.bean.cp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏传入的支付信息
 */
public class PaymentInfo implements Parcelable {
    private String serverId;
    private String subject;
    private String subjectId;
    private String roleId;
    private String roleLevel;
    private String roleName;
    /**
     * The game's own bill number, sent to the server as cp_order_id.
     */
    private String cpBillNo;
    /**
     * The amount is a string, for example "30" in the example game; nothing here parses or checks
     * it.
     */
    private String orderAmount;
    /**
     * Optional; the example leaves it null, and a null string comes back as null after the parcel
     * round trip.
     */
    private String extraInfo;
    /**
     * Player uid; the example copies it from AppConfig.sCurrentUid.
     */
    private String uid;

    public PaymentInfo() {
    }

    /**
     * Must stay in step with writeToParcel. A field added at a different position in one of them
     * shifts every later field into the wrong slot.
     */
    protected PaymentInfo(Parcel in) {
        serverId = in.readString();
        subject = in.readString();
        subjectId = in.readString();
        roleId = in.readString();
        roleLevel = in.readString();
        roleName = in.readString();
        cpBillNo = in.readString();
        orderAmount = in.readString();
        extraInfo = in.readString();
        uid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverId);
        dest.writeString(subject);
        dest.writeString(subjectId);
        dest.writeString(roleId);
        dest.writeString(roleLevel);
        dest.writeString(roleName);
        dest.writeString(cpBillNo);
        dest.writeString(orderAmount);
        dest.writeString(extraInfo);
        dest.writeString(uid);
    }

    @Override
    public int describeContents() {
        // Zero because only strings are written and no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this; PayActivity.getPaymentInfo relies on it through
     * getParcelableExtra.
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
