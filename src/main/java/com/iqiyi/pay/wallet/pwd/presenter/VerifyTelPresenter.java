/*
 * Runs the phone-verification screen. The get-code button sends an SMS to the typed number, and
 * the next button checks that number and the typed code to get a token. The action id in
 * PwdActionIdHolder picks the next screen: modify (1001) goes straight to set-password, and every
 * other value, including the unset -1, goes to the identity check. Failures of both requests show
 * through reportRetain, with an empty message for a null result or a network error.
 */
package com.iqiyi.pay.wallet.pwd.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.pay.finance.ResourceIds.Ids;
import com.iqiyi.pay.finance.ResourceIds.Strings;
import com.iqiyi.pay.wallet.pwd.contract.PwdManageContract;
import com.iqiyi.pay.wallet.pwd.model.PwdNeedCodeInfo;
import com.iqiyi.pay.wallet.pwd.model.PwdTokenInfo;
import com.iqiyi.pay.wallet.pwd.request.PwdApi;
import com.iqiyi.pay.wallet.pwd.util.PwdActionIdHolder;
import com.iqiyi.pay.wallet.util.ActivityUtils;

import java.util.TreeMap;

/**
 * Phone step of the pay password flows: sends the SMS code to the phone and checks it; modify goes
 * on to the new password, set and retrieve to the identity check.
 */
public class VerifyTelPresenter implements View.OnClickListener, PwdManageContract.PwdManageListener {

    private Activity activity;
    private PwdManageContract.PwdManageView view;

    public VerifyTelPresenter(Activity activity, PwdManageContract.PwdManageView view) {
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
    public void onClick(View v) {
        int id = v.getId();
        if (id == Ids.phoneTopBack) {
            ActivityUtils.hideKeyboardAndFinish(activity);
        } else if (id == Ids.phoneRightTxt) {
            view.showCancelDialog();
        } else if (id == Ids.p_w_get_msg_code_tv) {
            sendSmsCode();
        } else if (id == Ids.p_w_next_btn) {
            verifySmsCode();
        }
    }

    private void sendSmsCode() {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getString(Strings.p_network_error));
            return;
        }
        String tel = view.getTel();
        // A null or empty number shows the parameter error before any request; the code check
        // below does no such local check.
        if (TextUtils.isEmpty(tel)) {
            view.reportRetain(activity.getString(Strings.p_w_req_param_error));
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("cellphoneNumber", tel);
        PwdApi.sendSmsCode(activity, params).enqueue(new ResponseListener<PwdNeedCodeInfo>() {
            @Override
            public void onResponse(PwdNeedCodeInfo result) {
                if (result != null && "A00000".equals(result.code)) {
                    // After an accepted send the get-code button is disabled; nothing in this
                    // class enables it again.
                    view.setGetCodeEnabled(false);
                } else {
                    view.reportRetain(result != null ? result.msg : "");
                }
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                ErrorLogger.log(error);
                view.reportRetain("");
            }
        });
    }

    private void verifySmsCode() {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getString(Strings.p_network_error));
            return;
        }
        // Phone and code go to the server as typed; empty values are left for the server to
        // reject.
        view.saveState();
        PwdApi.verifySmsCode(activity, view.getTel(), view.getCode()).enqueue(new ResponseListener<PwdTokenInfo>() {
            @Override
            public void onResponse(PwdTokenInfo result) {
                if (result != null && "A00000".equals(result.code)) {
                    // Example: with action id 1001 the token opens set-password; with 1000, 1002
                    // or -1 it opens the identity check.
                    if (PwdActionIdHolder.getActionId() == 1001) {
                        view.gotoSetPassword(result);
                    } else {
                        view.gotoVerifyId(result);
                    }
                } else {
                    view.reportRetain(result != null ? result.msg : "");
                }
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                ErrorLogger.log(error);
                view.reportRetain("");
            }
        });
    }
}
