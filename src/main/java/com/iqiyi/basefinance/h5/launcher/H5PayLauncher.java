/*
 * Turns an H5PayParam into a launch of the pay web view.
 */
package com.iqiyi.basefinance.h5.launcher;

import android.app.Activity;

import com.iqiyi.basefinance.h5.model.H5PayParam;
import com.iqiyi.basepay.webview.PayWebConfiguration;
import com.iqiyi.basepay.webview.PayWebHelper;

/**
 * Opens an H5 page in the pay web view.
 */
public class H5PayLauncher {

    /**
     * Copies only the url and title into a PayWebConfiguration; param must not be null.
     */
    public static void launch(Activity activity, H5PayParam param) {
        PayWebHelper.launch(activity, new PayWebConfiguration.Builder().url(param.getUrl()).title(param.getTitle()).build());
    }
}
