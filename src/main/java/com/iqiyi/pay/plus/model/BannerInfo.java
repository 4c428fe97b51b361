package com.iqiyi.pay.plus.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

import java.util.List;

/**
 * Upgrade page data read by the plus ContractParser: the holder, the bound cards and the
 * agreements to show.
 */
public class BannerInfo extends FinanceBaseModel {

    public String code = "";
    public String msg = "";
    public String idName = "";
    public String idNo = "";
    public String content = "";
    public String nameComment = "";
    public String supportBankComment = "";
    public String isSetPwd = "";
    public String title = "";
    /**
     * This is a list of key/value entries, not a Map, so their order and any repeated keys are
     * kept.
     */
    public List<ProtocolEntry> protocolMap;
    /**
     * cards starts null, not empty.
     */
    public List<BankCard> cards;
    public String regMobile = "";
    public String mobileComment = "";

    public static class ProtocolEntry {
        public String key;
        public String value;
    }
}
