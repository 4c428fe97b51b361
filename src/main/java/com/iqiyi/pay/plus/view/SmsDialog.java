/*
 * Slide-in panel for entering a six-character SMS code, showing the bank card and a masked phone
 * number. showSms sets the title by entry point, fills the card and phone fields, wires resend,
 * starts the countdown and opens the keypad. CountdownTimer posts ticks to timerHandler on the
 * main thread; the handler keeps the resend button disabled with the remaining count and
 * re-enables it at zero. Resend notifies OnSmsVerifyListener, clears the entry and restarts the
 * countdown. When the keypad closes with exactly six characters, the code is passed to the
 * listener.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.image.ImageLoader;
import com.iqiyi.basefinance.timer.CountdownTimer;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.pay.wallet.keypad.KeypadListener;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;

public class SmsDialog extends AnimatedLinearLayout {
    public static interface OnSmsVerifyListener {
        void onSmsCodeEntered(String code);

        void onResendSms();
    }

    private View contentView;
    private View transparentLayout;
    private TextView sendSmsButton;
    /**
     * Must be set before showSms, since the resend button and keypad dismissal call it directly.
     */
    private OnSmsVerifyListener smsListener;
    private ImageView backButton;

    private ImageView bankIcon;
    private TextView bankNameText;
    private TextView phoneText;
    private TextView titleText;

    private LinearLayout keyboardLayout;
    private EditText codeInput;
    /**
     * Starts null and is replaced by an empty builder on each keypad reset and each resend.
     */
    private StringBuilder codeBuilder;

    public void setOnVerifySmsCallback(OnSmsVerifyListener l) {
        smsListener = l;
    }

    public SmsDialog(Context context) {
        super(context);
        initViews();
    }

    public SmsDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SmsDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SmsDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(com.iqiyi.pay.finance.ResourceIds.Layouts.p_plus_verify_sms_dialog, this);
        transparentLayout = contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.transparent_layout);

        backButton = (ImageView) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.phoneTopBack);
        titleText = (TextView) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.phoneTitle);
        bankIcon = (ImageView) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.bankIcon);
        bankNameText = (TextView) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.bankName);
        phoneText = (TextView) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.phoneText);
        keyboardLayout = (LinearLayout) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.w_keyb_layout);
        codeInput = (EditText) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.edt_pwdinput);
        sendSmsButton = (TextView) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.sendSms);
    }

    /**
     * entryFromVerifyBankcard picks the title string. The other arguments are applied only when
     * non-empty, so an empty value leaves the text or icon already in the layout.
     */
    public void showSms(boolean entryFromVerifyBankcard, String bankIconUrl, String bankNameWithCard, String phoneNo) {
        this.setVisibility(VISIBLE);

        showWithAnimation(transparentLayout, contentView);

        if (entryFromVerifyBankcard) {
            titleText.setText(getContext().getString(com.iqiyi.pay.finance.ResourceIds.Strings.p_w_verify_card_info));
        } else {
            titleText.setText(getContext().getString(com.iqiyi.pay.finance.ResourceIds.Strings.p_input_msg_code_3));
        }

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);

                hideWithAnimation(transparentLayout, contentView);
            }
        });

        if (!CommonUtils.isEmpty(bankIconUrl)) {
            bankIcon.setTag(bankIconUrl);
            ImageLoader.display(bankIcon);
        }

        if (!CommonUtils.isEmpty(bankNameWithCard)) {
            bankNameText.setText(bankNameWithCard);
        }

        if (!CommonUtils.isEmpty(phoneNo)) {
            // Keeps the first three characters and everything from index 7 on, so "12345678901"
            // shows as 123****8901. phoneNo needs at least seven characters for the substring
            // calls.
            phoneText.setText(getContext().getString(com.iqiyi.pay.finance.ResourceIds.Strings.w_plus_sms_content, phoneNo.substring(0, 3) + "****"
                    + phoneNo.substring(7, phoneNo.length())));
        }

        setupResendClick();

        // Each showSms restarts the countdown, and the resend button stays gray until the handler
        // reports zero.
        startCountdown();

        setupKeyboard();

    }

    public void dismissSms() {
        this.setVisibility(GONE);

        hideWithAnimation(transparentLayout, contentView);
    }


    public void setupKeyboard() {
        if (codeInput != null && keyboardLayout != null) {
            KeypadPopup.show(getContext(), codeInput, false, 6, new KeypadListener() {
                @Override
                public void onKey(int key, Object obj) {
                    KeypadPopup.onInput(keyboardLayout, codeBuilder, key, obj);
                }

                @Override
                public void onReset() {
                    codeBuilder = new StringBuilder();

                    KeypadPopup.refreshDots(keyboardLayout, codeBuilder);
                }

                @Override
                public void onDismiss() {
                    // Only a full six-character code is forwarded; closing the keypad early sends
                    // nothing.
                    if (codeBuilder != null && codeBuilder.length() == 6) {
                        smsListener.onSmsCodeEntered(codeBuilder.toString());
                    }
                }
            });

            codeInput.requestFocus();
        }
    }

    private void setupResendClick() {
        sendSmsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                smsListener.onResendSms();
                // Empties the field, the builder and the dot display so the resent code is typed
                // from scratch.
                if (codeInput != null) {
                    codeInput.setText("");
                    codeBuilder = new StringBuilder();
                    KeypadPopup.refreshDots(keyboardLayout, codeBuilder);
                }
                startCountdown();
            }
        });
    }

    public void startCountdown() {
        // Gray is set here on every start, and only the zero branch of timerHandler sets the
        // active color again.
        CountdownTimer.start(1 * 1000, 1 * 1000, 60, timerHandler);
        sendSmsButton.setTextColor(Color.parseColor("#999999"));
    }


    /**
     * Bound to the main looper, so tick messages update the button on the UI thread. As a field
     * initializer it already exists when the constructors run initViews.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {//handler运行在主线程
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (contentView != null && msg != null) {
                switch (msg.what) {
                    // This is the only message code handled; msg.obj carries the remaining count
                    // as an Integer.
                    case 0x1000:
                        int current;
                        if (!TextUtils.isEmpty(String.valueOf(msg.obj))) {
                            current = (Integer) msg.obj;
                            // A count of 42 shows "42" followed by the re-get string and keeps the
                            // button disabled; at 0 the timer stops, the button is re-enabled and
                            // its text returns to the get-code string.
                            if (current != 0) {//计数中
                                sendSmsButton.setText(current + getContext().getString(com.iqiyi.pay.finance.ResourceIds.Strings.p_w_re_get));
                                sendSmsButton.setEnabled(false);
                            } else {//计数完成
                                CountdownTimer.stop();
                                sendSmsButton.setEnabled(true);
                                sendSmsButton.setText(getContext().getString(com.iqiyi.pay.finance.ResourceIds.Strings.p_w_get_msg_code));
                                sendSmsButton.setTextColor(Color.parseColor("#ff7e00"));
                            }
                        }
                        break;
                }
            }
        }
    };
}
