/*
 * Shared base for cashier fragments that turns a pay outcome into a result screen or a finished
 * activity. buildPayInfo reads order fields from the argument URI; onPayResult takes the outcome,
 * sends a pingback and routes it. Every finishing path goes through finishWithState, which returns
 * the result to the host activity's caller and then reports it with the return URL and the URI's
 * packageName.
 */
package com.iqiyi.pay.common.cashier;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.iqiyi.basepay.base.BaseFragment;
import com.iqiyi.basepay.pingback.PingbackUtil;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.UriBundleUtil;
import com.iqiyi.pay.common.activity.QYCommonPayActivity;
import com.iqiyi.pay.common.request.params.CashierParams;
import com.iqiyi.pay.paytype.a.PayTypeInfo;
import com.iqiyi.pay.recharge.ui.CashierResultFragment;
import com.iqiyi.pay.recharge.ui.RechargeFragment;
import com.iqiyi.pay.report.PayResultReporter;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

/**
 * 收银台通用的Fragment
 */
public abstract class BaseCashierFragment extends BaseFragment {

    // 统计
    protected String extraS1 = "";
    /**
     * The s2 to s4 values go into each result pingback and default to empty strings.
     */
    protected String extraS2 = "";
    protected String extraS3 = "";
    protected String extraS4 = "";
    protected String statPlaceholder = "";

    /**
     * 构造用来请求订单的参数
     *
     * @param payType 用户选择的付款方式
     * @return CashierParams, uri 不是 iqiyi scheme 时为 null
     */
    protected CashierParams buildPayInfo(String payType) {
        CashierParams model = null;
        Uri uri = UriBundleUtil.bundleToUri(getArguments());
        if (uri != null && "iqiyi".equals(uri.getScheme())) {
            model = new CashierParams();
            model.orderNo = uri.getQueryParameter("partner_order_no");
            model.partner = uri.getQueryParameter("partner");
            model.payType = payType;
            model.platform = uri.getQueryParameter("platform");
            model.cashierType = uri.getQueryParameter("cashierType");
        }
        return model;
    }

    /**
     * A null or unexpected result type finishes the activity with state 610001 and shows the
     * success toast.
     */
    protected void onPayResult(Object result) {
        if (result != null && result instanceof CashierPayResultInternal) {
            CashierPayResultInternal model = (CashierPayResultInternal) result;
            sendPingback(model);
            handleResult(model);
        } else {
            finishWithResult(null, 610001);
            ToastUtil.showCustomToast(getHostActivity(), getHostActivity().getString(R.string.p_pay_success));
        }
    }


    private void handleResult(CashierPayResultInternal model) {
        // Success requires the host to be QYCommonPayActivity for the cast; String.valueOf turns a
        // null pay URI into the text null. Recharge fragments get CashierResultFragment, all
        // others PayResultFragment.
        if (model.success) {
            String uriString = String.valueOf(((QYCommonPayActivity) getHostActivity()).getPayUri());
            if (this instanceof RechargeFragment) {
                showFragment(CashierResultFragment.newInstance(model, uriString), true);
            } else {
                showFragment(PayResultFragment.newInstance(model, uriString), true);
            }
        } else {
            // A failed pay shows the server's message when present, then finishes with the failure
            // state 620002.
            if (!StringUtils.isEmptyOrNull(model.getPayMsg())) {
                ToastUtil.showCustomToast(getHostActivity(), model.getPayMsg());
            } else {
                ToastUtil.showCustomToast(getHostActivity(), getHostActivity().getString(R.string.p_pay_error));
            }
            finishWithResult(model, 620002);
        }
    }

    public void finishWithState(CashierPayResultInternal model, int mainState, int subState) {
        // Returns without setting a result when the host is gone or already finishing, so a second
        // call neither overwrites the result nor reports again.
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        Bundle data = new Bundle();
        // The host activity's caller reads these three extras; PAY_RESULT_DATA holds
        // model.toModel(), or null without a model.
        data.putInt("PAY_RESULT_STATE", mainState);
        data.putInt("PAY_RESULT_SUB_STATE", subState);
        data.putSerializable("PAY_RESULT_DATA", model != null ? model.toModel() : null);
        intent.putExtras(data);
        getHostActivity().setResult(Activity.RESULT_OK, intent);
        getHostActivity().finish();
        // Reporting happens after finish is requested; with no model both the return URL and the
        // result code are empty.
        String payResultCode = model != null ? model.getPayCode() : "";
        reportPayResult(model == null ? "" : model.returnUrl, payResultCode);
    }

    /**
     * The sub state is always 0 on this path.
     */
    protected void finishWithResult(CashierPayResultInternal model, int mainState) {
        finishWithState(model, mainState, 0);
    }

    private void reportPayResult(String returnUrl, String resultCode) {
        // packageName is the key that PayUrlBuilder fills from getPartnerId; the value is empty
        // when the arguments yield no URI and null when the key is missing.
        Uri uri = UriBundleUtil.bundleToUri(getArguments());
        String partnerId = uri != null ? uri.getQueryParameter("packageName") : "";
        PayResultReporter.report(getHostActivity(), returnUrl, partnerId, resultCode, null);
    }

    /**
     * Sends a t=21 pingback for the common_cashier_result page, with the result's coupon info
     * under pay_type and its card type under mcnt.
     */
    private void sendPingback(CashierPayResultInternal model) {
        PingbackUtil.addParam("t", "21").addParam("rpage", "common_cashier_result")
            .addParam("pay_type", model.getCouponInfo())    //  payType
                    .addParam("mcnt", model.getCardType())
                    .addParam("s2", extraS2)
                    .addParam("s3", extraS3)
                    .addParam("s4", extraS4)
                    .send();
    }

    /**
     * CARDPAY shows the next-step text and every other pay type the given resource; a null
     * payTypeInfo leaves the text unchanged.
     */
    protected void bindButtonText(TextView textView, PayTypeInfo payTypeInfo, int resId) {
        if (payTypeInfo != null) {
            String payType = payTypeInfo.typeCode;
            if ("CARDPAY".equals(payType)) {
                textView.setText(getString(R.string.p_next_step));
            } else {
                textView.setText(getString(resId));
            }
        }
    }
}
