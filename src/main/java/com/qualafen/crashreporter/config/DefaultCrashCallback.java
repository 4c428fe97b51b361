/*
 * Fallback callback that CrashConfigBuilder.build() installs when none was set: getAppData returns
 * null, onCrash only logs the code and trace through Logger, and disableUploadCrash returns false.
 */
package com.qualafen.crashreporter.config;

import org.json.JSONObject;

import com.qualafen.crashreporter.util.Logger;

public class DefaultCrashCallback implements CrashCallback {

    private static final String TAG = "Xcrash.callback";

    @Override
    public JSONObject getAppData(String from, boolean isOn, int exceptionType) {
        return null;
    }

    @Override
    public void onCrash(JSONObject json, int ret, String traceInfo) {
        Logger.log(TAG, "crash happened:", ret, traceInfo);
    }

    @Override
    public boolean disableUploadCrash() {
        return false;
    }
}
