/*
 * Forwards an Activity to the BaseInfoUtils phone-binding flow (showInput) or phone-changing flow
 * (hideInput).
 */
package com.iqiyi.basefinance.bridge;

import android.app.Activity;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;

public class LoginLauncher {
    public static void showInput(Activity activity) {
        BaseInfoUtils.bindPhone(activity);
    }

    public static void hideInput(Activity activity) {
        BaseInfoUtils.changePhone(activity);
    }
}
