/*
 * Runs the SMS step of binding a card or paying by card. It shows a countdown on the resend view,
 * lets the user request a new code, and once six digits are typed on the keypad submits them with
 * device data to sign and pay. Replies go to handleResult, which ends on a success dialog, the
 * pay-password page or an error. The first failure instead waits three seconds and queries the
 * order status, and that reply goes back through handleResult. Countdown ticks arrive on a
 * main-looper handler, and cacheKey, set through the contract, is sent with both the resend and
 * the submit requests.
 */
package com.iqiyi.pay.wallet.bankcard.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.dialog.MessageDialog;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.pingback.PingbackEvent;
import com.iqiyi.basefinance.timer.CountdownTimer;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.util.PayDeviceInfo;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.bankcard.api.BankCardRequests;
import com.iqiyi.pay.wallet.bankcard.contract.CardInfoContract;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.bankcard.model.ChannelPayInfo;
import com.iqiyi.pay.wallet.bankcard.model.PayStatusInfo;
import com.iqiyi.pay.wallet.keypad.KeypadListener;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;
import com.iqiyi.pay.wallet.util.ActivityUtils;
import com.iqiyi.pay.wallet.config.PayChannel;
import com.iqiyi.pay.dialog.DialogHelper;
import com.iqiyi.basefinance.security.SignUtil;
import com.iqiyi.basefinance.api.utils.BaseInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class SmsCodePresenter implements View.OnClickListener, CardInfoContract.View2 {

    private Activity activity;
    private CardInfoContract.Presenter view;
    /**
     * Null until the keypad reports a reset. onKey appends through KeypadPopup.onInput, and
     * onDismiss submits only at exactly six characters.
     */
    private StringBuilder smsCode;
    private TextView smsTimerView;
    /**
     * Holds the last success dialog so that the next one can dismiss it first.
     */
    private MessageDialog dialog;
    /**
     * Set on the first failure and never cleared, so each presenter queries the order status at
     * most once.
     */
    private boolean resendScheduled;
    /**
     * Starts empty rather than null, so setCacheKey's equals call cannot throw before a key
     * arrives.
     */
    private String cacheKey = "";

    /**
     * Bound to the main looper, so the countdown text is updated on the UI thread whichever thread
     * posts the ticks.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks that arrive once the activity is finishing are dropped, so no view is touched
            // after the screen closes.
            if (activity == null || activity.isFinishing() || msg == null) {
                return;
            }
            switch (msg.what) {
                // countdown tick, obj holds the remaining seconds
                case 4096:
                    if (!TextUtils.isEmpty(String.valueOf(msg.obj))) {
                        // msg.obj is turned into text and parsed. For example, an obj of 45
                        // becomes the int 45, which updateCountdown shows as "45" followed by the
                        // re-get string.
                        int countdown = Integer.parseInt(String.valueOf(msg.obj));
                        updateCountdown(countdown);
                    }
                    break;
            }
        }
    };

    public SmsCodePresenter(Activity activity, CardInfoContract.Presenter view) {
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
    public void setupKeypad(final LinearLayout dotsLayout, EditText editText) {
        KeypadPopup.show(activity, editText, false, 6, new KeypadListener() {

            @Override
            public void onKey(int index, Object tag) {
                KeypadPopup.onInput(dotsLayout, smsCode, index, tag);
            }

            @Override
            public void onReset() {
                smsCode = new StringBuilder();
                KeypadPopup.refreshDots(dotsLayout, smsCode);
            }

            @Override
            public void onDismiss() {
                // Dismissing the keypad with fewer than six digits, or before any reset has
                // created the builder, submits nothing.
                if (smsCode != null && smsCode.length() == 6) {
                    submitSmsCode();
                }
            }
        });
    }

    @Override
    public void bindTimerView(TextView view) {
        smsTimerView = view;
        // The view is disabled at once, so no new code can be requested until updateCountdown sees
        // zero and enables it again.
        CountdownTimer.start(1000, 1000, 60, timerHandler);
        smsTimerView.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.Ids.phoneTopBack) {
            view.onBackClick();
        } else if (id == ResourceIds.Ids.p_w_verify_msg_timer_tv) {
            // A resend is triggered only by the timer view, and that view takes clicks only while
            // enabled, which is after the countdown reaches zero.
            sendSmsCode();
        }
    }

    @Override
    public void setCacheKey(String key) {
        // A null key also replaces the current one, because equals(null) is false.
        if (!cacheKey.equals(key)) cacheKey = key;
    }

    //requests a new sms code
    private void sendSmsCode() {
        // The pingback is sent before the network check, so it records the tap even when no
        // request follows.
        PingbackEvent event = (PingbackEvent) ((PingbackEvent) PingbackBuilder.addParam("t", "20")
                .addParam("rpage", "input_smscode"))
                .addParam("rseat", "get_sms");
        event.send();

        if (!CommonUtils.isNetworkAvailable(activity)) {
            view.reportRetain(activity.getString(ResourceIds.Strings.p_network_error));
            return;
        }

        // As in the other requests, every sent value also goes into the map that SignUtil signs
        // with the auth cookie.
        Map<String, String> signParams = new HashMap<>();
        String authCookie = LoginManager.getAuthCookie();
        signParams.put("authcookie", authCookie);
        String orderCode = view.getOrderCode();
        signParams.put("order_code", orderCode);
        String transSeq = cacheKey;
        signParams.put("cache_key", transSeq);
        String platform = PayChannel.getPayChannel(activity);
        signParams.put("platform", platform);

        Request2<ChannelPayInfo> request = BankCardRequests.sendSms(authCookie, orderCode, transSeq, platform,
                SignUtil.sign(signParams, authCookie));
        request.enqueue(new ResponseListener<ChannelPayInfo>() {
            @Override
            public void onResponse(ChannelPayInfo model) {
                if (model != null) {
                    if ("A00000".equals(model.code)) {
                        //restart timer
                        CountdownTimer.start(1000, 1000, 60, timerHandler);
                        smsTimerView.setSelected(false);
                        smsTimerView.setEnabled(false);
                        updateCountdown(model.countdown);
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

    private void submitSmsCode() {
        PingbackEvent event = (PingbackEvent) ((PingbackEvent) PingbackBuilder.addParam("t", "20")
                .addParam("rpage", "input_smscode"))
                .addParam("rseat", "finish");
        event.send();

        if (!CommonUtils.isNetworkAvailable(activity)) {
            view.reportRetain(activity.getString(ResourceIds.Strings.p_network_error));
            return;
        }

        // Every value passed to signAndPay goes into this map under its request key, including the
        // fixed plugin version "unknown", so the signature covers the whole request.
        Map<String, String> signParams = new HashMap<>();
        String authCookie = LoginManager.getAuthCookie();
        signParams.put("authcookie", authCookie);
        String orderCode = view.getOrderCode();
        signParams.put("order_code", orderCode);
        String transSeq = cacheKey;
        signParams.put("cache_key", transSeq);
        String platform = PayChannel.getPayChannel(activity);
        signParams.put("platform", platform);
        String requestId = view.getTransSeq();
        signParams.put("trans_seq", requestId);
        String userId = view.getUid();
        signParams.put("uid", userId);
        String queryKey = view.getSmsKey();
        signParams.put("sms_key", queryKey);
        // smsCode is non-null here because the only caller, onDismiss, has already checked that it
        // holds six characters.
        String smsCodeVal = smsCode.toString();
        signParams.put("sms_code", smsCodeVal);
        //common params for request
        String dfp = BaseInfoUtils.getMobile();
        signParams.put("dfp",dfp);
        String appId = BaseInfoUtils.getCountry();
        signParams.put("appid", appId);
        String qiyiId = BaseInfoUtils.getBankCard();
        signParams.put("qiyi_id",qiyiId);
        String deviceId = BaseInfoUtils.getBankCard();
        signParams.put("device_id",deviceId);
        String clientVersion = BaseInfoUtils.getIdCard();
        signParams.put("client_version",clientVersion);
        String clientCode = BaseInfoUtils.getRegion();
        signParams.put("client_code", clientCode);
        String pugVersion = "unknown";
        signParams.put("plugin_version", pugVersion);
        String osVersion = PayDeviceInfo.getOsVersion();
        signParams.put("client_os_version", osVersion);
        String androidId = PayDeviceInfo.getAndroidId(activity);
        signParams.put("android_id", androidId);
        String imei = PayDeviceInfo.getImei(activity);
        signParams.put("android_imei", imei);

        // The arguments are positional and follow signAndPay's parameter order, with the signature
        // over the map last.
        Request2<PayStatusInfo> request = BankCardRequests.signAndPay(authCookie, orderCode, transSeq, platform, requestId, userId, queryKey,
                smsCodeVal,dfp,appId,qiyiId,deviceId,clientVersion,clientCode,pugVersion,osVersion,androidId,imei,
                SignUtil.sign(signParams, authCookie));
        view.saveState();
        request.enqueue(new ResponseListener<PayStatusInfo>() {
            @Override
            public void onResponse(PayStatusInfo model) {
                handleResult(model);
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                ErrorLogger.log(error);
                view.reportRetain("");
            }
        });
    }

    /**
     * Handles both the sign and pay reply and the later status query. A null code is handled as a
     * failure.
     */
    protected void handleResult(PayStatusInfo model) {
        if (model != null) {
            // A null code becomes an empty string, because switching on a null String throws a
            // NullPointerException. The empty string then falls to the default failure branch.
            String code = model.code == null ? "" : model.code;
            switch (code) {
                case "A00000":
                    view.dismissLoadingView();
                    onSmsVerified(model);
                    break;
                // This code closes the loading view and shows a dialog titled with the
                // bind-card-success string and the server message, without leaving the screen.
                case "CAR00006":
                    view.dismissLoadingView();
                    DialogHelper.showDialog(activity, activity.getString(ResourceIds.Strings.p_bind_card_success), model.msg, "", "", ResourceIds.Colors.p_color_e32024);
                    break;
                default:
                    handleFailure(model.msg);
                    break;
            }
        } else {
            // A null reply skips the retry logic and reports an empty message at once.
            view.reportRetain("");
        }
    }

    // the first failure queries the order status again after a delay, later ones are shown
    private void handleFailure(String message) {
        // For example, sign and pay fails with some code. The flag is set, and after 3000 ms
        // queryOrderStatus runs. If that reply also fails, this else branch shows its msg, and if
        // it returns "A00000" it goes to onSmsVerified as usual.
        if (!resendScheduled) {
            resendScheduled = true;
            // new Handler() uses the looper of the thread running this callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryOrderStatus();
                }
            }, 3000);
        } else {
            view.reportRetain(message);
        }
    }

    private void queryOrderStatus() {
        // Unlike the other requests, the sign is computed over this map and then stored in it, so
        // one map carries both the parameters and their signature to queryOrder.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", view.getUid());
        params.put("client_version", BaseInfoUtils.getIdCard());
        params.put("order_code", view.getOrderCode());
        params.put("platform", PayChannel.getPayChannel(activity));

        String authCookie = LoginManager.getAuthCookie();
        params.put("authcookie", authCookie);
        params.put("sign", SignUtil.sign(params, authCookie));
        BankCardRequests
                .queryOrder(
                        params)
                .enqueue(new ResponseListener<PayStatusInfo>() {
                    @Override
                    public void onResponse(PayStatusInfo model) {
                        handleResult(model);
                    }

                    @Override
                    public void onErrorResponse(NetworkError error) {
                        ErrorLogger.log(error);
                        view.reportRetain("");
                    }
                });
    }

    private void updateCountdown(int countdown) {
        // Zero ends the countdown. The timer stops, and the view is selected, enabled and given
        // the retry text so that a resend can be tapped.
        if (countdown != 0) {
            String text = countdown + activity.getString(ResourceIds.Strings.p_w_re_get);
            smsTimerView.setText(text);
        } else {
            CountdownTimer.stop();
            smsTimerView.setSelected(true);
            smsTimerView.setEnabled(true);
            String text = activity.getString(ResourceIds.Strings.p_w_re_try);
            smsTimerView.setText(text);
        }
    }

    private void onSmsVerified(final PayStatusInfo info) {
        // The countdown is stopped on success so that ticks no longer rewrite the timer text.
        CountdownTimer.stop();
        // Only order status "1" counts as finished. Any other status sends the user on to set a
        // pay password with the same result object.
        if ("1".equals(info.orderStatus)) {
            PingbackEvent event = (PingbackEvent) PingbackBuilder.addParam("rpage", "input_smscode")
                    .addParam("block", "success");
            event.send();
            String from = view.getFromPage();
            // An empty or missing origin page is treated as a card payment, so only other origins
            // get the bind-success dialog.
            if (TextUtils.isEmpty(from) || "from_bank_card_pay".equals(from)) {
                showPaySuccessDialog(info);
            } else {
                showBindSuccessDialog();
            }
        } else {
            view.toSetPayPwdPage(info);
        }
    }

    private void showBindSuccessDialog() {
        // Any earlier dialog is closed before the field is overwritten, so success dialogs do not
        // stack.
        dismissDialog();
        dialog = MessageDialog.createWithView(activity, null);
        dialog
                .setSubMessage(activity.getString(ResourceIds.Strings.p_w_bind_success))
                .setPositiveButton(activity.getString(ResourceIds.Strings.p_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityUtils.hideKeyboardAndFinish(activity);
                    }
                }).show();
        PingbackBuilder.sendBlockClick("21", null, "bind_success", null);
    }

    private void showPaySuccessDialog(final PayStatusInfo result) {
        dismissDialog();
        dialog = MessageDialog.createWithView(activity, null);
        dialog
                .setSubMessage(activity.getString(ResourceIds.Strings.p_pay_success))
                .setPositiveButton(activity.getString(ResourceIds.Strings.p_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The launcher's static callback, when set, receives 1 and the order code.
                        // Both finish broadcasts then go out and this activity closes.
                        if (BankCardLauncher.pendingCallback != null) {
                            BankCardLauncher.pendingCallback.onResult(1, result.orderCode);
                        }
                        Intent intent = new Intent("receiver_action_finish_list");
                        activity.sendBroadcast(intent);
                        Intent finishIntent = new Intent("receiver_action_finish_pay");
                        activity.sendBroadcast(finishIntent);
                        ActivityUtils.hideKeyboardAndFinish(activity);
                    }
                }).show();
        PingbackBuilder.sendBlockClick("21", null, "pay_success", null);
    }

    private void dismissDialog() {
        if (dialog != null) {
            // The field still holds the dismissed dialog afterwards and is not cleared.
            dialog.dismiss();
        }
    }

}
