/*
 * Builds the three signed GET requests the cashier uses against one host: page info, order
 * submission and order-status check. Each builder first sets its own path and parameters, then
 * gets the shared parameters from addCommonParams, and finally gets a signature from signRequest.
 * That order matters because the signature covers the query built from every parameter present at
 * signing time. The returned Request2 is not sent here; callers enqueue it.
 */
package com.iqiyi.pay.cashier.request;

import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.security.ProtectSigner;
import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.util.DeviceUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.vip.model.ChannelInfo;
import com.iqiyi.pay.vip.model.ProductInfo;
import com.iqiyi.pay.vip.model.VipOrderInfo;
import com.iqiyi.pay.parser2.OrderStatusParser;
import com.iqiyi.pay.parser2.PartnerOrderParser;
import com.iqiyi.pay.parser2.VipInfoParser;
import com.iqiyi.pay.vip.model3.PayOption;
import com.velreren.http.core.Request2;

import java.net.URLEncoder;
import java.util.Map;

public class CashierRequests {

    public static Request2<VipOrderInfo> vipInfoRequest(String fv, String fc) {
        String path = "/views/1.0/fun/cashierView";
        Request2.RequestBuilder<VipOrderInfo> builder = new Request2.RequestBuilder<VipOrderInfo>()
                .setUrl("https://comic.example" + path).setMethod(Request2.HttpMethod.GET)
                .setType(VipOrderInfo.class).setParser(new VipInfoParser());
        // Optional source parameters are added only when non-empty, so empty strings leave them
        // out of both the URL and the signature.
        if (!StringUtils.isEmpty(fv)) {
            builder.addParam("fv", fv);
        }
        if (!StringUtils.isEmpty(fc)) {
            builder.addParam("fc", fc);
        }
        addCommonParams(builder);
        signRequest(path, builder);
        return builder.build();
    }

    public static Request2<ProductInfo> submitOrderRequest(String fv, String fc, PayOption order) {
        String path = "/order/1.0/monthly/submit";
        Request2.RequestBuilder<ProductInfo> builder = new Request2.RequestBuilder<ProductInfo>()
                .addParam("productId", "" + order.id).setMethod(Request2.HttpMethod.GET)
                .setParser(new PartnerOrderParser()).setType(ProductInfo.class)
                .setUrl("https://comic.example" + path);
        if (!StringUtils.isEmpty(fv)) {
            builder.addParam("fv", fv);
        }
        if (!StringUtils.isEmpty(fc)) {
            builder.addParam("fc", fc);
        }
        addCommonParams(builder);
        signRequest(path, builder);
        return builder.build();
    }

    public static Request2<ChannelInfo> checkOrderRequest(String partnerCode) {
        String path = "/order/1.0/monthly/check";
        Request2.RequestBuilder<ChannelInfo> builder = new Request2.RequestBuilder<ChannelInfo>()
                .setUrl("https://comic.example" + path).addParam("partnerOrderCode", partnerCode)
                .setMethod(Request2.HttpMethod.GET).setParser(new OrderStatusParser())
                .setType(ChannelInfo.class);
        addCommonParams(builder);
        signRequest(path, builder);
        return builder.build();
    }

    private static void addCommonParams(Request2.RequestBuilder builder) {
        // timeStamp is the current time in milliseconds, so two otherwise identical requests get
        // different signatures; srcPlatform is never empty, so the signed query always has at
        // least one entry.
        builder.addParam("srcPlatform", getSrcPlatform())
                .addParam("qiyiId", BaseInfoUtils.getQiyiId())
                .addParam("timeStamp", "" + System.currentTimeMillis())
                .addParam("appVer", BaseInfoUtils.getAppVersion());

        // userId is added only for logged-in users, and because this runs before signing it is
        // covered by the signature.
        if (AuthInfo2.isLogin()) {
            builder.addParam("userId", AuthInfo2.getUserId());
        }
    }

    private static String getSrcPlatform() {
        // Tablets report "23", every other device "10".
        return DeviceUtils.isTablet() ? "23" : "10";
    }

    // Signs path + query (+ auth cookie when logged in) and sends it as the "md5" header.
    private static void signRequest(String path, Request2.RequestBuilder builder) {
        StringBuilder md5Buffer = new StringBuilder();
        // The signed text is the path followed by the encoded query, with a leading slash inserted
        // if the result does not start with one.
        md5Buffer.append(path).append(buildQuery(builder.getParams()));
        if (!md5Buffer.toString().startsWith("/")) {
            md5Buffer.insert(0, "/");
        }
        // When logged in, the auth cookie is appended to the signed text and also sent as its own
        // header; it is not a query parameter.
        if (AuthInfo2.isLogin()) {
            md5Buffer.append(AuthInfo2.getAuthCookie());
            builder.addHeader("authCookie", AuthInfo2.getAuthCookie());
        }
        String sign = computeMd5(md5Buffer.toString());
        builder.addHeader("md5", sign);
    }

    public static String computeMd5(String txt) {
        // Empty input is returned unchanged; otherwise the text goes to ProtectSigner with the
        // PayManager context, and its result becomes the md5 header value.
        if (!StringUtils.isEmpty(txt)) {
            txt = ProtectSigner.signWithProtect(PayManager.getInstance().context, txt);
        }
        return txt;
    }

    private static String buildQuery(Map<String, String> params) {
        if (params == null)
            return null;

        try {
            StringBuilder query = new StringBuilder();
            // Entries with empty values are skipped; each kept key and value is URL-encoded as
            // UTF-8 and followed by "&".
            for (String key : params.keySet()) {
                String encodeValue = params.get(key);
                if (!StringUtils.isEmpty(params.get(key))) {
                    query.append(URLEncoder.encode(key, "UTF-8"))
                            .append("=")
                            .append(URLEncoder.encode(encodeValue, "UTF-8"))
                            .append("&");
                }
            }
            // Drops the trailing "&", which needs at least one kept entry, and addCommonParams
            // supplies one through srcPlatform; any exception is logged and null is returned.
            query.deleteCharAt(query.length() - 1);
            return query.toString();
        } catch (Exception exception) {
            PayLog.logException(exception);
        }
        return null;
    }
}
