package com.iqiyi.pay.finance.model;

import com.iqiyi.basefinance.model.BaseModel;

/**
 * Holds a response code and message with one product detail, plus loading and checked flags;
 * product starts as an empty ProductDetail rather than null.
 */
public class FinanceInfo extends BaseModel {
    public String code = "";
    public String message = "";
    public ProductDetail product = new ProductDetail();
    public boolean isLoading;
    public boolean isChecked;
}
