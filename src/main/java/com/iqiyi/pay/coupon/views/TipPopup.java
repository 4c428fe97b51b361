/*
 * Shows one piece of text in a focusable PopupWindow that drops below an anchor view. Each show
 * builds a new window and stores it in the window field, which isShowing reads. A tap on the text
 * dismisses the window and passes the shown text to the callback as its key.
 */
package com.iqiyi.pay.coupon.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip shown over the coupon list; tapping it closes it and tells the callback which tip it was.
 */
public class TipPopup {

    public interface PopupCallback {
        void onTipClick(String key);
    }

    /**
     * A callback that ignores taps, for callers that only want the tip closed.
     */
    public static class SimpleCallback implements PopupCallback {
        @Override
        public void onTipClick(String key) {
        }
    }

    private final Activity activity;
    private final PopupCallback callback;
    private PopupWindow window;

    public TipPopup(Activity activity, PopupCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Returns false before the first show, because window is still null then.
     */
    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void show(View anchor, final String content) {
        TextView text = new TextView(activity);
        text.setText(content);
        text.setTextColor(Color.WHITE);
        text.setPadding(24, 16, 24, 16);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                if (callback != null) {
                    callback.onTipClick(content);
                }
            }
        });
        // The last argument makes the window focusable.
        window = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0xCC333333));
        window.showAsDropDown(anchor);
    }
}
