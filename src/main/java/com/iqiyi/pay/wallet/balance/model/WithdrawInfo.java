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
    public int minVal;
    public int maxVal;
    public String tip = "";
    public int dayRestVal;
    public String allowAll = "";
    public boolean passwordSet;
    public ArrayList<BankCardItem> cards = new ArrayList<>();
}
