/*
 * Builds the wallet server requests. Each factory method puts its own fields in a map, and
 * encryptParams merges them with session and device fields, serializes the result to JSON and
 * encrypts it. Each method returns the built Request2 for the caller to enqueue. Every request
 * posts the encrypted string as content along with the crypto version as w_h. All ten methods use
 * the same settings: POST, the value 10000 for each of the three timeouts, retry disabled and a
 * maximum retry count of 1. Each one names its own parser and result class.
 */
package com.iqiyi.pay.plus.request;

import com.iqiyi.basefinance.api.PayManager;
import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.json.JsonResponseParser;
import com.iqiyi.basefinance.api.BaseApi;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.url.UrlConfig;
import com.iqiyi.pay.plus.model.AuthStatusInfo;
import com.iqiyi.pay.plus.model.BalanceInfo;
import com.iqiyi.pay.plus.model.BannerInfo;
import com.iqiyi.pay.plus.model.CardBindInfo;
import com.iqiyi.pay.plus.model.CheckboxInfo;
import com.iqiyi.pay.plus.model.OrderInfo;
import com.iqiyi.pay.plus.model.PreInfoResult;
import com.iqiyi.pay.plus.model.SimpleResult;
import com.iqiyi.pay.plus.model.WithdrawInfo;
import com.iqiyi.pay.plus.parser.AuthStatusParser;
import com.iqiyi.pay.plus.parser.CardBindParser;
import com.iqiyi.pay.plus.parser.CheckboxParser;
import com.iqiyi.pay.plus.parser.ContractParser;
import com.iqiyi.pay.plus.parser.OrderStatusParser;
import com.iqiyi.pay.plus.parser.SimpleResultParser;
import com.iqiyi.pay.plus.parser.WalletBalanceParser;
import com.iqiyi.pay.plus.parser.WalletParser;
import com.iqiyi.pay.plus.parser.WithdrawParser;
import com.iqiyi.pay.wallet.util.JsonUtils;
import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlusApi extends BaseApi {

    /**
     * Returns the encrypted JSON of the common fields overlaid with params, and a null map yields
     * just the common fields. Because putAll runs last, a caller key replaces the common value of
     * the same name: for example, params holding version 2.0 sends 2.0 instead of 1.0.0.
     */
    public static String encryptParams(Map<String, String> params) {
        Map<String, String> commonParams = new HashMap<>();
        PayManager.getInstance().context.getApplicationContext();
        commonParams.put("authcookie", LoginManager.getAuthCookie());
        // nounce and timestamp both come from the current time in milliseconds, read by two
        // separate calls.
        commonParams.put("nounce", String.valueOf(System.currentTimeMillis()));
        commonParams.put("timestamp", System.currentTimeMillis() + "");
        commonParams.put("version", "1.0.0");
        commonParams.put("device_id", BaseInfoUtils.getBankCard());
        commonParams.put("cversion", BaseInfoUtils.getIdCard());
        commonParams.put("platform", String.valueOf(BaseInfoUtils.getPlatform()));

        if (params != null) {
            commonParams.putAll(params);
        }

        // The merged map is serialized to one JSON string and encrypted as a whole, so every
        // field, the auth cookie included, is sent inside the single content value.
        String jsonString = JsonUtils.toJsonString(commonParams);
        return CryptoToolbox.encryptData(jsonString);
    }

    /**
     * 获取交易前信息
     */
    public static Request2<PreInfoResult> getPreInfo(int type) {
        // The int type is sent as its decimal string, e.g. 2 becomes "2".
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));

        // The response is parsed with WalletBalanceParser into a PreInfoResult.
        return new Request2.Builder<PreInfoResult>()
                .setUrl(UrlConfig.walletUrl + "pay-web-qiyiwallet/services/preTransaction/preInfo")
                .addParam("content", encryptParams(params))
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new WalletBalanceParser())
                .setMethod(Request2.HttpMethod.POST)
                .setTimeouts(10000, 10000, 10000)
                .disableRetry()
                .setMaxRetries(1)
                .build(PreInfoResult.class);
    }

    /**
     * 充值确认
     */
    public static Request2<OrderInfo> recharge(String fee, String password, String verifyFc, String smsKey, String smsTradeNo, String smsCode) {
        Map<String, String> params = new HashMap<>();
        params.put("fee", fee);
        params.put("device_dfp", BaseInfoUtils.getMobile());
        // password and the three sms fields are added only when CommonUtils.isEmpty reports them
        // non-empty. For example, a recharge with a password and empty sms values sends fee,
        // device_dfp, password and v_fc, but no sms_key, sms_trade_no or sms_code.
        if (!CommonUtils.isEmpty(password)) {
            params.put("password", password);
        }

        // v_fc is put unconditionally, like fee and device_dfp, whatever its value.
        params.put("v_fc", verifyFc);
        if (!CommonUtils.isEmpty(smsKey)) {
            params.put("sms_key", smsKey);
        }
        if (!CommonUtils.isEmpty(smsTradeNo)) {
            params.put("sms_trade_no", smsTradeNo);
        }
        if (!CommonUtils.isEmpty(smsCode)) {
            params.put("sms_code", smsCode);
        }
        return new Request2.Builder<OrderInfo>()
                .setUrl(UrlConfig.walletUrl + "pay-web-qiyiwallet/services/mobile/recharge")
                .addParam("content", encryptParams(params))
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new OrderStatusParser())
                .setTimeouts(10000, 10000, 10000)
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(OrderInfo.class);
    }

    /**
     * 提现
     */
    public static Request2<WithdrawInfo> withdraw(String fee, String password, String verifyFc) {
        // Unlike recharge, password is put without an emptiness check, so an empty password is
        // still sent under its key.
        Map<String, String> params = new HashMap<>();
        params.put("fee", fee);
        params.put("password", password);
        params.put("v_fc", verifyFc);
        params.put("device_dfp", BaseInfoUtils.getMobile());
        return new Request2.Builder<WithdrawInfo>()
                .setUrl(UrlConfig.walletUrl + "pay-web-qiyiwallet/services/withdraw/create")
                .addParam("content", encryptParams(params))
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new WithdrawParser())
                .setMethod(Request2.HttpMethod.POST)
                .setTimeouts(10000, 10000, 10000)
                .disableRetry()
                .setMaxRetries(1)
                .build(WithdrawInfo.class);
    }

    /**
     * 实名认证
     */
    public static Request2<CardBindInfo> verifyCert(String realName, String idNo, String verifyFc) {
        // Sends the real name and id number with v_fc and the device_dfp value; the presenter
        // treats code SUC00000 in the parsed CardBindInfo as success.
        Map<String, String> params = new HashMap<>();
        params.put("real_name", realName);
        params.put("id_no", idNo);
        params.put("v_fc", verifyFc);
        params.put("device_dfp", BaseInfoUtils.getMobile());
        return new Request2.Builder<CardBindInfo>()
                .setUrl(UrlConfig.walletUrl + "pay-web-qiyiwallet/upgrade/cert")
                .addParam("content", encryptParams(params))
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new CardBindParser())
                .setMethod(Request2.HttpMethod.POST)
                .setTimeouts(10000, 10000, 10000)
                .disableRetry()
                .setMaxRetries(1)
                .build(CardBindInfo.class);
    }

    /**
     * 提交升级请求
     */
    public static Request2<CheckboxInfo> requestPromote(Map<String, String> params) {
        // The caller's map is the whole payload beyond the common fields, and its keys can
        // override those fields in encryptParams.
        return new Request2.Builder<CheckboxInfo>()
                .setUrl(UrlConfig.walletUrl + "pay-web-qiyiwallet/upgrade/promote")
                .addParam("content", encryptParams(params))
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new CheckboxParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setTimeouts(10000, 10000, 10000)
                .setMaxRetries(1)
                .build(CheckboxInfo.class);
    }

    /**
     * 绑卡
     */
    public static Request2<JSONObject> requestBindCard() {
        // Passing null to encryptParams makes the body carry only the common fields; the reply is
        // parsed by JsonResponseParser as a raw JSONObject.
        return new Request2.Builder<JSONObject>()
                .setUrl(UrlConfig.walletUrl + "pay-web-qiyiwallet/upgrade/bindCard")
                .addParam("content", encryptParams(null))
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setTimeouts(10000, 10000, 10000)
                .setMaxRetries(1)
                .setParser(new JsonResponseParser())
                .build(JSONObject.class);
    }

    /**
     * 设置支付密码
     */
    public static Request2<SimpleResult> setUserPassword(String password) {
        // The password goes under the key pwd, not password as in recharge and withdraw.
        Map<String, String> params = new HashMap<>();
        params.put("pwd", password);

        return new Request2.Builder<SimpleResult>()
                .setUrl(UrlConfig.walletUrl + "pay-web-qiyiwallet/upgrade/setUserPwd")
                .addParam("content", encryptParams(params))
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new SimpleResultParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setTimeouts(10000, 10000, 10000)
                .setMaxRetries(1)
                .build(SimpleResult.class);
    }

    /**
     * 获取首页信息
     */
    public static Request2<BalanceInfo> getHomeIndex() {
        // Carries no fields beyond the common ones; WalletParser turns the reply into a
        // BalanceInfo.
        return new Request2.Builder<BalanceInfo>()
                .setUrl(UrlConfig.walletUrl + "pay-web-qiyiwallet/home/index")
                .addParam("content", encryptParams(null))
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new WalletParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .setTimeouts(10000, 10000, 10000)
                .build(BalanceInfo.class);
    }

    /**
     * 发送签约短信
     */
    public static Request2<AuthStatusInfo> requestContractSms(Map<String, String> params) {

        // The caller's map is encrypted as given, so the action_type the presenter later reads
        // from that same map is sent to the server as well.
        return new Request2.Builder<AuthStatusInfo>()
                .setUrl(UrlConfig.walletUrl + "pay-web-qiyiwallet/contractSms/send")
                .addParam("content", encryptParams(params))
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new AuthStatusParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setTimeouts(10000, 10000, 10000)
                .setMaxRetries(1)
                .build(AuthStatusInfo.class);
    }

    /**
     * 获取升级页面的信息
     */
    public static Request2<BannerInfo> getUpgradePageInfo(String step,String verifyFc) {
        // step is sent to the server and also decides the presenter's handling of the reply, where
        // 1 shows and 2 hides the banner.
        Map<String, String> params = new HashMap<>();
        params.put("step", step);
        params.put("v_fc", verifyFc);
        params.put("device_dfp", BaseInfoUtils.getMobile());

        // The BannerInfo response is parsed with ContractParser.
        return new Request2.Builder<BannerInfo>()
                .setUrl(UrlConfig.walletUrl + "pay-web-qiyiwallet/upgrade/upgradePageInfo")
                .addParam("content", encryptParams(params))
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new ContractParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setTimeouts(10000, 10000, 10000)
                .setMaxRetries(1)
                .build(BannerInfo.class);
    }

}
