/*
 * Holds the parsed answer as public fields on FinanceBaseModel. The strings default to empty,
 * while the int and boolean fields default to 0 and false.
 */
package com.iqiyi.pay.wallet.bankcard.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

/**
 * Card route answer read by BankCardDetailParser: the bank, the holder and the order the card binds for.
 */
public class BankCardDetail extends FinanceBaseModel {

    public String code = "";
    public String msg = "";
    public String bankCode = "";
    public String bankName = "";
    public String cardType = "";
    public String cardTypeString = "";
    public String cardNumLast = "";
    public String idCard = "";
    /**
     * isWalletPwdSet is text, not a boolean, so it must be compared as a string.
     */
    public String isWalletPwdSet = "";
    public String orderCode = "";
    public String uid = "";
    public String userName = "";
    public String bankProtocolUrl = "";
    public String bankProtocolName = "";
    public String additionProtocolUrl = "";
    public String additionProtocolName = "";
    public String subject = "";
    /**
     * offPrice and hasOff are separate fields, and nothing here ties them; hasOff false with a
     * nonzero offPrice is possible.
     */
    public int offPrice;
    public boolean hasOff;
    public boolean hasGift;
    public String giftMsg = "";
    public String telphoneNum = "";
    /**
     * fee is an int here, so an unset fee reads as 0.
     */
    public int fee;
    public boolean needCvv;
    public boolean needExpireTime;
    public boolean isShowIdCardNum;
}
