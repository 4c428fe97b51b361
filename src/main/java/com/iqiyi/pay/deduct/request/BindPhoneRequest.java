/*
 * Builds the auto-renew requests: binding a pay type, reading the deduct rule of a vip type, and
 * unbinding a pay type from a vip type. Every method returns a built POST Request2 with the auth
 * cookie and one retry, and leaves sending to the caller. Each answer has its own parser:
 * RedirectParser fills a PayMethod, AutoRenewInfoParser a DeductResponse, and ResultParser a
 * DeleteResult.
 */
package com.iqiyi.pay.deduct.request;

import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.pay.deduct.model.DeductResponse;
import com.iqiyi.pay.deduct.model.DeleteResult;
import com.iqiyi.pay.deduct.model.PayMethod;
import com.iqiyi.pay.parser3.AutoRenewInfoParser;
import com.iqiyi.pay.parser3.RedirectParser;
import com.iqiyi.pay.parser3.ResultParser;
import com.velreren.http.core.Request2;

/**
 * The store's auto-renew requests: binding a pay method (answers the page to open), the deduct
 * rule of a vip type, and removing a bound pay method.
 */
public class BindPhoneRequest {

    /**
     * Takes the pay type as a string, unlike the unbind request, which takes an int.
     */
    public static Request2<PayMethod> create(String payType) {
        return new Request2.RequestBuilder<PayMethod>()
                .setUrl("https://store.example/client/store/mobile/dut/bind.action")
                .addParam("P00001", AuthInfo2.getAuthCookie())
                .addParam("payType", payType)
                .setParser(new RedirectParser())
                .setType(PayMethod.class)
                .setMethod(Request2.HttpMethod.POST)
                .setMaxRetries(1)
                .build();
    }

    public static Request2<DeductResponse> getDeductRuleRequest(String vipType) {
        return new Request2.RequestBuilder<DeductResponse>()
                .setUrl("https://store.example/client/store/mobile/dut/rule.action")
                .addParam("P00001", AuthInfo2.getAuthCookie())
                .addParam("vipType", vipType)
                .setParser(new AutoRenewInfoParser())
                .setType(DeductResponse.class)
                .setMethod(Request2.HttpMethod.POST)
                .setMaxRetries(1)
                .build();
    }

    /**
     * String.valueOf turns the int into its decimal text, so 12 is sent as "12", the same form the
     * bind request takes.
     */
    public static Request2<DeleteResult> getDeletePayTypeRequest(int payType, String vipType) {
        return new Request2.RequestBuilder<DeleteResult>()
                .setUrl("https://store.example/client/store/mobile/dut/unbind.action")
                .addParam("P00001", AuthInfo2.getAuthCookie())
                .addParam("payType", String.valueOf(payType))
                .addParam("vipType", vipType)
                .setParser(new ResultParser())
                .setType(DeleteResult.class)
                .setMethod(Request2.HttpMethod.POST)
                .setMaxRetries(1)
                .build();
    }
}
