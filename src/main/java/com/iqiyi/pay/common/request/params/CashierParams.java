package com.iqiyi.pay.common.request.params;

/**
 * The order the cashier pays: partner order, pay type, platform and amount.
 */
public class CashierParams {
    public String orderNo;
    public String partner;
    public String payType;
    public String platform;
    public String cashierType;
    public String partnerOrderNo;
    public String needRechargeQd;
    /**
     * CashierFragment fills this with the order fee in cents as a string: 1500 is "1500".
     */
    public String amount;
    public String extraParam;
    public String clientIp;
    public String ip;
    public String payTypeCode;
    public String extra;
}
