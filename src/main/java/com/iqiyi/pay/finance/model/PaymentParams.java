package com.iqiyi.pay.finance.model;

import com.iqiyi.basefinance.model.BaseModel;

/**
 * Name, value and extra text of one payment parameter, each defaulting to an empty string.
 */
public class PaymentParams extends BaseModel {
    public String name = "";
    public String value = "";
    public String extra = "";
}
