/*
 * Runs the identity-check screen in two parts. onResume loads security info in the background and
 * passes it to the view. The next button sends the name and ID number, and a server answer of
 * A00000 moves on to the set-password screen. Both fields must be non-empty before that request
 * goes out. Its failures appear through reportRetain, while failures of the onResume load are only
 * logged, so the screen works without that data.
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
import com.iqiyi.pay.wallet.balance.model.BalanceInfo;
import com.iqiyi.pay.wallet.balance.request.BalanceApi;
import com.iqiyi.pay.wallet.pwd.contract.PwdCheckContract;
import com.iqiyi.pay.wallet.pwd.model.PwdCodeInfo;
import com.iqiyi.pay.wallet.pwd.request.PwdApi;
import com.iqiyi.pay.wallet.util.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Identity step of setting or retrieving the pay password: the name and ID number are checked
 * with the server before the new password is asked for.
 */
public class VerifyIdPresenter implements View.OnClickListener, PwdCheckContract.PwdCheckListener {

    private Activity activity;
    private PwdCheckContract.PwdCheckView view;

    public VerifyIdPresenter(Activity activity, PwdCheckContract.PwdCheckView view) {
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
    public void onResume() {
        // Offline, the load is skipped without any message; it is tried again on the next resume.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            return;
        }
        BalanceApi.fetchSecurityInfo(PwdApi.encryptParams(null))
                .enqueue(new ResponseListener<BalanceInfo>() {
                    @Override
                    public void onResponse(BalanceInfo result) {
                        // The view gets the data only when the code is the empty string; a null
                        // result or any other code is ignored.
                        if (result != null && "".equals(result.code)) {
                            view.onDataLoaded(result);
                        }
                    }

                    @Override
                    public void onErrorResponse(NetworkError error) {
                        ErrorLogger.log(error);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Ids.phoneTopBack) {
            ActivityUtils.hideKeyboardAndFinish(activity);
        } else if (id == Ids.phoneRightTxt) {
            view.showCancelDialog();
        } else if (id == Ids.p_w_name_close_img) {
            view.clearName();
        } else if (id == Ids.p_w_id_close_img) {
            view.clearId();
        } else if (id == Ids.p_w_next_btn) {
            validateIdentity();
        }
    }

    private void validateIdentity() {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getString(Strings.p_network_error));
            return;
        }
        // This runs after the network check, so offline shows the network toast even when fields
        // are empty. An empty name or ID number shows the parameter error and sends nothing.
        if (TextUtils.isEmpty(view.getName()) || TextUtils.isEmpty(view.getIdNumber())) {
            view.reportRetain(activity.getString(Strings.p_w_req_param_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("real_name", view.getName());
        params.put("cert_num", view.getIdNumber());
        view.saveState();
        PwdApi.validateIdentity(PwdApi.encryptParams(params)).enqueue(new ResponseListener<PwdCodeInfo>() {
            @Override
            public void onResponse(PwdCodeInfo result) {
                if (result != null && "A00000".equals(result.code)) {
                    view.gotoSetPassword();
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
