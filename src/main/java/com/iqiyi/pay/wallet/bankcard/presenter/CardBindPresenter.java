/*
 * Backs the bank-card binding screen: it turns button clicks into actions and runs the three
 * server calls behind them, handing every result to the paired CardBindContract.Presenter, which
 * also supplies the order code, card number and contract flag that the calls send. Each call fills
 * a parameter map with the same values it passes to the request builder, signs that map with the
 * auth cookie, and enqueues the request, treating the response code "A00000" as success. The
 * constructor registers this object with the presenter, so from then on each holds a reference to
 * the other. The last routing response is kept so the credit-card notice dialog can pass it on,
 * and one field tracks whichever dialog is showing.
 */
package com.iqiyi.pay.wallet.bankcard.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.dialog.MessageDialog;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.pingback.PingbackEvent;
import com.iqiyi.basefinance.user.LoginLauncher;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.security.SignUtil;
import com.iqiyi.pay.finance.ResourceIds.Ids;
import com.iqiyi.pay.finance.ResourceIds.Strings;
import com.iqiyi.pay.wallet.config.PayChannel;
import com.iqiyi.pay.wallet.bankcard.api.BankCardRequests;
import com.iqiyi.pay.wallet.bankcard.contract.CardBindContract;
import com.iqiyi.pay.wallet.bankcard.model.BankCardDetail;
import com.iqiyi.pay.wallet.bankcard.model.BankCardInfo;
import com.iqiyi.pay.wallet.bankcard.model.OffPriceLiteInfo;

import java.util.HashMap;
import java.util.Map;

public class CardBindPresenter implements View.OnClickListener, CardBindContract.View2{

    private Activity activity;
    private CardBindContract.Presenter presenter;
    /**
     * Last response from the card-routing call, stored whenever it is non-null, even when its code
     * is a failure; it stays null until that call has answered once.
     */
    private BankCardDetail bankCardDetail;
    /**
     * Dialog currently shown; each dialog method dismisses it before building a replacement, so
     * this object tracks at most one dialog.
     */
    private MessageDialog dialog;

    public CardBindPresenter(Activity activity, CardBindContract.Presenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        // Registration happens inside the constructor, so the presenter can call back into this
        // object as soon as construction returns.
        presenter.setPresenter(this);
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
        // Ids not matched below are ignored, so any new clickable view needs its own branch.
        int id = v.getId();
        if(id == Ids.phoneTopBack) {
            presenter.cancelBind();
        } else if(id == Ids.p_w_close_or_scan_img) {
            presenter.onCloseOrScanClick();
        } else if(id == Ids.p_w_bind_bank_card_next) {
            submitCardNumber();
        } else if (id == Ids.qy_w_bankcardscan_result_next) {
            onScanResultNext();
        }
    }

    private void onScanResultNext() {
        ((PingbackEvent)((PingbackEvent)((PingbackEvent) PingbackBuilder.addParam(
                "t", "20").addParam("rpage", "bankcard_confirm")).addParam("block", "bank_card"))
                .addParam("rseat", "bank_card")).send();
        // The scan-result confirm button sends its own pingback and then follows the same path as
        // the manual next button, so submitCardNumber sends a second pingback as well.
        submitCardNumber();
    }

    /**
     * Fetches page info for the current order. Only a non-null response with code "A00000" reaches
     * showPageInfo; any other code is dropped silently and network errors are only logged, so the
     * screen keeps whatever it already shows.
     */
    @Override
    public void loadBankDoc() {
        Map<String, String> params = new HashMap<>();
        String authCookie = LoginManager.getAuthCookie();
        params.put("authcookie", authCookie);
        String orderCode = presenter.getOrderCode();
        params.put("order_code", orderCode);
        String payChannel = PayChannel.getPayChannel(activity);
        params.put("platform", payChannel);
        String userId = LoginManager.getUserId();
        params.put("user_id", userId);
        // The signature is computed over the map while the same four values also go in as separate
        // arguments, so the map and the arguments must be changed together.
        Request2<OffPriceLiteInfo> request2 =
                BankCardRequests.fetchBankDoc(authCookie, orderCode, payChannel, userId, SignUtil.sign(params, authCookie));
        request2.enqueue(new ResponseListener<OffPriceLiteInfo>() {
            @Override
            public void onResponse(final OffPriceLiteInfo response) {
                if (response != null && "A00000".equals(response.code)) {
                    presenter.showPageInfo(response);
                }
            }

            @Override
            public void onError(final NetworkError error) {
                ErrorLogger.log(error);
            }
        });
    }

    /**
     * Asks the user to bind a phone. The positive button opens the phone-binding page through
     * LoginLauncher, and the negative button abandons the whole binding through cancelBind; each
     * button dismisses the dialog first.
     */
    @Override
    public void showBindPhoneDialog() {
        ((PingbackEvent) PingbackBuilder.addParam("block", "bind_phone").addParam("mcnt", "2_1")).send();
        dismissDialog();
        dialog = MessageDialog.createWithView(activity, null);
        dialog.setSubMessage(activity.getString(Strings.p_w_bind_tel_notice))
                .setPositiveButton(activity.getString(Strings.p_w_bind_tel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                d.dismiss();
                                LoginLauncher.openBindPhone(activity);
                            }
                        })
                .setNegativeButton(activity.getString(Strings.p_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {

                                d.dismiss();
                                presenter.cancelBind();
                            }
                        })
                .show();
    }

    /**
     * Its only button passes the stored routing response to toUserInfoPage, so the dialog relies
     * on a routing response having arrived; before one arrives, bankCardDetail is null and null is
     * what gets passed.
     */
    @Override
    public void showNotSupportCreditDialog() {
        dismissDialog();
        dialog = MessageDialog.createWithView(activity, null);
        dialog.setSubMessage(activity.getString(Strings.p_w_not_support_credit_notice))
                .setPositiveButton(activity.getString(Strings.p_w_bind_card_continue),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                d.dismiss();
                                presenter.toUserInfoPage(bankCardDetail);
                            }
                        })
                .show();
    }

    @Override
    public CardBindContract.Presenter getPresenter() {
        return presenter;
    }

    /**
     * Looks up the card type for the card number the presenter holds. Offline, it reports the
     * network-error string through reportRetain and sends nothing. Code "A00000" shows the card
     * type and "CARD00001" shows the card-number error; any other code or a null response changes
     * nothing.
     */
    @Override
    public void queryCardBin(String cardBin) {
        if (!CommonUtils.isNetworkAvailable((Context) activity)) {
            presenter.reportRetain(activity.getString(Strings.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        String authCookie = LoginManager.getAuthCookie();
        params.put("authcookie", authCookie);
        String cardFirst = presenter.getCardNum();
        params.put("card_num_first", cardFirst);
        params.put("cversion", BaseInfoUtils.getIdCard());
        Request2<BankCardInfo> request2
                = BankCardRequests.queryBankCardBin(authCookie, cardFirst, "0", SignUtil.sign(params, authCookie));
        request2.enqueue(new ResponseListener<BankCardInfo>() {
            @Override
            public void onResponse(final BankCardInfo response) {
                if (response != null) {
                    if("A00000".equals(response.code)) {
                        presenter.showCardType(response);
                    } else if("CARD00001".equals(response.code)) {
                        presenter.showCardNumError(response);
                    }
                }
            }

            @Override
            public void onError(final NetworkError error) {
                ErrorLogger.log(error);
            }
        });
    }

    /**
     * Submits the card number for routing. The pingback is sent first, even when the network check
     * that follows stops the submission with a network-error report.
     */
    private void submitCardNumber() {
        ((PingbackEvent)((PingbackEvent) PingbackBuilder.addParam("t", "20")
                .addParam("rpage", "input_cardno"))
                .addParam("rseat", "next")).send();
        if (!CommonUtils.isNetworkAvailable((Context) activity)) {
            presenter.reportRetain(activity.getString(Strings.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        String authCookie = LoginManager.getAuthCookie();
        params.put("authcookie", authCookie);
        String orderCode = presenter.getOrderCode();
        params.put("order_code", orderCode);
        String cardNumber = presenter.getCardNum();
        params.put("card_num", cardNumber);
        String payChannel = PayChannel.getPayChannel(activity);
        params.put("platform", payChannel);
        String userId = LoginManager.getUserId();
        params.put("uid", userId);
        String contractFlag = presenter.getContract();
        params.put("is_contract", contractFlag);
        Request2<BankCardDetail> request2
                = BankCardRequests.routeBankCard(authCookie, orderCode, cardNumber, payChannel, userId, contractFlag, SignUtil.sign(params, authCookie));
        // saveState is called before enqueue, so it runs before either callback can.
        presenter.saveState();
        request2.enqueue(new ResponseListener<BankCardDetail>() {
            @Override
            public void onResponse(final BankCardDetail response) {
                // Every outcome ends in exactly one presenter call. Code "A00000" goes to
                // onCardDetailLoaded, any other code shows that response's msg, and a null
                // response or a network error reports an empty message.
                if (response != null) {
                    bankCardDetail = response;
                    if ("A00000".equals(response.code)) {
                        presenter.onCardDetailLoaded(response);
                    } else {
                        presenter.reportRetain(response.msg);
                    }
                } else {
                    presenter.reportRetain("");
                }
            }

            @Override
            public void onError(final NetworkError error) {
                ErrorLogger.log(error);
                presenter.reportRetain("");
            }
        });
    }

    /**
     * The field is null only before this object's first dialog, and it is not cleared after a
     * dismissal.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
