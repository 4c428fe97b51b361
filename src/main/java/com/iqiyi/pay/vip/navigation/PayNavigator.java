/*
 * Static helpers that open payment screens and run server-driven actions. Fragment openers pack
 * their inputs into a Bundle and push a new fragment through the caller's showFragment, while
 * openCouponList starts an activity for a result instead. handleAction maps a type string to one
 * of several flows: webview, pay center, router, share, coupon claim or auto-renew. The auto-renew
 * flow chains asynchronous steps: submitAutoRenew fetches the payload URL, handleAutoRenewResult
 * branches on the reply, followReturnUrl fetches a second URL, and handlePayResult sends the
 * redirect to the Alipay app or a WeChat webview. Callbacks report each outcome with a toast, and
 * after a successful claim or enable they relabel the clicked view and remove its click listener
 * so it cannot fire again.
 */
package com.iqiyi.pay.vip.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.base.BaseFragment;
import com.iqiyi.basepay.core.appinfo.AppInfo;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.core.utils.PayVipInfoUtils;
import com.iqiyi.basepay.dialog.LoadingDialog;
import com.iqiyi.basepay.model.JsonObjectParser;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.util.AppInstalledChecker;
import com.iqiyi.basepay.util.MoneyUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.autorenew.cancel.DeductRuleFragment;
import com.iqiyi.pay.vip.model2.RedLayer;
import com.iqiyi.pay.request.model.CheckoutArgs;
import com.iqiyi.pay.coupon.activities.VipCouponListActivity;
import com.iqiyi.pay.coupon.request.CouponApi;
import com.iqiyi.pay.expcode.ActivationCodeFragment;
import com.iqiyi.pay.paymethods.InvoiceInfoFragment;
import com.iqiyi.pay.register.PayRouter;
import com.iqiyi.pay.vip.sms.VipSmsFragment;
import com.iqiyi.pay.vip.model3.VipTypeResult;
import com.iqiyi.pay.vip.request.VipRequestFactory;
import com.iqiyi.pay.wxinstall.WxInstallUtil;
import com.velreren.http.core.Callback2;
import com.velreren.http.core.Request2;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.facade.PayLauncher;
import org.velreren.android.video.pay.model.PayParams;

/**
 * Holds no state; every member is static, so callers never need an instance.
 */
public class PayNavigator {

    /**
     * The activity only supplies the Intent's context; because startActivityForResult is called on
     * the fragment, the result comes back to that fragment's onActivityResult with requestCode.
     */
    public static void openCouponList(Activity activity, BaseFragment fragment, String pid, String amount, String expCard, String autoRenew, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, VipCouponListActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("amount", amount);
        intent.putExtra("expCard", expCard);
        // autoRenew travels under the key vippayautorenew, so the coupon list screen must read it
        // with that exact key.
        intent.putExtra("vippayautorenew", autoRenew);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens VipSmsFragment. amount arrives as text but is stored as an int, converted by
     * MoneyUtils.toInt with 0 as the second argument.
     */
    public static void openVipPayPage(BaseFragment baseFragment, String amount, String isAutoPay, String trips, String peopleId, String expCard, String code, String pid, String serviceCode) {
        BaseFragment fragment = new VipSmsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("amount", MoneyUtils.toInt(amount, 0));
        arguments.putString("vippayautorenew", isAutoPay);
        arguments.putString("trips", trips);
        arguments.putString("", peopleId);
        arguments.putString("", expCard);
        arguments.putString("", code);
        arguments.putString("serviceCode", serviceCode);
        arguments.putString("pid", pid);
        // Arguments are attached before showFragment because Android fragments accept setArguments
        // only before they are added.
        fragment.setArguments(arguments);
        baseFragment.showFragment(fragment, true);
    }


    /**
     * Pushes an ActivationCodeFragment whose Bundle carries the service code, the pid and the
     * caller's other selections as strings.
     */
    public static void openPayFragment(BaseFragment baseFragment, String serviceCode, String pid, String expCard, String chosenTrips, String peopleId) {
        ActivationCodeFragment fragment = new ActivationCodeFragment();
        Bundle arguments = new Bundle();
        arguments.putString("serviceCode", serviceCode);
        arguments.putString("pid", pid);
        arguments.putString("", expCard);
        arguments.putString("", chosenTrips);
        arguments.putString("", peopleId);
        fragment.setArguments(arguments);
        baseFragment.showFragment(fragment, true);
    }

    /**
     * Copies the CheckoutArgs fields one by one into the Bundle for InvoiceInfoFragment. amount
     * stays an int while every other field is a string. Unlike the other openers, it calls the
     * three-argument showFragment overload.
     */
    public static void openCheckoutPage(BaseFragment fragment, CheckoutArgs args) {
        BaseFragment newFragment = new InvoiceInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("serviceCode", args.serviceCode);
        bundle.putString("pid", args.pid);
        bundle.putString("payType", args.payType);
        bundle.putInt("amount", args.amount);
        bundle.putString("", args.extraInfo);
        bundle.putString("", args.expCard);
        bundle.putString("", args.vipType);
        bundle.putString("peopleId", args.peopleId);
        bundle.putString("enableCustomCheckout", args.enableCustomCheckout);
        bundle.putString("couponCode", args.couponCode);
        bundle.putString("", args.couponAvailable);
        bundle.putString("payAutoRenew", args.payAutoRenew);
        newFragment.setArguments(bundle);
        fragment.showFragment(newFragment, true, false);
    }

    /**
     * Pushes a DeductRuleFragment with no arguments, so that screen works only from its own
     * defaults.
     */
    public static void openCashierPage(BaseFragment fragment) {
        BaseFragment cashierFragment = new DeductRuleFragment();
        fragment.showFragment(cashierFragment, true);
    }

    /**
     * type chooses the action, and the meaning of payload depends on it: an app key for "1", a URL
     * for "3" and "6", a coupon id for "7". Cases "2" and "4" ignore payload and use payType or
     * redLayer instead. Any other type does nothing.
     */
    public static void handleAction(View clickedView, Context context, String type, String payload,
                                    String appChannel, String payType, RedLayer redLayer) {
        // A switch on a null String throws NullPointerException, so null is mapped to the empty
        // string, which matches no case and does nothing.
        switch (type == null ? "" : type) {
            case "1":
                // open new page
                if (!StringUtils.isEmpty(payload)) {
                    AppInfo.Builder builder = new AppInfo.Builder()
                            .setAppKey(payload)
                            .setChannel(appChannel);

                    AppInfo appInfo = builder.build();
                    BaseInfoUtils.toWebview(context, appInfo);
                }
                break;
            case "2":
                // open pay center page
                openPayCenterFor(context, payType);
                break;
            case "3":
                // For "3" the payload is handed unchanged to PayRouter as a URL to register in
                // this context.
                String url = payload;
                PayRouter.getInstance().registerUrl(context, url);
                break;
            case "4":
                openPayResult(context, redLayer);
                break;
            case "5":
                fetchCoupon(clickedView, context);
                break;
            case "6":
                submitAutoRenew(clickedView, context, payload);
                break;
            case "7":
                receiveCoupon(clickedView, context, payload);
                break;
        }
    }

    /**
     * Only "1" (source "vip") and "7" (source "tennis") start a payment; every other value returns
     * without doing anything. service must be non-null because equals is called on it.
     */
    public static void openPayCenterFor(Context context, String service) {
        if (service.equals("1")) {
            PayParams params = new PayParams.Builder()
                    .setSource("vip")
                    .build();
            PayLauncher.startPay(context, params);
        } else if (service.equals("7")) {
            PayParams params = new PayParams.Builder()
                    .setSource("tennis")
                    .build();
            PayLauncher.startPay(context, params);
        }
    }

    /**
     * Shares only when a red layer with a non-empty url exists. Its url, title, content and icon
     * are passed to toShare, along with the tag "payrlt" and true.
     */
    public static void openPayResult(Context context, RedLayer redLayer) {
        if (redLayer != null && !StringUtils.isEmpty(redLayer.url)) {
            PayVipInfoUtils.toShare(context, redLayer.url, redLayer.title, redLayer.content, redLayer.icon, "payrlt", true);
        }
    }

    /**
     * Claims a present through createPresentReceiveRequest. It requires a bound phone: when
     * AuthInfo2.getPhone is empty it returns before any request and shows no toast.
     */
    private static void fetchCoupon(final View clickedView, final Context context) {
        if (StringUtils.isEmpty(AuthInfo2.getPhone())) {
            return;
        }

        Request2<VipTypeResult> request = VipRequestFactory.createPresentReceiveRequest("");
        request.enqueue(new Callback2<VipTypeResult>() {
            @Override
            public void onSuccess(VipTypeResult result) {
                // A null parsed result is reported with the same failure toast as a network
                // failure.
                if (result == null) {
                    ToastUtil.showToast(context, context.getString(R.string.p_get_qyg_fail));
                    return;
                }

                if (result.code.equals("") || result.code.equals("")) {
                    ToastUtil.showToast(context, context.getString(R.string.p_vip_coupon_get_success));
                    // The clicked view must be a TextView, or the cast throws ClassCastException.
                    // Clearing the listener stops a second claim from the same view.
                    if (clickedView != null) {
                        ((TextView) clickedView).setText(context.getString(R.string.p_pay_had_get));
                        clickedView.setOnClickListener(null);
                    }
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.p_get_qyg_fail));
                }
            }

            @Override
            public void onFailure(Exception exception) {
                ToastUtil.showToast(context, context.getString(R.string.p_get_qyg_fail));
            }
        });
    }

    /**
     * Sends a GET to the URL in payload and parses the reply as a JSONObject. An empty payload
     * returns before any request or dialog.
     */
    public static void submitAutoRenew(final View clickedView, final Context context, String payload) {
        if (StringUtils.isEmpty(payload)) {
            return;
        }

        Request2<JSONObject> request = new Request2.RequestBuilder<JSONObject>()
                .setUrl(payload)
                .setMethod(Request2.HttpMethod.GET)
                .setParser(new JsonObjectParser())
                .setType(JSONObject.class)
                .build();

        // final so the anonymous callback can capture it. A loading dialog is shown only when the
        // context is an Activity, because LoadingDialog.create takes an Activity; otherwise dialog
        // is null and each use checks for that.
        final LoadingDialog dialog;
        if (context instanceof Activity) {
            dialog = LoadingDialog.create((Activity) context);
            dialog.showDefaultLoading("");
        } else {
            dialog = null;
        }

        request.enqueue(new Callback2<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The dialog is dismissed first on every path, so it never stays open after the
                // reply.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (result != null) {
                    String code = "";
                    if (result.has("code")) {
                        // A reply without "code" keeps the empty-string default.
                        code = result.optString("code", "");
                    }
                    if (code != null) {
                        handleAutoRenewResult(clickedView, context, result, code);
                    } else {
                        onFailure((Exception) null);
                    }
                } else {
                    // A null reply goes through onFailure, so dismissal and the failure toast
                    // share one path. The null exception is never read there.
                    onFailure((Exception) null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                ToastUtil.showToast(context, context.getString(R.string.p_vip_autonew_fail));
            }
        });
    }

    /**
     * Three outcomes. The first branch toasts success and relabels the clicked view. The second
     * needs a payment step and follows data.returnUrl. Every other code, or a null result, shows
     * an error through showAutoRenewError.
     */
    private static void handleAutoRenewResult(final View clickedView, final Context context, JSONObject result, String code) {
        if (result != null) {
            if ("".equals(code)) {
                // enable auto renew success
                ToastUtil.showToast(context, context.getString(R.string.p_vip_autonew_success));
                if (clickedView != null) {
                    ((TextView) clickedView).setText(context.getString(R.string.p_pay_had_open));
                    clickedView.setOnClickListener(null);
                }
            } else if ("".equals(code)) {
                // need pay to enable auto renew
                JSONObject data = null;
                // The return URL sits at result.data.returnUrl. If data or the field is missing,
                // returnUrl stays empty and the error toast is shown instead of a second request.
                if (result.has("data")) {
                    data = result.optJSONObject("data");
                }
                String returnUrl = "";
                if (data != null && data.has("returnUrl")) {
                    returnUrl = data.optString("returnUrl");
                }
                if (!StringUtils.isEmpty(returnUrl)) {
                    followReturnUrl(context, returnUrl);
                } else {
                    showAutoRenewError(context, result, context.getString(R.string.p_vip_autonew_fail));
                }
            } else {
                showAutoRenewError(context, result, context.getString(R.string.p_vip_autonew_fail));
            }
        } else {
            showAutoRenewError(context, null, context.getString(R.string.p_vip_autonew_fail));
        }
    }

    /**
     * A "msg" in the server reply replaces defaultMsg. If that msg is empty (for example
     * {"msg":""}), the generic auto-renew failure string is shown instead, so the toast is never
     * blank.
     */
    private static void showAutoRenewError(Context context, JSONObject result, String defaultMsg) {
        String msg = defaultMsg;
        if (result != null && result.has("msg")) {
            msg = result.optString("msg", "");
        }
        if (StringUtils.isEmpty(msg)) {
            msg = context.getString(R.string.p_vip_autonew_fail);
        }
        ToastUtil.showToast(context, msg);
    }

    /**
     * Second GET in the auto-renew chain. Unlike submitAutoRenew it shows no loading dialog. When
     * the reply code matches, the reply goes to handlePayResult. Any other code toasts the
     * server's msg, and a null reply or network error toasts the generic failure.
     */
    private static void followReturnUrl(final Context context, String returnUrl) {
        Request2<JSONObject> request = new Request2.RequestBuilder<JSONObject>()
                .setUrl(returnUrl)
                .setParser(new JsonObjectParser())
                .setMethod(Request2.HttpMethod.GET)
                .setType(JSONObject.class)
                .build();

        request.enqueue(new Callback2<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    String code = "";
                    if (result.has("code")) {
                        code = result.optString("code", "");
                    }
                    if (code != null && "".equals(code)) {
                        handlePayResult(context, result);
                    } else {
                        showAutoRenewError(context, result, context.getString(R.string.p_vip_autonew_fail));
                    }
                } else {
                    onFailure((Exception) null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtil.showToast(context, context.getString(R.string.p_vip_autonew_fail));
            }
        });
    }

    /**
     * Reads data.pay_type and data.business_data.redirect_url. If "data" or the redirect URL is
     * missing, nothing happens and no toast appears. With a URL, "ALIDUTBIND" opens Alipay, the
     * second branch opens a WeChat webview, and any other pay type toasts "pay type error".
     */
    private static void handlePayResult(final Context context, JSONObject result) {
        if (result.has("data")) {
            String payType = "";
            String url = "";

            JSONObject data = result.optJSONObject("data");
            JSONObject business_data = null;
            if (data != null && data.has("business_data")) {
                business_data = data.optJSONObject("business_data");
            }
            if (data != null && data.has("pay_type")) {
                payType = data.optString("pay_type");
            }
            if (business_data != null && business_data.has("redirect_url")) {
                url = business_data.optString("redirect_url");
            }
            if (!StringUtils.isEmpty(url)) {
                if ("ALIDUTBIND".equals(payType)) {
                    // alipay
                    openAlipayUrl(context, url);
                } else if ("".equals(payType)) {
                    // wxpay
                    openWeixinWebview(context, url);
                } else {
                    ToastUtil.showToast(context, "pay type error");
                }
            }
        }
    }

    /**
     * The checks run in order: an empty URL returns silently, then a missing WeChat app and then
     * an unsupported API version each get their own toast. Only after both pass is an IWXAPI
     * created with the app id from BaseInfoUtils and an OpenWebview request sent with the URL.
     */
    public static void openWeixinWebview(Context context, String redirectUrl) {
        if (StringUtils.isEmpty(redirectUrl)) {
            return;
        }
        if (!WxInstallUtil.isWxInstalled(context)) {
            ToastUtil.showToast(context, context.getString(R.string.p_weixin_dialog_msg_no_weixin_app));
            return;
        } else if (!WxInstallUtil.isWxSupportApi(context)) {
            ToastUtil.showToast(context, context.getString(R.string.p_weixin_dialog_msg_weixin_not_support));
            return;
        } else {
            IWXAPI api = WXAPIFactory.createWXAPI(context, BaseInfoUtils.getWeixinAppId());
            OpenWebview.Req req = new OpenWebview.Req();
            req.url = redirectUrl;
            api.sendReq(req);
        }
    }

    /**
     * Opens the URL with an ACTION_VIEW intent only when Alipay is installed, and shows a toast
     * otherwise.
     */
    public static void openAlipayUrl(Context context, String redirectUrl) {
        if (StringUtils.isEmpty(redirectUrl)) {
            return;
        }
        if (AppInstalledChecker.isAlipayInstalled(context)) {
            Uri uri = Uri.parse(redirectUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // context may not be an Activity, and Android rejects startActivity from a
            // non-Activity context without FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ToastUtil.showToast(context, context.getString(R.string.p_bind_no_zhifubao_app));
        }
    }

    /**
     * Claims a coupon by id through CouponApi. It uses the same toasts and view relabelling as
     * fetchCoupon but skips the phone check. It calls optString on the parsed result directly, so
     * that result must be non-null.
     */
    public static void receiveCoupon(final View clickedView, final Context context, String couponId) {
        CouponApi.receiveCoupon(couponId)
                .enqueue(new Callback2<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if ("".equals(result.optString("code"))) {
                            ToastUtil.showToast(context,
                                    context.getString(R.string.p_vip_coupon_get_success));
                            if (clickedView != null) {
                                ((TextView) clickedView).setText(context.getString(R.string.p_pay_had_get));
                                clickedView.setOnClickListener(null);
                            }

                        } else {
                            ToastUtil.showToast(context, context.getString(R.string.p_get_qyg_fail));
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        ToastUtil.showToast(context, context.getString(R.string.p_get_qyg_fail));
                    }
                });

    }
}
