/*
 * Minimal response model carrying only code and msg, both starting as empty strings.
 */
package com.iqiyi.pay.plus.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

public class SimpleResult extends FinanceBaseModel {
    public String code = "";
    public String msg = "";
}
