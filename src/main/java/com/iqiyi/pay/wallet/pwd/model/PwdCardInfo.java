package com.iqiyi.pay.wallet.pwd.model;

import com.iqiyi.basefinance.parser.BaseModel;
import com.iqiyi.pay.wallet.bankcard.model.BankCardItem;

import java.util.ArrayList;

/**
 * Card check page data read by PwdCardInfoParser: which fields show or may be edited, and the cards.
 */
public class PwdCardInfo extends BaseModel {

    public String code = "";
    public String msg = "";
    /**
     * Display and editable flags default to false, so a field is hidden and locked unless the
     * answer turns it on.
     */
    public boolean cardNumDisplay;
    public boolean certNumEditable;
    public boolean realNameDisplay;
    public boolean cardCvv2Display;
    public boolean cardValidityDisplay;
    public boolean certNumDisplay;
    public boolean realNameEditable;
    public String realName = "";
    public String idNumber = "";
    public String cardId = "";
    /**
     * cardList starts as an empty list, not null.
     */
    public ArrayList<BankCardItem> cardList = new ArrayList<>();
}
