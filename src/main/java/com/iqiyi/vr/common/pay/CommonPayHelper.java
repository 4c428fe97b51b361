/*
 * Opens the cashier for a game purchase. toCashier checks its inputs and the login, reports the
 * submission, and asks the VR API for an order id. It then reports success, builds PayParams and
 * launches the cashier. A null order id stops the flow before the cashier opens, and each early
 * exit logs why it stopped.
 */
package com.iqiyi.vr.common.pay;

import android.app.Activity;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.passport.PassportUtils;
import com.iqiyi.vr.services.ServiceProvider;
import com.iqiyi.vr.systemservice.SystemInfo;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import org.velreren.android.video.pay.facade.PayLauncher;
import org.velreren.android.video.pay.model.PayParams;

public class CommonPayHelper {
    public static String TAG = "CommonPayHelper";

    /**
     * Caller-filled purchase description. productId and orderMoney feed order creation; channelNo
     * and remark appear only in the two reports.
     */
    public static class PayParam {
        public int productId;
        public int orderMoney;
        public int source;
        public String productType;
        public String productName;
        public String userName;
        public String channelNo;
        public String remark;
        public PayParam() {}
    }

    public static void toCashier(PayParam param, Activity ctx) {
        if (param == null || ctx == null) {
            Logger.error(TAG, "toCommonCashier --- PayParam is null or Activity is null !!! ");
            return;
        }

        // Order creation sends the PassportUtils user id, so without a login nothing is reported
        // or launched.
        if (!PassportUtils.isLogin()) {
            Logger.error(TAG, "toCommonCashier --- need Login first before Pay !!! ");
            return;
        }

        printPayParam(param);

        // Sent before the order is created, so an attempt is counted even if the order id comes
        // back null. vr_order_successful follows only for a non-null id.
        ServiceProvider.getInstance().getReporter().report(param.productType, param.productName, "vr_order_submit",
                param.channelNo, "", param.remark, "");

        String orderId = getOrderId(param.productId, param.orderMoney);
        if (orderId == null) {
            Logger.error(TAG, "toCommonCashier --- orderId == null !!! ");
            return;
        }

        ServiceProvider.getInstance().getReporter().report(param.productType, param.productName, "vr_order_successful",
                param.channelNo, "", param.remark, "");

        PayParams.Builder builder = new PayParams.Builder();

        builder.setProductName("ppsgame_iqiyi");
        builder.setPrice("android-vr");
        builder.setPartnerId(ctx.getPackageName());
        builder.setExtraInfo("common");
        builder.setBizId(param.productType);
        builder.setSource(param.productName);
        builder.setChannel(param.userName);
        builder.setType(param.source);
        builder.setOrderId(orderId);

        Logger.info(TAG, "toCommonCashier ----- orderId = " + orderId);

        // This is the only exit that opens the payment UI.
        PayLauncher.startCashier(ctx, builder.build());
    }

    /**
     * channelNo and remark are left out of this log line.
     */
    private static void printPayParam(PayParam param) {
        StringBuffer str = new StringBuffer("printPayParam ---- param = (");
        str.append(param.productId).append(",");
        str.append(param.orderMoney).append(",");
        str.append(param.source).append(",");
        str.append(param.productType).append(",");
        str.append(param.productName).append(",");
        str.append(param.userName);
        str.append(")");
        Logger.info(TAG, str.toString());
    }

    /**
     * Builds a one-unit game purchase request for the current user and returns order.order_id as
     * the API left it; toCashier treats null as failure.
     */
    private static String getOrderId(int productId, int orderMoney) {
        QiyiVideo.qv_game_buy_param param = new QiyiVideo.qv_game_buy_param();
        param.product_id = productId;
        param.order_money = orderMoney;
        param.order_source = "vr_app";
        param.product_type = "game";
        param.pay_platform = "android-vr";
        param.source = 14;
        param.product_count = 1;
        // Whole seconds, for example 1500000000999 ms becomes 1500000000.
        param.timestamp = System.currentTimeMillis() / 1000;
        param.use_unified_pay = 1;
        param.client_ip = SystemInfo.getInstance().getIp();
        param.user_id = PassportUtils.getUserIdAsLong();

        QiyiVideo.qv_game_order order = new QiyiVideo.qv_game_order();
        // The API fills order in place, so its fields are read only after this call.
        VrApiClient.getInstance().getGameBuyOrder(param, order);

        Logger.info(TAG,
                "getOrderId --- order = " + order.order_id + ", " + order.code
                        + ", " + order.partner + ", device = "
                        + SystemInfo.getInstance().getDeviceId());

        return order.order_id;
    }

}
