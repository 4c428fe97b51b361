/*
 * Presenter for the completion screen. It registers itself with the given view, and both the back
 * button and the complete button end the screen by setting result code 1012 and finishing the
 * activity.
 */
package com.iqiyi.pay.wallet.balance.presenter;

import android.app.Activity;
import android.view.View;

import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.balance.contract.ConfirmContract;

public class CompletePresenter implements View.OnClickListener, ConfirmContract.ConfirmView {

    private Activity activity;
    private ConfirmContract.ConfirmPresenter view;

    public CompletePresenter(Activity activity, ConfirmContract.ConfirmPresenter v) {
        this.activity = activity;
        this.view = v;
        v.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.phoneTopBack || viewId == R.id.p_w_complete) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        // The result carries no Intent, so the caller receives only the code.
        activity.setResult(1012, null);
        activity.finish();
    }
}
