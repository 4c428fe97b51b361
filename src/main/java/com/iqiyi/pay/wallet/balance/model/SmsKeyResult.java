/*
 * Holds a parsed SMS key response: code, message, uid and the SMS key, each starting as an empty
 * string.
 */
package com.iqiyi.pay.wallet.balance.model;

import com.iqiyi.basefinance.net.BaseResult;

public class SmsKeyResult extends BaseResult{
    public String resultCode = "";
    public String resultMsg = "";
    public String uid = "";
    public String smsKey = "";
}
