/*
 * Runs the SMS payment screen for a VIP purchase. The launch arguments are read in onCreate and
 * the payment controller is built in onViewCreated. Each onResume looks up the views from the
 * hosting activity, prefills the phone and account, and attaches listeners. The resend button
 * requests a code and saves the returned smsToken, then starts a 60-second countdown that reaches
 * the UI through uiHandler. Submit only sends the payment once the phone, code, token, a positive
 * amount and the auto-renew value are all present.
 */
package com.iqiyi.pay.vip.sms;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.request.model.CheckoutArgs;
import com.iqiyi.pay.core.LoadingView;
import com.iqiyi.pay.core.Pay;
import com.iqiyi.pay.core.PayController;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.sms.model.SmsCodeResponse;
import com.iqiyi.pay.order.request2.PayOrderRequest;
import com.iqiyi.pay.vip.fragment.VipBaseFragment;

import org.velreren.android.video.pay.R;

import java.util.Timer;
import java.util.TimerTask;

public class VipSmsFragment extends VipBaseFragment implements View.OnClickListener, LoadingView {


    private ImageView clearButton;
    private EditText phoneInput;
    private TextView submitButton;
    private EditText codeInput;
    private TextView resendButton;
    private TextView statusText;

    private LinearLayout packageLayout;

    /**
     * Created in onViewCreated, resumed in onResume, and released and nulled in onDestroy.
     */
    private PayController paymentManager;
    /**
     * Stays -1 when the arguments lack "amount"; submitPayment treats any value of zero or below
     * as bad launch data.
     */
    private int amount = -1;
    private String autoRenewParam = "";

    /**
     * Empty until a code request succeeds with a non-empty token, and submitPayment refuses to pay
     * while it is empty.
     */
    private String smsToken = "";
    private TextView accountText = null;
    private TextView payTypeText = null;
    /**
     * Package description shown in payTypeText; when empty, the whole package row is hidden
     * instead.
     */
    public String trips = "";
    public String productId = "";
    public String serviceCode = "";
    private String aid;
    private String fr;
    private String fc;

    /**
     * Static, so every instance of this fragment shares one countdown value. stopCountdown puts it
     * back to 60.
     */
    private static int countdownSeconds = 60;
    /**
     * Kept so that a new countdown can cancel the previous task and stopCountdown can end the
     * current one.
     */
    private TimerTask countdownTask = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_sms, parent, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each read falls back to a default, so missing keys give -1 or an empty string rather
        // than null.
        Bundle args = getArguments();
        amount = args.getInt("amount", -1);
        autoRenewParam = args.getString("vippayautorenew", "");
        aid = args.getString("aid", "");
        fr = args.getString("fr", "");
        fc = args.getString("fc", "");
        trips = args.getString("trips", "");
        productId = args.getString("pid", "");
        serviceCode = args.getString("serviceCode", "");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built here rather than in onCreate, and before onResume, which calls resume on it.
        paymentManager = PayController.create(1, host, this);
    }

    /**
     * Finds the views through the activity rather than this fragment's own view and fills in user
     * data. It is called on every onResume and always returns false.
     */
    public boolean showSuccessToast() {
        clearButton = (ImageView) getActivity().findViewById(R.id.phone_clear_button);
        phoneInput = (EditText) getActivity().findViewById(R.id.phoneMyAccountNumberInput);

        if (phoneInput != null) {
            String phoneNum = AuthInfo2.getUserPhone();
            if (!StringUtils.isEmpty(phoneNum)) {
                phoneInput.setText(phoneNum);
                // The clear button is shown only when a stored phone number was prefilled. After
                // that, the text watcher keeps its visibility in step with the field.
                clearButton.setVisibility(View.VISIBLE);
            }
        }
        submitButton = (TextView) getActivity().findViewById(R.id.phoneMyAccountActCodesubmit);
        codeInput = (EditText) getActivity().findViewById(R.id.phoneMyAccountCodeInput);
        resendButton = (TextView) getActivity().findViewById(R.id.vipLoadingcodeImage_refresh);
        statusText = (TextView) getActivity().findViewById(R.id.phoneMyAccountActCodeStatus);
        packageLayout = (LinearLayout) getActivity().findViewById(R.id.phone_package_layout);


        accountText = (TextView) getActivity().findViewById(R.id.phoneMyAccountAccountContent);
        if (AuthInfo2.isLogin()) {
            String user = AuthInfo2.getUserName();
            // An empty user name clears any earlier text instead of leaving a stale value in
            // place.
            if (StringUtils.isEmpty(user) || "".equals(user)) {
                accountText.setText("");
            } else {
                accountText.setText(user);
            }
        }

        payTypeText = (TextView) getActivity().findViewById(R.id.phoneMyAccountPayTypeSpeeding);

        if (!StringUtils.isEmpty(trips)) {
            payTypeText.setText(trips);
        } else {
            // With no package text to show, the whole package row is hidden rather than left with
            // an empty label.
            packageLayout.setVisibility(View.GONE);
        }

        return false;
    }

    /**
     * Needs the views found by showSuccessToast first, which is why onResume calls it second.
     */
    public boolean bindListeners() {
        submitButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);

        addInputWatcher(phoneInput);
        addInputWatcher(codeInput);
        return false;
    }

    /**
     * One watcher body serves both fields: each change checks both inputs again, whichever one
     * fired.
     */
    private void addInputWatcher(EditText inputView) {
        if (inputView != null) {
            inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Submit is enabled only while both the phone and the code fields hold
                        // text. For example, clearing the code field disables it even with a phone
                        // number present.
                        if (!TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(codeInput.getText())) {
                            submitButton.setEnabled(true);
                        } else {
                            submitButton.setEnabled(false);
                        }

                        if (TextUtils.isEmpty(phoneInput.getText())) {
                            clearButton.setVisibility(View.GONE);
                        } else {
                            clearButton.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        PayLog.logException(e);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // The view id picks the action: submit pays, refresh asks for a new code, and clear
        // empties the phone field, which in turn makes the watcher hide the clear button.
        if (view.getId() == R.id.phoneMyAccountActCodesubmit) {
            submitPayment();
        } else if (view.getId() == R.id.vipLoadingcodeImage_refresh) {
            requestSmsCode(amount);
        } else if (view.getId() == R.id.phone_clear_button) {
            phoneInput.setText("");
        }
    }

    /**
     * Goes through uiHandler so that status text is always changed on the main thread.
     */
    private void postMessage(int what, String data) {
        Message msg = new Message();
        msg.obj = data;
        msg.what = what;
        uiHandler.sendMessage(msg);
    }

    // 10: show a status text, 11: countdown tick with the remaining seconds
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        // Message 11 carries the remaining seconds as an Integer. It locks the resend button and
        // shows the count until the value reaches 1.
        @Override
        public void handleMessage(Message msg) {

            try {
                // Messages can still arrive after the screen is leaving, so they are dropped once
                // the activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    switch (msg.what) {
                        case 10:
                            if (statusText != null) {
                                statusText.setText(String.valueOf(msg.obj));
                                statusText.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 11:
                            if (msg.obj != null && msg.obj instanceof Integer) {
                                // With the countdown starting at 60 and dropping by one each
                                // second, ticks 59 down to 2 show the countdown. Tick 1 resets the
                                // counter and gives back the clickable "get code" label.
                                if ((Integer) msg.obj == 1) {
                                    stopCountdown();
                                    if (resendButton != null) {
                                        resendButton.setClickable(true);
                                        resendButton.setText(getActivity().getString(R.string.p_pay_sms_getcode));
                                    }
                                } else {
                                    if (resendButton != null) {
                                        resendButton.setClickable(false);
                                        resendButton.setText(getActivity().getString(R.string.p_pay_sms_dec_time, String.valueOf(msg.obj)));
                                    }
                                }
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                PayLog.logException(e);
            }

        }
    };


    /**
     * The checks run in order and only the first failure is shown, so a missing phone is reported
     * before a missing code or token.
     */
    private void submitPayment() {
        StringUtils.hideSoftkeyboard(getActivity());

        if (phoneInput == null || StringUtils.isEmpty(phoneInput.getText().toString())) {
            postMessage(10, getActivity().getString(R.string.p_pay_sms_input_phone_num));
        } else if (codeInput == null || StringUtils.isEmpty(codeInput.getText().toString())) {
            postMessage(10, getActivity().getString(R.string.p_input_msg_code_2_hint));
        } else if (StringUtils.isEmpty(smsToken)) {
            postMessage(10, getActivity().getString(R.string.p_pay_sms_getcode_re));
        } else if (amount <= 0) {
            postMessage(10, getActivity().getString(R.string.p_smspay_intentdata_error));
        } else if (StringUtils.isEmpty(autoRenewParam)) {
            postMessage(10, getActivity().getString(R.string.p_smspay_intentdata_error));
        } else {
            // Clears any earlier error message before the payment starts.
            postMessage(10, "");
            CheckoutArgs request = new CheckoutArgs();
            request.serviceCode = serviceCode;
            request.pid = productId;
            request.payType = "70";

            request.aid = aid;
            // The typed code and the stored smsToken go out together, tying this payment to the
            // code request that issued the token.
            request.smsCode = codeInput.getText().toString();

            request.fc = fc;
            request.fr = fr;
            request.amount = amount;

            request.phone = phoneInput.getText().toString();
            request.smsToken = smsToken;
            request.autoRenew = autoRenewParam;
            request.bizType = "vip";

            // The result is handed to handlePayCallback or showPayError through the controller's
            // callback.
            paymentManager.pay("70", request, new Pay.Callback2() {
                @Override
                public void onSuccess(Object token, Object data) {
                    handlePayCallback(data);
                }

                @Override
                public void onError(Object token, PayError result) {
                    showPayError(result);
                }
            });
        }

    }

    /**
     * The order matters: views are looked up, then listeners are bound to them, then the
     * controller resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        showSuccessToast();
        bindListeners();
        paymentManager.resume();

    }

    /**
     * Cancels the countdown so that no more ticks are queued, then releases the controller and
     * clears the reference to it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        stopCountdown();
        if (paymentManager != null) {
            paymentManager.release();
            paymentManager = null;
        }
    }

    /**
     * Needs only a phone number. The request reuses the payment fields but sends an empty token
     * and code, because it is asking for a new token.
     */
    private void requestSmsCode(int amount) {

        if (phoneInput == null || StringUtils.isEmpty(phoneInput.getText().toString())) {
            postMessage(10, getActivity().getString(R.string.p_pay_sms_input_phone_num));
        } else {
            postMessage(10, "");
            // The loading view is dismissed in both onSuccess and onFailure.
            showLoadingWithMessage(getString(R.string.loading_submit));

            CheckoutArgs request = new CheckoutArgs();
            request.serviceCode = serviceCode;
            request.pid = productId;
            request.amount = amount;
            request.aid = aid;
            request.payType = "70";

            request.fc = fc;
            request.fr = fr;
            request.phone = phoneInput.getText().toString();
            request.smsToken = "";
            request.smsCode = "";
            request.bizType = "vip";

            PayOrderRequest.createRequest(request).enqueue(new com
                    .velreren.http.core.Callback2<SmsCodeResponse>() {
                @Override
                public void onSuccess(SmsCodeResponse response) {
                    // Success needs the expected result code and a non-empty token. Only then is
                    // the token saved and the countdown started.
                    if (response != null && "A00000".equals(response.resultCode) && !StringUtils.isEmpty(response.smsToken)) {
                        smsToken = response.smsToken;
                        if (!StringUtils.isEmpty(response.resultMessage) && getActivity() != null) {
                            ToastUtil.showToast(getActivity(), response.resultMessage);
                        }
                        startCountdown(1000, 1000);
                    } else if (response != null && !StringUtils.isEmpty(response.resultMessage)) {
                        if (getActivity() != null) {
                            ToastUtil.showToast(getActivity(), response.resultMessage);
                        }
                    } else {
                        if (getActivity() != null) {
                            ToastUtil.showToast(getActivity(), getActivity().getString(R.string.p_pay_sms_getcode_error));
                        }
                    }
                    // Runs after all three branches, so the loading view closes whatever the
                    // outcome.
                    dismissLoading();
                }

                @Override
                public void onFailure(Exception exception) {
                    // A transport failure leaves smsToken unchanged, so a token from an earlier
                    // successful request can still be used to pay.
                    dismissLoading();
                    if (getActivity() != null) {
                        ToastUtil.showToast(getActivity(), getActivity().getString(R.string.p_network_error));
                    }
                }
            });
        }
    }

    /**
     * Called with 1000 and 1000, which gives the first tick one second after the code arrives and
     * one tick each second after that.
     */
    private void startCountdown(int delay, int period) {

        // Cancelling the previous task stops two tasks from both decrementing the shared counter,
        // which would make it drop twice as fast.
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Decrements first and then sends the value, so the first message after a reset
                // carries 59.
                countdownSeconds--;
                Message msg = new Message();
                msg.what = 11;
                msg.obj = countdownSeconds;
                if (uiHandler != null) {
                    uiHandler.sendMessage(msg);
                }
            }
        };
        Timer timer = new Timer();
        // Each call creates a new Timer to run the task on that timer's background thread.
        timer.schedule(countdownTask, delay, period);
    }

    /**
     * Resets the counter before cancelling, so the next countdown starts again from 60.
     */
    private void stopCountdown() {
        try {
            countdownSeconds = 60;
            if (countdownTask != null) {
                countdownTask.cancel();
            }
        } catch (Exception e) {
            PayLog.logException(e);
        }
    }

    /**
     * The progress value is ignored, and the same submitting message is shown every time.
     */
    @Override
    public void showProgress(int progress) {
        showLoadingWithMessage(getString(R.string.loading_submit));
    }

    @Override
    public void close() {
        if (isViewAlive()) {
            host.finish();
        }
    }

}
