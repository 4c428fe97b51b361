/*
 * Serializable model of the product details for a VIP purchase, filled by VipProductParser. It
 * holds product, order and price fields, gift items, red-layer data and the result-page title and
 * location blocks. Many string fields start as empty strings, while message, code, payType, the
 * vod fields, titles and location lists start null until parsed. GiftItem wraps one gift entry: it
 * checks for a name, formats the gift for display and orders gifts so the parser can sort them.
 */
package com.iqiyi.pay.vip.model2;

import android.content.Context;

import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.basepay.util.PriceFormat;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.vip.model3.Location2;
import com.iqiyi.pay.vip.model3.VipDetailInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 这是vip应用商品信息的返回
 */
public class VipProductInfo extends OrderedModel implements Serializable {

    /**
     * 有效结束时间
     */
    public String deadline = "";

    /**
     * 商品名称
     */
    public String name = "";
    /**
     * 单位
     */
    public String unit = "";

    /**
     * 单位价格
     */
    public String amount = "";
    /**
     * 商品id
     */
    public String pid = "";

    /**
     * 订单代码
     */
    public String orderCode = "";
    /**
     * 订单id
     */
    public String orderId = "";

    /**
     * 商品价格
     */
    public int fee = 0;

    /**
     * Filled from originalPrice with optInt, so it is 0 when the key is absent.
     */
    public int originalPrice = 0;

    /**
     * 货币单位
     */
    public String monetaryUnit = "";

    /**
     * 结果信息
     */
    public String message;
    /**
     * 状态码
     */
    public String code;
    /**
     * 支付方式
     */
    public String payType;

    /**
     * 文字提示
     */
    public String prompts = "";

    /**
     * Stays null unless the response has a non-empty gifts array. In that case it holds only named
     * gifts in sorted order, and the list may be empty.
     */
    public ArrayList<GiftItem> gifts = null;

    //vip类型
    public String vipType = "";

    /**
     * locationOne and locationTwo are set only for non-empty arrays, and locationThree is null for
     * a missing or empty array.
     */
    public List<VipDetailInfo> locationOne;
    public List<VipDetailInfo> locationTwo;
    public List<Location2> locationThree;

    public Location2 titleOne;
    public Location2 titleTwo;

    public int vodPrice;
    public String vodName;
    public String vodDeadline;

    /**
     * Starts at -1 and is written only through setDefaultIndex.
     */
    private int defaultIndex = -1;
    public void setDefaultIndex(int index) {
        defaultIndex = index;
    }

    /**
     * Implements raw Comparable, so compareTo casts its argument and throws ClassCastException for
     * anything other than a GiftItem.
     */
    public static class GiftItem implements Serializable, Comparable {
        private String name = "";
        private String amount = "";
        private String unit = "";

        /**
         * Each field falls back to an empty string, so none is null and compareGift and equals can
         * call methods on them.
         */
        public GiftItem(JSONObject jsonObject) {
            name = jsonObject.optString("name", "");
            amount = jsonObject.optString("amount", "");
            unit = jsonObject.optString("unit", "");
        }

        public boolean isValid() {
            return !StringUtils.isEmpty(name);
        }

        /**
         * The amount is appended only when present, and the unit label only when both amount and
         * unit are present. With an empty amount the result is just the name, even if a unit is
         * set.
         */
        public String toDisplayString(Context context) {
            String string = name;
            if (!StringUtils.isEmpty(amount)) {
                string += amount;
                if (!StringUtils.isEmpty(unit)) {
                    string += PriceFormat.getTimeUnitLabel(context, unit);
                }
            }
            return string;
        }

        @Override
        public int compareTo(Object another) {
            return compareGift((GiftItem) another);
        }

        /**
         * Orders by unit descending, then by amount descending, both as plain string comparisons.
         * For example, amounts "3" and "12" with the same unit put "3" first, because "3" is
         * greater than "12" as text.
         */
        public int compareGift(GiftItem another) {
            int result;
            if (!unit.equals(another.unit)) {
                result = another.unit.compareTo(unit);
            } else {
                result = another.amount.compareTo(this.amount);
            }
            return result;
        }

        /**
         * Equality and hashCode use only unit and amount, so two gifts with different names but
         * equal unit and amount are equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof GiftItem) {
                GiftItem other = (GiftItem) obj;
                return unit.equals(other.unit) && amount.equals(other.amount);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return (unit + amount).hashCode();
        }
    }

    public RedLayer redLayer = null;
}
