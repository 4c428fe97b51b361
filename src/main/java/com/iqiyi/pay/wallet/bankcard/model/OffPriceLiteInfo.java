/*
 * Holds a parsed discount response without gift data. userName, accessToken and docs start as
 * null, and the parser leaves docs null when no docs array is read.
 */
package com.iqiyi.pay.wallet.bankcard.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

import java.util.ArrayList;

public class OffPriceLiteInfo extends FinanceBaseModel {

    public String code = "";
    public String msg = "";
    public int offPrice;
    public boolean hasOff = false;
    public boolean bindMobile = false;
    public boolean display = false;
    public String userName;
    public String accessToken;
    public ArrayList<String> docs;

}
