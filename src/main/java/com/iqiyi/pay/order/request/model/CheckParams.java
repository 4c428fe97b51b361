package com.iqiyi.pay.order.request.model;

/** The order whose pay result the cashier checks. */
public class CheckParams {
    /**
     * Every field is null until it is set, and nothing here checks that they are filled.
     */
    public String platform;
    public String orderCode;
    public String partnerOrderNo;
    public String payType;
    public String partner;
}
