/*
 * Keeps a weak reference to one registered CustomToast, so showToast(String) can reuse it without
 * keeping it alive. If none is registered or it was collected, the text is dropped. showToast(int)
 * instead builds a new toast on the current activity on every call.
 */
package com.iqiyi.vr.utils;

import com.iqiyi.vr.common.view.CustomToast;

import java.lang.ref.WeakReference;

public class ToastUtils {
    private static WeakReference<CustomToast> currentToast;

    public ToastUtils() {
    }

    public static void setCurrentToast(CustomToast toast) {
        if(toast == null) {
            currentToast = null;
        } else {
            currentToast = new WeakReference(toast);
        }

    }

    public static void showToast(String toast) {
        if(currentToast != null && currentToast.get() != null) {
            CustomToast customToast = currentToast.get();
            customToast.setText(toast);
            customToast.show();
        }

    }

    public static void showToast(int tipsId) {
        CustomToast customToast = new CustomToast(ActivityUtils.getCurrentActivity());
        customToast.setText(tipsId);
        customToast.show();
    }
}
