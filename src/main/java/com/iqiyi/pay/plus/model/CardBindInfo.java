/*
 * Response model for card binding, filled by CardBindParser; code and msg start as empty strings,
 * and the data fields stay at null or 0 when the response has no data object.
 */
package com.iqiyi.pay.plus.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

import java.util.List;

public class CardBindInfo extends FinanceBaseModel {
    public String code = "";
    public String msg = "";
    public String description;
    public int status;
    public String regMobile;
    public String supportBankComment;
    public String errorItem;
    public String mobileComment;
    public String title;
    public List<BankCard> cards;
    public String content;
}
