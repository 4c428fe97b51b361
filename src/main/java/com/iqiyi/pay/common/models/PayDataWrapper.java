/*
 * Pairs a cashier type string with its parsed order object.
 */
package com.iqiyi.pay.common.models;

import com.iqiyi.basepay.model.OrderedModel;

public class PayDataWrapper extends OrderedModel {

    public String type;
    public Object data;
}
