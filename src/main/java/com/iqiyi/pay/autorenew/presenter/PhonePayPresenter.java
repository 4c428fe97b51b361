/*
 * Each public method POSTs to the store host through the shared request builder and reports the
 * answer to the fragment, which is bound in the constructor. showMessage loads the detail and
 * remembers its vip type, which showRuleTitle later reuses for the cancel. showTip and showWarning
 * load popups, showError loads the bound pay types and showResult cancels. Loading state is
 * cleared with dismissLoading in the popup and pay-type paths only, not in the detail or cancel
 * paths.
 */
package com.iqiyi.pay.autorenew.presenter;

import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.pay.autorenew.cancel.VipAutoRenewFragment;
import com.iqiyi.pay.deduct.model.DeductDetail;
import com.iqiyi.pay.deduct.model.DeductInfo;
import com.iqiyi.pay.deduct.model.DetailPopup;
import com.iqiyi.pay.deduct.model.RuleDetail;
import com.iqiyi.pay.parser3.AutoRenewParser;
import com.iqiyi.pay.parser3.DetailPopupParser;
import com.iqiyi.pay.parser3.DutBindPayTypesParser;
import com.iqiyi.pay.parser3.DutStatusParser;
import com.velreren.http.core.Callback2;
import com.velreren.http.core.Request2;
import com.velreren.http.core.ResponseParser2;

/**
 * Loads the auto-renew page's detail, popups and pay types from the store server and cancels
 * auto-renew, handing each answer to the page.
 */
public class PhonePayPresenter {
    private static final String HOST = "https://store.example/client/store/mobile/";
    private final VipAutoRenewFragment fragment;
    /**
     * Vip type of the last showMessage call; it stays empty until then, and showRuleTitle sends
     * whatever it holds.
     */
    private String vipType = "";

    public PhonePayPresenter(VipAutoRenewFragment fragment) {
        this.fragment = fragment;
        // Registers itself with the fragment, so constructing the presenter is what wires the two
        // together.
        fragment.setPresenter(this);
    }

    /**
     * Every request carries the auth cookie as P00001 and the vip type, goes out as POST and is
     * retried at most once. The parser and type decide what the callback receives.
     */
    private <T> Request2<T> request(String path, String vipType, ResponseParser2 parser, Class<T> type) {
        return new Request2.RequestBuilder<T>()
                .setUrl(HOST + path)
                .addParam("P00001", AuthInfo2.getAuthCookie())
                .addParam("vipType", vipType)
                .setParser(parser)
                .setType(type)
                .setMethod(Request2.HttpMethod.POST)
                .setMaxRetries(1)
                .build();
    }

    public void showMessage(String vipType) {
        // Stored before sending, so the value changes even if the request then fails.
        this.vipType = vipType;
        request("autoRenew/info.action", vipType, new AutoRenewParser(), DeductDetail.class).enqueue(new Callback2<DeductDetail>() {
            @Override
            public void onSuccess(DeductDetail detail) {
                fragment.onDetailLoaded(detail);
            }

            @Override
            public void onFailure(Exception e) {
                // Failure reaches the fragment as a null detail rather than as an error call.
                fragment.onDetailLoaded(null);
            }
        });
    }

    /**
     * Only reloads the detail through showMessage.
     */
    public void keepAutoRenew(String vipType) {
        showMessage(vipType);
    }

    public void showTip(String vipType) {
        loadPopup("autoRenew/retain.action", vipType, false);
    }

    public void showWarning(String vipType) {
        loadPopup("autoRenew/privilege.action", vipType, true);
    }

    /**
     * privilege chooses the outcome: true (privilege.action) removes a pay type, false
     * (retain.action) selects one. A missing popup or wrapper leads to loadDeductRule only on the
     * retain path; on the privilege path only dismissLoading runs.
     */
    private void loadPopup(String path, String vipType, final boolean privilege) {
        request(path, vipType, new DetailPopupParser(), DetailPopup.class).enqueue(new Callback2<DetailPopup>() {
            @Override
            public void onSuccess(DetailPopup popup) {
                fragment.dismissLoading();
                if (popup != null && popup.wrapper != null) {
                    if (privilege) {
                        fragment.removePayType(popup);
                    } else {
                        fragment.selectPayType(popup);
                    }
                } else if (!privilege) {
                    fragment.loadDeductRule();
                }
            }

            @Override
            public void onFailure(Exception e) {
                fragment.dismissLoading();
                fragment.showPayError(null);
            }
        });
    }

    /**
     * Loads the bound pay types. A null rule or null items list is shown as an error, while an
     * empty list is passed on as loaded.
     */
    public void showError(String vipType) {
        request("dut/bindPayTypes.action", vipType, new DutBindPayTypesParser(), RuleDetail.class).enqueue(new Callback2<RuleDetail>() {
            @Override
            public void onSuccess(RuleDetail rule) {
                fragment.dismissLoading();
                if (rule != null && rule.items != null) {
                    fragment.onPayTypesLoaded(rule.items);
                } else {
                    fragment.showPayError(null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                fragment.dismissLoading();
                fragment.showPayError(null);
            }
        });
    }

    /** Cancels the auto-renew of the loaded detail: the vip type it was loaded for (its header's vipType is the status). */
    public void showRuleTitle(DeductDetail detail) {
        // The detail argument is not read, and the payType is empty, so on success
        // onPayTypeRemoved receives an empty string.
        showResult(vipType, "");
    }

    public void showResult(String vipType, final String payType) {
        request("dut/cancel.action", vipType, new DutStatusParser(), DeductInfo.class).enqueue(new Callback2<DeductInfo>() {
            @Override
            public void onSuccess(DeductInfo info) {
                // Success is reported without inspecting info; the payType the caller passed is
                // echoed back.
                fragment.onPayTypeRemoved(payType);
            }

            @Override
            public void onFailure(Exception e) {
                fragment.showPayError(null);
            }
        });
    }
}
