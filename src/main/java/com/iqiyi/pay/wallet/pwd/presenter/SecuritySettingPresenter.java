/*
 * The constructor registers this presenter with the view. requestSms fetches the security info and
 * caches it in info, and the getters read that cache, returning empty text or false until a fetch
 * succeeds. Clicks either close the page or open the set-password flow (action 1000) tagged with
 * "pageSecurity".
 */
package com.iqiyi.pay.wallet.pwd.presenter;

import android.app.Activity;
import android.view.View;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.pay.finance.ResourceIds.Ids;
import com.iqiyi.pay.wallet.pwd.contract.PwdVerifyContract;
import com.iqiyi.pay.wallet.pwd.launcher.WalletPwdLauncher;
import com.iqiyi.pay.wallet.pwd.model.PwdRealNameInfo;
import com.iqiyi.pay.wallet.pwd.request.PwdApi;
import com.iqiyi.pay.wallet.util.ActivityUtils;

/**
 * Security settings page: loads the phone, ID number and pay password state of the wallet.
 */
public class SecuritySettingPresenter implements View.OnClickListener, PwdVerifyContract.VerifyListener {

    private Activity activity;
    private PwdVerifyContract.PwdVerifyView view;
    private PwdRealNameInfo info;

    public SecuritySettingPresenter(Activity activity, PwdVerifyContract.PwdVerifyView view) {
        this.activity = activity;
        this.view = view;
        // Registers itself at construction, so the view can call back as soon as it exists.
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
        } else if (id == Ids.p_w_next_tv) {
            WalletPwdLauncher.launch(activity, 1000, "pageSecurity");
        }
    }

    @Override
    public void requestSms() {
        // With no network, no request is sent and the view just shows the countdown.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            view.showCountdown();
            return;
        }
        PwdApi.getSecurityInfo(PwdApi.encryptParams(null)).enqueue(new ResponseListener<PwdRealNameInfo>() {
            @Override
            public void onResponse(PwdRealNameInfo result) {
                // Only code "A00000" counts as success, and info is replaced only then, so a
                // failed call keeps the earlier info.
                if (result != null && "A00000".equals(result.code)) {
                    info = result;
                    view.resetTimer();
                } else {
                    // A null result passes the empty string as the message.
                    view.reportRetain(result != null ? result.msg : "");
                }
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                ErrorLogger.log(error);
                // A network error is logged, then handled the same way as having no network.
                view.showCountdown();
            }
        });
    }

    @Override
    public String getPhone() {
        return info != null ? info.phone : "";
    }

    @Override
    public boolean isCardBound() {
        // True only when realInfo is "1" and no password is set. For example, realInfo "1" with
        // passwordSet false gives true; with passwordSet true it gives false.
        return info != null && "1".equals(info.realInfo) && !info.passwordSet;
    }

    @Override
    public String getCardNum() {
        return info != null ? info.cardId : "";
    }

    @Override
    public boolean hasPassword() {
        return info != null && info.passwordSet;
    }
}
