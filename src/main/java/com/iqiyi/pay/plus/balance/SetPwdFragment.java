/*
 * Collects a six-digit payment password twice through a popup keypad and hands it to the presenter
 * once both entries match. Each time the keypad is dismissed, onDismiss checks the shared buffer.
 * A complete first entry is saved, the title switches to a repeat prompt and the keypad reopens. A
 * complete second entry is either passed to presenter.onResult or rejected with a toast and a
 * fresh keypad. The presenter answers through showDialog: success shows a notice that leaves for
 * Plus home, and failure restarts from the first entry.
 */
package com.iqiyi.pay.plus.balance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.base.BaseFragment;
import com.iqiyi.basefinance.dialog.MessageDialog;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.pay.finance.ResourceIds.Ids;
import com.iqiyi.pay.finance.ResourceIds.Layouts;
import com.iqiyi.pay.finance.ResourceIds.Strings;
import com.iqiyi.pay.plus.contract.BankCardContract;
import com.iqiyi.pay.plus.navigation.PlusNavigator;
import com.iqiyi.pay.plus.presenter.QueryPresenter;
import com.iqiyi.pay.plus.tracking.LqTracker;
import com.iqiyi.pay.wallet.keypad.KeypadListener;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;

public class SetPwdFragment extends BaseFragment implements BankCardContract.View2 {
    /**
     * Assigned in setPresenter, falling back to a QueryPresenter bound to this view when given
     * null. bindViews shows no keypad while this is null, so it must be set before onViewCreated
     * runs.
     */
    private BankCardContract.Callback2 presenter;
    private LinearLayout keyboardLayout;
    private EditText pwdInput;
    /**
     * True while the first entry is awaited. It turns false after a full six-digit first entry,
     * and showDialog(false) sets it back to true.
     */
    private boolean firstInput = true;
    private TextView titleView;
    /**
     * Buffer that KeypadPopup.onInput fills with digits. onReset replaces it, and it is emptied in
     * place after each complete entry.
     */
    private StringBuilder pwdBuffer;
    private String firstPwd;
    private String confirmPwd;

    @Override
    public void setPresenter(BankCardContract.Callback2 presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new QueryPresenter(getHostActivity(), this);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.p_w_plus_set_pwd_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        LqTracker.showSetPwd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returning true sends back presses to onBackHandled, which leaves this screen for Plus home.
     */
    @Override
    public boolean isBackHandled() {
        return true;
    }

    @Override
    public void onBackHandled() {
        super.onBackHandled();
        getHostActivity().finish();
        PlusNavigator.openPlusHome(getHostActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        setTopBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getHostActivity() != null) {
                    getHostActivity().finish();
                    PlusNavigator.openPlusHome(getHostActivity());
                    LqTracker.clickSetPwdBack();
                }
            }
        });
    }

    protected void setupViews() {
        setTitle(getString(Strings.p_w_pwd_set));
        bindViews();
    }

    /**
     * Views are looked up on the host activity rather than on the inflated fragment view. The
     * keypad only opens when the input, keyboard layout and presenter are all present.
     */
    private void bindViews() {
        keyboardLayout = (LinearLayout) getHostActivity().findViewById(Ids.w_keyb_layout);
        pwdInput = (EditText) getHostActivity().findViewById(Ids.edt_pwdinput);
        titleView = (TextView) getHostActivity().findViewById(Ids.pwd_title);
        if (pwdInput != null && keyboardLayout != null && presenter != null) {
            setupKeyboard();
            pwdInput.requestFocus();
        }
    }

    private void setupKeyboard() {
        // The length passed here is 6, matching the length checks in onDismiss.
        KeypadPopup.show(getHostActivity(), pwdInput, false, 6, new KeypadListener() {
            @Override
            public void onKey(int funcKeyCode, Object o) {
                KeypadPopup.onInput(keyboardLayout, pwdBuffer, funcKeyCode, o);
            }

            @Override
            public void onReset() {
                pwdBuffer = new StringBuilder();
                KeypadPopup.refreshDots(keyboardLayout, pwdBuffer);
            }

            @Override
            public void onDismiss() {
                // A partial entry, for example four digits followed by dismissal, matches neither
                // branch. The keypad is not reopened and no state changes.
                if (firstInput) {
                    if (pwdBuffer != null && pwdBuffer.length() == 6) {
                        firstInput = false;
                        firstPwd = pwdBuffer.toString();
                        // delete empties the same StringBuilder, so the second entry is collected
                        // in this object, not in a new one.
                        KeypadPopup.refreshDots(keyboardLayout, pwdBuffer.delete(0, pwdBuffer.length()));
                        titleView.setText(getString(Strings.p_w_input_pwd_again));
                        setupKeyboard();
                    }
                } else {
                    if (pwdBuffer != null && pwdBuffer.length() == 6) {
                        // Example: first 123456 and second 123465 shows the mismatch toast and
                        // reopens the keypad, while firstPwd stays 123456. Only the confirmation
                        // has to be typed again.
                        if (firstPwd.equals(pwdBuffer.toString())) {
                            // The matched password goes to the presenter, whose reply comes back
                            // through showDialog.
                            presenter.onResult(pwdBuffer.toString());
                        } else {
                            ToastUtils.showToast(getContext(), getString(Strings.p_w_pwd_not_same));
                            KeypadPopup.refreshDots(keyboardLayout, pwdBuffer.delete(0, pwdBuffer.length()));
                            setupKeyboard();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showDialog(boolean isSuc) {
        // Keeping the dialog in the inherited loadingDialog lets hideLoading in the button handler
        // close it.
        if (isSuc) {
            // dialog
            final View view = View.inflate(getHostActivity(), Layouts.p_w_plus_upgrade_result_dialog, null);
            if (view != null) {
                TextView contentDescView = (TextView) view.findViewById(Ids.content_description);
                contentDescView.setText(getString(Strings.p_w_pwd_set_success_notice));
                contentDescView.setVisibility(View.VISIBLE);

                TextView okBt = (TextView) view.findViewById(Ids.ok_button);
                okBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideLoading();
                        getHostActivity().finish();
                        PlusNavigator.openPlusHome(getHostActivity());
                        LqTracker.clickSetPwdSuccess();
                    }
                });

                loadingDialog = MessageDialog.createWithView(getHostActivity(), view);

                loadingDialog.setCancelable(false);
                loadingDialog.show();
                LqTracker.showSetPwdSuccess();
            }
        } else {
            // Returns to the first-entry state with the initial six-digit prompt, so the next
            // complete entry is treated as a new first password.
            firstInput = true;
            firstPwd = "";
            confirmPwd = "";
            titleView.setText(getString(Strings.p_w_input_six_pwd));
            setupKeyboard();
        }
    }
}
