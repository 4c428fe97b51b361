/*
 * Runs the inherited phone account screen unchanged; after the parent's onCreate has built it,
 * applies this app's status bar style and sets the status bar colour to bgWhiteGrey.
 */
package com.iqiyi.vr.common.passport;

import android.os.Bundle;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.utils.StatusBarUtils;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

public class QVRPhoneAccountActivity extends PhoneAccountActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarStyle(this, true, false);
        StatusBarUtils.setStatusBarColor(this, R.color.bgWhiteGrey);
    }
}
