package com.iqiyi.pay.wallet.balance.model;

import com.iqiyi.basefinance.net.BaseResult;

/**
 * Wallet security info read by BalanceParser: balance in fen, password and identity flags.
 */
public class BalanceInfo extends BaseResult {

    public String code = "";
    public String message = "";
    public String phone = "";
    public String cardId = "";
    public String realName = "";
    public String realInfo = "";
    public boolean passwordSet;
    /**
     * balance counts fen as an int, so 1234 stands for 12.34; strings default to empty text, not
     * null.
     */
    public int balance;
    public boolean isWithdraw;
    public boolean isDebitCard;
    public String recordUrl = "";
}
