/*
 * Result of the card-list parse: code, message and uid, every card in cards, and the same item
 * objects split by card type into normalCards and creditCards.
 */
package com.iqiyi.pay.wallet.bankcard.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

import java.util.ArrayList;

public class CardListInfo extends FinanceBaseModel {
    public String code = "";
    public String extraInfo;
    public String message = "";
    public String uid = "";

    public ArrayList<BankCardItem> cards = new ArrayList<>();

    public ArrayList<BankCardItem> normalCards = new ArrayList<>();//普通卡
    public ArrayList<BankCardItem> creditCards = new ArrayList<>();//信用卡
    public String creditLinkUrl = "";

}
