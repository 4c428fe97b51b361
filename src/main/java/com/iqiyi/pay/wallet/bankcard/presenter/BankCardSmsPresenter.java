/*
 * Runs the second-step bank card payment. sendSmsCode sends the card's validity and CVV2 to
 * secondCheckIdentity and starts a resend countdown. submitBind pays with the typed SMS code, and
 * verifyPassword pays with a six-digit password typed on KeypadPopup. When verifyPassword gets the
 * RISK00001 code, a dialog asks for an extra SMS code, and its next button reruns verifyPassword
 * with the same password plus that code. smsKey, smsCodeInput and smsActionView are shared across
 * these steps and callbacks, so the last successful SMS request decides the key sent next.
 */
package com.iqiyi.pay.wallet.bankcard.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.dialog.MessageDialog;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.timer.CountdownTimer;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.util.PayDeviceInfo;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.security.SignUtil;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.config.PayChannel;
import com.iqiyi.pay.wallet.balance.model.SmsKeyResult;
import com.iqiyi.pay.wallet.balance.request.BalanceApi;
import com.iqiyi.pay.wallet.bankcard.api.BankCardRequests;
import com.iqiyi.pay.wallet.bankcard.contract.CardInputContract;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.bankcard.model.BankPayResult;
import com.iqiyi.pay.wallet.bankcard.model.ContractStatusInfo;
import com.iqiyi.pay.wallet.bankcard.model.OffPriceInfo;
import com.iqiyi.pay.wallet.bankcard.model.PrepayInfo;
import com.iqiyi.pay.wallet.keypad.KeypadListener;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;
import com.iqiyi.pay.wallet.pwd.launcher.WalletPwdLauncher;
import com.iqiyi.pay.wallet.callback.StatusCallback;
import com.iqiyi.pay.wallet.util.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

public class BankCardSmsPresenter implements View.OnClickListener, CardInputContract.View2 {

    private Activity activity;
    private CardInputContract.Presenter view;
    /**
     * Non-null only while the risk dialog's code field is in use. verifyPassword then requires it
     * to be non-empty and sends its text as sms_code; otherwise sms_code is empty.
     */
    private EditText smsCodeInput;
    /**
     * The view the countdown relabels. It is either the button passed to sendSmsCode or the resend
     * view inside the risk dialog.
     */
    private TextView smsActionView;
    /**
     * Holds the digits typed on the keypad. It stays null until the keypad's onReset runs, and the
     * risk dialog's next button reads it again to retry with the same password.
     */
    private StringBuilder pwdBuilder;
    /**
     * Key from the latest SMS step. It is set by sendSmsCode, by a RISK00001 response and by
     * requestRiskSms, and cleared when the risk dialog is closed. Both submitBind and
     * verifyPassword send it as sms_key.
     */
    private String smsKey = "";
    private MessageDialog riskDialog;

    /**
     * Set through setPwdFlow. It decides what happens after a password is set from set_pwd_btn.
     */
    private boolean pwdFlowEnabled = false;


    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks are dropped once the activity is finishing, so the countdown never touches
            // views of a closed screen. Only what 4096 is handled, and its obj is parsed as the
            // remaining count.
            if (activity != null && !activity.isFinishing() && msg != null) {
                switch (msg.what) {
                    case 4096:
                        if (!TextUtils.isEmpty(String.valueOf(msg.obj))) {
                            updateCountdown(Integer.parseInt(String.valueOf(msg.obj)));
                        }
                        break;
                }
            }
        }
    };

    public BankCardSmsPresenter(Activity activity, CardInputContract.Presenter view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }



    @Override
    public void initPwdInput(final LinearLayout pwdLayout, EditText inputView) {
        // The keypad is limited to 6 digits, matching the length onDismiss requires before
        // verifying.
        KeypadPopup.show(activity, inputView, false, 6, new KeypadListener() {
            @Override
            public void onKey(int KEY, Object value) {
                KeypadPopup.onInput(pwdLayout, pwdBuilder, KEY, value);
            }

            @Override
            public void onReset() {
                pwdBuilder = new StringBuilder();
                KeypadPopup.refreshDots(pwdLayout, pwdBuilder);
            }

            @Override
            public void onDismiss() {
                // Dismissing with fewer than six digits does nothing, so a partial password is
                // never sent.
                if (pwdBuilder != null && pwdBuilder.length() == 6) {
                    PingbackBuilder.sendBlockClick("20", "input_paycode_card2nd", null, "success");
                    verifyPassword(pwdBuilder.toString());
                }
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
        int viewId = v.getId();
        if (viewId == R.id.phoneTopBack) {
            PingbackBuilder.sendBlockClick("20", view.getPageName(), null, "back");
            // Back reports result 0 with no data to the waiting caller before the screen closes.
            if (BankCardLauncher.pendingCallback != null) {
                BankCardLauncher.pendingCallback.onResult(0, null);
            }
            ActivityUtils.hideKeyboardAndFinish(activity);
        } else if (viewId == R.id.p_w_pay_by_bank_card_p2) {//立即支付
            submitBind();
        } else if (viewId == R.id.p_w_pay_by_bank_card_forget) {//遗忘密码
            WalletPwdLauncher.launch(activity, 1002);
            PingbackBuilder.sendBlockClick("22", "input_paycode_card2nd", null, "forget_paycode");
        } else if (viewId == R.id.set_pwd_btn) {//设置密码
            WalletPwdLauncher.launch(activity, 1000, 3000);
            // The callback is registered right after launch. It is the only path by which a newly
            // set password comes back here.
            WalletPwdLauncher.setCallback(new StatusCallback() {
                @Override
                public void onStatusChanged(boolean hasPwd, String pwd) {
                    if (hasPwd && !TextUtils.isEmpty(pwd)) {
                        // In the password flow, setting a password ends this screen with result 1
                        // and an empty payload instead of paying. Otherwise the new password goes
                        // straight into verifyPassword.
                        if (pwdFlowEnabled) {
                            dismissRiskDialog();
                            if (BankCardLauncher.pendingCallback != null) {
                                BankCardLauncher.pendingCallback.onResult(1, "");
                            }
                            ActivityUtils.hideKeyboardAndFinish(activity);
                        } else {
                            verifyPassword(pwd);
                        }
                    }
                }
            });
            PingbackBuilder.sendBlockClick("22", "input_paycode_card2nd", null, "set_paycode");
        }
    }

    @Override
    public void queryCardBindInfo() {
        Map<String, String> params = new HashMap<>();
        String cardId = view.getCardId();
        String userId = LoginManager.getUserId();
        String orderCode = view.getOrderCode();
        String platform = PayChannel.getPayChannel(activity);
        String auth = LoginManager.getAuthCookie();
        params.put("card_id", cardId);
        params.put("user_id", userId);
        params.put("order_code", orderCode);
        params.put("platform", platform);
        params.put("authcookie", auth);
        // The signature covers the five map entries, while the same values are passed to
        // fetchOrderActivity one by one. Both lists have to stay in step.
        Request2<OffPriceInfo> activityCall = BankCardRequests.fetchOrderActivity(cardId, userId, orderCode, platform, auth
                , SignUtil.sign(params, auth));
        activityCall.enqueue(new ResponseListener<OffPriceInfo>() {
            @Override
            public void onSuccess(OffPriceInfo offPriceInfo) {
                // Failures are silent here. A non-A00000 code or a network error leaves the pay
                // info unshown, and a network error is only logged.
                if (offPriceInfo != null && "A00000".equals(offPriceInfo.code)) {
                    view.showPayInfo(offPriceInfo);
                }
            }

            @Override
            public void onError(NetworkError networkError) {
                ErrorLogger.log(networkError);
            }
        });
    }

    @Override
    public void sendSmsCode(final TextView smsCodeBtn) {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            view.reportRetain(activity.getString(R.string.p_network_error));
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("card_id", view.getCardId());
        params.put("user_id", LoginManager.getUserId());
        params.put("order_code", view.getOrderCode());
        params.put("card_validity", view.getValidityPeriod());
        params.put("card_cvv2", view.getSecurityCode());
        params.put("platform", PayChannel.getPayChannel(activity));
        params.put("client_version", BaseInfoUtils.getIdCard());
        params.put("authcookie", LoginManager.getAuthCookie());
        params.put("sign", SignUtil.sign(params, LoginManager.getAuthCookie()));
        Request2<PrepayInfo> prepayCall = BankCardRequests.secondCheckIdentity(params);
        prepayCall.enqueue(new ResponseListener<PrepayInfo>() {
            @Override
            public void onSuccess(PrepayInfo prepayInfo) {
                if (prepayInfo != null) {
                    if ("A00000".equals(prepayInfo.code)) {
                        smsKey = prepayInfo.smsKey;
                        // The clicked button is remembered so that updateCountdown can relabel and
                        // disable it for the countdown started next.
                        smsActionView = smsCodeBtn;
                        CountdownTimer.start(1000, 1000, 60, countdownHandler);
                    } else {
                        view.reportRetain(prepayInfo.msg);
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
    public void submitBind() {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            view.reportRetain(activity.getString(R.string.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("card_validity", view.getValidityPeriod());
        params.put("card_cvv2", view.getSecurityCode());
        params.put("order_code", view.getOrderCode());
        params.put("user_id", LoginManager.getUserId());
        params.put("authcookie", LoginManager.getAuthCookie());
        params.put("card_id", view.getCardId());
        // This is whatever the last successful SMS step stored. If no code was ever requested, it
        // is still the initial empty string.
        params.put("sms_key", smsKey);
        params.put("sms_code", view.getVerifyCode());
        params.put("platform", PayChannel.getPayChannel(activity));
        params.put("client_version", BaseInfoUtils.getIdCard());
        params.put("sign", SignUtil.sign(params, LoginManager.getAuthCookie()));
        Request2<ContractStatusInfo> statusInfoCall = BankCardRequests.smsCardPay(params);
        statusInfoCall.enqueue(new ResponseListener<ContractStatusInfo>() {
            @Override
            public void onSuccess(ContractStatusInfo statusInfo) {
                if (statusInfo != null) {
                    if ("A00000".equals(statusInfo.code)) {//支付成功
                        // On success the risk dialog is closed if it is open, and the caller gets
                        // 1 with the raw JSON. Only then does the activity finish.
                        dismissRiskDialog();
                        if (BankCardLauncher.pendingCallback != null) {
                            BankCardLauncher.pendingCallback.onResult(1, statusInfo.rawJson);
                        }
                        ActivityUtils.hideKeyboardAndFinish(activity);
                        view.resetInput();
                    } else {
                        view.reportRetain(statusInfo.msg);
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
    public void setPwdFlow(boolean flow) {
        this.pwdFlowEnabled = flow;
    }

    private void verifyPassword(String pwd) {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            view.reportRetain(activity.getString(R.string.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        final String cardId = view.getCardId();
        final String userId = LoginManager.getUserId();
        final String password = pwd;
        final String orderCode = view.getOrderCode();
        final String prepayKey = smsKey;
        final String smsCode = smsCodeInput != null ? smsCodeInput.getText().toString() : "";
        final String platform = PayChannel.getPayChannel(activity);
        final String authcookie = LoginManager.getAuthCookie();
        final String dfp = BaseInfoUtils.getMobile();
        final String app_id = BaseInfoUtils.getCountry();
        final String qiyi_id = BaseInfoUtils.getBankCard();
        final String device_id = BaseInfoUtils.getBankCard();
        final String app_process = BaseInfoUtils.getIdCard();
        final String client_code = BaseInfoUtils.getRegion();
        final String plugin_version = "unknown";
        params.put("card_id", cardId);
        params.put("uid", userId);
        params.put("password", password);
        params.put("order_code", orderCode);
        params.put("sms_key", prepayKey);
        params.put("sms_code", smsCode);

        params.put("platform", platform);
        params.put("authcookie", authcookie);

        params.put("dfp", dfp);
        params.put("appid", app_id);
        params.put("qiyi_id", qiyi_id);
        params.put("device_id", device_id);
        params.put("client_version", app_process);
        params.put("client_code", client_code);
        params.put("plugin_version", plugin_version);

        String client_os_version = PayDeviceInfo.getOsVersion();
        String android_id = PayDeviceInfo.getAndroidId(activity);
        String android_imei = PayDeviceInfo.getImei(activity);

        params.put("client_os_version", client_os_version);
        params.put("android_id", android_id);
        params.put("android_imei", android_imei);

        // signFiltered signs every entry of the map. The signature is passed as the last argument
        // of payByCard rather than put into the map.
        String unStr = SignUtil.signFiltered(params, authcookie, true);

        // While the risk dialog's field exists, an empty code stops the request with a toast, and
        // the signature computed above goes unused.
        if (smsCodeInput != null && TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast(activity, activity.getString(R.string.p_input_msg_code));
            return;
        }

        // saveState is called only once every check has passed, just before the request is queued.
        view.saveState();
        Request2<BankPayResult> consumeCall = BankCardRequests.payByCard(cardId, userId, password, orderCode, prepayKey
                , smsCode, platform, authcookie, dfp, app_id, qiyi_id, device_id, app_process, client_code
                , plugin_version, client_os_version, android_id, android_imei, unStr);
        consumeCall.enqueue(new ResponseListener<BankPayResult>() {
            @Override
            public void onSuccess(BankPayResult payResult) {
                if (payResult != null) {
                    if ("A00000".equals(payResult.code)) {
                        dismissRiskDialog();
                        if (BankCardLauncher.pendingCallback != null) {
                            BankCardLauncher.pendingCallback.onResult(1, payResult.rawJson);
                        }
                        ActivityUtils.hideKeyboardAndFinish(activity);
                    } else if ("RISK00001".equals(payResult.code)) {//风控
                        smsKey = payResult.smsKey;
                        showRiskDialog(payResult);
                        view.resetInput();
                    } else {
                        view.reportRetain(payResult.msg);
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

    private void showRiskDialog(final BankPayResult payResult) {
        PingbackBuilder.addParam("t", "21").addParam("rpage", "pay_risk").send();

        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.p_w_risk_pop, null);
        riskDialog = MessageDialog.createWithView(activity, contentView);
        riskDialog.show();

        ImageView close = (ImageView) contentView.findViewById(R.id.p_w_warning_icon);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing drops the code field and the key. A later verifyPassword then sends an
                // empty sms_code and sms_key and skips the empty-code check.
                dismissRiskDialog();
                smsCodeInput = null;
                smsKey = "";
            }
        });

        ((TextView) contentView.findViewById(R.id.p_w_warning_content)).setText(payResult.msg);

        ((TextView) contentView.findViewById(R.id.p_w_tel_tv)).setText(payResult.mobile);

        smsCodeInput = (EditText) contentView.findViewById(R.id.p_w_msg_code);
        smsCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Clearing FLAG_ALT_FOCUSABLE_IM on the dialog's window lets the soft keyboard
                    // reach the code field once it gains focus.
                    Window window = riskDialog.getWindow();
                    if (window != null) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    }
                }
            }
        });
        // The keyboard is opened 500 ms after the dialog is shown rather than at once.
        smsCodeInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showKeyboard(activity);
            }
        }, 500);
        smsActionView = (TextView) contentView.findViewById(R.id.p_w_msg_action);
        smsActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRiskSms(payResult);
            }
        });
        TextView consumeBtn = (TextView) contentView.findViewById(R.id.p_w_msg_next);
        consumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackBuilder.addParam("t", "20")
                        .addParam("rpage", "input_paycode_card2nd")
                        .addParam("block", "pay_risk")
                        .addParam("rseat", "next")
                        .send();
                // The retry reuses the keypad password. verifyPassword reads the code field before
                // the dismiss below, so this order must be kept.
                if (!TextUtils.isEmpty(pwdBuilder)) {
                    verifyPassword(pwdBuilder.toString());
                }
                // The dialog stays open when no code was typed, leaving verifyPassword's toast to
                // ask for it.
                if (smsCodeInput != null && !TextUtils.isEmpty(smsCodeInput.getText())) {
                    dismissRiskDialog();
                }
            }
        });
        // As soon as the dialog opens, the resend view is disabled with a running countdown.
        CountdownTimer.start(1000, 1000, 60, countdownHandler);
    }

    private void requestRiskSms(final BankPayResult payResult) {
        Map<String, String> params = new HashMap<>();
        final String userId = LoginManager.getUserId();
        final String template = payResult.smsTemplate;
        final String mobile = payResult.mobile;
        final String codeLength = payResult.smsCodeLength;
        params.put("uid", userId);
        params.put("sms_template", template);
        params.put("mobile", mobile);
        params.put("sms_code_length", codeLength);

        Request2<SmsKeyResult> smsKeyCall = BalanceApi.sendSmsCode(userId, template, mobile, codeLength
                , SignUtil.sign(params, "SMS_SIGN_KEY_PLACEHOLDER"));
        smsKeyCall.enqueue(new ResponseListener<SmsKeyResult>() {
            @Override
            public void onSuccess(SmsKeyResult smsKeyResult) {
                if (smsKeyResult != null) {
                    if ("SUC00000".equals(smsKeyResult.resultCode)) {
                        // The new key replaces the one from the risk response, so the next
                        // verifyPassword sends it.
                        smsKey = smsKeyResult.smsKey;
                        CountdownTimer.start(1000, 1000, 60, countdownHandler);
                    } else {
                        view.reportRetain(smsKeyResult.resultMsg);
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

    private void updateCountdown(int remaining) {
        // For example, remaining 45 shows 45 followed by the re-get text and keeps the view
        // disabled. At 0 the timer is stopped and the view is re-enabled with the retry text.
        if (remaining != 0) {
            String pattern = remaining + activity.getString(R.string.p_w_re_get);
            smsActionView.setText(pattern);
            if (smsActionView.isEnabled()) {
                smsActionView.setEnabled(false);
            }
        } else {
            CountdownTimer.stop();
            smsActionView.setEnabled(true);
            String retry = activity.getString(R.string.p_w_re_try);
            smsActionView.setText(retry);
        }
    }

    private void dismissRiskDialog() {
        // Does nothing when the dialog was never created or is already closed, so success paths
        // can call it whether or not a risk step happened.
        if (riskDialog != null && riskDialog.isShowing()) {
            riskDialog.dismiss();
        }
    }

}
