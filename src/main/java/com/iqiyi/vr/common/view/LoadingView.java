/*
 * Shows a touch-blocking loading overlay inside a given parent view. show only marks the overlay
 * as wanted and waits for the parent's next global layout pass, where the overlay is inflated,
 * sized, centred and added; dismiss clears the flag and removes any overlay already added. Because
 * the flag is rechecked in the layout callback, a dismiss that arrives before that pass means
 * nothing is added.
 */
package com.iqiyi.vr.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.utils.DisplayUtils;

public class LoadingView {
    private final String TAG = getClass().getSimpleName();
    private Context context;
    private ViewGroup parent;
    private View loadingView;
    private boolean showing = false;

    public LoadingView(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;

        if (parent != null) {
            Logger.verbose(TAG, "parent = " + parent.toString());
        } else {
            Logger.verbose(TAG, "parent = null");
        }
    }

    public synchronized void show() {
        Logger.verbose(TAG, "show()");
        // A repeat call while showing is ignored rather than adding a second layout listener.
        if (showing) {
            Logger.verbose(TAG, "show:LoadingView is showing!");
            return;
        }
        if (parent == null) {
            Logger.error(TAG, "show:parent = null");
            return;
        }
        showing = true;

        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Inflates only if the overlay is still wanted and none is attached; the listener
                // then removes itself so it acts on a single layout pass.
                if (showing && (loadingView == null || loadingView.getParent() == null)) {
                    layoutLoadingView();
                }
                parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        parent.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public synchronized void dismiss() {
        Logger.verbose(TAG, "dismiss()");
        showing = false;

        if (loadingView != null && loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            // Nulling the view makes the next show inflate a fresh overlay.
            loadingView = null;
        } else {
            if (loadingView == null) {
                Logger.error(TAG, "dismiss:view = null");
            }
            if (parent == null) {
                Logger.error(TAG, "dismiss:parent = null");
            }
        }
    }

    private void layoutLoadingView() {
        loadingView = LayoutInflater.from(context).inflate(R.layout.item_common_loading, parent, false);

        float width = DisplayUtils.getScreenWidth(context);
        float height = DisplayUtils.getScreenHeight(context) - DisplayUtils.getStatusBarHeight(context);

        int[] out = new int[2];
        parent.getLocationOnScreen(out);
        Logger.info("LoadingView", "parent position:(" + out[0] + "," + out[1] + ")");

        // Padding is whatever is left of the screen width around 80 dp, split in two, so
        // loadingSize comes out as 80 dp in pixels: a 1080 px wide screen at 3 px per dp gives
        // padding 420 and size 240.
        float padding = (width - DisplayUtils.dip2px(context, 80.0F)) / 2;
        float loadingSize = width - 2 * padding;

        RelativeLayout all = (RelativeLayout) loadingView.findViewById(R.id.rl_loading);
        RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams((int) loadingSize, (int) loadingSize);
        // Centres the box on the screen height below the status bar, then subtracts the parent's
        // top on screen because margins are relative to the parent: with 1860 px usable height,
        // size 240 and the parent at y 200, the margin is 930 - 120 - 200 = 610.
        loadingLayoutParams.topMargin = (int) (height / 2 - loadingSize / 2 - out[1]);
        loadingLayoutParams.leftMargin = (int) padding;
        all.setLayoutParams(loadingLayoutParams);

        //拦截所有点击事件
        RelativeLayout rl = (RelativeLayout) loadingView.findViewById(R.id.rl_all);
        // Consuming every touch keeps taps from reaching the views under the overlay.
        rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        parent.addView(loadingView);
    }

    public boolean isShowing() {
        return showing;
    }
}
