/*
 * Shows one of three wallet screens, chosen by the integer "actionId" intent extra. 1000 shows a
 * RechargeFragment with RechargePresenter, 1001 a WithdrawFragment with WithdrawPresenter, and
 * 1003 a BalancePayFragment with PayPasswordPresenter. Each branch parses the JSON string in the
 * "data" extra and copies selected values into the fragment's arguments before showing it. On
 * destroy it clears the BankCardLauncher pending callback.
 */
package com.iqiyi.pay.wallet.balance.activities;

import android.os.Bundle;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.pay.wallet.base.PayFlowActivity;
import com.iqiyi.pay.wallet.balance.presenter.PayPasswordPresenter;
import com.iqiyi.pay.wallet.balance.presenter.RechargePresenter;
import com.iqiyi.pay.wallet.balance.presenter.WithdrawPresenter;
import com.iqiyi.pay.wallet.balance.ui.BalancePayFragment;
import com.iqiyi.pay.wallet.balance.ui.RechargeFragment;
import com.iqiyi.pay.wallet.balance.ui.WithdrawFragment;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.util.JsonUtils;

import org.json.JSONObject;

public class WBalanceControllerActivity extends PayFlowActivity {

    private RechargeFragment passwordFragment;
    /**
     * Defaults to -1 when the extra is missing, which falls to the default branch, so no fragment
     * is shown.
     */
    private int actionId;
    private WithdrawFragment modifyFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionId = getIntent().getIntExtra("actionId",-1);
        showPageByActionId();
    }

    private void showPageByActionId() {
        // Any other value, including 1002, leaves the activity showing only the base layout.
        switch (actionId) {
            case 1000: {
                showSetPwdPage();
                break;
            }

            case 1001: {
                showModifyPwdPage();
                break;
            }
            case 1003: {
                showPayPage();
                break;
            }
            default:
                break;
        }

    }

    private void showSetPwdPage() {
        try {
            String data = getIntent().getStringExtra("data");
            // If the "data" extra is absent or is not valid JSON, the JSONObject constructor
            // throws. The catch below logs it and no page is shown.
            String is_wallet_pwd_set = JsonUtils.getString(new JSONObject(data), "is_wallet_pwd_set");
            passwordFragment = new RechargeFragment();
            new RechargePresenter(this, passwordFragment);
            Bundle args = new Bundle();
            args.putString("is_wallet_pwd_set", is_wallet_pwd_set);
            passwordFragment.setArguments(args);
            showFragment(passwordFragment, true, false);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    private void showModifyPwdPage() {
        try {
            String data = getIntent().getStringExtra("data");
            String is_wallet_pwd_set = JsonUtils.getString(new JSONObject(data), "is_wallet_pwd_set");
            modifyFragment = new WithdrawFragment();
            new WithdrawPresenter(this, modifyFragment);
            Bundle args = new Bundle();
            args.putString("is_wallet_pwd_set", is_wallet_pwd_set);
            modifyFragment.setArguments(args);
            showFragment(modifyFragment, true, false);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    private void showPayPage() {
        // Read outside the try block because the raw string is forwarded unchanged as "payData".
        // Only "price" and "subject" are extracted, and "price" is passed on as "fee".
        String data = getIntent().getStringExtra("data");
        try {
            JSONObject dataJson = new JSONObject(data);
            String fee = JsonUtils.getString(dataJson, "price");
            String subject = JsonUtils.getString(dataJson, "subject");
            BalancePayFragment fragment = new BalancePayFragment();
            new PayPasswordPresenter(this, fragment);
            Bundle args = new Bundle();
            args.putString("payData", data);
            args.putString("fee", fee);
            args.putString("subject", subject);
            fragment.setArguments(args);
            showFragment(fragment, true, false);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy, so PayFlowActivity has already unregistered its finish
        // receiver.
        BankCardLauncher.clearPendingCallback();
    }

}
