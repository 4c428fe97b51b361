/*
 * Plain String holder nested in PayResult.subscriptionInfo. It has no logic, and every field stays
 * null until filled.
 */
package com.iqiyi.pay.vip.model2;

public class SubscriptionInfo {
    public String companyName;
    public String mobile;
    public String orderCode;
    public String originPrice;
    public String payType;
    public String pname;
    public String price;
    public String subCode;
    public String subNum;
    public String type;
    public String unsubCode;
    public String unsubNum;
    public String url;
}
