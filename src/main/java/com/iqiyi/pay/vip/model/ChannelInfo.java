/*
 * Plain data holder for a channel entry: key, description, value and integer status.
 */
package com.iqiyi.pay.vip.model;

import com.iqiyi.basepay.model.OrderedModel;

public class ChannelInfo extends OrderedModel {
    public String key;
    public String description;
    public String value;
    public int status;
}
