/*
 * Central store of host names and service URLs, read through getters or public fields. All fields
 * are static, so every caller shares one copy, and the public non-final hosts can be reassigned at
 * runtime. The two final URLs are built from iface2Host once, when the class initializes, so later
 * changes to iface2Host do not reach them.
 */
package org.velreren.context.config;

/**
 * 本类提供域名列表
 */
public class HostConfig {

    // iface域名
    private static String ifaceHost = "iface.videosite.example";
    public static String iface2Host = "iface2.videosite.example";

    // msg域名
    public static String msgHost = "msg.shortnet.example";

    public static String walletHost = "wallet.videosite.example";

    private static String cacheHost = "cache.video.videosite.example";

    public static String customHost = "";


    public static String getIfaceHost() {
        return ifaceHost;
    }

    public static String getIface2Host() {
        return iface2Host;
    }

    private static String cardsHost = "cards.videosite.example";
    private static String noticeHost = "notice.videosite.example";

    // mobile域名
    private static String mainHost = "m.videosite.example";
    private static String passportHost = "passport.videosite.example";
    private static String cupidUrl = "http://api.cupid.videosite.example/mixer";
    private static String vipHost = "i.vip.videosite.example";

    private static String subscriptionHost = "subscription.videosite.example";
    private static String liveHost = "live.video.videosite.example";
    private static String ckLiveUrl = "api.vip.videosite.example/services/ckLiveN.action";

    private static String ifaceLogHost = "ifacelog.videosite.example";

    private static String iface2AltHost = "iface2.videosite.example";

    //我的-【我的订阅】
    public final static String mySubscriptionUrl = "http://" + iface2Host + "/views/3.0/my_subscription";

    //首页-【会员剧场页】
    public final static String vipTheatreUrl = "http://" + iface2Host + "/aggregate/3.0/vip_theatre";
}
