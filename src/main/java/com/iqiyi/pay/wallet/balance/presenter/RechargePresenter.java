/*
 * Handles the recharge screen. refresh asks the server for the user's recharge quota and hands a
 * SUC00000 result to view.showCards. The submit button builds an encrypted parameter string and
 * creates a mobile recharge order, which is passed to view.showPayInfo on success. refresh reports
 * its failures through view.reportRetain, while failures of the recharge order are shown as
 * toasts.
 */
package com.iqiyi.pay.wallet.balance.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.config.PayChannel;
import com.iqiyi.pay.wallet.balance.contract.PayContract;
import com.iqiyi.pay.wallet.balance.model.CardListResult;
import com.iqiyi.pay.wallet.balance.model.RechargeOrder;
import com.iqiyi.pay.wallet.balance.request.BalanceApi;
import com.iqiyi.pay.wallet.util.ActivityUtils;
import com.iqiyi.pay.wallet.util.JsonUtils;
import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值对话框的处理逻辑
 */
public class RechargePresenter implements View.OnClickListener, PayContract.PayView {

    private Activity activity;
    /**
     * Provides the amount through getOrderCode and receives the quota, order and error callbacks.
     */
    private PayContract.PayPresenter view;

    /**
     * Registers itself with the counterpart so that its clicks and refresh calls reach this
     * object.
     */
    public RechargePresenter(Activity activity, PayContract.PayPresenter view) {
        this.activity = activity;
        this.view = view;

        this.view.setPresenter(this);
    }

    /**
     * 点击监听器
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
     * 事件回调
     */
    @Override
    public void onClick(View v) {
        // Maps each clicked id to one action; ids not listed here are ignored.
        int id = v.getId();
        if (id == R.id.phoneTopBack) {
            ActivityUtils.hideKeyboardAndFinish(activity);
        } else if (id == R.id.p_w_bank_card_rel) {
            view.cancel();
        } else if(id == R.id.p_w_close_img) {
            view.start();
        } else if (id == R.id.p_w_submit) {
            startRecharge();
        }
    }

    /***
     * 从服务端获取充值额度信息
     */
    @Override
    public void refresh() {
        // Unlike startRecharge, an offline refresh reports through reportRetain instead of a
        // toast.
        if(!CommonUtils.isNetworkAvailable(activity)){
            view.reportRetain(activity.getString(R.string.p_network_error));
            return;
        }
        //调起网络请求，并进行响应
        BalanceApi
                .queryQuota("recharge", LoginManager.getUid())
                .enqueue(new ResponseListener<CardListResult>() {
                    @Override
                    public void onSuccess(CardListResult result) {
                        // A null body reports an empty message; a non-success code passes on the
                        // server's resultMsg.
                        if (result != null) {
                            if ("SUC00000".equals(result.resultCode)) {
                                view.showCards(result);
                            } else {
                                view.reportRetain(result.resultMsg);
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
    }

    /***
     * 开始充值
     */
    private void startRecharge() {
        // The network check runs before the payload is built, so nothing is encrypted while
        // offline.
        if(!CommonUtils.isNetworkAvailable(activity)){
            ToastUtils.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }

        // A null or empty encrypted payload shows a parameter-error toast and sends nothing.
        String content = getRechargeParams();
        if (!TextUtils.isEmpty(content)) {
            // The keyboard is hidden and state saved before the request is queued.
            CommonUtils.hideKeyboard(activity);

            view.saveState();
            BalanceApi
                    .mobileRecharge(content)
                    .enqueue(new ResponseListener<RechargeOrder>() {
                                 @Override
                                 public void onSuccess(RechargeOrder result) {
                                     // pay() is called first in both callbacks, before the result
                                     // is inspected, so it runs on every outcome.
                                     view.pay();
                                     if (result != null) {
                                         if ("SUC00000".equals(result.code)) {
                                             view.showPayInfo(result);
                                         } else {
                                             // A non-success code shows the server message; a null
                                             // body or a network error shows the generic data
                                             // error.
                                             ToastUtils.showToast(activity, result.message);
                                         }
                                     } else {
                                         ToastUtils.showToast(activity, activity.getString(R.string.p_getdata_error));
                                     }

                                 }
                                 @Override
                                 public void onError(NetworkError error) {
                                     view.pay();
                                     ErrorLogger.log(error);
                                     ToastUtils.showToast(activity, activity.getString(R.string.p_getdata_error));
                                 }
                             }
                    );
        } else {
            ToastUtils.showToast(activity, activity.getString(R.string.p_w_req_param_error));
        }
    }

    /***
     * 获取充值参数
     * @return 加密后的充值参数
     */
    private String getRechargeParams() {
        // Serializes the map to JSON and encrypts it, returning whatever CryptoToolbox produces,
        // so the caller checks it for emptiness; pay_type is always CARDPAY.
        Map<String, String> params = new HashMap<>();
        params.put("fee", view.getOrderCode());
        params.put("pay_type", "CARDPAY");
        params.put("authcookie", LoginManager.getAuthCookie());
        params.put("platform", PayChannel.getPayChannel(activity));
        params.put("device_id", BaseInfoUtils.getBankCard());
        params.put("version", BaseInfoUtils.getIdCard());
        String content = JsonUtils.toJsonString(params);
        content = CryptoToolbox.encryptData(content);
        return content;
    }
}
