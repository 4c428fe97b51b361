package com.iqiyi.pay.wallet.balance.model;

import com.iqiyi.basefinance.net.BaseResult;
import com.iqiyi.pay.wallet.bankcard.model.BankCardItem;

import java.util.ArrayList;

/**
 * Withdraw limits read by WithdrawLimitParser: amounts in fen and the cards to withdraw to.
 */
public class WithdrawInfo extends BaseResult {

    public String code = "";
    public String message = "";
    public int balance;
    /**
     * balance, minAmount and maxAmount are in fen, so a maxAmount of 500000 is 5000.00.
     */
    public int minAmount;
    public int maxAmount;
    public String tips = "";
    public int dayRestVal;
    public String withdrawAllFlag = "";
    public boolean isWalletPwdSet;
    /**
     * cards starts as an empty list, not null.
     */
    public ArrayList<BankCardItem> cards = new ArrayList<>();
    public String cardId = "";
}
