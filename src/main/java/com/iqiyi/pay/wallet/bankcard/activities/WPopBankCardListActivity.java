/*
 * Shows a card list fragment with its presenter and forwards five string extras from the launching
 * intent as fragment arguments: source page, card id, password flag, order code and partner. Back
 * presses pop the fragment back stack, and popping the last entry also finishes the activity after
 * 500 ms.
 */
package com.iqiyi.pay.wallet.bankcard.activities;

import android.os.Bundle;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.bankcard.fragment.BankCardListFragment;
import com.iqiyi.pay.wallet.bankcard.presenter.BankCardListPresenter;
import com.iqiyi.pay.wallet.base.PayFlowActivity;
import com.iqiyi.pay.wallet.util.ActivityUtils;

/*
 * 银行卡弹窗列表界面
 */
public class WPopBankCardListActivity extends PayFlowActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layouts.p_base_trans_maincontainer);
        registerFinishReceiver();
    }

    private void registerFinishReceiver() {
        BankCardListFragment fragment = new BankCardListFragment();
        new BankCardListPresenter(this, fragment);
        Bundle bundle = new Bundle();
        // Extras are copied as they are; an absent extra is passed on as null.
        bundle.putString("fromPage", getIntent().getStringExtra("fromPage"));
        bundle.putString("cardId", getIntent().getStringExtra("cardId"));
        bundle.putString("isSetPwd", getIntent().getStringExtra("isSetPwd"));
        bundle.putString("orderCode", getIntent().getStringExtra("orderCode"));
        bundle.putString("partner", getIntent().getStringExtra("partner"));
        fragment.setArguments(bundle);
        showFragment(fragment, true, false);
    }

    @Override
    public void onBackPressed() {
        try {
            // Unlike the pay screen, this back handling checks no keypad and notifies no callback
            // before finishing.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                getSupportFragmentManager().popBackStack();
                ActivityUtils.finishDelayed(this, 500);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
            // On any failure the error is logged and the activity finishes at once.
            super.finish();
        }
    }

}
