/*
 * Result of HomeParser.parseHome: response code and message, an opened count kept as a string, and
 * lists of badge icons and vip type entries. Both lists are null when the response lacks their
 * arrays or the arrays are empty.
 */
package com.iqiyi.pay.vip.model3;

import com.iqiyi.basepay.model.OrderedModel;

import java.util.List;

public class VipHomeInfo extends OrderedModel {

    public String code;
    public String message;
    public String openedCount;
    public List<SuperScript> superScripts;
    public List<VipTypeDetail> vipTypes;

    public static class SuperScript extends OrderedModel {
        public String icon;
    }

    public static class VipTypeDetail extends OrderedModel {
        public String icon;// 会员类型背景
        public String text;// 特权描述
        public String name;// 会员类型名称
        /**
         * Kept as the raw server string, not a boolean.
         */
        public String isVip;

        public String redirectUrl;
        public String urlLocationType;
        public String vipType;
        public String productCode;
        public String serviceCode;
    }
}
