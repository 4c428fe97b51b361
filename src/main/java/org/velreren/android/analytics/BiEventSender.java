/*
 * Stores analytics events as key/value pairs in shared preferences through one process-wide
 * instance that holds the application context. Callers get the instance, then call sendBiEvent
 * with an action used as the key and a params string used as the value.
 */
package org.velreren.android.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecore.utils.SharedPreferencesUtil;

public class BiEventSender {

    @SuppressLint("StaticFieldLeak")
    private static BiEventSender instance;

    @SuppressLint("StaticFieldLeak")
    private Context appContext;

    /**
     * Only the context passed on the first call is kept; arguments to later calls are ignored.
     */
    public static BiEventSender getInstance(Context context) {
        if (instance == null) {
            instance = new BiEventSender(context);
        }
        return instance;
    }

    /**
     * Keeping the application context rather than the caller's means a passed Activity is not held
     * by the static instance; a null context leaves appContext null.
     */
    private BiEventSender(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * A null or empty action is dropped without writing; otherwise the value goes into the
     * "bi4sdk" store under the action key.
     */
    public void sendBiEvent(String action, String params) {
        if (!TextUtils.isEmpty(action))
            SharedPreferencesUtil.putString(appContext, action, params, "bi4sdk", true);
    }

}
