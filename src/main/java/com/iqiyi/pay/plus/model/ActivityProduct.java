/*
 * Data holder for one activity product entry, built by WalletParser.parseActivityProduct;
 * profitRemind is true only when the source value equals 1.
 */
package com.iqiyi.pay.plus.model;

public class ActivityProduct {
    public String productName;
    public String productComment;
    public String productImageUrl;
    public int userProductStatus;
    public String profitCount;
    public String profitUnit;           // 收益单位
    public boolean profitRemind;        // 收益提醒 1=提醒
}
