package com.iqiyi.pay.plus.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

import java.util.List;

/**
 * Upgrade banner of the plus home page, read by WalletParser.
 */
public class BalanceUpgradeInfo extends FinanceBaseModel {

    public String balanceUpgradeImageUrl = "";
    public String imageUrl = "";
    public String contentTitle = "";
    public String jumpToCradInfo = "";
    /**
     * The three lists start null, while the strings start empty.
     */
    public List<String> detail;
    public List<String> subDetail;
    public List<String> detailImageUrl;
}
