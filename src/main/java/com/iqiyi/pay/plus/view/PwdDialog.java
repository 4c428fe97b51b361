/*
 * Slide-in panel that collects a six-character payment password on a custom keypad and hands it to
 * OnPwdVerifyListener. showPwd animates the panel in, wires the back button and the hint text,
 * then opens the keypad. Keypad events build the entry in pwdBuilder. When the keypad closes with
 * exactly six characters, the string is passed on. The host calls dismissPwd to close the panel
 * after verification.
 */
package com.iqiyi.pay.plus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.pay.wallet.keypad.KeypadListener;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;
import com.iqiyi.pay.wallet.pwd.launcher.WalletPwdLauncher;

public class PwdDialog extends AnimatedLinearLayout {
    public static interface OnPwdVerifyListener {
        void onPwdEntered(String rawPwd);
    }

    private View contentView;
    private View transparentLayout;
    /**
     * Must be set before the keypad closes with a full entry, because onDismiss calls it directly.
     */
    private OnPwdVerifyListener verifyListener;
    private ImageView backButton;

    private LinearLayout keyboardLayout;
    private EditText pwdInput;
    private TextView pwdHint;
    /**
     * Null until the keypad's first reset; each onReset replaces it with an empty builder.
     */
    private StringBuilder pwdBuilder;

    public void setOnVerifyPwdCallback(OnPwdVerifyListener l) {
        verifyListener = l;
    }

    public PwdDialog(Context context) {
        super(context);
        initViews();
    }

    public PwdDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PwdDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PwdDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(com.iqiyi.pay.finance.ResourceIds.Layouts.p_plus_verify_pwd_dialog, this);
        transparentLayout = contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.transparent_layout);
        backButton = (ImageView) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.phoneTopBack);
        keyboardLayout = (LinearLayout) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.w_keyb_layout);
        pwdInput = (EditText) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.edt_pwdinput);
        pwdHint = (TextView) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.pwd_hint2);
    }

    public void dismissPwd() {
        this.setVisibility(GONE);

        hideWithAnimation(transparentLayout, contentView);
    }

    public void showPwd() {
        this.setVisibility(VISIBLE);

        showWithAnimation(transparentLayout, contentView);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);

                hideWithAnimation(transparentLayout, contentView);
            }
        });


        // Tapping the hint closes the panel and then starts the wallet password flow with the code
        // 1002, as passed.
        pwdHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);

                hideWithAnimation(transparentLayout, contentView);

                //调起密码页面
                WalletPwdLauncher.launch(getContext(), 1002);
            }
        });

        setupKeyboard();
    }

    public void setupKeyboard() {
        if (pwdInput != null && keyboardLayout != null) {
            // Each key goes to KeypadPopup.onInput together with the keypad layout and the current
            // builder, and a reset redraws the dots from a fresh, empty builder.
            KeypadPopup.show(getContext(), pwdInput, false, 6, new KeypadListener() {
                @Override
                public void onKey(int key, Object obj) {
                    KeypadPopup.onInput(keyboardLayout, pwdBuilder, key, obj);
                }

                @Override
                public void onReset() {
                    pwdBuilder = new StringBuilder();

                    KeypadPopup.refreshDots(keyboardLayout, pwdBuilder);
                }

                @Override
                public void onDismiss() {
                    // Only a complete six-character entry is sent for verification; closing the
                    // keypad with fewer characters, or before any reset, does nothing.
                    if (pwdBuilder != null && pwdBuilder.length() == 6) {
                        verifyListener.onPwdEntered(pwdBuilder.toString());//验密
                    }
                }
            });

            pwdInput.requestFocus();
        }
    }
}
