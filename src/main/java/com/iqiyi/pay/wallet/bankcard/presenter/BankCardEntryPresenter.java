/*
 * Drives the bank card entry screen. queryCardList fetches the user's card list with a signed
 * request and hands the result to the paired CardSwitchContract.Presenter, while onClick routes
 * the back, add-card and credit-card taps. The constructor registers this object through
 * setPresenter, so the presenter can call back into queryCardList, getClickListener and isEnabled.
 * The last fetched CardListInfo is kept so that a later credit-card tap can open its
 * creditLinkUrl. Until a fetch returns, that tap does nothing.
 */
package com.iqiyi.pay.wallet.bankcard.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.security.SignUtil;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.bankcard.api.BankCardRequests;
import com.iqiyi.pay.wallet.bankcard.contract.CardSwitchContract;
import com.iqiyi.pay.wallet.bankcard.model.CardListInfo;
import com.iqiyi.pay.wallet.util.ActivityUtils;
import com.iqiyi.pay.wallet.util.BankCardVerifier;
import com.iqiyi.pay.wallet.util.WalletJumpController;

import java.util.HashMap;
import java.util.Map;

public class BankCardEntryPresenter implements View.OnClickListener , CardSwitchContract.View2 {
    private Activity activity;

    private CardSwitchContract.Presenter view;
    /**
     * Set on every non-null response, including ones whose code is not A00000. Only gotoCreditCard
     * reads it.
     */
    private CardListInfo cardInfo;
    public BankCardEntryPresenter(Activity activity, CardSwitchContract.Presenter view){
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }



    @Override
    public void queryCardList() {
        // Without a network the request is never built, and the presenter gets the localized
        // network error text instead.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            view.reportRetain(activity.getString(R.string.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", LoginManager.getUserId());
        params.put("partner", view.getPartner());
        params.put("client_version", BaseInfoUtils.getIdCard());
        params.put("authcookie", LoginManager.getAuthCookie());
        // The signature covers only the four entries already in the map, so this put must stay
        // last. A parameter added after it would go out unsigned.
        params.put("sign", SignUtil.sign(params, LoginManager.getAuthCookie()));
        Request2<CardListInfo> queryCardListCall = BankCardRequests.queryCardList(params);
        queryCardListCall.enqueue(new ResponseListener<CardListInfo>() {
            @Override
            public void onSuccess(CardListInfo info) {
                // A null body and a failed request both end in reportRetain with an empty string.
                // A non-A00000 code passes the server's message through.
                if(info!= null){
                    cardInfo = info;
                    if("A00000".equals(info.code)){
                        view.setupCancelButton(info);
                    }else{
                        view.reportRetain(info.message);
                    }
                }else{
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
        return false;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Each action can be reached from two view ids, and any other id is ignored.
        if (vId == R.id.phoneTopBack) {
            //返回
            ActivityUtils.hideKeyboardAndFinish(activity);
        } else if (vId == R.id.p_w_add_card_tv || vId == R.id.p_w_not_bind_card_add_card) {
            //去绑卡
            gotoAddCard();
        }else if(vId ==R.id.free_credit_layout|| vId == R.id.p_no_card_free_credit_layout){
            gotoCreditCard();
        }
    }


    /*绑卡*/
    private void gotoAddCard() {

        BankCardVerifier.checkPwdAndOpenBankCard(activity, view.getSetPwdFlag(), "from_my_bank_card", "");
        PingbackBuilder.sendBlockClick("20", "bankcard", "add_card", "add_card");
    }

    /*跳到信用卡申请页*/
    private void gotoCreditCard() {
        // Returns silently when the card list has not arrived yet or carried no credit link. An
        // early tap therefore opens nothing and sends no pingback.
        if (cardInfo == null) {
            return;
        }
        String linkUrl = cardInfo.creditLinkUrl;
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }
        WalletJumpController.openWebPage(activity, linkUrl);
        PingbackBuilder.sendBlockClick("20", "bankcard", "add_card", "bankcard_credit_card");
    }


}
