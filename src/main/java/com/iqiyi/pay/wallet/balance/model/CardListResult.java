/*
 * Holds a parsed card-list response, including its quota, the used amount and the owner's uid.
 */
package com.iqiyi.pay.wallet.balance.model;

import com.iqiyi.basefinance.net.BaseResult;
import com.iqiyi.pay.wallet.bankcard.model.BankCardItem;

import java.util.ArrayList;

public class CardListResult extends BaseResult{

    public String resultCode = "";
    public String resultMsg = "";

    public String op;
    public String remark;
    public int quota;
    public int used;
    public String uid;

    /**
     * cards holds every parsed card; debitCards and creditCards split those same items by card
     * type.
     */
    public ArrayList<BankCardItem> cards = new ArrayList<>();
    public ArrayList<BankCardItem> debitCards = new ArrayList<>();
    public ArrayList<BankCardItem> creditCards = new ArrayList<>();
}
