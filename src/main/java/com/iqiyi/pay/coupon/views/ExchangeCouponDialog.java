/*
 * Builds a vertical panel in code with two inputs, a red error line, and OK and cancel texts, and
 * keeps it hidden until show is called. OK hands both inputs to the callback, and the owner
 * answers a failed exchange by calling showError. Cancel hides the panel first and then tells the
 * callback. Showing and hiding only change visibility, so typed text stays between shows.
 */
package com.iqiyi.pay.coupon.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.android.video.pay.R;

/**
 * The coupon list's exchange panel: a coupon code and its password, exchanged or cancelled.
 */
public class ExchangeCouponDialog extends LinearLayout {

    public interface ExchangeCallback {
        void onExchange(String code, String pwd);

        void onCancel();
    }

    private final EditText codeInput;
    private final EditText pwdInput;
    private final TextView errorText;
    /**
     * May stay null, and then both buttons do nothing beyond their own view changes.
     */
    private ExchangeCallback callback;

    public ExchangeCouponDialog(Context context) {
        this(context, null);
    }

    public ExchangeCouponDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Starts hidden, so the host must call show.
        setVisibility(GONE);
        codeInput = new EditText(context);
        codeInput.setHint(R.string.p_input_vcode);
        addView(codeInput);
        pwdInput = new EditText(context);
        pwdInput.setHint(R.string.p_input_msg_code);
        addView(pwdInput);
        errorText = new TextView(context);
        errorText.setTextColor(Color.RED);
        errorText.setText(R.string.p_coupon_change_error);
        errorText.setVisibility(GONE);
        addView(errorText);
        TextView ok = new TextView(context);
        ok.setText(R.string.p_ok);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each new attempt clears the previous error, so it comes back only if the owner
                // calls showError again.
                errorText.setVisibility(GONE);
                if (callback != null) {
                    // Both texts are passed raw, even when empty, so checking them is the
                    // callback's job.
                    callback.onExchange(codeInput.getText().toString(), pwdInput.getText().toString());
                }
            }
        });
        addView(ok);
        TextView cancel = new TextView(context);
        cancel.setText(R.string.p_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before the callback runs, so the callback already sees it
                // gone.
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        addView(cancel);
    }

    public void setExchangeCallback(ExchangeCallback callback) {
        this.callback = callback;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    public void showError() {
        errorText.setVisibility(VISIBLE);
    }
}
