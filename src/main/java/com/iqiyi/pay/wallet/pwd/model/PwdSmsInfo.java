/*
 * Code and message reply plus the SMS key read from the data object.
 */
package com.iqiyi.pay.wallet.pwd.model;

import com.iqiyi.basefinance.parser.BaseModel;

public class PwdSmsInfo extends BaseModel {

    public String code = "";
    public String msg = "";
    public String smsKey = "";
}
