/*
 * Shows the balance page: on creation it builds a BalanceFragment, pairs it with a new
 * BalancePresenter, and shows it through the inherited showFragment.
 */
package com.iqiyi.pay.wallet.balance.activities;

import android.os.Bundle;

import com.iqiyi.pay.wallet.base.PayFlowActivity;
import com.iqiyi.pay.wallet.balance.presenter.BalancePresenter;
import com.iqiyi.pay.wallet.balance.ui.BalanceFragment;

public class WBalanceActivity extends PayFlowActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBalancePage();
	}

	private void showBalancePage() {
		BalanceFragment fragment = new BalanceFragment();
		// The presenter reference is not kept anywhere in this class.
		new BalancePresenter(this, fragment);
		showFragment(fragment, true ,false);
	}

}
