/*
 * Pay method holder with an id and a display name, both public strings.
 */
package com.iqiyi.pay.deduct.model;

import com.iqiyi.basepay.model.OrderedModel;

public class PayMethod extends OrderedModel {
    public String payId;
    public String payName;
}
