package com.iqiyi.pay.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.iqiyi.pay.common.util.PayUrlBuilder;
import com.iqiyi.pay.vip.config.OrderUrlBuilder;

import org.velreren.android.video.pay.model.PayParams;

/**
 * Opens the pay screens with the URIs they read: the common cashier (QYCommonPayActivity) and the
 * VIP cashier (PhonePayActivity). An activity caller gets the result back under request code 55.
 */
public class PayLauncher {

    /**
     * This request code only reaches callers started from an Activity.
     */
    private static final int PAY_REQUEST_CODE = 55;
    private static final String COMMON_CASHIER = "com.iqiyi.pay.common.activity.QYCommonPayActivity";
    private static final String VIP_CASHIER = "com.iqiyi.pay.vip.activity.PhonePayActivity";

    public static void startPay(Context context, PayParams params) {
        // startPay and startPayResult open the same VIP cashier with the same URI.
        start(context, OrderUrlBuilder.buildOrderUrl(params), VIP_CASHIER);
    }

    public static void startCashier(Context context, PayParams params) {
        start(context, PayUrlBuilder.buildCashierUrl(params), COMMON_CASHIER);
    }

    /** The single cashier type (demand, live, educate) travels in the params' login token. */
    public static void startPayChannel(Context context, PayParams params) {
        start(context, PayUrlBuilder.buildCashierUrl(params) + "&singleCashierType=" + params.getLoginToken(), COMMON_CASHIER);
    }

    public static void startPayResult(Context context, PayParams params) {
        start(context, OrderUrlBuilder.buildOrderUrl(params), VIP_CASHIER);
    }

    /**
     * The common cashier for an order of a page; the result goes back to that fragment under the
     * params' type, the request code the page checks.
     */
    public static void launch(Activity activity, Fragment fragment, PayParams params) {
        // Nothing opens unless both activity and fragment are given.
        if (activity == null || fragment == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PayUrlBuilder.buildCashierUrl(params)));
        intent.setComponent(new ComponentName(activity.getPackageName(), COMMON_CASHIER));
        // The result comes back to the fragment's onActivityResult with params.getType() as the
        // request code. A support fragment accepts only the lower 16 bits, so the type must be
        // below 65536.
        fragment.startActivityForResult(intent, params.getType());
    }

    private static void start(Context context, String uri, String activity) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setComponent(new ComponentName(context.getPackageName(), activity));
        // Only an Activity can get the result back. Any other context needs NEW_TASK and gets no
        // result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, PAY_REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
