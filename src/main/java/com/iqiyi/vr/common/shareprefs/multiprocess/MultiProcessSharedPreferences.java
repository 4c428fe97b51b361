package com.iqiyi.vr.common.shareprefs.multiprocess;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences file that every process of the app reloads when it opens it.
 */
public class MultiProcessSharedPreferences {

    /**
     * The mode is deprecated, hence the suppression; it makes a process reload the file when
     * another process has changed it.
     */
    @SuppressWarnings("deprecation")
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }
}
