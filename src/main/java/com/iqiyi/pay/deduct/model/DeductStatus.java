/*
 * Status reply holding a code, message, detail text and an integer state, all public and unset by
 * default.
 */
package com.iqiyi.pay.deduct.model;

import com.iqiyi.basepay.model.OrderedModel;

public class DeductStatus extends OrderedModel {
    public String code;
    public String message;
    public String detail;
    public int state;
}
