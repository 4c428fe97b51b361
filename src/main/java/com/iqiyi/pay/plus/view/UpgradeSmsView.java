/*
 * Shows the SMS-code step. show(phone) makes the view visible, writes a masked phone number into
 * the title, opens a six-key keypad tied to the code input, wires the resend link and starts the
 * countdown. Keypad presses build the code in codeBuilder, and when the keypad closes holding
 * exactly six characters the code goes to SmsCallback.onCodeEntered. The countdown handler keeps
 * the resend link disabled with a seconds label until zero, then re-enables it; tapping resend
 * calls onResendClick, clears the input and restarts the countdown.
 */
package com.iqiyi.pay.plus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.timer.CountdownTimer;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.keypad.KeypadListener;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;

/**
 *  升级我密-验证码
 */
public class UpgradeSmsView extends LinearLayout {
    private View rootView;
    private TextView titleView;
    private TextView hintView;
    private LinearLayout keyboardLayout;
    private EditText pwdInput;
    /**
     * Created only in the keypad's onReset, so it is null until a reset happens; onDismiss checks
     * for that.
     */
    private StringBuilder codeBuilder;

    private SmsCallback callback;

    public interface SmsCallback {
        void onResendClick();
        void onCodeEntered(String code);
    }

    public void setOnUpgradeSmsCallback(SmsCallback callback) {
        this.callback = callback;
    }

    public UpgradeSmsView(Context context) {
        super(context);
        initViews();
    }

    public UpgradeSmsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UpgradeSmsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UpgradeSmsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layouts.p_plus_upgrade_step_three, this);
        titleView = rootView.findViewById(ResourceIds.Ids.plus_title);
        hintView = rootView.findViewById(ResourceIds.Ids.plus_hint);
        keyboardLayout = rootView.findViewById(ResourceIds.Ids.w_keyb_layout);

        // Looked up from this view rather than rootView, which is the same layout because inflate
        // attached it here.
        pwdInput = findViewById(ResourceIds.Ids.edt_pwdinput);
    }

    public void show(String phone) {
        setVisibility(VISIBLE);
        bindPhone(phone);
        setupCodeInput();
        bindResend();
        startCountdown();
    }

    public void hide() {
        setVisibility(GONE);
        KeypadPopup.dismiss();
    }

    private void bindPhone(String phone) {
        if (!CommonUtils.isEmpty(phone)) {
            // The mask keeps characters 0 to 2 and everything from index 7 on, so an 11-character
            // number shows its first three and last four with four asterisks between; the number
            // needs at least 7 characters.
            titleView.setText(getContext().getString(
                    ResourceIds.Strings.p_w_send_bank_phone_sms,
                    phone.substring(0, 3) + "****" + phone.substring(7, phone.length())));
            titleView.setFocusable(false);
        }
    }

    public void setupCodeInput() {  // 设置验证码输入
        if (pwdInput == null || keyboardLayout == null) {
            return;
        }

        // The length 6 passed here matches the check in onDismiss.
        KeypadPopup.show(getContext(), pwdInput, false, 6, new KeypadListener() {
            @Override
            public void onKey(int index, Object tag) {
                KeypadPopup.onInput(keyboardLayout, codeBuilder, index, tag);
            }

            @Override
            public void onReset() {
                codeBuilder = new StringBuilder();
                KeypadPopup.refreshDots(keyboardLayout, codeBuilder);
            }

            @Override
            public void onDismiss() {
                // A code shorter or longer than six characters on dismiss delivers nothing, so
                // closing the keypad early drops the partial code.
                if (codeBuilder != null && codeBuilder.length() == 6) {
                    callback.onCodeEntered(codeBuilder.toString());
                }
            }
        });
        pwdInput.requestFocus();
    }

    private void bindResend() {
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResendClick();
                if (pwdInput != null) { // 重新获取验证码后清空过去验证码输入内容
                    pwdInput.setText("");
                }
                // Restarting the countdown disables the link again on the next nonzero tick.
                startCountdown();
            }
        });
    }

    public void startCountdown() {
        CountdownTimer.start(1000, 1000, 60, timerHandler);
        // Greys the label at once; the handler turns it orange again only when the count reaches
        // zero.
        hintView.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Bound to the main looper so hintView is updated on the UI thread, whatever thread the timer
     * posts from.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getContext() == null || msg == null) {
                return;
            }

            switch (msg.what) {
                case 4096:
                    if (!TextUtils.isEmpty(String.valueOf(msg.obj))) {
                        // msg.obj is unboxed as an Integer count of seconds left; e.g. 42 shows
                        // "42" followed by the re-get string.
                        int secondsLeft = (int) msg.obj;
                        if (secondsLeft != 0) { // 等待重新获取的倒计时
                            hintView.setText(secondsLeft + getContext().getString(
                                    ResourceIds.Strings.p_w_re_get));
                            hintView.setEnabled(false); // 倒计时过程中不可以点击重新获取
                        } else { // 倒计时结束,可重新获取
                            // Cancelling at zero stops further ticks until startCountdown runs
                            // again.
                            CountdownTimer.cancel();
                            hintView.setEnabled(true);
                            hintView.setText(getContext().getString(
                                    ResourceIds.Strings.p_w_re_try));
                            hintView.setTextColor(Color.parseColor("#ff7e00"));
                        }
                    }
                    break;
            }
        }
    };
}
