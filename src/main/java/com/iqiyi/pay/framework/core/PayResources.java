package com.iqiyi.pay.framework.core;

import android.app.Activity;

import com.iqiyi.pay.core.PayContext;

/**
 * Strings for the pay chain, read through the activity of the pay that shows them.
 */
public class PayResources {

    public static String getString(PayContext context, int resId, Object... args) {
        Activity activity = context == null ? null : context.getActivity();
        // With no context or no activity the result is "", never null.
        if (activity == null) {
            return "";
        }
        // With no args the raw string is returned unformatted, so a literal % in it stays as it
        // is.
        return args.length == 0 ? activity.getString(resId) : activity.getString(resId, args);
    }
}
