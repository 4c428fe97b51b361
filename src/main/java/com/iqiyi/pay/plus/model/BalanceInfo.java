/*
 * The string fields start as empty strings rather than null, while walletUpgrade, qiyiWallet and
 * detail stay null until they are set. isSetPwd is a real boolean here, unlike the string
 * isNeedConfirmCert.
 */
package com.iqiyi.pay.plus.model;

import java.util.List;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

/**
 * Plus home page data read by WalletParser: balance in fen, upgrade banner and activity.
 */
public class BalanceInfo extends FinanceBaseModel {

    public String code = "";
    public String msg = "";
    public long balance;
    public String status = "";
    public String isNeedConfirmCert = "";
    public BalanceUpgradeInfo walletUpgrade;
    public ActivityInfo qiyiWallet;
    public String buttonComment = "";
    public String buttonVal = "";
    public String productIntroductionUrl = "";
    public String balanceDetailUrl = "";
    public String profitDetailUrl = "";
    public boolean isSetPwd;
    public String title = "";
    public String walletDetailUrl = "";
    public String qiyiWalletAccountUrl = "";
    public Detail detail;

    public static class Detail {
        /**
         * Each record carries only a confirmed flag, and the list stays null until it is set.
         */
        public List<Record> records;
    }

    public static class Record {
        public boolean confirmed;
    }
}
