/*
 * Plain data holder for a product's id, title and icon.
 */
package com.iqiyi.pay.vip.model;

import com.iqiyi.basepay.model.OrderedModel;

public class ProductInfo extends OrderedModel {
    public String id;
    public String title;
    public String icon;
}
