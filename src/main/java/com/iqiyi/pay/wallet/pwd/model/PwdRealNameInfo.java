/*
 * Real-name reply: phone, card id, name, a realInfo string starting as "0", and whether a password
 * is set; code and msg start null.
 */
package com.iqiyi.pay.wallet.pwd.model;

import com.iqiyi.basefinance.parser.BaseModel;

public class PwdRealNameInfo extends BaseModel {

    public String code;
    public String msg;
    public String phone = "";
    public String cardId = "";
    public String realName = "";
    public String realInfo = "0";
    public boolean passwordSet;

}
