/*
 * Runs the SMS-code entry screen of a bank card flow. It reads the order code, transaction
 * sequence, SMS key, uid, origin page and phone number from the fragment arguments, and hands them
 * to the collaborator kept in presenter. On refresh it shows the masked phone number, wires a
 * keypad to the code input and binds the resend timer once. A failure shows a dialog and logs an
 * error pingback, while toSetPayPwdPage moves on to a password-setting screen. setPresenter must
 * run before refreshView, because the timer step calls into presenter.
 */
package com.iqiyi.pay.wallet.bankcard.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.pingback.PingbackEvent;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.pay.dialog.DialogHelper;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.bankcard.contract.CardInfoContract;
import com.iqiyi.pay.wallet.bankcard.model.PayStatusInfo;
import com.iqiyi.pay.wallet.bankcard.presenter.PasswordInputPresenter;
import com.iqiyi.pay.wallet.bankcard.presenter.SmsCodePresenter;

public class SmsCodeFragment extends BasePwdFragment implements
        CardInfoContract.Presenter {
    /**
     * Supplies the keypad, the timer click listener, timer binding and cache key handling. It is
     * assigned only in setPresenter.
     */
    private CardInfoContract.View2 presenter;
    /**
     * Keeps the timer and its click listener bound only once per fragment instance, even if
     * refreshView runs again.
     */
    private boolean timerStarted = false;

    @Override
    public void setPresenter(CardInfoContract.View2 callback) {
        // A null callback falls back to a new SmsCodePresenter built on this fragment, so
        // presenter is non-null after this method.
        if (callback != null) {
            this.presenter = callback;
        } else {
            this.presenter = new SmsCodePresenter(getActivity(), this);

        }
    }

    @Override
    public void reportRetain(String failureCode) {
        // The loading view is hidden before the failure dialog is shown.
        hideLoading();
        DialogHelper.showDialog(getActivity(), failureCode, "");
        sendErrorPingback(failureCode);
    }

    @Override
    public void saveState() {
        showLoading();
    }

    private void sendErrorPingback(String failureCode) {
        String failureTip = "";
        // An empty or null code is swapped for a fixed message, so the mcnt parameter is never
        // empty.
        if (TextUtils.isEmpty(failureCode)) {

            failureTip = "The info of the bank card is wrong";
        } else {
            failureTip = failureCode;
        }
        PingbackEvent event = (PingbackEvent) PingbackBuilder.addParam("t", "21").addParam("rpage", "input_smscode")
                .addParam("rseat", "error_msg").addParam("mcnt", failureTip);
        event.send();
    }

    @Override
    public String getOrderCode() {
        // Bundle.getString returns null when the key is absent. The getters below behave the same
        // way.
        return getArguments().getString("order_code");
    }

    @Override
    public String getTransSeq() {
        return getArguments().getString("trans_seq");
    }

    @Override
    public String getSmsKey() {
        return getArguments().getString("sms_key");
    }

    @Override
    public String getUid() {
        return getArguments().getString("uid");
    }

    @Override
    public String getFromPage() {
        return getArguments().getString("fromPage");
    }

    @Override
    public void toSetPayPwdPage(PayStatusInfo payStatusInfo) {
        SetPayPwdFragment fragment = new SetPayPwdFragment();
        new PasswordInputPresenter(getActivity(), fragment);
        Bundle bundle = new Bundle();
        // Only the order code and origin page are passed on. The transaction, SMS key and phone
        // values stay with this screen.
        bundle.putString("order_code", payStatusInfo.orderCode);
        bundle.putString("fromPage", getArguments().getString("fromPage"));
        fragment.setArguments(bundle);
        showFragment(fragment, true, false);
    }

    @Override
    public void onBackClick() {
        // Sends the back pingback before leaving, so the event is queued even though the fragment
        // is popped.
        PingbackEvent event = (PingbackEvent) PingbackBuilder.addParam("t", "20").addParam("rpage", "input_smscode")
                .addParam("rseat", "back");
        event.send();
        goBack();
    }

    @Override
    public void dismissLoadingView() {
        hideLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.Layouts.p_w_verify_msg_code, container, false);

    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        if (this.presenter != null) {
            // Forwards the cache key once the view exists. It is skipped if setPresenter was never
            // called.
            this.presenter.setCacheKey(getArguments().getString("cache_key"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PingbackEvent event = (PingbackEvent) PingbackBuilder.addParam("t", "22").addParam("rpage", "input_smscode");
        event.send();
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        this.setupActionButton(this.presenter,
                getString(ResourceIds.Strings.p_w_verify_msg));
        // Fills the phone text first, then the keypad and focus, then the timer.
        buildSavedState();
        restoreSavedState();
        applySavedState();
    }

    private void buildSavedState() {
        String bankPhone = getArguments().getString("tel");
        TextView mobileTxt = (TextView) findView(ResourceIds.Ids.p_w_verify_msg_code_tel);
        // Keeps characters 0 to 2 and everything from index 6 on, putting three stars in their
        // place. For example, 13812345678 becomes 138***45678.
        if (!TextUtils.isEmpty(bankPhone)) {
            // Mask the middle digits of the phone number
            String formatted = getString(ResourceIds.Strings.p_we_send_msg_to_your_phone) + bankPhone.substring(0, 3)
                    + "***"
                    + bankPhone.substring(6, bankPhone.length())
                    + getString(ResourceIds.Strings.p_send_msg_and_write_it);
            mobileTxt.setText(formatted);
            mobileTxt.setFocusable(false);
        } else {
            ToastUtils.showToast(getActivity(),
                    getString(ResourceIds.Strings.p_getdata_error));
            // After goBack returns, refreshView still runs the keypad and timer steps on the
            // current views.
            goBack();
        }
    }

    private void restoreSavedState() {
        LinearLayout keyboardLayout = (LinearLayout) findView(ResourceIds.Ids.w_keyb_layout);
        EditText pwdInput = (EditText) findView(ResourceIds.Ids.edt_pwdinput);
        // Focus is requested whenever the input exists. The keypad is attached only when the
        // layout and presenter are also present.
        if (pwdInput != null) {
            if (keyboardLayout != null && this.presenter != null) {
                this.presenter.setupKeypad(keyboardLayout, pwdInput);
            }
            pwdInput.requestFocus();
        }
    }

    private void applySavedState() {
        if (!this.timerStarted) {
            this.timerStarted = true;
            TextView timerView = (TextView) findView(ResourceIds.Ids.p_w_verify_msg_timer_tv);
            // The listener comes from the presenter before the view is bound. Both depend on
            // presenter having been set.
            timerView.setOnClickListener(this.presenter.getClickListener());
            this.presenter.bindTimerView(timerView);
        }
    }
}
