/*
 * Lets the user set a payment password on a custom keypad, shown as a two-step entry with a prompt
 * per step. refreshView sets up the top bar, with the back view hidden and a cancel text on the
 * right. It then binds the keypad through the presenter, fills in the notice and hides the
 * schedule view. The presenter calls updatePwdHint to switch between the first entry and the
 * confirmation, and each call binds the keypad again. Back presses, while the presenter is
 * enabled, open the presenter's cancel dialog.
 */
package com.iqiyi.pay.wallet.bankcard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.bankcard.contract.PasswordInputContract;
import com.iqiyi.pay.wallet.bankcard.presenter.PasswordInputPresenter;

public class SetPayPwdFragment extends BasePwdFragment implements PasswordInputContract.Presenter {
    /**
     * Supplies the click listeners, keypad binding and cancel dialog. If setPresenter gets null,
     * the fragment builds a PasswordInputPresenter itself.
     */
    private PasswordInputContract.View2 presenter;
    private TextView hintView;
    private ImageView eyeIcon;
    private LinearLayout keyboardLayout;
    private EditText pwdInput;

    @Override
    public void setPresenter(PasswordInputContract.View2 presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new PasswordInputPresenter(getActivity(), this);
        }
    }

    @Override
    public void reportRetain(String msg) {
        hideLoading();
        showError(msg);
    }

    @Override
    public void saveState() {
        showLoading();
    }

    @Override
    public void updatePwdHint(boolean isFirstPwd) {
        // hintView is set in refreshView, so any earlier call does nothing, including the keypad
        // re-binding.
        if (hintView != null) {
            // The first entry shows the six-digit prompt with the eye icon hidden. The second
            // entry shows the "input again" prompt and makes the eye icon visible.
            if (isFirstPwd) {
                hintView.setText(getString(R.string.p_w_input_six_pwd));
                eyeIcon.setVisibility(View.GONE);
            } else {
                hintView.setText(getString(R.string.p_w_input_pwd_again));
                eyeIcon.setVisibility(View.VISIBLE);
            }

            presenter.showKeypad(keyboardLayout,pwdInput);
        }
    }

    @Override
    public String getOrderCode() {
        return getArguments().getString("order_code");
    }

    @Override
    public String getFromPage() {
        return getArguments().getString("fromPage");
    }

    @Override
    public void dismissLoading() {
        hideLoading();
    }

    @Override
    public boolean isBackHandled() {
        return presenter.isEnabled();
    }

    @Override
    public void onBackHandled() {
        // The base handling runs first, then the presenter's cancel dialog replaces a plain back.
        super.onBackHandled();
        presenter.showCancelDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.p_w_set_pay_pwd, container, false);
    }

    @Override
    protected void refreshView() {
        super.refreshView();

        setupActionButton(presenter, getString(R.string.p_w_set_pwd));

        buildSavedState();
        restoreSavedState();

        // The schedule view in the layout is hidden on every refresh.
        findView(R.id.p_w_schedule).setVisibility(View.GONE);

    }

    @Override
    protected void setupActionButton(ClickableItem clickableItem, String title) {
        super.setupActionButton(clickableItem, title);

        // eyeIcon is the view returned by getTopBackView. So hiding the back view and later
        // showing eyeIcon on the confirmation step act on the same view.
        eyeIcon = (ImageView) getTopBackView();
        eyeIcon.setVisibility(View.GONE);
        getTopBackView().setVisibility(View.GONE);

        TextView cancelBtn = getRightText();
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setText(getString(R.string.p_cancel));
        // Cancel uses the same presenter click listener as the rest of the page.
        cancelBtn.setOnClickListener(clickableItem.getClickListener());

    }

    private void buildSavedState() {
        hintView = (TextView)findView(R.id.p_w_input_six_pwd);
        keyboardLayout = (LinearLayout) findView(R.id.w_keyb_layout);
        pwdInput = (EditText) findView(R.id.edt_pwdinput);
        // pwdInput and keyboardLayout are kept so updatePwdHint can bind the keypad again on each
        // step.
        presenter.showKeypad(keyboardLayout,pwdInput);

    }

    private void restoreSavedState() {
        TextView notice = (TextView) findView(R.id.p_w_notice_info_tv);
        notice.setText(getString(R.string.p_w_set_pay_pwd_notice));
    }

}
