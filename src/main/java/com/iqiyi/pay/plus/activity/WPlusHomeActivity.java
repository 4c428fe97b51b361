/*
 * Hosts the balance home screen for one order id. On first launch the id comes from the intent
 * built by createIntent. onSaveInstanceState saves it and readArguments restores it after
 * recreation, and it is then passed to BalanceFragment.newInstance. Destroy-time cleanup matches
 * WPlusActivity.
 */
package com.iqiyi.pay.plus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.basefinance.base.BaseActivity;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.plus.balance.BalanceFragment;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;

public class WPlusHomeActivity extends BaseActivity {
    private String orderId;

    public static Intent createIntent(Context context, String orderId){
        Intent intent = new Intent(context, WPlusHomeActivity.class);
        intent.putExtra("", orderId);
        // Starting an activity from a non-Activity context, such as an application or service
        // context, requires FLAG_ACTIVITY_NEW_TASK. An Activity context starts it in the current
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layouts.p_base_white_maincontainer);
        readArguments(savedInstanceState);
        initData();
    }

    private void readArguments(Bundle bundle) {
        // A null bundle means a fresh start, so the id is taken from the intent. After recreation
        // the saved copy is used instead, which is why onSaveInstanceState must write it under the
        // same key.
        if (bundle == null) {
            orderId = getIntent().getStringExtra("");
        } else {
            orderId = bundle.getString("");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("", orderId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeypadPopup.isShowing();
        CommonUtils.hideKeyboard(this);
        BankCardLauncher.clearPendingCallback();
    }

    private void initData(){
        // Runs on every onCreate with the id resolved by readArguments.
        showFragment(BalanceFragment.newInstance(orderId), true);
    }
}
