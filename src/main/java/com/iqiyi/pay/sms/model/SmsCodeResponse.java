/*
 * Holds the server's reply to an SMS verification code request, including the token later needed
 * to pay.
 */
package com.iqiyi.pay.sms.model;

import com.iqiyi.basepay.model.OrderedModel;

public class SmsCodeResponse extends OrderedModel {

    public String resultCode;

    public String resultMessage;

    public String extraCode = "";

    public String extraData = "";

    public String smsToken = "";

}
