/*
 * Holds the parsed vip store page that VipPageParser.parseVipPage fills from the response's data
 * object. Flags stay as the server's strings and are compared as text, e.g. selectMonthesStyle
 * against "2". A single Location2 field is null when its key is missing. Location lists are null
 * rather than empty. userInfo is null when the response omits it, so readers must check before
 * use.
 */
package com.iqiyi.pay.vip.model3;

import com.iqiyi.basepay.model.OrderedModel;

import java.util.List;

public class VipPageInfo extends OrderedModel {

    public String code;
    public String message;
    public String platform;
    public UserInfo2 userInfo;                                              // 用户VIP信息，其中包含是否会员用户，会员到期时间，是否自动续费等信息
    public String serviceCode = "";                                         // 服务编码（即sign）
    public String pid = "";                                                 // PID
    public String vipType;                                                  // 用户vip类型
    public String vipTypeName;                                              // 用户vip类型文案
    public String showCoupon = "";                                          // 是否显示优惠券的随机立减优惠框
    public String peopleIds = "";                                           // 人群编码（多个用逗号分隔）
    public String lang = "";
    public String appLm = "";                                               // 用户地区
    public String name;                                                     // 商品名称
    public String enableCustomCheckout = "";                                // 是否支持订单合并
    public String suiteABTestGroupId = "";//新支付strategy策略ID
    public String showAutoRenew = "";

    /**
     * When this is "2", the parser merges the auto-renew months into monthOptions and sets
     * autoRenewMonthOptions to null.
     */
    public String selectMonthesStyle = "";//多月续费样式1或2

    /**
     * Null until the response supplies the array. Once parsed, the list is sorted and, if
     * non-empty, holds at least one option with recommend "1".
     */
    public List<PayOption> monthOptions = null;
    public List<PayOption> autoRenewMonthOptions = null;

    //会员及续费力推区的功能列表展示
    public List<ResourceItem> resourceGroups = null;

    //客服
    public Location2 customServiceLocation;
    //会员类型
    public Location2 vipTypeLocation;
    //更多权益
    public Location2 morePrivilegesLocation;

    //会员权益列表标题
    public Location2 otherCommoditySellTitleOne;
    public Location2 otherCommoditySellTitleTwo;
    //权益组
    public List<Location2> privilegeGroupLocations;
    //定制化商品
    public List<CommodityLocation> otherCommoditySellLocationOne;
    public List<CommodityLocation> otherCommoditySellLocationTwo;
    //继承他平台会员
    public Location2 youngVipShowLocation1;
    public Location2 youngVipShowLocation2;
    public Location2 youngVipShowLocation3;

    //faq
    public Location2 faqLocation;
    // 经验卡兑换
    public Location2 expCardExchangeLocation;
    //协议组
    public List<Location2> agreementGroupLocations;
}
