/*
 * Base activity for the pay flow screens. It sets the shared main layout and registers a receiver
 * that finishes the activity on either of two finish broadcasts. It also blocks the back key while
 * the keypad popup is showing. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.iqiyi.pay.wallet.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.iqiyi.basefinance.base.BaseActivity;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;

public class PayFlowActivity extends BaseActivity {

    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions close every live PayFlowActivity, because each instance registers its
            // own receiver.
            if ("receiver_action_finish_pay".equals(intent.getAction())
                    || "receiver_action_finish_list".equals(intent.getAction())) {
                PayFlowActivity.this.finish();
            }
        }
    }

    private FinishReceiver finishReceiver;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceIds.Layouts.p_w_main_view);
        finishReceiver = new FinishReceiver();
        registerFinishReceiver();
    }

    @Override
    public void onBackPressed() {
        // While the keypad popup is open, back is swallowed rather than closing the screen.
        if (!KeypadPopup.isShowing()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate did not get far enough to create the
        // receiver.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    private void registerFinishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_action_finish_pay");
        intentFilter.addAction("receiver_action_finish_list");
        registerReceiver(finishReceiver, intentFilter);
    }

}
