/*
 * Builds the HTTP requests that the bank-card wallet flow sends to the payment back end, with one
 * static factory per endpoint. Each factory appends a path to a configured base URL, attaches form
 * parameters and sets the parser that turns the reply into the named model class. It returns the
 * built Request2 without sending it. Every factory here uses POST with disableRetry and
 * setMaxRetries(1), so the retry setup is the same throughout. Callers supply every identity and
 * sign value; nothing here computes a signature, and four factories take a ready-made map instead
 * of named arguments.
 */
package com.iqiyi.pay.wallet.bankcard.api;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.api.BaseApi;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.url.UrlConfig;
import com.iqiyi.pay.wallet.bankcard.parser.BankInfoParser;
import com.iqiyi.pay.wallet.bankcard.parser.BankCardDetailParser;
import com.iqiyi.pay.wallet.bankcard.parser.CardListParser;
import com.iqiyi.pay.wallet.bankcard.parser.ChannelPayParser;
import com.iqiyi.pay.wallet.bankcard.parser.ContractParser;
import com.iqiyi.pay.wallet.bankcard.parser.ContractStatusParser;
import com.iqiyi.pay.wallet.bankcard.parser.OffPriceLiteParser;
import com.iqiyi.pay.wallet.bankcard.parser.OffPriceParser;
import com.iqiyi.pay.wallet.bankcard.parser.OrderResultParser;
import com.iqiyi.pay.wallet.bankcard.parser.OrderStatusParser;
import com.iqiyi.pay.wallet.bankcard.parser.PaymentOrderParser;
import com.iqiyi.pay.wallet.bankcard.parser.PayStatusParser;
import com.iqiyi.pay.wallet.bankcard.parser.PrepayParser;
import com.iqiyi.pay.wallet.bankcard.parser.SmsSendParser;
import com.iqiyi.pay.wallet.bankcard.model.BankCardDetail;
import com.iqiyi.pay.wallet.bankcard.model.BankCardInfo;
import com.iqiyi.pay.wallet.bankcard.model.BankPayResult;
import com.iqiyi.pay.wallet.bankcard.model.CardListInfo;
import com.iqiyi.pay.wallet.bankcard.model.CheckIdentityResult;
import com.iqiyi.pay.wallet.bankcard.model.ChannelPayInfo;
import com.iqiyi.pay.wallet.bankcard.model.ContractInfo;
import com.iqiyi.pay.wallet.bankcard.model.ContractStatusInfo;
import com.iqiyi.pay.wallet.bankcard.model.OffPriceInfo;
import com.iqiyi.pay.wallet.bankcard.model.OffPriceLiteInfo;
import com.iqiyi.pay.wallet.bankcard.model.OrderResult;
import com.iqiyi.pay.wallet.bankcard.model.OrderStatusInfo;
import com.iqiyi.pay.wallet.bankcard.model.PayStatusInfo;
import com.iqiyi.pay.wallet.bankcard.model.PrepayInfo;
import com.iqiyi.pay.wallet.bankcard.model.VerifyPasswordResult;
import com.iqiyi.pay.wallet.pwd.model.PwdCodeInfo;
import com.iqiyi.pay.wallet.pwd.parser.PwdCodeParser;
import com.iqiyi.pay.wallet.bankcard.parser.WalletPwdParser;
import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.Map;

/**
 * Holds no state. Every member is a static factory, and the map-based ones rely on the addParams
 * helper inherited from BaseApi.
 */
public class BankCardRequests extends BaseApi {

	/**
	 * Map-based pattern: the builder is configured first, then it and the caller's map are handed
	 * to addParams before build. The form keys therefore come entirely from the caller.
	 * queryOrder, secondCheckIdentity and smsCardPay repeat this pattern.
	 */
	public static Request2<CardListInfo> queryCardList(Map<String, String> params) {
		Request2.Builder builder = new Request2.Builder<CardListInfo>().setUrl(UrlConfig.payUrl + "pay-web-frontend/bank/cardList")
				.setParser(new CardListParser())
				.setMethod(Request2.HttpMethod.POST)
				.disableRetry()
				.setMaxRetries(1);
		addParams(params, builder);
		return builder.build(CardListInfo.class);
	}

	/**
	 * Sends the card id with authcookie, uid, platform and the caller's sign. The reply is read by
	 * PwdCodeParser into PwdCodeInfo, the model type from the password package.
	 */
	public static Request2<PwdCodeInfo> unbindCard(String authcookie, String cardId, String uid, String platform, String sign) {
		return new Request2.Builder<PwdCodeInfo>().setUrl(UrlConfig.payUrl + "pay-web-frontend/frontend/unbind?")
				.addParam("authcookie", authcookie)
				.addParam("card_id", cardId)
				.addParam("uid", uid)
				.addParam("platform", platform)
				.addParam("sign", sign)
				.setParser(new PwdCodeParser())
				.setMethod(Request2.HttpMethod.POST)
				.disableRetry()
				.setMaxRetries(1)
				.build(PwdCodeInfo.class);
	}

	/**
	 * Sends only an opaque content string, plus the crypto version from CryptoToolbox under w_h.
	 * prepareOrder uses the same two-field shape against a different path.
	 */
	public static Request2<VerifyPasswordResult> verifyWalletPassword(String content) {
		return new Request2.Builder<VerifyPasswordResult>().setUrl(UrlConfig.payUrl + "card/verifyWalletPassword.action?")
				.addParam("content", content)
				.addParam("w_h", CryptoToolbox.getCryptoVersion())
				.setParser(new WalletPwdParser())
				.setMethod(Request2.HttpMethod.POST)
				.disableRetry()
				.setMaxRetries(1)
				.build(VerifyPasswordResult.class);
	}
	
	/**
	 * Reads activity data for one card on one order through OffPriceParser. The user key here is
	 * user_id, while the pay calls use uid.
	 */
	public static Request2<OffPriceInfo> fetchOrderActivity(String cardId, String userId, String orderCode, String platform, String authcookie, String sign) {
		return new Request2.Builder<OffPriceInfo>().setUrl(UrlConfig.payUrl + "bank/order/activity")
				.addParam("card_id", cardId)
				.addParam("user_id", userId)
				.addParam("order_code", orderCode)
				.addParam("platform", platform)
				.addParam("authcookie", authcookie)
				.addParam("sign", sign)
				.setParser(new OffPriceParser())
				.setMethod(Request2.HttpMethod.POST)
				.disableRetry()
				.setMaxRetries(1)
				.build(OffPriceInfo.class);
	}
	
	/**
	 * Pays with a card using a password and an SMS code. The nineteen arguments map one to one
	 * onto form keys, but not in declaration order: client_code is added after client_os_version
	 * although it is declared before pluginVersion, and appId is sent as appid. When adding or
	 * reordering arguments, match them by key name, not by position.
	 */
	public static Request2<BankPayResult> payByCard(String cardId, String uid, String password, String orderCode, String smsKey, String smsCode,
			                                        String platform, String authcookie, String dfp, String appId, String qiyiId, String deviceId,
			                                        String clientVersion, String clientCode, String pluginVersion, String clientOsVersion,
			                                        String androidId, String androidImei, String sign) {
		return new Request2.Builder<BankPayResult>().setUrl(UrlConfig.payUrl + "pay-web-frontend/bank/pay?")
				.addParam("card_id", cardId)
				.addParam("uid", uid)
				.addParam("password", password)
				.addParam("order_code", orderCode)
				.addParam("sms_key", smsKey)
				.addParam("sms_code", smsCode)
				.addParam("platform", platform)
				.addParam("authcookie", authcookie)
				.addParam("dfp", dfp)
				.addParam("appid", appId)
				.addParam("qiyi_id", qiyiId)
				.addParam("device_id", deviceId)
				.addParam("client_version", clientVersion)
				.addParam("plugin_version", pluginVersion)
				.addParam("client_os_version", clientOsVersion)
				.addParam("client_code", clientCode)
				.addParam("android_id", androidId)
				.addParam("android_imei", androidImei)
				.addParam("sign", sign)
				.setParser(new PaymentOrderParser())
				.setMethod(Request2.HttpMethod.POST)
				.disableRetry()
				.setMaxRetries(1)
				.build(BankPayResult.class);
	}
	
	/**
	 * Covers the same order topic as fetchOrderActivity but without a card id. The reply goes
	 * through OffPriceLiteParser into the lighter OffPriceLiteInfo.
	 */
	public static Request2<OffPriceLiteInfo> fetchBankDoc(String authcookie, String orderCode, String platform, String userId, String sign) {
		return new Request2.Builder<OffPriceLiteInfo>().setUrl(UrlConfig.payUrl + "bank/activity/doc?")
				.addParam("authcookie", authcookie)
				.addParam("order_code", orderCode)
				.addParam("platform", platform)
				.addParam("user_id", userId)
				.addParam("sign", sign)
				.setParser(new OffPriceLiteParser())
				.setMethod(Request2.HttpMethod.POST)
				.disableRetry()
				.setMaxRetries(1)
				.build(OffPriceLiteInfo.class);
	}
	
	/**
	 * Sends a typed card number for an order. isContract is forwarded unchanged as a string under
	 * is_contract, and the reply becomes BankCardDetail.
	 */
	public static Request2<BankCardDetail> routeBankCard(String authcookie, String orderCode, String cardNum, String platform, String uid, String isContract, String sign) {
		return new Request2.Builder<BankCardDetail>().setUrl(UrlConfig.payUrl + "pay-web-frontend/bank/route?")
				.addParam("authcookie", authcookie)
				.addParam("order_code", orderCode)
				.addParam("card_num", cardNum)
				.addParam("platform", platform)
				.addParam("uid", uid)
				.addParam("is_contract", isContract)
				.addParam("sign", sign)
				.setParser(new BankCardDetailParser())
				.setMethod(Request2.HttpMethod.POST)
				.disableRetry()
				.setMaxRetries(1)
				.build(BankCardDetail.class);
	}
	
	/**
	 * Submits full card and holder details. The reply is parsed by SmsSendParser but built as
	 * CheckIdentityResult, so that parser's output and this type must change together.
	 */
	public static Request2<CheckIdentityResult> checkIdentity(String authcookie, String orderCode, String uid, String cardNum, String cardType, String cardValidity,
															  String cardCvv2, String cardMobile, String certNum, String platform, String userName, String sign) {
		return new Request2.Builder<CheckIdentityResult>().setUrl(UrlConfig.payUrl + "pay-web-frontend/bank/checkIdentity?")
				.addParam("authcookie", authcookie)
				.addParam("order_code", orderCode)
				.addParam("uid", uid)
				.addParam("card_num", cardNum)
				.addParam("card_type", cardType)
				.addParam("card_validity", cardValidity)
				.addParam("card_cvv2", cardCvv2)
				.addParam("card_mobile", cardMobile)
				.addParam("cert_num", certNum)
				.addParam("platform", platform)
				.addParam("user_name", userName)
				.addParam("sign", sign)
				.setParser(new SmsSendParser())
				.setMethod(Request2.HttpMethod.POST)
				.disableRetry()
				.setMaxRetries(1)
				.build(CheckIdentityResult.class);
	}
	
	/**
	 * Requests an SMS for an order identified by cache_key. The reply is turned into
	 * ChannelPayInfo by ChannelPayParser.
	 */
	public static Request2<ChannelPayInfo> sendSms(String authcookie, String orderCode, String cacheKey, String platform, String sign) {
		return new Request2.Builder<ChannelPayInfo>().setUrl(UrlConfig.payUrl + "pay-web-frontend/bank/sendsms?")
				.addParam("authcookie", authcookie)
				.addParam("order_code", orderCode)
				.addParam("cache_key", cacheKey)
				.addParam("platform", platform)
				.addParam("sign", sign)
				.setParser(new ChannelPayParser())
				.setMethod(Request2.HttpMethod.POST)
				.disableRetry()
				.setMaxRetries(1)
				.build(ChannelPayInfo.class);
	}
	
	/**
	 * Carries the same device and client fields as payByCard, in the same key order that differs
	 * from argument order, plus cache_key and trans_seq. It shares PayStatusParser and
	 * PayStatusInfo with queryOrder, so both replies have one shape.
	 */
	public static Request2<PayStatusInfo> signAndPay(String authcookie, String orderCode, String cacheKey, String platform, String transSeq, String uid,
			                                         String smsKey, String smsCode, String dfp, String appId, String qiyiId, String deviceId,
			                                         String clientVersion, String clientCode, String pluginVersion, String clientOsVersion,
			                                         String androidId, String androidImei, String sign) {
		return new Request2.Builder<PayStatusInfo>().setUrl(UrlConfig.payUrl + "pay-web-frontend/bank/signAndPay?")
				.addParam("authcookie", authcookie)
				.addParam("order_code", orderCode)
				.addParam("cache_key", cacheKey)
				.addParam("platform", platform)
				.addParam("trans_seq", transSeq)
				.addParam("uid", uid)
				.addParam("sms_key", smsKey)
				.addParam("sms_code", smsCode)
				.addParam("dfp", dfp)
				.addParam("appid", appId)
				.addParam("qiyi_id", qiyiId)
				.addParam("device_id", deviceId)
				.addParam("client_version", clientVersion)
				.addParam("plugin_version", pluginVersion)
				.addParam("client_os_version", clientOsVersion)
				.addParam("client_code", clientCode)
				.addParam("android_id", androidId)
				.addParam("android_imei", androidImei)
				.addParam("sign", sign)
				.setParser(new PayStatusParser())
				.setMethod(Request2.HttpMethod.POST)
				.disableRetry()
				.setMaxRetries(1)
				.build(PayStatusInfo.class);
	}
	
	/**
	 * Has the same content plus w_h shape as verifyWalletPassword; the reply is parsed into
	 * OrderResult.
	 */
	public static Request2<OrderResult> prepareOrder(String content) {
		return new Request2.Builder<OrderResult>().setUrl(UrlConfig.payUrl + "card/prepareOrder.action?")
				.addParam("content", content)
				.addParam("w_h", CryptoToolbox.getCryptoVersion())
				.setParser(new OrderResultParser())
				.setMethod(Request2.HttpMethod.POST)
				.disableRetry()
				.setMaxRetries(1)
				.build(OrderResult.class);
	}
	
	/**
	 * 通用密码回注接口
	 */
	public static Request2<OrderStatusInfo> setPasswordByOrder(String authcookie, String orderCode, String password, String platform, String sign) {
		// The only factory built on UrlConfig.walletUrl rather than payUrl, so a change to the pay
		// host does not reach this call.
		return new Request2.Builder<OrderStatusInfo>().setUrl(UrlConfig.walletUrl + "security/pwd/set_by_order?")
				.addParam("authcookie", authcookie)
				.addParam("order_code", orderCode)
				.addParam("password", password)
				.addParam("platform", platform)
				.addParam("sign", sign)
				.setParser(new OrderStatusParser())
				.setMethod(Request2.HttpMethod.POST)
				.disableRetry()
				.setMaxRetries(1)
				.build(OrderStatusInfo.class);
	}
	
	/**
	 * 查询绑定卡签约状态
	 */
	public static Request2<ContractInfo> querySign(String cardId, String userId, String authcookie, String sign) {
		// Uses user_id and sends no platform field, unlike most other calls here.
		return new Request2.Builder<ContractInfo>().setUrl(UrlConfig.payUrl + "pay-web-frontend/frontend/query/sign")
				.addParam("card_id", cardId)
				.addParam("user_id", userId)
				.addParam("authcookie", authcookie)
				.addParam("sign", sign)
				.setParser(new ContractParser())
				.setMethod(Request2.HttpMethod.POST)
				.disableRetry()
				.setMaxRetries(1)
				.build(ContractInfo.class);
	}
	
	/**
	 * The card number goes out under card_num_first. cversion is filled from
	 * BaseInfoUtils.getIdCard() on every call rather than by the caller.
	 */
	public static Request2<BankCardInfo> queryBankCardBin(String authcookie, String cardNum, String type, String sign) {
		return new Request2.Builder<BankCardInfo>().setUrl(UrlConfig.payUrl + "bank/cardBin")
				.addParam("authcookie", authcookie)
				.addParam("card_num_first", cardNum)
				.addParam("type", type)
				.addParam("sign", sign)
				.addParam("cversion", BaseInfoUtils.getIdCard())
				.setParser(new BankInfoParser())
				.setMethod(Request2.HttpMethod.POST)
				.disableRetry()
				.setMaxRetries(1)
				.build(BankCardInfo.class);
	}
	
	/**
	 * 订单轮询
	 */
	public static Request2<PayStatusInfo> queryOrder(Map<String, String> params) {
		// Each call builds a new request from the map, so repeated polls need repeated calls. The
		// reply uses the same parser as signAndPay.
		Request2.Builder builder = new Request2.Builder<PayStatusInfo>().setUrl(UrlConfig.payUrl + "pay-web-frontend/bank/order/query")
				.setParser(new PayStatusParser())
				.setMethod(Request2.HttpMethod.POST)
				.disableRetry()
				.setMaxRetries(1);
		addParams(params, builder);
		return builder.build(PayStatusInfo.class);
	}
	
	/**
	 * 鉴权第二步
	 */
	public static Request2<PrepayInfo> secondCheckIdentity(Map<String, String> params) {
		// Adds no fixed keys of its own; everything sent comes from the map, and the reply is
		// mapped through PrepayParser.
		Request2.Builder builder = new Request2.Builder<PrepayInfo>().setUrl(UrlConfig.payUrl + "pay-web-frontend/bank/secondCheckIdentity")
				.setParser(new PrepayParser())
				.setMethod(Request2.HttpMethod.POST)
				.disableRetry()
				.setMaxRetries(1);
		addParams(params, builder);
		return builder.build(PrepayInfo.class);
	}
	
	/**
	 * 短信验证卡支付
	 */
	public static Request2<ContractStatusInfo> smsCardPay(Map<String, String> params) {
		// Adds no fixed keys either; ContractStatusParser turns the reply into ContractStatusInfo.
		Request2.Builder builder = new Request2.Builder<ContractStatusInfo>().setUrl(UrlConfig.payUrl + "pay-web-frontend/bank/smsCardPay")
				.setParser(new ContractStatusParser())
				.setMethod(Request2.HttpMethod.POST)
				.disableRetry()
				.setMaxRetries(1);
		addParams(params, builder);
		return builder.build(ContractStatusInfo.class);
	}
	
}
