/*
 * Entry activity for the phone payment cashier: it reads an iqiyi-scheme URI from the launching
 * intent and picks which payment page to show. handleUri clears earlier fragments and normalizes
 * the URI by product id. It then dispatches on vipCashierType or autorenewtype to the VIP, fun or
 * auto-renew flow, each of which builds a fragment, pairs it with a presenter where needed, and
 * shows it. New intents rerun the same dispatch, and every activity result is passed on to
 * PayResultDispatcher.
 */
package com.iqiyi.pay.vip.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.base.BaseActivity;
import com.iqiyi.basepay.core.utils.PayVipInfoUtils;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.UriUtils;
import com.iqiyi.pay.autorenew.cancel.VipAutoRenewFragment;
import com.iqiyi.pay.autorenew.presenter.PhonePayPresenter;
import com.iqiyi.pay.vip.page.VipPayFragment;
import com.iqiyi.pay.billing.PayResultDispatcher;
import com.iqiyi.pay.vip.presenter.VipPayPresenter;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;

import org.velreren.android.video.pay.R;

public class PhonePayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_white_maincontainer);

        StringUtils.initWindow(this);
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = null;
            uri = StringUtils.getUri(intent);
            // A missing intent or URI ends the activity, since there is nothing to dispatch on.
            if (uri != null) {
                handleUri(uri);
            } else {
                ToastUtil.show(this, "URI not found in intent.getData()");
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any pending bank-card callback and drops the dialog references when the activity
        // goes away.
        BankCardLauncher.clearPendingCallback();
        loadingDialog = null;
        tipDialog = null;
    }

    public void handleUri(Uri uri) {
        // A null URI or a scheme other than iqiyi is rejected with a toast and the activity
        // closes. onNewIntent depends on this null check, because getUri can return null.
        if (uri != null && "iqiyi".equals(uri.getScheme())) {
            // Fragments are cleared before dispatch, so a repeated launch replaces the current
            // page. If the URI then matches no branch, no fragment is shown.
            popAllFragments();

            // Normalizing first lets a URI that carries only productid pick a cashier type; for
            // example, productid=10006 gains vipCashierType=tennis and takes the VIP branch.
            uri = normalizeUri(uri);

            String vipCashierType = uri.getQueryParameter("vipCashierType");
            String autoRenewType = uri.getQueryParameter("autorenewtype");
            if ("vip".equals(vipCashierType) || "tennis".equals(vipCashierType) || "allvips".equals(vipCashierType)) {

                // Users flagged for the suspend page are sent there, and the cashier is never
                // shown.
                if(AuthInfo2.needsSuspendPage()) {
                    PayVipInfoUtils.toSuspendActivity();
                    finish();
                }else{
                    handleVipUri(uri);
                }

            } else if ("fun".equals(vipCashierType)) {
                handleFunUri(uri);
            } else if ("1".equals(autoRenewType) || "7".equals(autoRenewType) || "16".equals(autoRenewType) || "4".equals(autoRenewType) || "13".equals(autoRenewType)) {
                handleAutoRenewUri(uri);
            }
        } else {
            ToastUtil.show(this, "请按VipPayJumpUri.buildUriString 方式调起支付页面！！！");
            finish();
        }
    }

    /**
     * Maps product ids 10009, 10006 and 10001 to the fun, tennis and vip types by appending a
     * vipCashierType query. Any other id, or no productid, returns the URI unchanged.
     * getQueryParameter returns the first match, so a vipCashierType already present in the URI
     * takes precedence over the appended one.
     */
    private Uri normalizeUri(Uri uri) {
        String productId = uri.getQueryParameter("productid");
        if (!StringUtils.isEmpty(productId)) {
            if (productId.equals("10009")) {
                uri = Uri.parse(uri.toString() + "&vipCashierType=fun");
            } else if (productId.equals("10006")) {
                uri = Uri.parse(uri.toString() + "&vipCashierType=tennis");
            } else if (productId.equals("10001")) {
                uri = Uri.parse(uri.toString() + "&vipCashierType=vip");
            }
        }
        return uri;
    }

    private void handleFunUri(Uri uri) {
        // The fun flow uses the page-package VipPayFragment built straight from the URI, unlike
        // the VIP flow's fragment-package class.
        showFragment(VipPayFragment.newInstance(uri), true);
    }

    private void handleVipUri(Uri uri) {
        com.iqiyi.pay.vip.fragment.VipPayFragment fragment = new com.iqiyi.pay.vip.fragment.VipPayFragment();
        // The presenter is created with the fragment and is not stored by this activity.
        new VipPayPresenter(this, fragment);
        int renewType = UriUtils.getRenewType(uri);
        fragment.setRenewType(renewType);

        showFragment(fragment, true);
    }


    private void handleAutoRenewUri(Uri uri) {
        VipAutoRenewFragment fragment = new VipAutoRenewFragment();
        new PhonePayPresenter(fragment);

        int renewType = UriUtils.getRenewType(uri);
        fragment.setRenewType(renewType);

        showFragment(fragment, true);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the full dispatch, including fragment clearing, for a URI delivered to an already
        // running instance.
        handleUri(StringUtils.getUri(intent));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is forwarded to the shared PayResultDispatcher.
        PayResultDispatcher.getInstance().handleActivityResult(requestCode, resultCode, data);
    }
}
