/*
 * Verifies the wallet's six-digit payment password in the bank-card flow. Digits typed on the
 * keypad collect in password, and dismissing the keypad with six of them sends the uid and
 * password, serialized to JSON and encrypted, to the verify request. On success the contract goes
 * on to bind the card, or, when the flow came from unbinding a card, the registered
 * BindResultListener gets true and the screen goes back. Failures and a missing network are
 * reported through reportRetain.
 */
package com.iqiyi.pay.wallet.bankcard.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.bankcard.api.BankCardRequests;
import com.iqiyi.pay.wallet.bankcard.contract.CardAgreementContract;
import com.iqiyi.pay.wallet.bankcard.model.VerifyPasswordResult;
import com.iqiyi.pay.wallet.pwd.launcher.WalletPwdLauncher;
import com.iqiyi.pay.wallet.util.ActivityUtils;
import com.iqiyi.pay.wallet.util.JsonUtils;
import com.iqiyi.pay.wallet.keypad.KeypadListener;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;
import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.HashMap;
import java.util.Map;

public class WalletPwdPresenter implements View.OnClickListener, CardAgreementContract.View2 {

    private Activity activity;
    private CardAgreementContract.Presenter view;
    /**
     * Null until the keypad's first reset. onDismiss checks for null and a length of six before
     * anything reads it.
     */
    private StringBuilder password;
    private BindResultListener listener;

    public WalletPwdPresenter(Activity activity, CardAgreementContract.Presenter view) {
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
    public void setupKeypad(final LinearLayout dotsLayout, EditText editText) {
        KeypadPopup.show(activity, editText, false, 6, new KeypadListener() {
            @Override
            public void onKey(int index, Object tag) {
                KeypadPopup.onInput(dotsLayout, password, index, tag);
            }

            @Override
            public void onReset() {
                password = new StringBuilder();
                KeypadPopup.refreshDots(dotsLayout, password);
            }

            @Override
            public void onDismiss() {
                if (password != null && password.length() == 6) {
                    submitPassword();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.Ids.phoneTopBack) {
            view.onBackAction();
        } else if (id == ResourceIds.Ids.p_w_pwd_forget_p3) {
            WalletPwdLauncher.launch(activity, 1002, 3000);
        }
    }

    private void submitPassword() {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            view.reportRetain(activity.getString(ResourceIds.Strings.p_network_error));
            return;
        }

        String params = buildEncryptedParams();

        // An empty result from encryption stops the request and shows the parameter error text
        // instead.
        if (TextUtils.isEmpty(params)) {
            view.reportRetain(activity.getString(ResourceIds.Strings.p_w_req_param_error));
            return;
        }

        Request2<VerifyPasswordResult> request = BankCardRequests.verifyWalletPassword(params);
        // State is saved before the request is queued, so it is in place before either callback
        // runs.
        view.saveState();
        request.enqueue(new ResponseListener<VerifyPasswordResult>() {
            @Override
            public void onResponse(VerifyPasswordResult model) {
                if (model != null) {
                    // The failure text comes from model.message here, and a null model or a
                    // network error shows an empty message.
                    if ("A00000".equals(model.code)) {
                        onVerifySuccess();
                    } else {
                        view.reportRetain(model.message);
                    }
                } else {
                    view.reportRetain("");
                }
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                ErrorLogger.log(error);
                view.reportRetain("");
            }
        });
    }

    private String buildEncryptedParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", LoginManager.getUid());
        params.put("wallet_pwd", password.toString());
        // The map becomes one JSON string that is encrypted as a whole, so the request carries a
        // single encrypted value rather than separate signed fields.
        return CryptoToolbox.encryptData(JsonUtils.toJsonString(params));
    }

    private void onVerifySuccess() {
        view.dismissLoading();
        if ("from_unbind_bank_card".equals(view.getFromPage())) {
            // When the unbind flow has no registered listener, the activity finishes with the
            // keyboard hidden instead of going back.
            if (listener != null) {
                listener.onResult(true);
                view.onBackAction();
            } else {
                ActivityUtils.hideKeyboardAndFinish(activity);
            }
        } else {
            view.toBindCard();
        }
    }

    /**
     * The listener is read only in onVerifySuccess, so it must be set before verification succeeds
     * to take effect.
     */
    public void setListener(BindResultListener listener) {
        this.listener = listener;
    }

    public interface BindResultListener {
        public void onResult(boolean isSuccess);
    }
}
