/*
 * Carries the outcome of a cashier payment between Android components as a Parcelable, and
 * converts it into the CashierPayResult model. A parcel has no field names, so the private Parcel
 * constructor and writeToParcel must handle the same fields in the same order: nineteen strings,
 * then the value exchanged through the inherited getRawJson and setRawJson. Setters fill the
 * fields, and toModel copies them one by one into a fresh CashierPayResult.
 */
package org.velreren.android.video.pay.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.basepay.model.OrderedModel;

public class CashierPayResultInternal extends OrderedModel implements Parcelable {

    /**
     * String fields start empty rather than null, so a freshly constructed instance returns empty
     * strings from its getters; a value read back from a parcel can still be null if null was
     * written.
     */
    private String payCode = "";
    private String payMsg = "";
    private String orderNo = "";
    private String transactionId = "";
    private String amount = "";
    private String payType = "";
    private String bankName = "";
    private String cardNo = "";
    private String cardType = "";
    private String expireTime = "";
    private String reserved1 = "";
    private String reserved2 = "";
    private String couponInfo = "";
    private String reserved3 = "";
    private String reserved4 = "";
    private String reserved5 = "";
    private String signature = "";
    public String returnUrl = "";
    public String errorCode = "";
    public boolean success;

    public CashierPayResultInternal() {
        //default construct function
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only shifts every later value into the wrong field.
     */
    private CashierPayResultInternal(Parcel in) {
        payCode = in.readString();
        payMsg = in.readString();
        orderNo = in.readString();
        transactionId = in.readString();
        amount = in.readString();
        payType = in.readString();
        bankName = in.readString();
        cardNo = in.readString();
        cardType = in.readString();
        expireTime = in.readString();
        reserved1 = in.readString();
        reserved2 = in.readString();
        couponInfo = in.readString();
        reserved3 = in.readString();
        reserved4 = in.readString();
        reserved5 = in.readString();
        signature = in.readString();
        returnUrl = in.readString();
        errorCode = in.readString();
        // The raw JSON comes last on both sides, matching the final write in writeToParcel.
        setRawJson(in.readString());
    }

    /**
     * The Parcelable machinery looks up this static CREATOR to rebuild instances; it delegates to
     * the private Parcel constructor.
     */
    public static final Creator<CashierPayResultInternal> CREATOR = new Creator<CashierPayResultInternal>() {
        @Override
        public CashierPayResultInternal createFromParcel(Parcel in) {
            return new CashierPayResultInternal(in);
        }

        @Override
        public CashierPayResultInternal[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new CashierPayResultInternal[size];
        }
    };

    public String getPayCode() {
        return this.payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayMsg() {
        return this.payMsg;
    }

    public void setPayMsg(String payMsg) {
        this.payMsg = payMsg;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNo() {
        return this.cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return this.cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getExpireTime() {
        return this.expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public String getCouponInfo() {
        return this.couponInfo;
    }

    public void setCouponInfo(String couponInfo) {
        this.couponInfo = couponInfo;
    }

    public void setReserved3(String reserved3) {
        this.reserved3 = reserved3;
    }

    public void setReserved4(String reserved4) {
        this.reserved4 = reserved4;
    }

    public void setReserved5(String reserved5) {
        this.reserved5 = reserved5;
    }

    public String getSignature() {
        return this.signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Builds a new CashierPayResult and assigns each of the nineteen strings plus success
     * directly; the strings are shared, not duplicated, which is harmless because Java strings are
     * immutable.
     */
    public CashierPayResult toModel() {
        CashierPayResult param = new CashierPayResult();
        param.payCode = this.payCode;
        param.payMsg = this.payMsg;
        param.orderNo = this.orderNo;
        param.transactionId = this.transactionId;
        param.amount = this.amount;
        param.payType = this.payType;
        param.bankName = this.bankName;
        param.cardNo = this.cardNo;
        param.cardType = this.cardType;
        param.expireTime = this.expireTime;
        param.reserved1 = this.reserved1;
        param.reserved2 = this.reserved2;
        param.couponInfo = this.couponInfo;
        param.reserved3 = this.reserved3;
        param.reserved4 = this.reserved4;
        param.reserved5 = this.reserved5;
        param.signature = this.signature;
        param.returnUrl = this.returnUrl;
        param.errorCode = this.errorCode;
        param.success = this.success;
        return param;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout; keep it in step with the Parcel constructor.
        dest.writeString(this.payCode);
        dest.writeString(this.payMsg);
        dest.writeString(this.orderNo);
        dest.writeString(this.transactionId);
        dest.writeString(this.amount);
        dest.writeString(this.payType);
        dest.writeString(this.bankName);
        dest.writeString(this.cardNo);
        dest.writeString(this.cardType);
        dest.writeString(this.expireTime);
        dest.writeString(reserved1);
        dest.writeString(reserved2);
        dest.writeString(couponInfo);
        dest.writeString(reserved3);
        dest.writeString(reserved4);
        dest.writeString(reserved5);
        dest.writeString(signature);
        dest.writeString(returnUrl);
        dest.writeString(errorCode);
        dest.writeString(getRawJson());
    }
}
