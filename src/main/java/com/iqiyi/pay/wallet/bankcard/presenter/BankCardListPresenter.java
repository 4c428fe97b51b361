/*
 * Backs the card selection screen. It registers itself with the paired
 * CardSelectContract.Presenter, then queryCardList fetches the user's card list through a signed
 * request and passes the outcome to that presenter. The fetch matches the entry screen's, except
 * that no copy of the result is kept, saveState is called before the request is queued, and only
 * the back tap is handled.
 */
package com.iqiyi.pay.wallet.bankcard.presenter;

import android.app.Activity;
import android.view.View;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.security.SignUtil;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.bankcard.api.BankCardRequests;
import com.iqiyi.pay.wallet.bankcard.contract.CardSelectContract;
import com.iqiyi.pay.wallet.bankcard.model.CardListInfo;

import java.util.HashMap;
import java.util.Map;

public class BankCardListPresenter implements View.OnClickListener, CardSelectContract.View2 {
    private Activity activity;

    private CardSelectContract.Presenter view;

    public BankCardListPresenter(Activity activity, CardSelectContract.Presenter view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void queryCardList() {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            view.reportRetain(activity.getString(R.string.p_network_error));
            return;
        }
        // The sign entry is put after the other four so that it covers them. Any new parameter has
        // to be added before it.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", LoginManager.getUserId());
        params.put("partner", view.getPartner());
        params.put("client_version", BaseInfoUtils.getIdCard());
        params.put("authcookie", LoginManager.getAuthCookie());
        params.put("sign", SignUtil.sign(params, LoginManager.getAuthCookie()));
        Request2<CardListInfo> queryCardListCall = BankCardRequests.queryCardList(params);
        // saveState runs after the request is built but before enqueue, so it always happens
        // before either callback can fire.
        view.saveState();
        queryCardListCall.enqueue(new ResponseListener<CardListInfo>() {
            @Override
            public void onSuccess(CardListInfo info) {
                if (info != null) {
                    // Only code A00000 reaches setupCancelButton. Any other code shows the server
                    // message, and a null body or a network error shows an empty one.
                    if ("A00000".equals(info.code)) {
                        view.setupCancelButton(info);
                    } else {
                        view.reportRetain(info.message);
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
        int viewId = v.getId();
        // Back finishes the activity directly, without hiding the keyboard. Every other id is
        // ignored.
        if (viewId == R.id.phoneTopBack) {
            activity.finish();
        }
    }
}
