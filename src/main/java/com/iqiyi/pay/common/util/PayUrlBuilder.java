package com.iqiyi.pay.common.util;

import org.velreren.android.video.pay.model.PayParams;

public class PayUrlBuilder {
    public static String buildCashierUrl(PayParams payParams) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("iqiyi://mobile/payment/common?");

        urlBuilder.append("packageName").append("=").append(payParams.getPartnerId());
        urlBuilder.append("&");

        urlBuilder.append("platform").append("=").append(payParams.getPrice());
        urlBuilder.append("&");

        urlBuilder.append("partner_order_no").append("=").append(payParams.getOrderId());
        urlBuilder.append("&");

        urlBuilder.append("partner").append("=").append(payParams.getProductName());
        urlBuilder.append("&");
        urlBuilder.append("fromtype").append("=").append(payParams.getType());

        urlBuilder.append("&");
        urlBuilder.append("needRechargeQD")
                  .append("=")
                  .append(payParams.getCashierTheme());

        //add rpage/block/rseat
        urlBuilder.append("&");
        urlBuilder.append("rpage").append("=").append(payParams.getBizId());

        urlBuilder.append("&");
        urlBuilder.append("block").append("=").append(payParams.getSource());

        urlBuilder.append("&");
        urlBuilder.append("rseat").append("=").append(payParams.getChannel());

        urlBuilder.append("&");
        // handleUri checks cashierType before fromtype, so an extra info value such as common
        // opens the common cashier directly, an empty value falls through to the fromtype check,
        // and an unlisted value finishes the activity.
        urlBuilder.append("cashierType").append("=").append(payParams.getExtraInfo());

        return urlBuilder.toString();
    }
}
