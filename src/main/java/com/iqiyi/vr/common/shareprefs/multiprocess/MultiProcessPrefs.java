/*
 * Defines the content provider URIs for preferences shared across processes, and hands out
 * preference objects by delegating to MultiProcessSharedPreferences.
 */
package com.iqiyi.vr.common.shareprefs.multiprocess;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * 跨进程共享参数
 */
public class MultiProcessPrefs {

    public static final Uri providerUri = Uri.parse("content://com.iqiyi.ivrcinema.cb.SharedPreferenceProvider");
    /**
     * The "create" and "changed" endpoints are path segments appended to providerUri.
     */
    public static final Uri createUri = Uri.withAppendedPath(providerUri, "create");
    public static final Uri changedUri = Uri.withAppendedPath(providerUri, "changed");

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return MultiProcessSharedPreferences.getSharedPreferences(context, name);
    }
}
