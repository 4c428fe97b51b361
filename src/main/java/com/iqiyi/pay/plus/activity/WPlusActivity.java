/*
 * Reads a URI from the launch intent and uses its query parameters to show a recharge or withdraw
 * screen, or an upgrade screen, in the activity's single container layout. handleUri picks the
 * page. Each of the two static openers builds a fragment, constructs a presenter with it, passes
 * the order id through fragment arguments and shows the fragment. Other activities can call the
 * openers directly with their own BaseActivity. On destroy the activity hides the keyboard and
 * clears any bank-card callback still pending.
 */
package com.iqiyi.pay.plus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iqiyi.basefinance.base.BaseActivity;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.plus.balance.RechargeFragment;
import com.iqiyi.pay.plus.balance.UpgradeFragment;
import com.iqiyi.pay.plus.presenter.PayPresenter;
import com.iqiyi.pay.plus.presenter.WalletPayPresenter;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;

public class WPlusActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceIds.Layouts.p_base_white_maincontainer);
        Intent intent = getIntent();
        // Without an intent there is nothing to route, so the activity closes itself. The return
        // stops setup from continuing after finish().
        if (intent == null) {
            finish();
            return;
        }
        Uri uri = CommonUtils.getUri(intent);
        if (uri != null) {
            handleUri(uri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeypadPopup.isShowing();
        CommonUtils.hideKeyboard(this);
        BankCardLauncher.clearPendingCallback();
    }

    public void handleUri(Uri uri) {
        String str;
        // A null URI, or one whose scheme differs from the compared literal, is ignored and leaves
        // the empty container on screen.
        if (uri != null && "".equals(uri.getScheme())) {
            str = uri.getQueryParameter("page");
            if ("recharge".equals(str)) {
                String orderId = uri.getQueryParameter("");
                str = uri.getQueryParameter("type");
                // type selects the fragment mode, 1 for deposit and 2 for withdraw. Any other
                // value, or a missing one, opens nothing even though the page was recognised.
                if ("1".equals(str)) {
                    openRecharge(WPlusActivity.this, 1, orderId);
                } else if ("2".equals(str)) {
                    openRecharge(WPlusActivity.this, 2, orderId);
                }
            } else if ("upgrade".equals(str)) {
                String orderId = uri.getQueryParameter("");
                String jumptoCard = uri.getQueryParameter("jumptocardinfo");
                // jumptocardinfo is forwarded exactly as read, possibly null, for UpgradeFragment
                // to interpret.
                openWithdraw(WPlusActivity.this,orderId,jumptoCard);
            }
        }
    }

    public static void openWithdraw(BaseActivity activity,String orderId,String jumptoCard){
        UpgradeFragment upgradeFragment = new UpgradeFragment();
        // The presenter is not kept in a variable. The only effect visible here is constructing it
        // with the fragment that is shown below.
        new WalletPayPresenter(activity,upgradeFragment);
        Bundle bundle = new Bundle();
        bundle.putString("",orderId);
        bundle.putString("jumptocardinfo",jumptoCard);
        upgradeFragment.setArguments(bundle);
        activity.showFragment(upgradeFragment,true,false);
    }

    public static void openRecharge(BaseActivity activity,int type,String oid){
        RechargeFragment rechargeFragment = new RechargeFragment();
        new PayPresenter(activity,rechargeFragment);
        Bundle bundle = new Bundle();
        // RechargeFragment reads RechargeType and the order id back from these arguments in its
        // onCreate.
        bundle.putInt("RechargeType", type);
        bundle.putString("", oid);
        rechargeFragment.setArguments(bundle);
        activity.showFragment(rechargeFragment,true,false);
    }
}
