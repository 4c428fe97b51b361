/*
 * Holds a parsed discount response, the OffPriceLiteInfo fields plus gift data. giftMsg, userName,
 * accessToken and docs start as null, and docs stays null without a docs array.
 */
package com.iqiyi.pay.wallet.bankcard.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

import java.util.ArrayList;

public class OffPriceInfo extends FinanceBaseModel {

    public String code = "";
    public String msg = "";
    public int offPrice;
    public boolean hasOff = false;
    public boolean hasGift = false;
    public String giftMsg;
    public boolean bindMobile = false;
    public boolean display = false;
    public String userName;
    public String accessToken;
    public ArrayList<String> docs;

}
