/*
 * Builds the three loan-service calls used by the finance screens: a user query, a confirmation
 * and a pre-order request. Each static factory appends a fixed path to UrlConfig.walletUrl, adds
 * its arguments as named parameters, and picks the parser that turns the reply into its model
 * type. Every request is marked POST with retry disabled. The methods only build and return a
 * Request2, and the caller sends it and handles the parsed result. No state is kept, so the
 * factories can be called in any order.
 */
package com.iqiyi.pay.finance.api;

import com.iqiyi.basefinance.url.UrlConfig;
import com.iqiyi.basefinance.api.BaseApi;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.pay.finance.model.FinanceInfo;
import com.iqiyi.pay.finance.model.PaymentParams;
import com.iqiyi.pay.finance.model.ProductInfo;
import com.iqiyi.pay.finance.parser.LoanProductParser;
import com.iqiyi.pay.finance.parser.OrderCodeParser;
import com.iqiyi.pay.finance.parser.ProductStatusParser;

public class   LoanRequests extends BaseApi {
    public static Request2<ProductInfo> queryLoanInfo(String authcookie,
                                                      String minorVersion,
                                                      String entryPoint,
                                                      String clientCode,
                                                      String clientVersion,
                                                      String sign) {
        // Parameter keys are the snake_case forms of the arguments, so minorVersion goes out as
        // minor_version. The reply is handed to LoanProductParser, which produces the ProductInfo
        // result.
        return new Request2.Builder<ProductInfo>()
                .setUrl(UrlConfig.walletUrl + "pay-web-loan/api/v1/user/query")
                .addParam("authcookie", authcookie)
                .addParam("minor_version", minorVersion)
                .addParam("entry_point", entryPoint)
                .addParam("client_code", clientCode)
                .addParam("client_version", clientVersion)
                .addParam("sign", sign)
                .setParser(new LoanProductParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(ProductInfo.class);
    }

    public static Request2<FinanceInfo> confirmLoan(String authcookie,
                                      String deviceId,
                                      String productId,
                                      String entryPoint,
                                      String clientCode,
                                      String clientVersion,
                                      String isChecked,
                                      String sign) {
        // The isChecked argument is sent under the key bind_phone rather than a key matching its
        // name, so any change to that key must keep the server's name. The reply goes through
        // ProductStatusParser into FinanceInfo.
        return new Request2.Builder<FinanceInfo>()
                .setUrl(UrlConfig.walletUrl + "pay-web-loan/api/v1/user/confirm")
                .addParam("authcookie", authcookie)
                .addParam("device_id", deviceId)
                .addParam("product_id", productId)
                .addParam("entry_point", entryPoint)
                .addParam("client_code", clientCode)
                .addParam("client_version", clientVersion)
                .addParam("bind_phone", isChecked)
                .addParam("sign", sign)
                .setParser(new ProductStatusParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(FinanceInfo.class);
    }

    /**
     * 预发单
     */
    public static Request2<PaymentParams> queryLoanOrder(String authcookie,
                                                         String deviceId,
                                                         String productId,
                                                         String bduss,
                                                         String channelUserId,
                                                         String minorVersion,
                                                         String entryPoint,
                                                         String clientCode,
                                                         String clientVersion,
                                                         String sign) {
        // This request carries the most parameters of the three. It adds bduss and channel_user_id
        // to the device and product ids, and OrderCodeParser turns the reply into PaymentParams.
        return new Request2.Builder<PaymentParams>()
                .setUrl(UrlConfig.walletUrl + "pay-web-loan/api/v1/user/order")
                .addParam("authcookie", authcookie)
                .addParam("device_id", deviceId)
                .addParam("product_id", productId)
                .addParam("bduss", bduss)
                .addParam("channel_user_id", channelUserId)
                .addParam("minor_version", minorVersion)
                .addParam("entry_point", entryPoint)
                .addParam("client_code", clientCode)
                .addParam("client_version", clientVersion)
                .addParam("sign", sign)
                .setParser(new OrderCodeParser())
                .setMethod(Request2.HttpMethod.POST)
                .disableRetry()
                .setMaxRetries(1)
                .build(PaymentParams.class);
    }
}
