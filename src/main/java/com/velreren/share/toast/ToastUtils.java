package com.velreren.share.toast;

import com.velreren.share.debug.DebugLog;
import com.velreren.share.service.ShareManager;

/**
 * Toasts go through the host-supplied toaster rather than Android Toast directly.
 */
public class ToastUtils {

    /**
     * Shows a toast through the toaster registered on the share manager.
     * @param toastStr toast string.
     */
    public static void showToast(String toastStr) {
        ShareManager shareManager = ShareManager.getInstance();
        if (shareManager != null && shareManager.getToaster() != null) {
            shareManager.getToaster().defaultToast(toastStr);
        } else {
            // With no toaster registered the message is only logged, so the user sees nothing.
            DebugLog.log("ToastUtils: ", "ShareDelegate is null or not init IToast ");
        }
    }
}
