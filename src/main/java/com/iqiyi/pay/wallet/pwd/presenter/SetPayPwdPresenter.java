/*
 * Runs the last pay-password screen, where a six-digit keypad fills inputBuilder and each complete
 * entry goes through onPasswordComplete. The first entry is stored in firstPassword and
 * firstStepDone is set. A matching second entry is submitted, and a mismatch starts over. submit
 * picks the modify, retrieve or set request from the action id in PwdActionIdHolder. On success
 * the activity finishes and WalletPwdLauncher's pending callback, if set, gets the password.
 * bindInput must run before any typing, because it installs the listener that fills and reads the
 * buffer.
 */
package com.iqiyi.pay.wallet.pwd.presenter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.pay.finance.ResourceIds.Ids;
import com.iqiyi.pay.finance.ResourceIds.Strings;
import com.iqiyi.pay.wallet.keypad.KeypadListener;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;
import com.iqiyi.pay.wallet.pwd.contract.PwdInputContract;
import com.iqiyi.pay.wallet.pwd.launcher.WalletPwdLauncher;
import com.iqiyi.pay.wallet.pwd.model.PwdCodeInfo;
import com.iqiyi.pay.wallet.pwd.request.PwdApi;
import com.iqiyi.pay.wallet.pwd.util.PwdActionIdHolder;
import com.iqiyi.pay.wallet.util.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Last step of the pay password flows: the new password is entered twice and sent as set (1000),
 * modify (1001) or retrieve (1002).
 */
public class SetPayPwdPresenter implements View.OnClickListener, PwdInputContract.InputListener {

    private Activity activity;
    private PwdInputContract.PwdInputView view;
    /**
     * Digits typed so far. bindInput and onReset replace it rather than clear it, and the keypad
     * listener always reads whichever buffer the field holds now.
     */
    private StringBuilder inputBuilder = new StringBuilder();
    private LinearLayout dotsLayout;
    private String firstPassword;
    /**
     * True once the first six-digit entry is stored; while true, the next complete entry is
     * compared with firstPassword instead of replacing it.
     */
    private boolean firstStepDone;

    public SetPayPwdPresenter(Activity activity, PwdInputContract.PwdInputView view) {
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

    @Override
    public boolean isBackAllowed() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Ids.phoneRightTxt) {
            view.showCancelDialog();
        } else if (id == Ids.phoneTopBack) {
            // Back from the confirm entry returns to the first entry. firstPassword stays until
            // the first entry completes again and overwrites it.
            firstStepDone = false;
            view.updateInputStep(true);
        }
    }

    @Override
    public void bindInput(final LinearLayout keyboardView, EditText inputView) {
        dotsLayout = keyboardView;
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
                    onPasswordComplete();
                }
            }
        });
        inputView.requestFocus();
    }

    private void onPasswordComplete() {
        String pwd = inputBuilder.toString();
        // Example: entering 123456 and then 123456 submits. Entering 123456 and then 654321 resets
        // to the first entry with the not-same message.
        if (!firstStepDone) {
            firstStepDone = true;
            firstPassword = pwd;
            view.reportElapsedTime();
            view.updateInputStep(false);
        } else if (!pwd.equals(firstPassword)) {
            firstStepDone = false;
            view.updateInputStep(true);
            view.reportRetain(activity.getString(Strings.p_w_pwd_not_same));
        } else {
            submit(pwd);
        }
    }

    private void submit(final String pwd) {
        // Offline only a toast shows and nothing is sent; firstStepDone stays true.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getString(Strings.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", view.getToken());
        params.put("password", pwd);
        Request2<PwdCodeInfo> request;
        int actionId = PwdActionIdHolder.getActionId();
        // Modify (1001) sends the old password. Retrieve (1002) and any other id, including the
        // unset -1, send the ID number and real name. 1002 goes to retrieve and every other value
        // goes to set.
        if (actionId == 1001) {
            params.put("old_password", view.getOldPassword());
            request = PwdApi.modifyPwd(PwdApi.encryptParams(params));
        } else if (actionId == 1002) {
            params.put("cert_num", view.getCardId());
            params.put("real_name", view.getRealName());
            request = PwdApi.retrievePwd(PwdApi.encryptParams(params));
        } else {
            params.put("cert_num", view.getCardId());
            params.put("real_name", view.getRealName());
            request = PwdApi.setPwd(PwdApi.encryptParams(params));
        }
        view.saveState();
        request.enqueue(new ResponseListener<PwdCodeInfo>() {
            @Override
            public void onResponse(PwdCodeInfo result) {
                // Only code A00000 counts as success. Any other code, or a null result, sends the
                // user back to the first entry with the server message, or an empty one when the
                // result is null.
                if (result != null && "A00000".equals(result.code)) {
                    onPasswordSet(pwd);
                } else {
                    firstStepDone = false;
                    view.updateInputStep(true);
                    view.reportRetain(result != null ? result.msg : "");
                }
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                // A transport error logs and notifies the view but leaves firstStepDone as it was,
                // unlike a server rejection.
                ErrorLogger.log(error);
                view.onRequestFailed();
                view.reportRetain("");
            }
        });
    }

    private void onPasswordSet(String pwd) {
        view.onRequestFailed();
        // Only the set flow (1000) shows the set notice; modify, retrieve and any other id show
        // the modify notice.
        ToastUtils.showToast(activity, activity.getString(PwdActionIdHolder.getActionId() == 1000
                ? Strings.p_w_pwd_set_success_notice : Strings.p_w_pwd_modify_success_notice));
        // The launcher's static callback is optional; when set it receives true and the new
        // password before the activity closes.
        if (WalletPwdLauncher.pendingCallback != null) {
            WalletPwdLauncher.pendingCallback.onStatusChanged(true, pwd);
        }
        ActivityUtils.hideKeyboardAndFinish(activity);
    }
}
