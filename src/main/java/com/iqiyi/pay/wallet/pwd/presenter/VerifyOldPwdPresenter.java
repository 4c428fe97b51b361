/*
 * Checks the current pay password in the modify flow. A six-digit keypad fills inputBuilder, and
 * when the keypad closes with exactly six digits, verifyPassword sends the entry to the server. A
 * success code passes the password and 1001 to the view's showError. A rejection empties the
 * buffer and redraws the dots so the user can type again. bindInputViews must run first, because
 * it creates the listener that both fills and reads the buffer.
 */
package com.iqiyi.pay.wallet.pwd.presenter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.pay.finance.ResourceIds.Ids;
import com.iqiyi.pay.finance.ResourceIds.Strings;
import com.iqiyi.pay.wallet.keypad.KeypadListener;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;
import com.iqiyi.pay.wallet.pwd.contract.PwdSetContract;
import com.iqiyi.pay.wallet.pwd.model.PwdCodeInfo;
import com.iqiyi.pay.wallet.pwd.request.PwdApi;

import java.util.HashMap;
import java.util.Map;

/**
 * First step of modifying the pay password: the old password is checked with the server.
 */
public class VerifyOldPwdPresenter implements View.OnClickListener, PwdSetContract.KeyboardListener {

    private Activity activity;
    private PwdSetContract.PwdSetView view;
    private StringBuilder inputBuilder = new StringBuilder();

    public VerifyOldPwdPresenter(Activity activity, PwdSetContract.PwdSetView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Always returns true; this presenter keeps no state that depends on back presses.
     */
    @Override
    public boolean handleBack() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Ids.phoneRightTxt) {
            view.showCancelDialog();
        } else if (id == Ids.p_w_forget_pwd) {
            view.onSubmit();
        }
    }

    @Override
    public void bindInputViews(final LinearLayout keyboardView, EditText inputView) {
        // Each binding starts from an empty buffer, so the dots redrawn next show no digits.
        inputBuilder = new StringBuilder();
        KeypadPopup.refreshDots(keyboardView, inputBuilder);
        KeypadPopup.show(activity, inputView, false, 6, new KeypadListener() {
            @Override
            public void onKey(int inputType, Object obj) {
                KeypadPopup.onInput(keyboardView, inputBuilder, inputType, obj);
            }

            @Override
            public void onReset() {
                inputBuilder = new StringBuilder();
                KeypadPopup.refreshDots(keyboardView, inputBuilder);
            }

            @Override
            public void onDismiss() {
                // The keypad closes itself after the sixth digit; a shorter entry leaves the step as it is.
                if (inputBuilder.length() == 6) {
                    // keyboardView is passed on so that a rejection can redraw the dots for the
                    // new, empty buffer.
                    verifyPassword(inputBuilder.toString(), keyboardView);
                }
            }
        });
    }

    private void verifyPassword(final String pwd, final LinearLayout keyboardView) {
        // Offline, only a toast shows and the six digits stay in the buffer.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getString(Strings.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("password", pwd);
        view.saveState();
        PwdApi.validatePwd(PwdApi.encryptParams(params)).enqueue(new ResponseListener<PwdCodeInfo>() {
            @Override
            public void onResponse(PwdCodeInfo result) {
                if (result != null && "A00000".equals(result.code)) {
                    // On success the checked old password goes to the view together with the
                    // modify action id 1001.
                    view.showError(pwd, 1001);
                } else {
                    // The buffer is replaced before the dots are redrawn, so they show empty while
                    // the message appears.
                    inputBuilder = new StringBuilder();
                    KeypadPopup.refreshDots(keyboardView, inputBuilder);
                    view.reportRetain(result != null ? result.msg : "");
                }
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                // A transport error logs and reports, but keeps the typed digits, unlike a server
                // rejection.
                ErrorLogger.log(error);
                view.reportRetain("");
            }
        });
    }
}
