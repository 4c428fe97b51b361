/*
 * Builds the wallet's server requests as Request2 objects and returns each one unsent, with one
 * static method per endpoint. Every builder chain has the same shape: a path appended to
 * UrlConfig.walletUrl, form parameters, the parser for that result type, the POST method, and
 * retry disabled with a maximum of one retry. Five of the seven calls take a single content string
 * and send it with w_h set to CryptoToolbox.getCryptoVersion(). queryQuota and sendSmsCode instead
 * send their fields as separate plain parameters. The methods share no state.
 */
package com.iqiyi.pay.wallet.balance.request;

import com.iqiyi.basefinance.api.BaseApi;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.url.UrlConfig;
import com.iqiyi.pay.wallet.balance.model.BalanceInfo;
import com.iqiyi.pay.wallet.balance.model.CardListResult;
import com.iqiyi.pay.wallet.balance.model.PayOrderInfo;
import com.iqiyi.pay.wallet.balance.model.RechargeOrder;
import com.iqiyi.pay.wallet.balance.model.SmsKeyResult;
import com.iqiyi.pay.wallet.balance.model.WithdrawInfo;
import com.iqiyi.pay.wallet.balance.model.WithdrawResultInfo;
import com.iqiyi.pay.wallet.balance.parser.BalanceParser;
import com.iqiyi.pay.wallet.balance.parser.CardListParser;
import com.iqiyi.pay.wallet.balance.parser.PayOrderParser;
import com.iqiyi.pay.wallet.balance.parser.SmsKeyParser;
import com.iqiyi.pay.wallet.balance.parser.WechatPayParser;
import com.iqiyi.pay.wallet.balance.parser.WithdrawLimitParser;
import com.iqiyi.pay.wallet.balance.parser.WithdrawResultParser;
import com.iqiyi.security.crypto.CryptoToolbox;

/**
 * 钱包网络请求接口
 */

public class BalanceApi extends BaseApi {

    /**
     * 安全信息查询
     *
     * @param content security encrypt content
     */
    public static Request2<BalanceInfo> fetchSecurityInfo(String content) {
        // The w_h parameter sends the crypto version together with the content string, which is
        // documented as security-encrypted, so the server receives both in the same request.
        return new Request2.Builder<BalanceInfo>()
                .setUrl(UrlConfig.walletUrl + "security/info/get")
                .addParam("content", content)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new BalanceParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(BalanceInfo.class);
    }

    /**
     * Unlike the content-based calls, this one sends op and user_id as separate parameters and no
     * w_h version. CardListParser builds the CardListResult.
     */
    public static Request2<CardListResult> queryQuota(String op, String userID) {
        return new Request2.Builder<CardListResult>()
                .setUrl(UrlConfig.walletUrl + "services/query/quota")
                .addParam("op", op)
                .addParam("user_id", userID)
                .setParser(new CardListParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(CardListResult.class);
    }


    /**
     * The recharge order response goes through WechatPayParser, yet the request is built for the
     * RechargeOrder type.
     */
    public static Request2<RechargeOrder> mobileRecharge(String content) {
        return new Request2.Builder<RechargeOrder>()
                .setUrl(UrlConfig.walletUrl + "services/mobile/recharge.action?")
                .addParam("content", content)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new WechatPayParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(RechargeOrder.class);
    }

    /**
     * The WithdrawResultInfo built here is what BankCardPayFragment.showResult reads bank,
     * bankCardNo and fee from when a result is not a BankPayResult.
     */
    public static Request2<WithdrawResultInfo> createWithdraw(String content) {
        return new Request2.Builder<WithdrawResultInfo>()
                .setUrl(UrlConfig.walletUrl + "pay-service-wallet-transfer/withdraw/create?")
                .addParam("content", content)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new WithdrawResultParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(WithdrawResultInfo.class);
    }

    /**
     * Each of the five strings is passed through unchanged under its own key, with no w_h. The
     * caller must supply sign, because nothing here computes it.
     */
    public static Request2<SmsKeyResult> sendSmsCode(String uid, String sms_template, String mobile, String sms_code_length, String sign) {
        return new Request2.Builder<SmsKeyResult>()
                .setUrl(UrlConfig.walletUrl + "pay-service-sms/service/sms/send?")
                .addParam("uid", uid)
                .addParam("sms_template", sms_template)
                .addParam("mobile", mobile)
                .addParam("sms_code_length", sms_code_length)
                .addParam("sign", sign)
                .setParser(new SmsKeyParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(SmsKeyResult.class);
    }

    /**
     * WithdrawLimitParser turns the response into a WithdrawInfo; the request uses the same
     * content and w_h pair as the other encrypted calls.
     */
    public static Request2<WithdrawInfo> queryWithdrawInfo(String content) {
        return new Request2.Builder<WithdrawInfo>()
                .setUrl(UrlConfig.walletUrl + "pay-service-wallet-transfer/withdraw/info.action?")
                .addParam("content", content)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new WithdrawLimitParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(WithdrawInfo.class);
    }

    /**
     * The caller is responsible for sending the returned PayOrderInfo request; this method only
     * builds it.
     */
    public static Request2<PayOrderInfo> payGateway(String content) {
        return new Request2.Builder<PayOrderInfo>()
                .setUrl(UrlConfig.walletUrl + "pay/gateway.action?")
                .addParam("content", content)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new PayOrderParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(PayOrderInfo.class);
    }

}
