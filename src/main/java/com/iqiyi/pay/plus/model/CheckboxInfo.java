package com.iqiyi.pay.plus.model;

import com.iqiyi.basefinance.parser.FinanceBaseModel;

/**
 * Agreement check box of a plus page, read by CheckboxParser.
 */
public class CheckboxInfo extends FinanceBaseModel {

    public String code = "";
    public String msg = "";
    public String title = "";
    public String description = "";
    public String checkbox = "";
    /**
     * checked is an int flag, 0 by default, kept apart from the checkbox string.
     */
    public int checked;
    public String icon = "";
    public String isSetPwd = "";
}
