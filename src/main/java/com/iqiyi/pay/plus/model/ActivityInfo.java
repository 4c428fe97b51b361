/*
 * Data holder filled by WalletParser.parseActivity; products stays null when the source list is
 * absent.
 */
package com.iqiyi.pay.plus.model;

import java.util.List;

public class ActivityInfo {
    public String activityTitle;
    public String activitySubTitle;
    public String qiyiWalletBalanceUrl;
    public String buttonComment;            // 按钮描述
    public List<ActivityProduct> products;
}
