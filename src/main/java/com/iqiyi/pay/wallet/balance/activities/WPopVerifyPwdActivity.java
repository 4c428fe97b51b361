/*
 * Hosts a password-verification flow over a transparent container. It forwards the "cardId",
 * "orderCode", "fromPage", "fee" and "is_wallet_pwd_set" intent extras into a BankCardPayFragment
 * paired with a PasswordPresenter. Back navigation pops fragments and finishes the activity once
 * the last one is gone. The WalletPwdLauncher is released on destroy.
 */
package com.iqiyi.pay.wallet.balance.activities;

import android.os.Bundle;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.base.PayFlowActivity;
import com.iqiyi.pay.wallet.balance.presenter.PasswordPresenter;
import com.iqiyi.pay.wallet.balance.ui.BankCardPayFragment;
import com.iqiyi.pay.wallet.pwd.launcher.WalletPwdLauncher;
import com.iqiyi.pay.wallet.util.ActivityUtils;

public class WPopVerifyPwdActivity extends PayFlowActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the p_w_main_view layout that PayFlowActivity.onCreate has just set.
        setContentView(ResourceIds.Layouts.p_base_trans_maincontainer);
        showVerifyPwdPage();
    }

    @Override
    public void popFragment() {
        try {
            // With a single entry left, popping it empties the container, so the activity is
            // finished 500 ms later.
            if (this.getSupportFragmentManager().getBackStackEntryCount() == 1) {
                this.getSupportFragmentManager().popBackStack();
                ActivityUtils.finishDelayed(this, 500);
            } else {
                this.getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
            // If popping fails, the exception is logged and the activity finishes at once.
            super.finish();
        }
    }


    private void showVerifyPwdPage() {

        BankCardPayFragment otherPayFragment = new BankCardPayFragment();
        new PasswordPresenter(this, otherPayFragment);
        Bundle bundle = new Bundle();
        // Extras that are missing are stored as null in the arguments.
        bundle.putString("cardId", getIntent().getStringExtra("cardId"));
        bundle.putString("orderCode", getIntent().getStringExtra("orderCode"));
        bundle.putString("fromPage", getIntent().getStringExtra("fromPage"));
        bundle.putString("fee", getIntent().getStringExtra("fee"));
        bundle.putString("is_wallet_pwd_set", getIntent().getStringExtra("is_wallet_pwd_set"));
        otherPayFragment.setArguments(bundle);
        showFragment(otherPayFragment, true, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WalletPwdLauncher.release();
    }

}
