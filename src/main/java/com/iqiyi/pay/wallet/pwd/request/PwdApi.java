/*
 * Static factory methods that build, but do not send, POST Request2 objects for wallet password
 * and security endpoints, each paired with a parser for its response model. Eight of them take one
 * prepared string and send it as content, alongside w_h carrying the CryptoToolbox crypto version.
 * encryptParams builds such a string from the login cookie, BaseInfoUtils values and the caller's
 * map. sendSmsCode and verifySmsCode go to the passport service with plain fields, and getCardPwd
 * and verifyCardCode also send plain fields. No state is kept between calls; cookies and device
 * values are read each time a method runs.
 */
package com.iqiyi.pay.wallet.pwd.request;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.api.BaseApi;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.security.RsaSigner;
import com.iqiyi.basefinance.url.UrlConfig;
import com.iqiyi.pay.wallet.pwd.model.PwdCardInfo;
import com.iqiyi.pay.wallet.pwd.model.PwdCardsInfo;
import com.iqiyi.pay.wallet.pwd.model.PwdCodeInfo;
import com.iqiyi.pay.wallet.pwd.model.PwdNeedCodeInfo;
import com.iqiyi.pay.wallet.pwd.model.PwdPhoneTokenInfo;
import com.iqiyi.pay.wallet.pwd.model.PwdRealNameInfo;
import com.iqiyi.pay.wallet.pwd.model.PwdSmsInfo;
import com.iqiyi.pay.wallet.pwd.model.PwdTokenInfo;
import com.iqiyi.pay.wallet.pwd.parser.PwdCardInfoParser;
import com.iqiyi.pay.wallet.pwd.parser.PwdCardsParser;
import com.iqiyi.pay.wallet.pwd.parser.PwdCodeParser;
import com.iqiyi.pay.wallet.pwd.parser.PwdNeedCodeParser;
import com.iqiyi.pay.wallet.pwd.parser.PwdPhoneTokenParser;
import com.iqiyi.pay.wallet.pwd.parser.PwdRealNameParser;
import com.iqiyi.pay.wallet.pwd.parser.PwdSmsParser;
import com.iqiyi.pay.wallet.pwd.parser.PwdTokenParser;
import com.iqiyi.pay.wallet.util.JsonUtils;
import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PwdApi extends BaseApi {
    /**
     * The content field of the password requests: the login cookie and device fields with the
     * call's own params (null: none), serialised to JSON and encrypted.
     */
    public static String encryptParams(Map<String, String> params) {
        // Defaults are put first and the caller's map is merged after them, so a caller key
        // overrides a default: params {version: "2"} sends version "2" instead of the
        // BaseInfoUtils value.
        Map<String, String> content = new HashMap<>();
        content.put("authcookie", LoginManager.getAuthCookie());
        content.put("device_id", BaseInfoUtils.getBankCard());
        content.put("version", BaseInfoUtils.getIdCard());
        // With null params, only the three default fields are serialised.
        if (params != null) {
            content.putAll(params);
        }
        // The whole map becomes a single JSON string before encryption, so one content parameter
        // carries every field.
        return CryptoToolbox.encryptData(JsonUtils.toJsonString(content));
    }

    public static Request2<PwdRealNameInfo> getSecurityInfo(String param) {
        // param is sent unchanged as content, and nothing here encrypts it, so the caller must
        // supply an already prepared string such as the result of encryptParams; retries are
        // switched off in the builder, as in the other content-based calls.
        return new Request2.Builder<PwdRealNameInfo>()
                .setUrl(UrlConfig.walletUrl + "services/query/securityInfo.action?")
                .addParam("content", param)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new PwdRealNameParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(PwdRealNameInfo.class);
    }

    /**
     * params must be non-null because it is read directly. Its sorted contents are signed into
     * qd_sc, and cellphoneNumber is copied out of the same map, so the number sent and the number
     * signed come from one source. The other fixed fields are constants.
     */
    public static Request2<PwdNeedCodeInfo> sendSmsCode(Context context, TreeMap<String, String> params) {
        Request2.Builder builder = new Request2.Builder<PwdNeedCodeInfo>()
                .setUrl(UrlConfig.passportUrl + "apis/phone/secure_send_cellphone_authcode.action")
                .addParam("qd_sc", RsaSigner.signParams(context, params))
                .addParam("requestType", "19")
                .addParam("cellphoneNumber", params.get("cellphoneNumber"))
                .addParam("authcookie", LoginManager.getAuthCookie())
                .addParam("serviceId", "1")
                .addParam("area_code", "86")
                .addParam("agenttype", BaseInfoUtils.getSecret())
                .addParam("QC005", BaseInfoUtils.getBankCard())
                .addParam("ptid", BaseInfoUtils.getLevel())
                .setParser(new PwdNeedCodeParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry();
        // vcode is sent only when present and non-empty; the qd_sc signature above was already
        // computed over the full map before this check.
        if (!TextUtils.isEmpty(params.get("vcode"))) {
            builder.addParam("vcode", params.get("vcode"));
        }
        return builder.build(PwdNeedCodeInfo.class);
    }

    public static Request2<PwdTokenInfo> verifySmsCode(Context context, String phone, String code) {
        // Phone and code are passed straight through as plain fields with no signature; unlike the
        // other methods, no retry options are set, so Request2's defaults apply.
        return new Request2.Builder<PwdTokenInfo>()
                .setUrl(UrlConfig.passportUrl + "apis/phone/verify_mobile_authcode.action?")
                .addParam("authcookie", LoginManager.getAuthCookie())
                .addParam("cellphoneNumber", phone)
                .addParam("authCode", code)
                .addParam("QC005", BaseInfoUtils.getBankCard())
                .addParam("requestType", "19")
                .addParam("serviceId", "1")
                .addParam("agenttype", BaseInfoUtils.getSecret())
                .setParser(new PwdTokenParser())
                .setMethod(Request2.HttpMethod.POST)
                .build(PwdTokenInfo.class);
    }

    /**
     * Shares PwdCodeParser with the set, modify, retrieve and validate calls, so all five results
     * arrive as PwdCodeInfo.
     */
    public static Request2<PwdCodeInfo> validateIdentity(String param) {
        return new Request2.Builder<PwdCodeInfo>()
                .setUrl(UrlConfig.walletUrl + "services/sec/validateIdentity.action?")
                .addParam("content", param)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new PwdCodeParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(PwdCodeInfo.class);
    }

    /**
     * setPwd, modifyPwd and retrievePwd build identical requests apart from the path, so which
     * operation runs depends only on which method the caller picks.
     */
    public static Request2<PwdCodeInfo> setPwd(String param) {
        return new Request2.Builder<PwdCodeInfo>()
                .setUrl(UrlConfig.walletUrl + "services/sec/set.action")
                .addParam("content", param)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new PwdCodeParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(PwdCodeInfo.class);
    }

    public static Request2<PwdCodeInfo> modifyPwd(String param) {
        return new Request2.Builder<PwdCodeInfo>()
                .setUrl(UrlConfig.walletUrl + "services/sec/modify.action")
                .addParam("content", param)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new PwdCodeParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(PwdCodeInfo.class);
    }

    public static Request2<PwdCodeInfo> retrievePwd(String param) {
        return new Request2.Builder<PwdCodeInfo>()
                .setUrl(UrlConfig.walletUrl + "services/sec/retrieve.action")
                .addParam("content", param)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new PwdCodeParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(PwdCodeInfo.class);
    }

    public static Request2<PwdCodeInfo> validatePwd(String param) {
        return new Request2.Builder<PwdCodeInfo>()
                .setUrl(UrlConfig.walletUrl + "services/sec/validate.action?")
                .addParam("content", param)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new PwdCodeParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(PwdCodeInfo.class);
    }

    /**
     * Unlike the content-based calls, the cookie, user id, device id and version arrive as
     * arguments and are sent as separate plain fields, with no w_h.
     */
    public static Request2<PwdCardsInfo> getCardPwd(String authCookie, String user_id, String device_id, String version) {
        return new Request2.Builder<PwdCardsInfo>()
                .setUrl(UrlConfig.walletUrl + "security/card/pwd")
                .addParam("authcookie", authCookie)
                .addParam("user_id", user_id)
                .addParam("device_id", device_id)
                .addParam("version", version)
                .setParser(new PwdCardsParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(PwdCardsInfo.class);
    }

    /**
     * Card lookup here and sendCardSms below both use the content and w_h pair, parsed into
     * PwdCardInfo and PwdSmsInfo respectively.
     */
    public static Request2<PwdCardInfo> getCardInfo(String param) {
        return new Request2.Builder<PwdCardInfo>()
                .setUrl(UrlConfig.walletUrl + "security/card/get")
                .addParam("content", param)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new PwdCardInfoParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(PwdCardInfo.class);
    }

    public static Request2<PwdSmsInfo> sendCardSms(String param) {
        return new Request2.Builder<PwdSmsInfo>()
                .setUrl(UrlConfig.walletUrl + "security/card/sendsms")
                .addParam("content", param)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new PwdSmsParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(PwdSmsInfo.class);
    }

    public static Request2<PwdPhoneTokenInfo> verifyCardCode(String user_id, String user_card_id, String sms_key, String sms_code, String user_mobile, String device_id, String version) {
        // All seven arguments go out as plain fields exactly as given, with no content or w_h, and
        // the reply is parsed as PwdPhoneTokenInfo.
        return new Request2.Builder<PwdPhoneTokenInfo>()
                .setUrl(UrlConfig.walletUrl + "security/card/verifyCode")
                .addParam("user_id", user_id)
                .addParam("user_card_id", user_card_id)
                .addParam("sms_key", sms_key)
                .addParam("sms_code", sms_code)
                .addParam("user_mobile", user_mobile)
                .addParam("device_id", device_id)
                .addParam("version", version)
                .setParser(new PwdPhoneTokenParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(PwdPhoneTokenInfo.class);
    }
}
