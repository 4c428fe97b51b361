/*
 * Runs the bank-card check in three requests. reload fills the view with card info. sendSms posts
 * the card holder's data and keeps the returned smsKey. verifySmsCode sends that key with the
 * typed code and, on success, opens the set-password screen with the returned token. After a
 * successful send the code button is disabled, and countdown messages on timerHandler rewrite its
 * text until zero re-enables it. verifySmsCode depends on smsKey from an earlier successful send;
 * before one, it sends the empty initial value.
 */
package com.iqiyi.pay.wallet.pwd.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.timer.CountdownTimer;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.pay.finance.ResourceIds.Ids;
import com.iqiyi.pay.finance.ResourceIds.Strings;
import com.iqiyi.pay.wallet.pwd.contract.PwdResultContract;
import com.iqiyi.pay.wallet.pwd.model.PwdCardInfo;
import com.iqiyi.pay.wallet.pwd.model.PwdPhoneTokenInfo;
import com.iqiyi.pay.wallet.pwd.model.PwdSmsInfo;
import com.iqiyi.pay.wallet.pwd.request.PwdApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Bound-card step of setting or retrieving the pay password: the card holder's data and an SMS
 * code sent to the card's phone prove the user; the token it gives opens the new password step.
 */
public class VerifyBankCardPresenter implements View.OnClickListener, PwdResultContract.ResultListener {

    private Activity activity;
    private PwdResultContract.PwdResultView view;
    /**
     * Key from the last successful SMS send; empty until one succeeds, and replaced on each
     * resend.
     */
    private String smsKey = "";

    /**
     * Runs on the main looper so ticks can update the button. Only messages with what 4096 are
     * handled, and their obj is read through its string form as the remaining seconds.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4096) {
                updateCountdown(Integer.parseInt(String.valueOf(msg.obj)));
            }
        }
    };

    public VerifyBankCardPresenter(Activity activity, PwdResultContract.PwdResultView view) {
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
        return true;
    }

    @Override
    public boolean isBackAllowed() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Ids.phoneRightTxt) {
            view.showCancelDialog();
        } else if (id == Ids.p_w_bank_card_layout) {
            view.selectBankCard();
        } else if (id == Ids.p_w_get_msg_code_tv) {
            sendSms();
        } else if (id == Ids.p_w_next_btn) {
            verifySmsCode();
        }
    }

    @Override
    public void reload() {
        // Unlike the button actions, offline is reported through reportRetain instead of a toast,
        // and no request goes out.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            view.reportRetain(activity.getString(Strings.p_network_error));
            return;
        }
        // The card info request carries no extra parameters, so encryptParams gets null.
        PwdApi.getCardInfo(PwdApi.encryptParams(null))
                .enqueue(new ResponseListener<PwdCardInfo>() {
                    @Override
                    public void onResponse(PwdCardInfo result) {
                        if (result != null && "A00000".equals(result.code)) {
                            view.bindCardInfo(result);
                        } else {
                            view.reportRetain(result != null ? result.msg : "");
                        }
                    }

                    @Override
                    public void onErrorResponse(NetworkError error) {
                        ErrorLogger.log(error);
                        view.reportRetain("");
                    }
                });
    }

    private void sendSms() {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getString(Strings.p_network_error));
            return;
        }
        // All seven card and holder fields are sent as the view holds them; this method checks
        // none of them for empty values.
        Map<String, String> params = new HashMap<>();
        params.put("card_id", view.getCardId());
        params.put("card_num", view.getBankCardNumber());
        params.put("real_name", view.getRealName());
        params.put("cert_num", view.getIdNumber());
        params.put("card_mobile", view.getTelephone());
        params.put("card_validity", view.getExpiryDate());
        params.put("card_cvv2", view.getSecurityCode());
        view.saveState();
        PwdApi.sendCardSms(PwdApi.encryptParams(params)).enqueue(new ResponseListener<PwdSmsInfo>() {
            @Override
            public void onResponse(PwdSmsInfo result) {
                if (result != null && "A00000".equals(result.code)) {
                    smsKey = result.smsKey;
                    view.onMsgCodeSent();
                    // The button stays disabled until updateCountdown reaches zero or below.
                    view.getMsgCodeView().setEnabled(false);
                    CountdownTimer.start(1000, 1000, 60, timerHandler);
                } else {
                    view.reportRetain(result != null ? result.msg : "");
                }
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                ErrorLogger.log(error);
                view.reportRetain("");
            }
        });
    }

    /**
     * A positive value shows the number followed by the re-get text, for example 42 and then that
     * text. Zero or below stops the timer, re-enables the button and shows the retry text.
     */
    private void updateCountdown(int seconds) {
        TextView timerView = view.getMsgCodeView();
        if (seconds > 0) {
            timerView.setText(seconds + activity.getString(Strings.p_w_re_get));
        } else {
            CountdownTimer.stop();
            timerView.setEnabled(true);
            timerView.setText(activity.getString(Strings.p_w_re_try));
        }
    }

    private void verifySmsCode() {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getString(Strings.p_network_error));
            return;
        }
        view.saveState();
        // The bank card and ID card values come from BaseInfoUtils, not from the view's fields;
        // smsKey is whatever the last successful send stored.
        PwdApi.verifyCardCode(LoginManager.getUserId(), view.getCardId(), smsKey, view.getMsgCode(), view.getTelephone(),
                BaseInfoUtils.getBankCard(), BaseInfoUtils.getIdCard()).enqueue(new ResponseListener<PwdPhoneTokenInfo>() {
            @Override
            public void onResponse(PwdPhoneTokenInfo result) {
                if (result != null && "A00000".equals(result.code)) {
                    // Stopping the countdown on success keeps it from updating the button after
                    // the next screen opens.
                    CountdownTimer.stop();
                    view.openSetPayPwd(result);
                } else {
                    view.reportRetain(result != null ? result.msg : "");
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
