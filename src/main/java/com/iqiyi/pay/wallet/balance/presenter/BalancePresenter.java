/*
 * Presenter for the wallet balance screen. It registers itself with the view passed in, routes
 * clicks on back, recharge and withdraw, and loads the balance. showResult checks connectivity,
 * builds an encrypted, signed parameter string, calls saveState on the view and queues the balance
 * request. The response goes either to setBalance or to reportRetain. Recharge and withdraw both
 * wrap view.getAmount() in a JSON object and hand it to BalanceLauncher with different request
 * codes, and recharge sends a pingback first.
 */
package com.iqiyi.pay.wallet.balance.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.security.SignUtil;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.balance.contract.WithdrawContract;
import com.iqiyi.pay.wallet.balance.launch.BalanceLauncher;
import com.iqiyi.pay.wallet.balance.model.BalanceInfo;
import com.iqiyi.pay.wallet.balance.request.BalanceApi;
import com.iqiyi.pay.wallet.util.ActivityUtils;
import com.iqiyi.pay.wallet.util.JsonUtils;
import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BalancePresenter implements View.OnClickListener, WithdrawContract.WithdrawView {

    private Activity activity;
    /**
     * The screen this presenter drives; every result, error and saved-state call goes through it.
     */
    private WithdrawContract.WithdrawPresenter view;

    public BalancePresenter(Activity activity, WithdrawContract.WithdrawPresenter view) {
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
        return false;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.phoneTopBack) {
            ActivityUtils.hideKeyboardAndFinish(activity);
        } else if (viewId == R.id.p_w_recharge_tv) {
            openRecharge();
        } else if (viewId == R.id.p_w_withdraw_tv) {
            openWithdraw();
        }
    }

    @Override
    public void showResult() {
        // Without a network no request is built, and the view gets the localized network error
        // message instead.
        if (!CommonUtils.isNetworkAvailable((Context) activity)) {
            view.reportRetain(activity.getString(R.string.p_network_error));
            return;
        }
        String params = buildSignedParams();
        if (!TextUtils.isEmpty(params)) {
            // saveState runs only once the parameters are known to be non-empty, right before the
            // request is queued.
            view.saveState();
            BalanceApi.fetchSecurityInfo(params).enqueue(new ResponseListener<BalanceInfo>() {
                @Override
                public void onResponse(BalanceInfo balanceInfo) {
                    if (balanceInfo != null) {
                        // A code equal to the literal compared here sends the info to setBalance,
                        // and any other code shows the server's message. A null body or a network
                        // failure reports an empty message.
                        if ("".equals(balanceInfo.code))
                            view.setBalance(balanceInfo);
                        else
                            view.reportRetain(balanceInfo.message);
                    } else
                        view.reportRetain("");
                }

                @Override
                public void onErrorResponse(NetworkError error) {
                    ErrorLogger.log(error);
                    view.reportRetain("");
                }
            });
        } else
            view.reportRetain("");
    }

    private String buildSignedParams() {
        Map<String, String> map = new HashMap<>();
        map.put("authcookie", LoginManager.getAuthCookie());
        map.put("device_id", BaseInfoUtils.getBankCard());
        map.put("version", "1.0.0");
        map.put("enc_response", "false");
        // The signature is computed over the four entries already in the map, so this line must
        // stay after them, since entries added later would not be covered. The sign entry is then
        // serialized along with the rest.
        map.put("sign", SignUtil.sign(map, ""));
        // The JSON string is encrypted whole. If this yields an empty string, showResult skips the
        // request and reports an empty message.
        return CryptoToolbox.encryptData(JsonUtils.toJsonString(map));
    }

    private void openWithdraw() {
        JSONObject info = null;
        try {
            info = new JSONObject();
            // The value stored under is_wallet_pwd_set comes from view.getAmount(). Any exception
            // while building the JSON or launching is logged, and the withdraw screen is not
            // opened.
            info.put("is_wallet_pwd_set", view.getAmount());
            // Request code 1001 marks withdraw, while recharge uses 1000.
            BalanceLauncher.openBalanceAction(activity, 1001, info
                    .toString());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void openRecharge() {
        JSONObject info = null;
        try {
            // The pingback goes out before the JSON is built, so it is sent even if the launch
            // fails afterwards.
            PingbackBuilder.addParam("","20").addParam("rpage","").addParam("block","pay_lq").addParam("rseat","").send();
            info = new JSONObject();
            info.put("is_wallet_pwd_set", view.getAmount());
            BalanceLauncher.openBalanceAction(activity, 1000, info
                    .toString());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
