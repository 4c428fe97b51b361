package com.iqiyi.pay.order.submit;

/** The pay step reported to the cashier server. */
public class PingbackParams {
    /**
     * type names the step. PayResultReporter sends "result", with the result code in content.
     */
    public String type;
    public String partner;
    public String orderCode;
    public String content;
    public String platform;
}
