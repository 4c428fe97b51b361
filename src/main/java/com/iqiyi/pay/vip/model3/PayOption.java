/*
 * Describes one purchasable month option. VipPageParser.parseMonth fills the fields, using -1 to
 * mark missing numbers such as amount, price and needPayFee. getSortKey exposes sort so
 * OrderedModel.sortList can order options.
 */
package com.iqiyi.pay.vip.model3;

import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.pay.paytype.a.PayTypeInfo;

import java.util.List;

/*
    支付选项 - 月份
 */
public class PayOption implements OrderedModel.Sortable {
    public int amount = -1;//月数
    public String payAutoRenew = "";//是否为包月自动续费
    public int sort = 0;
    public int price = 0;//单位：分
    public String promotion = "";//活动优惠信息，eg:续费立减
    public int needPayFee = -1;
    public int privilege;
    public String text1;//月份,eg:"1个月","3个月"
    public String text2;//优惠信息,eg:"续费立减"...
    public String text3; //活动文案信息
    public String description;//单月价格信息
    public String recommend = "";//推荐
    public String unit = "";
    public String moneyUnit = ""; //货币单位
    public String peopleId = "";//新支付的人群
    public int style;//套餐的样式
    public Coupon coupon = null;//优惠券
    /**
     * Null when the month entry had no payTypeOptions array.
     */
    public List<PayTypeInfo> payTypes = null;
    public AutoRenewInfo autoRenewInfo;//自动续费信息
    public int originalPrice = 0;//吊牌原价
    public String marketingPositionWords = "";//营销位文案
    public String marketingPositionUrl = "";//营销位跳转链接
    public long id = 0;
    public int type;
    /**
     * Set by VipPageParser.selectDefaultPayType from the selected pay type's code. It stays false
     * when no pay type list was parsed.
     */
    public boolean autoRenew;
    public String appId;//专属权益对应的appId
    public int giftMonths = 0; // 赠送会员月数

    @Override
    public int getSortKey() {
        return this.sort;
    }

}
