/*
 * Shows a single bank-card list fragment with its presenter and forwards only the "isSetPwd"
 * string extra from the launching intent as a fragment argument.
 */
package com.iqiyi.pay.wallet.bankcard.activities;

import android.os.Bundle;

import com.iqiyi.pay.wallet.bankcard.fragment.BankCardFragment;
import com.iqiyi.pay.wallet.bankcard.presenter.BankCardEntryPresenter;
import com.iqiyi.pay.wallet.base.PayFlowActivity;

public class WBankCardListActivity extends PayFlowActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerFinishReceiver();
    }

    /**
     * Builds the fragment and shows it; no receiver is registered here.
     */
    private void registerFinishReceiver() {
        BankCardFragment cardFragment = new BankCardFragment();
        new BankCardEntryPresenter(this, cardFragment);
        Bundle bundle = new Bundle();
        bundle.putString("isSetPwd", getIntent().getStringExtra("isSetPwd"));
        cardFragment.setArguments(bundle);

        showFragment(cardFragment, true, false);
    }

}
