package com.iqiyi.pay.plus.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

/**
 * Deposit and withdraw page data read by WalletBalanceParser: balance and limits in fen.
 */
public class PreInfoResult extends FinanceBaseModel {

    public String code = "";
    public String msg = "";
    /**
     * balance and activityFee are long fen. maxFee and minFee are int fen, e.g. 50000 is 500 yuan.
     */
    public long balance;
    public String tips = "";
    public long activityFee;
    public String isPwdSet = "";
    public String bankName = "";
    public String cardNum = "";
    public String bankIcon = "";
    public int maxFee;
    public int minFee;
    public String withdrawTimeTip = "";
    public String withdrawTip = "";
}
