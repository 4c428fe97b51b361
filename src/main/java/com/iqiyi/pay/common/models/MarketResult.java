/*
 * Market reply with display flag, picture link and entries; marketInfos starts as an empty list,
 * so isEmpty checks need no null test.
 */
package com.iqiyi.pay.common.models;

import com.iqiyi.basepay.model.OrderedModel;

import java.util.ArrayList;
import java.util.List;

public class MarketResult extends OrderedModel {
    public String code = "";
    public String msg = "";

    public boolean display;
    public String picLink;
    public List<MarketInfo> marketInfos = new ArrayList<>();

}
