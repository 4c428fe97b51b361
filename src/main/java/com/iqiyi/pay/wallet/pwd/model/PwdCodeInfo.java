/*
 * Reply carrying only a result code and message, both starting non-null.
 */
package com.iqiyi.pay.wallet.pwd.model;

import com.iqiyi.basefinance.parser.BaseModel;

public class PwdCodeInfo extends BaseModel {

    public String code = "";
    public String msg = "";
}
