/*
 * Entry page of a flow labelled in three steps. It binds the keyboard layout and the input field
 * to a keyboard presenter, labels the steps, and puts a cancel text in place of the back arrow.
 * The view callbacks decide where the flow goes. showError(old_password, from) opens a
 * phone-verification fragment carrying both values, onSubmit opens a bank-card verification
 * fragment flagged with isSetPwd, and reportRetain stays here with an error. saveState only shows
 * loading, and each of these outcomes hides it again.
 */
package com.iqiyi.pay.wallet.pwd.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.pwd.contract.PwdSetContract;
import com.iqiyi.pay.wallet.pwd.presenter.VerifyBankCardPresenter;
import com.iqiyi.pay.wallet.pwd.presenter.VerifyOldPwdPresenter;
import com.iqiyi.pay.wallet.pwd.presenter.VerifyTelPresenter;
import com.iqiyi.pay.wallet.util.ActivityUtils;

public class VerifyOldPwdFragment extends BasePwdFragment implements PwdSetContract.PwdSetView {
    private PwdSetContract.KeyboardListener presenter;

    @Override
    public void setPresenter(PwdSetContract.KeyboardListener presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new VerifyOldPwdPresenter(getActivity(), this);
        }
    }

    @Override
    public void showError(String old_password, int from) {
        hideLoading();
        // The VerifyTelPresenter is built against the new fragment and is not kept here; the
        // Bundle gives that fragment the entered old password and the origin code under PWD_FROM.
        VerifyTelFragment fragment = new VerifyTelFragment();
        new VerifyTelPresenter(getActivity(), fragment);
        Bundle bundle = new Bundle();
        bundle.putString("old_password", old_password);
        bundle.putInt("PWD_FROM", from);
        fragment.setArguments(bundle);
        showFragment(fragment, true);
    }

    @Override
    public void onSubmit() {
        hideLoading();
        VerifyBankCardFragment fragment = new VerifyBankCardFragment();
        new VerifyBankCardPresenter(getActivity(), fragment);
        Bundle bundle = new Bundle();
        bundle.putString("isSetPwd", "1");
        fragment.setArguments(bundle);
        showFragment(fragment, true, false);
    }

    @Override
    public void reportRetain(String retainMsg) {
        hideLoading();
        // Calls the base single-argument showError, not the two-argument override above, so no new
        // fragment is opened.
        showError(retainMsg);
    }

    @Override
    public void saveState() {
        showLoading();
    }

    @Override
    public boolean isBackHandled() {
        return presenter.handleBack();
    }

    @Override
    public void onBackHandled() {
        // Closes the whole activity rather than only this fragment, and hides the soft keyboard
        // along with it.
        ActivityUtils.hideKeyboardAndFinish(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.Layouts.p_w_verify_original_pwd, container, false);
    }

    @Override
    protected void refreshView() {
        // The presenter must also implement ClickableItem, or this cast throws ClassCastException;
        // the cancel text and the forget-password link both take their listener from the
        // presenter.
        setupCancelButton((ClickableItem) presenter);
        initScheduleViews();
        buildSavedState();
        restoreSavedState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a block-click pingback on every resume, paired with the page-duration pingback in
        // onPause that reports the base class's visibleDuration.
        PingbackBuilder.sendBlockClick("22", "verify_old_paycode", null, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        PingbackBuilder.sendPageDuration("22", "verify_old_paycode", visibleDuration);
    }

    @Override
    protected void setupCancelButton(ClickableItem clickableItem) {
        setTitle(getString(ResourceIds.Strings.p_w_modify_pay_pwd));
        // With the back arrow hidden, the page is left through the right-side cancel text or the
        // back path that isBackHandled routes to the presenter.
        getTopBackView().setVisibility(View.GONE);
        TextView rightText = getRightText();
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(ResourceIds.Strings.p_cancel));
        rightText.setOnClickListener(clickableItem.getClickListener());
    }

    @Override
    protected void initScheduleViews() {
        super.initScheduleViews();
        selectFirstStep();
        firstNotice.setText(getString(ResourceIds.Strings.p_w_verify_old_pwd));
        secondNotice.setText(getString(ResourceIds.Strings.p_w_verify_tel1));
        thirdNotice.setText(getString(ResourceIds.Strings.p_w_set_new_pwd));
    }

    private void buildSavedState() {
        LinearLayout layout = (LinearLayout) findView(ResourceIds.Ids.w_keyb_layout);
        EditText input = (EditText) findView(ResourceIds.Ids.edt_pwdinput);
        presenter.bindInputViews(layout, input);
        // Focus is requested only after the input is bound to the presenter, so typing starts in
        // this field.
        input.requestFocus();
    }

    private void restoreSavedState() {
        TextView forget_pwd = (TextView) findView(ResourceIds.Ids.p_w_forget_pwd);
        forget_pwd.setOnClickListener(presenter.getClickListener());
    }
}
