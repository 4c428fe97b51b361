/*
 * Card query reply: code, msg, whether cards exist, and a flag passed to the bank card page.
 */
package com.iqiyi.pay.wallet.pwd.model;

import com.iqiyi.basefinance.parser.BaseModel;

public class PwdCardsInfo extends BaseModel {

    public String code = "";
    public String msg = "";
    public boolean hasCards;
    public boolean flag;
}
