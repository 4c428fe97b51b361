package com.iqiyi.vr.common.h5.webview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The thin bar above a page that shows how much of it has loaded.
 */
public class WebProgressBar extends ProgressBar {

    /**
     * The horizontal style draws a bar; max 100 matches the 0-100 progress a WebView reports.
     */
    public WebProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
