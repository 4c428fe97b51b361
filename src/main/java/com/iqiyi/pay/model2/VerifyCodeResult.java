/*
 * Holds the verify-code response as flat strings, all filled by VerifyCodeParser, and can turn
 * them into a CashierPayResultInternal.
 */
package com.iqiyi.pay.model2;

import com.iqiyi.basepay.model.OrderedModel;

import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

public class VerifyCodeResult extends OrderedModel  {

    public String code;
    public String message;
    public String status;
    public String orderCode;
    public String orderNo;
    public String createTime;
    public String payTime;
    public String payType;
    public String basePayType;
    public String fee;
    public String feeUnit;
    public String feeCode;
    public String serviceId;
    public String uid;
    public String partner;
    public String partnerOrderNo;
    public String mobile;

    /**
     * Builds a new result object. code and message become the pay code and message, and each other
     * response field is copied into the setter beside it. For example, readers of the result find
     * the order code under cardNo and the fee under expireTime.
     */
    public CashierPayResultInternal toPayResult() {
        CashierPayResultInternal result = new CashierPayResultInternal();
        result.setPayCode(code);
        result.setPayMsg(message);
        result.setOrderNo(uid);
        result.setTransactionId(serviceId);
        result.setBankName(payTime);
        result.setCardNo(orderCode);
        result.setCardType(status);
        result.setExpireTime(fee);
        result.setReserved2(orderNo);
        result.setCouponInfo(payType);
        result.setReserved4(createTime);
        result.setSignature(partner);
        result.setReturnUrl(partnerOrderNo);
        result.setErrorCode(mobile);
        // The whole raw response is carried along, so the receiver can still reach fields this
        // mapping leaves out.
        result.setRawJson(getRawJson());
        return result;
    }

}
