/*
 * Handles the withdrawal screen. refresh sends an encrypted request for the user's withdrawal
 * settings and hands a SUC00000 result to view.showLimit. Otherwise it reports the server message,
 * an empty message or a parameter error through view.reportRetain. Clicks either finish the
 * activity or go to the counterpart's start, getAmount, withdraw and cancel calls.
 */
package com.iqiyi.pay.wallet.balance.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.balance.contract.LimitContract;
import com.iqiyi.pay.wallet.balance.model.WithdrawInfo;
import com.iqiyi.pay.wallet.balance.request.BalanceApi;
import com.iqiyi.pay.wallet.util.ActivityUtils;
import com.iqiyi.pay.wallet.util.JsonUtils;
import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现对话框的处理逻辑
 */
public class WithdrawPresenter implements View.OnClickListener, LimitContract.LimitView {

    private Activity activity;
    /**
     * Receives the limit result and error messages, and handles the screen actions forwarded by
     * onClick.
     */
    private LimitContract.LimitPresenter view;

    /**
     * Registers itself with the counterpart so that its clicks and refresh calls reach this
     * object.
     */
    public WithdrawPresenter(Activity activity, LimitContract.LimitPresenter view) {
        this.activity = activity;
        this.view = view;

        this.view.setPresenter(this);
    }

    /**
     * 提现界面点击监听器
     */
    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    /**
     * 始终返回false
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * 事件回调函数
     */
    @Override
    public void onClick(View v) {
        // Maps each clicked id to one action; ids not listed here are ignored.
        int id = v.getId();
        if (id == R.id.phoneTopBack) {
            ActivityUtils.hideKeyboardAndFinish(activity);
        } else if (id == R.id.withdraw_btn) {
            view.start();
        } else if(id == R.id.iv_clear_phone){
            view.getAmount();
        } else if (id == R.id.withdraw_all_charges) {
            view.withdraw();
        }  else if (id == R.id.withdraw_to_card_layout) {
            view.cancel();
        }
    }

    /***
     * 请求用户的提现配置信息
     */
    @Override
    public void refresh() {
        // Offline, refresh reports the network error and builds no payload.
        if(!CommonUtils.isNetworkAvailable(activity)){
            view.reportRetain(activity.getString(R.string.p_network_error));
            return;
        }
        // A null or empty encrypted payload reports a parameter error instead of sending a
        // request.
        String content = getWithdrawInfoParams();
        if (!TextUtils.isEmpty(content)) {
            //调起网络请求，并进行响应
            BalanceApi
                    .queryWithdrawInfo(content)
                    .enqueue(new ResponseListener<WithdrawInfo>() {
                        @Override
                        public void onSuccess(WithdrawInfo result) {
                            // A null body and a network error both report an empty message; a
                            // non-success code passes on the server message.
                            if (result != null) {
                                if ("SUC00000".equals(result.code)) {
                                    view.showLimit(result);
                                } else {
                                    view.reportRetain(result.message);
                                }
                            } else {
                                view.reportRetain("");
                            }
                        }
                        @Override
                        public void onError(NetworkError error) {
                            ErrorLogger.log(error);
                            view.reportRetain("");
                        }
                    });
        } else {
            view.reportRetain(activity.getString(R.string.p_w_req_param_error));
        }
    }

    /***
     * 获取提现参数
     * @return 加密后的提现参数
     */
    private String getWithdrawInfoParams() {
        // Only the auth cookie and version are sent, serialized to JSON and encrypted into one
        // string.
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", LoginManager.getAuthCookie());
        params.put("version", BaseInfoUtils.getIdCard());
        String content = JsonUtils.toJsonString(params);
        content = CryptoToolbox.encryptData(content);
        return content;
    }
}
