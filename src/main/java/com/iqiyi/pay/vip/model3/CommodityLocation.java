package com.iqiyi.pay.vip.model3;

/**
 * 定制化商品 -显示实体
 */
public class CommodityLocation extends Location2 {
    /**
     * All fields are filled from the matching JSON keys, and a missing key gives an empty string.
     */
    public String subheading;// 右侧小标题
    public String marketingText;// 商品Icon中间文案
    public String fc;// 送豆券分类码
    public String vipType;// 商品类型
    public String defaultShow; // 是否默认选中
    public String urlType;// 商品跳转类型
}
