/*
 * Routes a payment URI to one cashier screen. onCreate requires a logged-in user and an intent
 * with URI data, stores that URI in payUri and hands it to handleUri, and onNewIntent sends later
 * URIs through the same router. handleUri chooses a fragment from the cashierType,
 * singleCashierType or, for the iqiyi scheme, fromtype query values, and finishes the activity on
 * anything it does not match. On the fromtype path, loadCashier fetches order data first and the
 * type of the response decides the screen.
 */
package com.iqiyi.pay.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.basepay.base.BaseActivity;
import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.net.error.NetException;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.MoneyUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.UriBundleUtil;
import com.iqiyi.pay.common.cashier.CashierFragment;
import com.iqiyi.pay.common.models.CashierOrder;
import com.iqiyi.pay.common.models.PayDataWrapper;
import com.iqiyi.pay.common.request.CashierApi;
import com.iqiyi.pay.coupon.ui.CouponGetFragment;
import com.iqiyi.pay.model.OrderInfo;
import com.iqiyi.pay.recharge.ui.RechargeFragment;
import com.iqiyi.pay.singlecashier.ui.SingleCashierFragment;
import com.iqiyi.pay.telephone.ui.TelephonePayFragment;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.velreren.http.core.Callback2;
import com.velreren.http.core.Request2;

import org.velreren.android.video.pay.R;

public class QYCommonPayActivity extends BaseActivity {
    /**
     * Set only in onCreate; URIs arriving through onNewIntent are routed but not stored, so
     * getPayUri keeps returning the first one.
     */
    private Uri                  payUri;
    /**
     * Holds the latest request from loadCashier so onDestroy can cancel it.
     */
    private Request2<PayDataWrapper> cashierPresenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_trans_maincontainer);
        // Without login, an intent or URI data the activity finishes before any routing; the login
        // and URI cases toast first.
        if (!AuthInfo2.isLoggedIn()) {
            ToastUtil.showCustomToast(this, "请先登录");
            this.finish();
        } else {
            StringUtils.hideKeyboard(this);
            if (getIntent() == null) {
                this.finish();
            } else {
                payUri = StringUtils.getIntentData(getIntent());
                if (payUri == null) {
                    ToastUtil.showToast(this, "URI not found in intent.getData()");
                    this.finish();
                } else {
                    handleUri(payUri);
                }
            }
        }
    }

    /**
     * A null URI from the new intent makes handleUri finish the activity.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleUri(StringUtils.getIntentData(intent));
    }

    @Override protected void onPause() {
        super.onPause();
        StringUtils.hideKeyboard(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Null until loadCashier has run.
        if (cashierPresenter != null) {
            cashierPresenter.cancel();
        }
        BankCardLauncher.clearPendingCallback();
        this.loadingDialog = null;
    }

    /**
     * Checks are ordered: a non-empty cashierType wins, then singleCashierType, then an
     * iqiyi-scheme fromtype; an unmatched value or a null URI finishes the activity.
     * applyProductId runs first so a productid can supply singleCashierType when cashierType is
     * absent.
     */
    public void handleUri(Uri uri) {
        if (uri != null) {
            uri = applyProductId(uri);
            String cashierType = uri.getQueryParameter("cashierType");
            String singleCashierType = uri.getQueryParameter("singleCashierType");
            if (!StringUtils.isEmptyOrNull(cashierType)) {
                switch (cashierType) {
                    case "common":
                        openCommonCashier(uri);
                        break;
                    case "withholding":
                        openWithholdingCashier(uri);
                        break;
                    case "qidou":
                        openQidouCashier(uri);
                        break;
                    case "tel_qidou":
                        openTelQidouCashier(uri);
                        break;
                    case "coupon":
                        openCouponCashier();
                        break;
                    default:
                        finish();
                        break;
                }
            } else if (!StringUtils.isEmptyOrNull(singleCashierType)) {
                switch (singleCashierType) {
                    case "demand":
                    case "educate":
                    case "live":
                        openSingleCashier(uri);
                        break;
                    default:
                        finish();
                        break;
                }
            } else if ("iqiyi".equals(uri.getScheme())) {
                popAllFragments();
                int fromType = parseFromType(uri);
                // Every listed fromtype takes the same path; which screen opens is decided later
                // by the server response in loadCashier.
                switch (fromType) {
                    case 1000:
                    case 1005:
                    case 1001:
                    case 1006:
                    case 1007:
                    case 1008:
                    case 1009:
                    case 1010:
                    case 1011:
                    case 1002:
                    case 1012:
                    case 1013:
                        loadCashier(uri);
                        break;
                    default:
                        finish();
                        break;
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Appends a singleCashierType for three productid values and returns the URI unchanged
     * otherwise. Example: productid=10003 with no cashierType gains singleCashierType=live and
     * opens the single cashier. Android's getQueryParameter returns the first match, so a
     * singleCashierType already in the URI takes precedence over the appended one.
     */
    private Uri applyProductId(Uri uri) {
        String productId = uri.getQueryParameter("productid");
        if (!StringUtils.isEmptyOrNull(productId)) {
            if (productId.equals("10002")) {
                uri = Uri.parse(uri.toString() + "&singleCashierType=demand");
            } else if (productId.equals("10003")) {
                uri = Uri.parse(uri.toString() + "&singleCashierType=live");
            } else if (productId.equals("10004")) {
                uri = Uri.parse(uri.toString() + "&singleCashierType=educate");
            }
        }
        return uri;
    }

    private void openSingleCashier(Uri uri) {
        SingleCashierFragment fragment = new SingleCashierFragment();
        fragment.setArguments(UriBundleUtil.uriToBundle(uri));
        showFragment(fragment, true);
    }

    /**
     * The callback dismisses the loading dialog on both success and failure, then dispatches on
     * the runtime class of data: a CashierOrder opens the common cashier with that order, an
     * OrderInfo goes to handleQidouModel, and null or any other type ends in showNetworkError.
     */
    public void loadCashier(final Uri uri) {
        showLoading();
        cashierPresenter = CashierApi.createCashierInfoRequest(this, uri);
        cashierPresenter.enqueue(new Callback2<PayDataWrapper>() {
            @Override public void onSuccess(PayDataWrapper cashierModel) {
                loadingDialog.dismiss();
                if (cashierModel == null) {
                    showNetworkError(new NetException("CashierModel is null"));
                } else if (cashierModel.data == null) {
                    showNetworkError(new NetException("CashierModel$cashierInfoObject is null"));
                } else if (cashierModel.data instanceof CashierOrder) {
                    openCashierCommon(uri, (CashierOrder)cashierModel.data);
                } else if (cashierModel.data instanceof OrderInfo) {
                    handleQidouModel(uri, (OrderInfo)cashierModel.data);
                } else {
                    showNetworkError(new NetException("CashierModel$cashierInfoObject can not be known"));
                }
            }

            @Override public void onFailure(Exception e) {
                loadingDialog.dismiss();
                showNetworkError(e);
            }
        });
    }

    /**
     * Accepts an OrderInfo only when its cashierType is qidou; fromtype 1012 opens the telephone
     * pay screen from the URI alone, and other fromtypes open the recharge screen with the fetched
     * order.
     */
    private void handleQidouModel(Uri uri, OrderInfo orderInfo) {
        if ("qidou".equals(orderInfo.cashierType)) {
            int fromType = parseFromType(uri);
            if (fromType == 1012) {
                openQidouCoupon(uri);
            } else {
                openQidouWithModel(orderInfo, uri);
            }
        } else {
            showNetworkError(new NetException("QYCommonPayActivity.QYCommonPayActivity failed1"));
        }
    }

    /**
     * The exception's content is not used: every failure shows the same toast and closes the
     * activity.
     */
    private void showNetworkError(Exception e) {
        ToastUtil.showCustomToast(QYCommonPayActivity.this, "网络数据获取异常！");
        finish();
    }

    /**
     * Unlike openCommonCashier, the fragment also gets the order that loadCashier already fetched.
     */
    private void openCashierCommon(Uri uri, CashierOrder cashierInfo) {
        popAllFragments();
        setTransparentBackground();
        CashierFragment cashierFragment = CashierFragment.newInstance(uri, cashierInfo);
        showFragment(cashierFragment, true);
    }

    private void openQidouWithModel(OrderInfo orderInfo, Uri payUri) {
        popAllFragments();
        RechargeFragment fragment = RechargeFragment.newInstance(orderInfo, payUri);
        showFragment(fragment, true);
    }

    private void openQidouCoupon(Uri uri) {
        TelephonePayFragment fragment = TelephonePayFragment.newInstance(uri);
        showFragment(fragment, true);
    }

    /**
     * Returns 0 for a null URI or one without the iqiyi scheme, so only iqiyi URIs can reach a
     * listed fromtype.
     */
    private int parseFromType(Uri uri) {
        int type = 0;
        if (uri != null && "iqiyi".equals(uri.getScheme())) {
            type = MoneyUtils.parseInt(uri.getQueryParameter("fromtype"), 0);
        }
        return type;
    }

    /**
     * findViewById returns null when the layout lacks the root view, and the background is then
     * left as it is.
     */
    private void setTransparentBackground() {
        View view = findViewById(R.id.pay_root_layout);
        if (view != null) {
            view.setBackgroundResource(R.color.transparent60);
        }
    }

    private void openCommonCashier(Uri uri) {
        popAllFragments();
        setTransparentBackground();
        CashierFragment cashierFragment = CashierFragment.newInstance(uri);
        showFragment(cashierFragment, true);
    }

    /**
     * Same steps as openCommonCashier; the fragment receives the URI, whose cashierType is
     * withholding.
     */
    private void openWithholdingCashier(Uri uri) {
        popAllFragments();
        setTransparentBackground();
        CashierFragment cashierFragment = CashierFragment.newInstance(uri);
        showFragment(cashierFragment, true);
    }

    /**
     * Unlike the common and withholding paths, this path and the telephone and coupon paths do not
     * clear existing fragments first.
     */
    private void openQidouCashier(Uri uri) {
        RechargeFragment fragment = RechargeFragment.newInstance(uri);
        showFragment(fragment, true);
    }

    private void openTelQidouCashier(Uri uri) {
        TelephonePayFragment fragment = TelephonePayFragment.newInstance(uri);
        showFragment(fragment, true);
    }

    private void openCouponCashier() {
        setTransparentBackground();
        CouponGetFragment fragment = CouponGetFragment.newInstance();
        showFragment(fragment, true);
    }

    /**
     * BaseCashierFragment reads this to build its result screen.
     */
    public Uri getPayUri() {
        return payUri;
    }
}
