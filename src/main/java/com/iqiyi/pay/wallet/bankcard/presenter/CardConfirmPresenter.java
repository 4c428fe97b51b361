/*
 * Backs the screen for a bound card, mainly its unbind flow. The header's right button opens a
 * bottom popup. Choosing unbind queries the card's signing status: a response marked isSigned
 * shows a notice dialog, and otherwise the paired presenter moves on through toVerifyPwd.
 * unbindBankCard, the contract method, sends the unbind request and closes the screen whatever the
 * result. Each request signs a parameter map built from the presenter's card id and the login
 * values, using the auth cookie.
 */
package com.iqiyi.pay.wallet.bankcard.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.basefinance.dialog.MessageDialog;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.security.SignUtil;
import com.iqiyi.pay.finance.ResourceIds.Ids;
import com.iqiyi.pay.finance.ResourceIds.Layouts;
import com.iqiyi.pay.finance.ResourceIds.Strings;
import com.iqiyi.pay.wallet.config.PayChannel;
import com.iqiyi.pay.wallet.bankcard.api.BankCardRequests;
import com.iqiyi.pay.wallet.bankcard.contract.CardConfirmContract;
import com.iqiyi.pay.wallet.bankcard.model.ContractInfo;
import com.iqiyi.pay.wallet.pwd.model.PwdCodeInfo;
import com.iqiyi.pay.wallet.util.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

public class CardConfirmPresenter implements View.OnClickListener, CardConfirmContract.View2{

    private Activity activity;
    private MessageDialog dialog;
    private CardConfirmContract.Presenter presenter;

    public CardConfirmPresenter(Activity activity, CardConfirmContract.Presenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        // Registering in the constructor lets the presenter call unbindBankCard and other contract
        // methods on this object straight away.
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
        int viewId = v.getId();
        if (viewId == Ids.phoneTopBack) {
            // Back hides the keyboard and finishes the activity immediately, with no confirmation.
            ActivityUtils.hideKeyboardAndFinish(activity);
        } else if(viewId == Ids.phoneRightTxt) {
            showUnbindDialog();
            PingbackBuilder.sendBlockClick("20","binded_card", null,"manage");
        }
    }

    private void showUnbindDialog() {
        View unbindView = LayoutInflater.from(activity).inflate(Layouts.p_w_unbind_bank_card_pop, null);
        // The popup is full-size and focusable (the last argument). Together with the
        // outside-touchable flag and the non-null background set next, this lets a tap outside or
        // the back key close it. It is anchored at the bottom of the decor view.
        final PopupWindow payTypeWindow = new PopupWindow(unbindView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        payTypeWindow.setOutsideTouchable(true);
        payTypeWindow.setBackgroundDrawable(new BitmapDrawable());
        payTypeWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        TextView tv1 = (TextView) unbindView.findViewById(Ids.p_w_unbind_bank_card_unbind);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before querySign runs, so any toast or error report from the
                // query appears over the screen itself.
                payTypeWindow.dismiss();
                querySign();
                PingbackBuilder.sendBlockClick("20","binded_card", "manage","unbind");
            }
        });
        TextView tv2 = (TextView) unbindView.findViewById(Ids.p_w_unbind_bank_card_cancel);
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTypeWindow.dismiss();
                PingbackBuilder.sendBlockClick("20","binded_card", "manage","cancel");
            }
        });
    }

    /**
     * Sends the unbind request for the presenter's card id, and the screen ends in every case. A
     * non-null response reports its msg without its code being checked, a null response or a
     * network error reports an empty message, and all three paths then hide the keyboard and
     * finish the activity.
     */
    @Override
    public void unbindBankCard() {
        Map<String, String> params = new HashMap<>();
        String cardId = presenter.getCardId();
        params.put("card_id", cardId);
        String authCookie = LoginManager.getAuthCookie();
        params.put("authcookie", authCookie);
        String userId = LoginManager.getUserId();
        params.put("uid", userId);
        String payChannel = PayChannel.getPayChannel(activity);
        params.put("platform", payChannel);
        Request2<PwdCodeInfo> request2
                = BankCardRequests.unbindCard(authCookie, cardId, userId, payChannel, SignUtil.sign(params, authCookie));
        request2.enqueue(new ResponseListener<PwdCodeInfo>() {
            @Override
            public void onResponse(final PwdCodeInfo response) {
                if (response != null) {
                    presenter.reportRetain(response.msg);
                } else {
                    presenter.reportRetain("");
                }
                ActivityUtils.hideKeyboardAndFinish(activity);
            }

            @Override
            public void onError(final NetworkError error) {
                // Logs a fixed tag and the localized data-error string, not the NetworkError
                // itself.
                ErrorLogger.log("WUnbindBankCardPresenter", "unbindBankCard:" + activity.getString(Strings.p_getdata_error));
                presenter.reportRetain("");
                ActivityUtils.hideKeyboardAndFinish(activity);
            }
        });
    }

    /**
     * Offline, it only shows a toast, where the other failures in this file go through
     * reportRetain; the popup is already closed, so retrying means opening it again.
     */
    private void querySign() {
        if (!CommonUtils.isNetworkAvailable((Context) activity)) {
            ToastUtils.showToast(activity, activity.getString(Strings.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        String cardId = presenter.getCardId();
        params.put("card_id", cardId);
        String authCookie = LoginManager.getAuthCookie();
        params.put("authcookie", authCookie);
        String userId = LoginManager.getUserId();
        params.put("user_id", userId);
        Request2<ContractInfo> request2 =
                BankCardRequests.querySign(cardId, userId, authCookie, SignUtil.sign(params, authCookie));
        // saveState is called before enqueue, and each callback calls dismissLoading first, on
        // success and on failure alike.
        presenter.saveState();
        request2.enqueue(new ResponseListener<ContractInfo>() {
            @Override
            public void onResponse(final ContractInfo response) {
                presenter.dismissLoading();
                if (response != null) {
                    if ("A00000".equals(response.code)) {
                        // For example, code "A00000" with isSigned true shows the dialog with
                        // response.tip, while isSigned false goes to toVerifyPwd; any other code
                        // reports response.msg.
                        if (response.isSigned) {
                            showSignedDialog(response.tip);
                        } else {
                            presenter.toVerifyPwd();
                        }
                    } else {
                        presenter.reportRetain(response.msg);
                    }
                } else {
                    presenter.reportRetain("");
                }
            }

            @Override
            public void onError(final NetworkError error) {
                presenter.dismissLoading();
                ErrorLogger.log("WUnbindBankCardPresenter", "querySign" + error);
                presenter.reportRetain("");
            }
        });
    }

    /**
     * Uses the p_w_card_has_sign string when the tip is null or empty. OK dismisses the dialog and
     * finishes the activity. The back key only closes the dialog and leaves the screen open; it
     * returns true so the key press is consumed and does not reach the activity.
     */
    private void showSignedDialog(String signMessage) {
        String subMessage = TextUtils.isEmpty(signMessage) ? activity.getString(Strings.p_w_card_has_sign) : signMessage;
        dismissDialog();
        dialog = MessageDialog.createWithView(activity, null);
        dialog.setSubMessage(subMessage)
                .setPositiveButton(activity.getString(Strings.p_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                d.dismiss();
                                ActivityUtils.hideKeyboardAndFinish(activity);
                            }
                        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    d.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Dismisses the tracked dialog, if any, before a new one replaces it; the field keeps its
     * reference afterwards.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
