/*
 * Builds a tips panel with an icon, text and retry button from a layout once at construction, and
 * attaches it to a given parent on demand. show waits for the parent's next global layout before
 * adding the panel, so the parent's screen position is known when the body's top margin is
 * computed. hide cancels that wait, detaches the panel and clears the handler's pending messages.
 * The setters return this for chaining and skip views the layout lacks. The context must be an
 * Activity, since it is cast for the ActivityHandler.
 */
package com.iqiyi.vr.common.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.handler.ActivityHandler;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.utils.DisplayUtils;

public class TipsView {

    private final String tag = this.getClass().getSimpleName();

    private ViewGroup parent;
    private View rootView;
    private Button retryButton;
    private ImageView icon;
    private TextView textView;
    private RelativeLayout body;
    /**
     * True from show until hide, including while waiting for layout; it stops a second listener
     * from being registered.
     */
    private boolean showing = false;
    private Context context;

    private Handler handler;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public TipsView(Context _context, ViewGroup _parent) {
        this.context = _context;
        this.parent = _parent;

        handler = new ActivityHandler((Activity) context);

        initViews();

    }

    public TipsView setIconResource(int id) {
        if (null != icon) {
            icon.setImageResource(id);
        }

        return this;
    }

    public TipsView setText(String text) {
        if (null != textView) {
            textView.setText(text);
        }

        return this;
    }

    public TipsView setTextResource(int id) {
        if (null != textView) {
            textView.setText(id);
        }

        return this;
    }

    public TipsView setRetryListener(View.OnClickListener listener) {
        if (null != retryButton) {
            retryButton.setOnClickListener(listener);
        }

        return this;
    }

    public TipsView setRetryTextResource(int id) {
        if (null != retryButton) {
            retryButton.setText(id);
        }

        return this;
    }

    public TipsView setRetryVisibility(int visibility) {
        if (null != retryButton) {
            retryButton.setVisibility(visibility);
        }

        return this;
    }

    public void show() {
        if (!showing && null != parent) {
            showing = true;
            // The listener removes itself after its first call, so each show adds the panel at
            // most once.
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    showView();
                    parent.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }
            };

            parent.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void hide() {
        // Removing the pending listener stops a show that has not yet reached layout from adding
        // the panel after hide.
        if (null != layoutListener && null != parent) {
            parent.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        if (null != rootView) {
            if (null != rootView.getParent()) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        showing = false;

        // Passing null removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isShowing() {
        return showing;
    }


    private void initViews() {
        // The parent supplies only the layout params; attachToRoot false keeps the panel detached
        // until showView.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_tips, parent, false);

        retryButton = (Button) rootView.findViewById(R.id.btn_retry);
        icon = (ImageView) rootView.findViewById(R.id.iv_tips);
        textView = (TextView) rootView.findViewById(R.id.tv_tips);
        body = (RelativeLayout) rootView.findViewById(R.id.rl_body);
    }

    private void showView() {
        if (null == parent || null == rootView) {
            Logger.error(tag, "showView:parent or view = null !");
            return;
        }
        // If the panel already has a parent, nothing is moved or re-measured.
        if (null == rootView.getParent()) {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            Logger.info(tag, "parent position:(" + location[0] + "," + location[1] + ")");
            // Keep the tips body at a fixed screen offset regardless of where the parent sits
            int marginTop = DisplayUtils.dpToPx(context, 160) - location[1];
            // Example: if 160dp is 320 px and the parent's top is at screen y 200, topMargin
            // becomes 120, which puts the body at screen y 320; a parent lower than 160dp gives a
            // negative margin. The cast requires body to sit in a RelativeLayout.
            RelativeLayout.LayoutParams bodyParams = (RelativeLayout.LayoutParams) body.getLayoutParams();
            bodyParams.topMargin = marginTop;
            parent.addView(rootView);
        } else {
            Logger.error(tag, "showView view already has a parent");
        }
    }


}
