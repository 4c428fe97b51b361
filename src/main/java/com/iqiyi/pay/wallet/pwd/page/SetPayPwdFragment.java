/*
 * Runs the screen where the user types a six-digit payment password twice, with a presenter
 * driving each step through updateInputStep. Input state is kept in firstInput. The first step
 * hides the show-password icon and the second shows it. Each step binds the keypad and EditText to
 * the presenter again and restarts the timer used for page-duration pingbacks. Values the
 * presenter needs come from the fragment arguments: token, old password, card id and real name.
 * refreshView needs the presenter to already be set, because it casts it to ClickableItem and
 * binds inputs to it.
 */
package com.iqiyi.pay.wallet.pwd.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.pwd.contract.PwdInputContract;
import com.iqiyi.pay.wallet.pwd.presenter.SetPayPwdPresenter;
import com.iqiyi.pay.wallet.pwd.util.PwdActionIdHolder;
import com.iqiyi.pay.wallet.util.ActivityUtils;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;

public class SetPayPwdFragment extends BasePwdFragment implements PwdInputContract.PwdInputView {
    /**
     * presenter
     */
    private PwdInputContract.InputListener presenter;

    /**
     * help view
     */
    private TextView inputTipView;
    /**
     * Holds the top bar's back view, assigned in setupCancelButton. It is hidden on the first
     * entry, shown on the second, and its clicks go to the presenter.
     */
    private ImageView showPwdIcon;

    private LinearLayout keyboardLayout;
    private EditText pwdInput;


    /**
     * Comes from the "fromProcess" argument and defaults to -1. The value 1004 switches
     * initScheduleViews to the two-part progress layout.
     */
    private int fromProcess;

    /**
     * Picks the pingback block name ("set_paycode_1st" or "set_paycode_2nd") in onResume,
     * updateInputStep and reportElapsedTime.
     */
    private boolean firstInput = true;

    @Override
    public void setPresenter(PwdInputContract.InputListener presenterInput) {
        if (presenterInput != null) {
            this.presenter = presenterInput;
        } else this.presenter = new SetPayPwdPresenter(getActivity(), this);
    }

    @Override
    public void updateInputStep(boolean first) {
        firstInput = first;
        // inputTipView stays null until refreshView runs buildSavedState. A call made before the
        // view is built only records the step, with no UI change and no pingback.
        if (null != inputTipView) {
            if (first) {
                inputTipView.setText(getString(R.string.p_w_input_six_pwd));
                showPwdIcon.setVisibility(View.GONE);
            } else {
                inputTipView.setText(getString(R.string.p_w_input_pwd_again));
                showPwdIcon.setVisibility(View.VISIBLE);
            }
            presenter.bindInput(keyboardLayout, pwdInput);

            // Restarting resumeTime makes reportElapsedTime measure only the current step. For
            // example, if the second step begins at T and onPause comes at T+4000, 4000 ms is
            // reported under "set_paycode_2nd".
            resumeTime = System.currentTimeMillis();
            PingbackBuilder.sendBlockClick("22", firstInput ? "set_paycode_1st" : "set_paycode_2nd",
                    null, null);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PingbackBuilder.sendBlockClick("22", firstInput ? "set_paycode_1st" : "set_paycode_2nd",
                null, null);
    }

    @Override
    public String getToken() {
        // Each argument getter needs setArguments to have been called, because a null bundle
        // throws here.
        return getArguments().getString("token");
    }

    @Override
    public void reportRetain(String errMsg) {
        // Hides the loading shown by saveState before the error appears.
        hideLoading();
        showError(errMsg);
    }

    @Override
    public String getOldPassword() {
        return getArguments().getString("old_password");
    }

    @Override
    public String getCardId() {
        return getArguments().getString("card_id");
    }

    @Override
    public String getRealName() {
        return getArguments().getString("real_name");
    }

    @Override
    public void saveState() {
        showLoading();
    }

    @Override
    public void onRequestFailed() {
        hideLoading();
    }

    @Override
    public void reportElapsedTime() {
        PingbackBuilder.sendPageDuration("22", firstInput ? "set_paycode_1st" : "set_paycode_2nd",
                System.currentTimeMillis() - resumeTime);
    }

    @Override
    public void onPause() {
        super.onPause();
        reportElapsedTime();
    }

    @Override
    public boolean isBackHandled() {
        return presenter.isBackAllowed();
    }

    @Override
    public void onBackHandled() {
        // Back is ignored while the keypad popup is showing. With action id 1000 the cancel dialog
        // asks for confirmation; any other id closes the keyboard and finishes the activity.
        if (!KeypadPopup.isShowing()) {
            if (PwdActionIdHolder.getActionId() == 1000) {
                showCancelDialog();
            } else {
                ActivityUtils.hideKeyboardAndFinish(getActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_set_pay_pwd, container, false);
    }

    @Override
    protected void refreshView() {
        // setupCancelButton must run before any updateInputStep call, since it assigns
        // showPwdIcon, which updateInputStep dereferences.
        setupCancelButton((ClickableItem) presenter);

        initScheduleViews();
        buildSavedState();
        restoreSavedState();

    }

    @Override
    protected void setupCancelButton(ClickableItem item) {
        showPwdIcon = (ImageView) getTopBackView();
        showPwdIcon.setVisibility(View.GONE);
        showPwdIcon.setOnClickListener(item.getClickListener());

        if (PwdActionIdHolder.getActionId() == 1000) {
            setTitle(getString(R.string.p_w_complete_security_info));
        } else setTitle(getString(R.string.p_w_modify_pay_pwd));

        TextView rightButton = getRightText();
        rightButton.setText(getString(R.string.p_cancel));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(item.getClickListener());
    }

    @Override
    protected void initScheduleViews() {
        fromProcess = getArguments().getInt("fromProcess", -1);
        LinearLayout progressLayout = (LinearLayout) findView(R.id.p_w_schedule);
        RelativeLayout newProgressLayout = (RelativeLayout) findView(R.id.new_schedule);
        // 1004 is the value VerifyBankCardFragment.openSetPayPwd passes. All parts of the two-part
        // layout are marked selected here.
        if (fromProcess == 1004) {
            progressLayout.setVisibility(View.GONE);
            newProgressLayout.setVisibility(View.VISIBLE);

            TextView progress1 = (TextView) findView(R.id.p_w_left_num);
            TextView progress2 = (TextView) findView(R.id.p_w_left_content);
            View line = findView(R.id.p_w_dividing_line);
            TextView progress3 = (TextView) findView(R.id.p_w_right_num);
            TextView progress4 = (TextView) findView(R.id.p_w_right_content);

            progress1.setSelected(true);
            progress2.setSelected(true);
            line.setSelected(true);
            progress3.setSelected(true);
            progress4.setSelected(true);

        } else {
            progressLayout.setVisibility(View.VISIBLE);
            newProgressLayout.setVisibility(View.GONE);

            // The three-step layout has every step selected. Action ids 1002 and 1001 relabel the
            // notices; id 1000 and any other id keep the labels set by the base class.
            super.initScheduleViews();
            selectFirstStep();
            selectSecondStep();
            selectThirdStep();

            if (PwdActionIdHolder.getActionId() != 1000) {
                if (PwdActionIdHolder.getActionId() == 1002) {
                    firstNotice.setText(getString(R.string.p_w_verify_tel));
                    secondNotice.setText(getString(R.string.p_w_verify_id));
                    thirdNotice.setText(getString(R.string.p_w_set_new_pwd));
                } else if (PwdActionIdHolder.getActionId() == 1001) {
                    firstNotice.setText(getString(R.string.p_w_verify_old_pwd));
                    secondNotice.setText(getString(R.string.p_w_verify_tel1));
                    thirdNotice.setText(getString(R.string.p_w_set_new_pwd));
                }
            }
        }
    }

    private void buildSavedState() {
        inputTipView = (TextView) findView(R.id.p_w_input_six_pwd);
        keyboardLayout = (LinearLayout) findView(R.id.w_keyb_layout);
        pwdInput = (EditText) findView(R.id.edt_pwdinput);

        // This is the first binding; updateInputStep binds the same views again whenever the step
        // changes.
        presenter.bindInput(keyboardLayout, pwdInput);
    }

    private void restoreSavedState() {
        TextView infoView = (TextView) findView(R.id.p_w_notice_info_tv);
        infoView.setText(getString(R.string.p_w_set_pay_pwd_tip));

    }
}
