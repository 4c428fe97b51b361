/*
 * Plain serializable holder of payment result fields. Every string starts empty rather than null,
 * so readers can use the fields without null checks.
 */
package org.velreren.android.video.pay.common.models;

import java.io.Serializable;

/**
 * Result of a cashier payment as handed to the caller (see CashierPayResultInternal.toModel()).
 */
public class CashierPayResult implements Serializable {
    public String payCode = "";
    public String payMsg = "";
    public String orderNo = "";
    public String transactionId = "";
    public String amount = "";
    public String payType = "";
    public String bankName = "";
    public String cardNo = "";
    public String cardType = "";
    public String expireTime = "";
    public String reserved1 = "";
    public String reserved2 = "";
    public String couponInfo = "";
    public String reserved3 = "";
    public String reserved4 = "";
    public String reserved5 = "";
    public String signature = "";
    public String returnUrl = "";
    public String errorCode = "";
    /**
     * Defaults to false and is not derived from payCode here; whoever fills the object sets it.
     */
    public boolean success;
}
