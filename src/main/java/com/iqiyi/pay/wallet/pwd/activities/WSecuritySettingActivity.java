/*
 * Opens the security center by building the settings fragment, pairing it with a
 * SecuritySettingPresenter that receives this activity and the fragment, and showing it through
 * showFragment.
 */
package com.iqiyi.pay.wallet.pwd.activities;

import android.os.Bundle;

import com.iqiyi.pay.wallet.base.PayFlowActivity;
import com.iqiyi.pay.wallet.pwd.page.SecuritySettingFragment;

/**
 * 安全中心
 */
public class WSecuritySettingActivity extends PayFlowActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No extras or network state are read; the page is shown right after the base setup.
        initPage();
    }

    private void initPage() {
        showSecuritySettingPage();
    }

    /**
     * 安全中心设置
     */
    private void showSecuritySettingPage() {
        SecuritySettingFragment securitySettingFragment = new SecuritySettingFragment();
        new com.iqiyi.pay.wallet.pwd.presenter.SecuritySettingPresenter(this, securitySettingFragment);
        showFragment(securitySettingFragment, true, false);
    }
}
