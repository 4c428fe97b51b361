/*
 * Button reply: code, message and button name, each defaulting to empty.
 */
package com.iqiyi.pay.common.models;

import com.iqiyi.basepay.model.OrderedModel;

public class ButtonResult extends OrderedModel {
    public String code = "";
    public String msg = "";
    public String btnName = "";
}
