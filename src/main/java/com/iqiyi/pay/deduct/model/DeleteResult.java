/*
 * Reply of the delete request; DeductRuleFragment reads only code and compares it with A00000.
 */
package com.iqiyi.pay.deduct.model;

import com.iqiyi.basepay.model.OrderedModel;

public class DeleteResult extends OrderedModel {
    public String code;
    public String message;
}
