/*
 * Reports cashier page events as pingbacks. Every public track method builds one parameter chain
 * through PingbackUtil.addParam and ends it with sendNow, so each call sends one event on the
 * spot. The class keeps no fields or state, and its methods need no call order; the caller passes
 * the page context (product id, vip type, area, source codes) each time. Most methods also attach
 * the platform from PayVipInfoUtils.getBossPlatform() and the fixed bstp value "56".
 * toPaymentChannel turns a raw payment code into a channel label, and trackSeatClick uses it to
 * build its rseat.
 */
package com.iqiyi.pay.vip.cashier;

import com.iqiyi.basepay.core.utils.PayVipInfoUtils;
import com.iqiyi.basepay.pingback.PingbackUtil;
import com.iqiyi.basepay.util.PayPrefs;
import com.iqiyi.basepay.util.StringUtils;

/**
 * 用途:收银台打点信息
 */
public class MobileCasherAnalytics {

    /**
     * 收银台全支付分公共打点
     *
     * @param v_fc             来源码
     * @param v_fv             基础埋点参数
     * @param v_pid            产品线id
     * @param v_svcd           v||viptype
     * @param v_fr             请求接口的seat
     * @param aid              自定义商品id
     * @param payType          支付方式 alipay,wechat等
     * @param v_rslt           ok/fail
     * @param v_td             查询阶段或者支付类型 code,order
     * @param v_test           test && v_test &不能同时取同一个值!!!
     * @param test             test && v_test &不能同时取同一个值!!!
     * @param vipType          vipType,客户端特殊定制用
     * @param area             业务线信息
     */
    public static void trackFullPayEvent(String v_fc, String v_fv, String v_pid, String v_svcd, String v_fr, String aid,
                                         String payType, String v_rslt, String v_td, String v_test, String test, String vipType, String area) {
        // The page name carries the payment method: payType "alipay" gives rpage
        // "Mobile_Casher_alipay", while an empty payType leaves the plain "Mobile_Casher" used by
        // the other cashier events.
        String rpage = StringUtils.isEmpty(payType) ? "Mobile_Casher" : "Mobile_Casher_" + payType;
        // An empty v_fv falls back to the value from PayPrefs.getAdFv(), so the event still
        // carries an fv when the caller has none; a non-empty argument always wins.
        String fv = StringUtils.isEmpty(v_fv) ? PayPrefs.getAdFv() : v_fv;
        // This is the only method in the class that sends t "22"; the other methods here send "20"
        // or "21". Arguments pass through as given, so test and v_test are sent side by side.
        PingbackUtil.addParam("t", "22")
                .addParam("rpage", rpage)
                .addParam("bstp", "56")
                .addParam("aid", aid)
                .addParam("v_rslt", v_rslt)
                .addParam("v_td", v_td)
                .addParam("v_fr", v_fr)
                .addParam("v_fc", v_fc)
                .addParam("v_fv", fv)
                .addParam("v_svcd", v_svcd)
                .addParam("v_plf", PayVipInfoUtils.getBossPlatform())
                .addParam("v_pid", v_pid)
                .addParam("test", test)
                .addParam("v_test", v_test)
                .addParam("vipType", vipType)
                .addParam("area", area)
                .sendNow();
    }

    /**
     * 收银台点击全屏点击打点
     *
     * @param v_pid  产品线id
     * @param v_test 旧产品渲染
     * @param rseat  rseat
     * @param vipType  vipType
     * @param area 业务线信息
     */
    public static void trackSeatClick(String v_pid, String v_test, String rseat, String vipType, String area) {
        // rseat is not sent raw: toPaymentChannel maps it, so "84" goes out as "payment_alipay",
        // and a code with no mapping goes out as an empty string.
        PingbackUtil.addParam("t", "20")
                .addParam("v_plf", PayVipInfoUtils.getBossPlatform())
                .addParam("v_pid", v_pid)
                .addParam("v_test", v_test)
                .addParam("bstp", "56")
                .addParam("rseat", toPaymentChannel(rseat))
                .addParam("rpage", "Mobile_Casher")
                .addParam("vipType", vipType)
                .addParam("area", area)
                .sendNow();
    }

    /**
     * 客服打点
     *
     * @param v_pid  产品线id
     * @param vipType  vipType
     * @param area 业务线信息
     */
    public static void trackServiceOnline(String v_pid, String vipType, String area) {
        // rseat and page are fixed; only the product id, vip type and area vary per call.
        PingbackUtil.addParam("t", "20")
                .addParam("rseat", "vip_mobileCasher_service_online")
                .addParam("rpage", "Mobile_Casher")
                .addParam("bstp", "56")
                .addParam("v_plf", PayVipInfoUtils.getBossPlatform())
                .addParam("v_pid", v_pid)
                .addParam("vipType", vipType)
                .addParam("area", area)
                .sendNow();
    }


    /**
     * 收银台直接触发请求接口代起方法
     *
     * @param rseat 区分type
     * @param v_fr  请求接口seat
     */
    public static void trackSeatWithFrom(String v_pid, String rseat, String v_fc, String v_fr, String vipType, String area) {
        // Unlike trackSeatClick, rseat is sent exactly as given, together with the v_fc source
        // code and the v_fr seat of the request.
        PingbackUtil.addParam("t", "20")
                .addParam("rseat", rseat)
                .addParam("rpage", "Mobile_Casher")
                .addParam("bstp", "56")
                .addParam("v_plf", PayVipInfoUtils.getBossPlatform())
                .addParam("v_pid", v_pid)
                .addParam("v_fc", v_fc)
                .addParam("v_fr", v_fr)
                .addParam("vipType", vipType)
                .addParam("area", area)
                .sendNow();
    }

    /**
     * vip 收银台轮播图点击
     * @param v_pid
     * @param v_test
     */
    public static void trackTopBannerClick(String v_pid, String v_test, String area) {
        // The v_test argument is sent under the vipType key, not as v_test; the same holds for
        // every method below that takes v_test. The block name here is "vtop_banner".
        PingbackUtil.addParam("t", "20")
                .addParam("rpage", "Mobile_Casher")
                .addParam("bstp", "56")
                .addParam("block", "vtop_banner")
                .addParam("rseat", "top_banner_click")
                .addParam("v_plf", PayVipInfoUtils.getBossPlatform())
                .addParam("v_pid", v_pid)
                .addParam("vipType", v_test)
                .addParam("area", area)
                .sendNow();
    }

    /**
     * vip 收银台轮播图展示
     * @param v_pid
     */
    public static void trackTopBannerShow(String v_pid, String area) {
        // Sent with t "20" and without a vipType parameter; block and rseat are both "top_banner".
        PingbackUtil.addParam("t", "20")
                .addParam("rpage", "Mobile_Casher")
                .addParam("bstp", "56")
                .addParam("block", "top_banner")
                .addParam("rseat", "top_banner")
                .addParam("v_plf", PayVipInfoUtils.getBossPlatform())
                .addParam("v_pid", v_pid)
                .addParam("area", area)
                .sendNow();
    }

    /**
     * 点击赠送权益的打点参数
     * @param v_pid
     * @param v_test
     * @param area
     */
    public static void trackMoreRightsClick(String v_pid, String v_test, String area) {
        // The rseat "morerights" and the cashier page are fixed; product id, v_test and area come
        // from the caller.
        PingbackUtil.addParam("t", "20")
                .addParam("rseat", "morerights")
                .addParam("bstp", "56")
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", PayVipInfoUtils.getBossPlatform())
                .addParam("v_pid", v_pid)
                .addParam("vipType", v_test)
                .addParam("area", area)
                .sendNow();
    }

    /**
     * 问号按钮
     * @param v_pid
     * @param v_test
     * @param area
     */
    public static void trackQaButtonClick(String v_pid, String v_test, String area) {
        PingbackUtil.addParam("t", "20")
                .addParam("bstp", "56")
                .addParam("rseat", "qa_button")
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", PayVipInfoUtils.getBossPlatform())
                .addParam("v_pid", v_pid)
                .addParam("vipType", v_test)
                .addParam("area", area)
                .sendNow();
    }

    /**
     * 按钮上自动续费打点
     * @param v_pid
     * @param v_test
     * @param area
     */
    public static void trackAutoRenewClick(String v_pid, String v_test, String area) {
        PingbackUtil.addParam("t", "20")
                .addParam("bstp", "56")
                .addParam("rseat", "vip_autorenew")
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", PayVipInfoUtils.getBossPlatform())
                .addParam("v_pid", v_pid)
                .addParam("vipType", v_test)
                .addParam("area", area)
                .sendNow();
    }

    /**
     * Display event for the auto year tip: t "21" with a block name and no rseat.
     */
    public static void trackAutoYearTipBlock(String v_pid, String v_test, String area) {
        PingbackUtil.addParam("t", "21")
                .addParam("bstp", "56")
                .addParam("block", "VIP_Auto_Year_tip")
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", PayVipInfoUtils.getBossPlatform())
                .addParam("v_pid", v_pid)
                .addParam("vipType", v_test)
                .addParam("area", area)
                .sendNow();
    }

    /**
     * Click on the same tip, reported as an rseat instead of a block.
     */
    public static void trackAutoYearTipClick(String v_pid, String v_test, String area) {
        PingbackUtil.addParam("t", "20")
                .addParam("bstp", "56")
                .addParam("rseat", "VIP_Auto_Year_tip_click")
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", PayVipInfoUtils.getBossPlatform())
                .addParam("v_pid", v_pid)
                .addParam("vipType", v_test)
                .addParam("area", area)
                .sendNow();
    }

    /**
     * Same keys as trackAutoYearTipBlock, but under the block name "VIP_Auto_Year_tip_show".
     */
    public static void trackAutoYearTipShow(String v_pid, String v_test, String area) {
        PingbackUtil.addParam("t", "21")
                .addParam("bstp", "56")
                .addParam("block", "VIP_Auto_Year_tip_show")
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", PayVipInfoUtils.getBossPlatform())
                .addParam("v_pid", v_pid)
                .addParam("vipType", v_test)
                .addParam("area", area)
                .sendNow();
    }

    public static void trackAutoYearTipBuyClick(String v_pid, String v_test, String area) {
        // The buy click is tied to the "VIP_Auto_Year_tip_show" block and sends a fixed v_fc
        // literal instead of a caller-supplied source code.
        PingbackUtil.addParam("t", "20")
                .addParam("rseat", "VIP_Auto_Year_tip_buy")
                .addParam("block", "VIP_Auto_Year_tip_show")
                .addParam("bstp", "56")
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_fc", "a34bd61b4fcc67c1")
                .addParam("v_plf", PayVipInfoUtils.getBossPlatform())
                .addParam("v_pid", v_pid)
                .addParam("vipType", v_test)
                .addParam("area", area)
                .sendNow();
    }

    /**
     * vip激活码点击
     * @param v_pid
     * @param v_test
     */
    public static void trackActivationCodeClick(String v_pid, String v_test, String area) {
        // Both rseat and rpage are "jihuoma", so this click is filed under its own page rather
        // than "Mobile_Casher".
        PingbackUtil.addParam("t", "20")
                .addParam("rseat", "jihuoma")
                .addParam("rpage", "jihuoma")
                .addParam("bstp", "56")
                .addParam("v_plf", PayVipInfoUtils.getBossPlatform())
                .addParam("v_pid", v_pid)
                .addParam("vipType", v_test)
                .addParam("area", area)
                .sendNow();
    }

    /**
     * 其他vip套餐卖点
     */
    public static void trackOtherPackageClick(String v_fc) {
        // Besides the fixed keys, only the source code is sent; no platform, product id, vip type
        // or area is attached.
        PingbackUtil.addParam("t", "20")
                .addParam("rseat", "otherPackageInCasher")
                .addParam("rpage", "Mobile_Casher")
                .addParam("bstp", "56")
                .addParam("v_fc", v_fc)
                .sendNow();
    }

    /**
     * 进入收银员权益管理页
     */
    public static void trackCasherManageClick() {
        // Takes no arguments and sends only the four fixed keys.
        PingbackUtil.addParam("t", "20")
                .addParam("rseat", "casher_yzgl")
                .addParam("rpage", "Mobile_Casher")
                .addParam("bstp", "56")
                .sendNow();
    }

    /**
     * 点击更多收银台按钮
     */
    public static void trackMoreCasherChoose(String v_pid, String v_test, String area) {
        // Reported on the "More_Casher_Page" page rather than the main cashier page.
        PingbackUtil.addParam("t", "20")
                .addParam("rseat", "More_Casher_Choose")
                .addParam("rpage", "More_Casher_Page")
                .addParam("bstp", "56")
                .addParam("v_plf", PayVipInfoUtils.getBossPlatform())
                .addParam("v_pid", v_pid)
                .addParam("vipType", v_test)
                .addParam("area", area)
                .sendNow();
    }

    /**
     * 点击更多收银台二级页面,选择收银台
     */
    public static void trackMoreCasherSeat(String v_pid, String seat, String area) {
        // The chosen cashier is folded into rseat, so seat "vip" gives "More_Casher_vip"; no
        // vipType is sent.
        PingbackUtil.addParam("t", "20")
                .addParam("rseat", "More_Casher_" + seat)
                .addParam("rpage", "More_Casher_Page")
                .addParam("bstp", "56")
                .addParam("v_plf", PayVipInfoUtils.getBossPlatform())
                .addParam("v_pid", v_pid)
                .addParam("area", area)
                .sendNow();
    }

    /**
     * 收银台礼券展示
     *
     * @param vipType VIP
     * @param fc       来源码
     */
    public static void trackPersuadeBlockShow(String vipType, String fc, String area) {
        // Block display (t "21") for the persuade block; it sends no platform or product id, only
        // the caller's vip type, source code and area.
        PingbackUtil.addParam("t", "21")
                .addParam("block", "persuadeToBuyVip")
                .addParam("rpage", "Mobile_Casher")
                .addParam("bstp", "56")
                .addParam("vipType", vipType)
                .addParam("v_fc", fc)
                .addParam("area", area)
                .sendNow();
    }

    /**
     * 收银台礼券点击
     *
     * @param vipType VIP
     * @param fc       来源码
     */
    public static void trackPersuadeClick(String vipType, String fc, String area) {
        // Click counterpart of trackPersuadeBlockShow: same block and keys, plus rseat
        // "persuadeToBuyVipClick" and t "20".
        PingbackUtil.addParam("t", "20")
                .addParam("block", "persuadeToBuyVip")
                .addParam("rseat", "persuadeToBuyVipClick")
                .addParam("rpage", "Mobile_Casher")
                .addParam("bstp", "56")
                .addParam("vipType", vipType)
                .addParam("v_fc", fc)
                .addParam("area", area)
                .sendNow();
    }

    /**
     * Maps a payment code string to the channel label used as rseat. Several codes share one
     * label, so "64", "65", "380" and "55" all give "payment_wechat".
     */
    public static String toPaymentChannel(String payCode) {
        // An empty code is returned as it came, before the switch, so the switch never sees an
        // empty string.
        if (StringUtils.isEmpty(payCode)) return payCode;
        switch (payCode) {
            case "88":
                return "payment_aiqiyi";
            case "32":
                return "payment_qidou";
            case "48":
            case "2":
            case "78":
            case "87":     //百度钱包
                return "payment_baidu";
            case "49":
            case "84":
                return "payment_alipay";
            case "64":
            case "65":
            case "380":
            case "55":    //微信号支付
                return "payment_wechat";
            case "70": //运营商支付
                return "payment_phone";
            case "95": //银行卡支付
                return "payment_bank";
        }
        // Any code not listed, such as "99", falls out of the switch and yields an empty string,
        // not the original code.
        return "";
    }
}
