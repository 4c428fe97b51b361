/*
 * Plain data holder for order data, with no logic of its own. It groups product slots and lists of
 * Location2, option lists of PayOption, a UserInfo2, code and message strings, and display fields;
 * enabled starts false.
 */
package com.iqiyi.pay.vip.model;

import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.vip.model3.Location2;
import com.iqiyi.pay.vip.model3.PayOption;
import com.iqiyi.pay.vip.model3.UserInfo2;

import java.util.List;

public class VipOrderInfo extends OrderedModel {

    public Location2 defaultProduct;
    public Location2 primaryProduct;
    public Location2 secondaryProduct;
    public Location2 selectedProduct;
    public List<PayOption> tips;
    public String url;
    public UserInfo2 order;
    public String code;
    public String message;
    public List<Location2> productList;
    public List<Location2> bonusList;
    public boolean enabled = false;
    public String name;
    public String type;
    public int count;
    public List<PayOption> items;
}
