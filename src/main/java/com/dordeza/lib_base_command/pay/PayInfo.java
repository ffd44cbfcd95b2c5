/*
 * Holds the fields of one payment entry and carries them between Android components as a
 * Parcelable. writeToParcel writes the pay type first and then five strings, and the protected
 * Parcel constructor reads them back in that same order. CREATOR calls that constructor, so both
 * sides must change together.
 */
package com.dordeza.lib_base_command.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PayInfo implements Parcelable {
    public int payType;
    public String orderId;
    public String prepayId;
    public String nonceStr;
    public String sign;

    /**
     * Unlike the other fields, extra is private and reachable only through its accessors, yet it
     * is still parcelled, as the last value.
     */
    private String extra;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public PayInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no names, so this order must match the Parcel constructor exactly;
        // swapping two string writes would, for example, put the nonce into prepayId on read.
        dest.writeInt(this.payType);
        dest.writeString(this.orderId);
        dest.writeString(this.prepayId);
        dest.writeString(this.nonceStr);
        dest.writeString(this.sign);
        dest.writeString(this.extra);
    }

    protected PayInfo(Parcel in) {
        this.payType = in.readInt();
        this.orderId = in.readString();
        this.prepayId = in.readString();
        this.nonceStr = in.readString();
        this.sign = in.readString();
        this.extra = in.readString();
    }

    /**
     * Android uses this static field to rebuild PayInfo objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PayInfo> CREATOR = new Parcelable.Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel source) {
            return new PayInfo(source);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };
}
