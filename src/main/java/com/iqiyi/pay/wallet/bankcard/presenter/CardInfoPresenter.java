/*
 * Drives the card-details step of binding a bank card. It handles clicks on the back button, two
 * protocol links and the next button, and on next sends the entered card data for an identity
 * check. The constructor registers itself with the passed contract object, which supplies every
 * field and receives every outcome. A successful check moves on to the SMS page with the server
 * result, and any other outcome goes through reportRetain.
 */
package com.iqiyi.pay.wallet.bankcard.presenter;

import android.app.Activity;
import android.view.View;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.security.SignUtil;
import com.iqiyi.basepay.webview.PayWebConfiguration;
import com.iqiyi.basepay.webview.PayWebHelper;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.bankcard.api.BankCardRequests;
import com.iqiyi.pay.wallet.bankcard.contract.CardDetailContract;
import com.iqiyi.pay.wallet.bankcard.model.CheckIdentityResult;
import com.iqiyi.pay.wallet.config.PayChannel;

import java.util.HashMap;
import java.util.Map;

public class CardInfoPresenter implements View.OnClickListener, CardDetailContract.View2 {

    private Activity activity;
    private CardDetailContract.Presenter view;

    public CardInfoPresenter(Activity activity, CardDetailContract.Presenter view) {
        this.activity = activity;
        this.view = view;
        // Registering here lets the contract object reach this presenter as soon as it is built,
        // and getClickListener hands back this same instance, so the screen's clicks arrive in
        // onClick.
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
        // An ID that matches no branch is ignored.
        int id = v.getId();
        if (id == ResourceIds.Ids.phoneTopBack) {
            view.onBackClicked();
        } else if (id == ResourceIds.Ids.p_w_verify_user_info_protocol_tv) {
            // Both protocol links open the same web screen. Only the URL and the title differ, and
            // both are read from the contract at click time.
            PayWebConfiguration config = new PayWebConfiguration.Builder()
                    .url(view.getAdditionProtocolUrl()).title(view.getAdditionProtocolName()).build();
            PayWebHelper.launch(activity, config);
        } else if (id == ResourceIds.Ids.p_w_bank_protocol_tv) {
            PayWebConfiguration config = new PayWebConfiguration.Builder()
                    .url(view.getBankProtocolUrl()).title(view.getBankProtocolName()).build();
            PayWebHelper.launch(activity, config);
        } else if (id == ResourceIds.Ids.p_w_verify_user_info_next) {
            submitCardInfo();
        }
    }

    private void submitCardInfo() {
        // With no network the request is never built, and the network error text goes out through
        // the same reportRetain path used for server failures.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            view.reportRetain(activity.getString(ResourceIds.Strings.p_network_error));
            return;
        }
        // Each value passed to checkIdentity is also put here under its request key so the
        // signature covers it, so keep the map and the request arguments in step when adding a
        // field.
        Map<String, String> signParams = new HashMap<>();
        String authCookie = LoginManager.getAuthCookie();
        signParams.put("authcookie", authCookie);
        String orderCode = view.getOrderCode();
        signParams.put("order_code", orderCode);
        String uid = view.getUid();
        signParams.put("uid", uid);
        String userName = view.getUserName();
        signParams.put("user_name", userName);
        String cardNum = view.getCardNum();
        signParams.put("card_num", cardNum);
        String cardType = view.getCardType();
        signParams.put("card_type", cardType);
        String mobile = view.getTelphone();
        signParams.put("card_mobile", mobile);
        String certNum = view.getIdCard();
        signParams.put("cert_num", certNum);
        String cardValidity = view.getValidity();
        signParams.put("card_validity", cardValidity);
        String cvv = view.getCvv();
        signParams.put("card_cvv2", cvv);
        String platform = PayChannel.getPayChannel(activity);
        signParams.put("platform", platform);

        // The arguments are positional and follow checkIdentity's parameter order, not the map's
        // order. The last one is the signature computed over the map with the auth cookie.
        Request2<CheckIdentityResult> request = BankCardRequests.checkIdentity(authCookie, orderCode, uid, cardNum, cardType,
                cardValidity, cvv, mobile, certNum, platform, userName, SignUtil.sign(signParams, authCookie));
        // State is saved before the request is queued, so it is in place before either callback
        // can run.
        view.saveState();
        request.enqueue(new ResponseListener<CheckIdentityResult>() {
            @Override
            public void onResponse(CheckIdentityResult model) {
                if (model != null) {
                    // Only the code "A00000" counts as success. Any other code shows the server's
                    // msg, and a null model or a network error shows an empty message, with the
                    // error logged.
                    if ("A00000".equals(model.code)) {
                        view.goToSmsPage(model);
                    } else {
                        view.reportRetain(model.msg);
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

}
