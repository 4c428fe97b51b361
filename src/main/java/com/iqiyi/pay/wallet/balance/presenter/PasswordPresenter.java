/*
 * Drives the payment-password step for both recharge and withdrawal. A six-digit keypad fills
 * passwordBuffer, and when the keypad closes with six characters, checkAndSubmit checks the
 * network and picks the recharge or withdraw request by the marker string that view.getPassword()
 * returns. Each request carries the password plus smsKey and any code typed into the risk dialog.
 * A risk response stores a new smsKey and opens a dialog whose confirm button reruns
 * checkAndSubmit with the same password. That dialog's resend button stays locked until
 * timerHandler reports zero, and requestSmsCode builds its request from the last stored server
 * response.
 */
package com.iqiyi.pay.wallet.balance.presenter;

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
import com.iqiyi.basefinance.pingback.PingbackEvent;
import com.iqiyi.basefinance.timer.CountdownTimer;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.util.PayDeviceInfo;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.security.SignUtil;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.config.PayChannel;
import com.iqiyi.pay.wallet.balance.contract.CardListContract;
import com.iqiyi.pay.wallet.balance.model.SmsKeyResult;
import com.iqiyi.pay.wallet.balance.model.WithdrawResultInfo;
import com.iqiyi.pay.wallet.balance.request.BalanceApi;
import com.iqiyi.pay.wallet.bankcard.api.BankCardRequests;
import com.iqiyi.pay.wallet.bankcard.model.BankPayResult;
import com.iqiyi.pay.wallet.callback.StatusCallback;
import com.iqiyi.pay.wallet.keypad.KeypadListener;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;
import com.iqiyi.pay.wallet.pwd.launcher.WalletPwdLauncher;
import com.iqiyi.pay.wallet.util.JsonUtils;
import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入密码界面的处理逻辑
 */
public class PasswordPresenter implements View.OnClickListener, CardListContract.CardListView {

    /**
     * Used for network checks, strings, toasts and inflation; timerHandler stops updating once
     * this activity is finishing.
     */
    private Activity activity;
    /**
     * Created by the keypad's onReset and then edited in place through KeypadPopup.onInput; a
     * resubmission from the risk dialog reuses whatever it holds.
     */
    private StringBuilder passwordBuffer;
    /**
     * Replaced on every showRiskDialog call; the SMS field's focus listener reads it to reach the
     * dialog window.
     */
    private MessageDialog riskDialog;
    /**
     * Supplies the card id, order code and flow marker, and receives loading, result and error
     * calls from every request.
     */
    private CardListContract.CardListPresenter view;
    /**
     * Last recharge response, kept so requestSmsCode can read its SMS template, mobile and code
     * length.
     */
    private BankPayResult rechargeResponse;
    /**
     * Last withdraw response, read by requestSmsCode the same way for the withdraw flow.
     */
    private WithdrawResultInfo withdrawResponse;
    /**
     * Found in showRiskDialog; the countdown rewrites its text and enables it only when the count
     * reaches zero.
     */
    private TextView resendButton;
    /**
     * Null until a risk dialog is shown, so first submissions send an empty sms_code; closing the
     * dialog sets it back to null.
     */
    private EditText smsCodeInput;
    /**
     * Sent with every submission; stays empty until a risk response or a resent code supplies a
     * key, and is cleared again when the dialog is closed.
     */
    private String smsKey = "";//风控短信key

    /**
     * Registers itself with the counterpart, which then calls back into this object for clicks and
     * input binding.
     */
    public PasswordPresenter(Activity activity, CardListContract.CardListPresenter view) {
        this.activity = activity;
        this.view = view;

        this.view.setPresenter(this);
    }

    /**
     * 点击监听器
     */
    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    /**
     * 始终返回false
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * 关联输入密码对话框和密码输入框
     */
    @Override
    public void bindInput(final LinearLayout layout, EditText input) {
        // The length 6 given here matches the six-character checks in onDismiss and
        // checkAndSubmit.
        KeypadPopup.show(activity, input, false, 6, new KeypadListener() {
            @Override
            public void onKey(int type, Object obj) {
                // Each key event goes to KeypadPopup.onInput together with the shared buffer and
                // the layout that shows the dots.
                KeypadPopup.onInput(layout, passwordBuffer, type, obj);
            }

            @Override
            public void onReset() {
                // A fresh buffer replaces the old one, so digits typed after a reset start a new
                // password and the dots are redrawn empty.
                passwordBuffer = new StringBuilder();
                KeypadPopup.refreshDots(layout, passwordBuffer);
            }

            @Override
            public void onDismiss() {
                // Nothing is sent when the keypad closes with fewer than six characters; the
                // buffer is kept as it is.
                if (passwordBuffer != null && passwordBuffer.length() == 6) {
                    checkAndSubmit();
                }
            }
        });
    }

    /**
     * 事件回调
     */
    @Override
    public void onClick(View v) {
        // Maps each clicked id to one action; ids not listed here are ignored.
        int id = v.getId();
        if (id == R.id.phoneTopBack) {
            activity.onBackPressed();
        } else if (id == R.id.p_w_pay_by_bank_card_forget) {
            WalletPwdLauncher.launch(activity, 1002);
            PingbackBuilder.sendBlockClick("22", "input_paycode_card2nd", null, "forget_paycode");
        } else if(id == R.id.set_pwd_btn) {
            WalletPwdLauncher.launch(activity, 1000, 3000);
            // The callback is registered after the launch, and its enabled flag only drives the
            // loading state; the pwd argument is not used.
            WalletPwdLauncher.setCallback(new StatusCallback() {
                @Override
                public void onStatusChanged(boolean enabled, String pwd) {
                    view.setLoading(enabled);
                }
            });
            PingbackBuilder.sendBlockClick("22", "input_paycode_card2nd", null, "set_paycode");
        }
    }

    /**
     * 校验输入的密码，并判断是哪个界面发起的（提现or充值），提交数据
     */
    private void checkAndSubmit() {
        // The network check comes first, so an offline attempt shows a toast and leaves the buffer
        // and dialog untouched for a retry.
        if(!CommonUtils.isNetworkAvailable(activity)){
            ToastUtils.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }
        // Repeats the length check because the risk dialog's confirm button reaches this method
        // without passing through the keypad's onDismiss.
        if(passwordBuffer.toString().length() != 6) {
            view.reportRetain(activity.getString(R.string.p_w_pwd_not_enough));
            return;
        }
        // If the marker equals neither flow string, no request is sent and no message is shown.
        if("from_recharge".equals(view.getPassword())) {//充值业务
            submitRecharge();
        } else if("from_withdraw".equals(view.getPassword())) {//提现业务
            submitWithdraw();
        }
    }

    /***
     * 提现
     */
    private void submitWithdraw() {
        // The withdraw payload is a map serialized to JSON and then encrypted into a single
        // string, unlike recharge, which sends signed separate fields.
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", LoginManager.getAuthCookie());
        params.put("device_id", BaseInfoUtils.getBankCard());
        params.put("version", "");
        params.put("fee", view.getMobile());
        params.put("card_id", view.getCardId());
        params.put("password", passwordBuffer.toString());
        // On a first attempt both SMS fields are empty; after a risk response they carry the
        // server key and the code typed into the dialog.
        params.put("sms_key", smsKey);
        params.put("sms_code", smsCodeInput != null ? smsCodeInput.getText().toString() : "");
        params.put("device_dfp", BaseInfoUtils.getMobile());

        String content = JsonUtils.toJsonString(params);
        content = CryptoToolbox.encryptData(content);
        // A null or empty encrypted string reports a parameter error and no request is made.
        if (!TextUtils.isEmpty(content)) {
            //调起网络请求，并进行响应
            view.saveState();
            BalanceApi
                    .createWithdraw(content)
                    .enqueue(new ResponseListener<WithdrawResultInfo>() {
                        @Override
                        public void onSuccess(WithdrawResultInfo info) {
                            // The card list is requested again on every successful response,
                            // whatever its code.
                            view.requestCards();
                            if (info != null) {
                                withdrawResponse = info;
                                // For withdraw, success is SUC00000 and a risk challenge is that
                                // code with status 2, which stores the new smsKey and opens the
                                // dialog; any other code shows the server message.
                                if ("SUC00000".equals(info.code)) {
                                    // Closing any open dialog first means a repeated challenge
                                    // replaces the old dialog and a final result never appears
                                    // under a stale one.
                                    dismissRiskDialog();
                                    if (info.status == 2) {
                                        smsKey = info.smsKey;
                                        showRiskDialog(info.message, info.mobile);
                                    } else {
                                        view.showResult(info);
                                    }
                                } else {
                                    view.reportRetain(info.message);
                                }
                            } else {
                                // A null body and a network error both report an empty message.
                                view.reportRetain("");
                            }
                        }

                        @Override
                        public void onError(NetworkError error) {
                            ErrorLogger.log(error);
                            view.reportRetain("");
                        }
                    });
        } else {
            view.reportRetain(activity.getString(R.string.p_w_req_param_error));
        }
    }

    /***
     * 充值
     */
    private void submitRecharge() {
        // Recharge fields are signed as a map and then passed one by one to payByCard, so each key
        // here must match a params.get call below.
        Map<String, String> params = new HashMap<>();
        params.put("card_id", view.getCardId());
        params.put("order_code", view.getOrderCode());
        params.put("password", passwordBuffer.toString());
        params.put("uid", LoginManager.getUid());
        params.put("sms_key", smsKey);
        params.put("sms_code", smsCodeInput != null ? smsCodeInput.getText().toString() : "");
        params.put("platform", PayChannel.getPayChannel(activity));
        params.put("authcookie", LoginManager.getAuthCookie());
        params.put("dfp", BaseInfoUtils.getMobile());
        params.put("appid", BaseInfoUtils.getCountry());
        params.put("qiyi_id", BaseInfoUtils.getBankCard());
        params.put("device_id", BaseInfoUtils.getBankCard());
        params.put("client_version", BaseInfoUtils.getIdCard());
        params.put("client_code", BaseInfoUtils.getRegion());
        params.put("plugin_version", "unknown");
        params.put("client_os_version", PayDeviceInfo.getOsVersion());
        params.put("android_id", PayDeviceInfo.getAndroidId(activity));
        params.put("android_imei", PayDeviceInfo.getImei(activity));

        //签名后参数
        String sign = SignUtil.signFiltered(params, params.get("authcookie"), true);

        // Once a risk dialog has set smsCodeInput, an empty code only shows a toast and nothing is
        // sent; while smsCodeInput is null, the request goes out with an empty sms_code.
        if (smsCodeInput != null && TextUtils.isEmpty(params.get("sms_code"))) {
            ToastUtils.showToast(activity, activity.getString(R.string.p_input_msg_code));
        } else {
            //调起网络请求，并进行响应
            view.saveState();
            BankCardRequests
                    .payByCard(params.get("card_id"), params.get("uid"), params.get("password"), params.get("order_code"),
                            params.get("sms_key"), params.get("sms_code"), params.get("platform"), params.get("authcookie"),
                            params.get("dfp"), params.get("appid"), params.get("qiyi_id"),
                            params.get("device_id"), params.get("client_version"),
                            params.get("client_code"), "unknown",
                            params.get("client_os_version"), params.get("android_id"),
                            params.get("android_imei"), sign)
                    .enqueue(new ResponseListener<BankPayResult>() {
                        @Override
                        public void onSuccess(BankPayResult result) {
                            view.requestCards();
                            if (result != null) {
                                rechargeResponse = result;
                                // Recharge uses its own codes: A00000 is success and RISK00001
                                // triggers the SMS dialog; anything else shows the server message.
                                if ("A00000".equals(result.code)) {
                                    dismissRiskDialog();
                                    view.showResult(result);
                                } else if ("RISK00001".equals(result.code)) {//风控
                                    // The new key is stored before the dialog opens, so the next
                                    // confirm press sends it.
                                    smsKey = result.smsKey;
                                    dismissRiskDialog();
                                    showRiskDialog(result.msg, result.mobile);
                                } else {
                                    view.reportRetain(result.msg);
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
    }

    /***
     * 风控对话框
     * @param message 风控提示信息
     * @param mobile 手机号
     */
    private void showRiskDialog(String message, String mobile) {
        // Records a page event before the dialog is built.
        PingbackEvent event = (PingbackEvent) PingbackBuilder.addParam("t", "22").addParam("rpage", "risk_sms");
        event.send();

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.p_w_risk_pop, null);
        // Overwrites any earlier dialog reference; callers close the previous one before calling
        // this method.
        riskDialog = MessageDialog.createWithView(activity, dialogView);
        riskDialog.show();

        //点击对话框关闭按钮
        ImageView riskClose = dialogView.findViewById(R.id.p_w_warning_icon);
        riskClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing also drops the SMS field and key, so the next keypad submission goes out
                // as a first attempt without SMS data.
                dismissRiskDialog();
                smsCodeInput = null;
                smsKey = "";
            }
        });

        TextView riskMessage = dialogView.findViewById(R.id.p_w_warning_content);
        riskMessage.setText(message);

        TextView riskMobile = dialogView.findViewById(R.id.p_w_tel_tv);
        riskMobile.setText(mobile);

        //风控短信验证码
        smsCodeInput = dialogView.findViewById(R.id.p_w_msg_code);
        // Clearing FLAG_ALT_FOCUSABLE_IM on focus lets the soft keyboard interact with this field
        // inside the dialog window.
        smsCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Window window = riskDialog.getWindow();
                    if (window != null) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    }
                }
            }
        });

        // 延时弹起键盘
        smsCodeInput.postDelayed(new Runnable() {
            // Posted to the input view with a delay so the keyboard request runs after the dialog
            // is on screen.
            @Override
            public void run() {
                CommonUtils.showKeyboard(activity);
            }
        }, 500);

       resendButton= dialogView.findViewById(R.id.p_w_msg_action);
       resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               requestSmsCode();
            }
       });

        TextView smsNext = dialogView.findViewById(R.id.p_w_msg_next);
        smsNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm reruns the same check and submit, now with the typed code and the stored
                // smsKey.
                checkAndSubmit();
            }
        });

        //设置countdown初始状态
        resendButton.setEnabled(false);
        resendButton.setSelected(false);
        //启动倒计时
        CountdownTimer.start(1000,1000,60,timerHandler);
    }

    /***
     * 请求风控短信验证码
     */
    private void requestSmsCode(){

        // Takes the template, mobile and code length from the last response of the active flow; if
        // the marker matches neither flow, all three stay empty strings.
        Map<String,String> params = new HashMap<>();
        String uid = LoginManager.getUid();
        params.put("uid", uid);
        String smsTemplate = "";
        String mobile = "";
        String codeLength ="";
        if("from_recharge".equals(view.getPassword())){
            smsTemplate = rechargeResponse.smsTemplate;
            params.put("sms_template", smsTemplate);
            mobile = rechargeResponse.mobile;
            params.put("mobile", mobile);
            codeLength = rechargeResponse.smsCodeLength;
            params.put("sms_code_length",codeLength);
        }else if("from_withdraw".equals(view.getPassword())){
            smsTemplate = withdrawResponse.smsTemplate;
            params.put("sms_template", smsTemplate);
            mobile = withdrawResponse.mobile;
            params.put("mobile", mobile);
            codeLength = withdrawResponse.smsCodeLength;
            params.put("sms_code_length",codeLength);
        }
        // The signature covers the same four values that are then passed to sendSmsCode.
        String signStr = SignUtil.sign(params, "YOUR_SIGN_KEY");


        //调起网络请求，并进行响应
        BalanceApi.sendSmsCode(uid,smsTemplate,mobile,codeLength,signStr)
                .enqueue(new ResponseListener<SmsKeyResult>() {
                    @Override
                    public void onSuccess(SmsKeyResult result) {
                        if (result != null) {
                            if ("SUC00000".equals(result.resultCode)) {

                                //更新smsKey
                                smsKey = result.smsKey;

                                //重新启动倒计时
                                resendButton.setEnabled(false);
                                resendButton.setSelected(false);
                                CountdownTimer.start(1000,1000,60,timerHandler);

                            } else {
                                view.reportRetain(result.resultMsg);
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
    //倒计时
    private Handler timerHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks that arrive after the activity starts finishing are dropped, so the dialog's
            // views are not touched.
            if (activity == null || activity.isFinishing() || msg == null) {
                return;
            }
            switch (msg.what) {
                // Only what 4096 is handled; its obj is read through its string form as the
                // remaining count.
                case 4096:
                    if(!TextUtils.isEmpty(String.valueOf(msg.obj))){
                        updateCountdown(Integer.parseInt(String.valueOf(msg.obj)));
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /***
     * 更新倒计时
     */
    private void updateCountdown(int secondsLeft){
        // Any nonzero count shows that number before the p_w_re_get text, for example 42 followed
        // by that text; zero stops the timer and unlocks the button with the retry text.
        if(secondsLeft != 0){
            String text = String.valueOf(secondsLeft)+ activity.getString(R.string.p_w_re_get);
            resendButton.setText(text);
        }else{
            CountdownTimer.stop();
            resendButton.setSelected(true);
            resendButton.setEnabled(true);
            String text = activity.getString(R.string.p_w_re_try);
            resendButton.setText(text);
        }
    }

    /***
     * 关闭风控对话框
     */
    private void dismissRiskDialog() {
        // Guarded by both checks, so it can be called before any dialog exists or after one was
        // already closed.
        if (riskDialog != null && riskDialog.isShowing()) {
            riskDialog.dismiss();
        }
    }
}
