/*
 * Contract for supplying app JSON, receiving crash JSON with a code and trace, and disabling
 * upload.
 */
package com.qualafen.crashreporter.config;

import org.json.JSONObject;

public interface CrashCallback {

    JSONObject getAppData(String from, boolean isOn, int exceptionType);

    void onCrash(JSONObject json, int ret, String traceInfo);


    boolean disableUploadCrash();
}
