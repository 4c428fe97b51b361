/*
 * Holds the process-wide Context that Cable code reads. init runs when the provider is created: it
 * stores the context and clears the Cable adapter through setAdapter(null). getContext checks the
 * context with the message "Cable not init".
 */
package com.iqiyi.cable;

import android.content.Context;

import com.iqiyi.cable.core.Cable;
import com.iqiyi.cable.util.Preconditions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CableHost {

    private final static Map<String, Object> pendingCallbacks = new ConcurrentHashMap<>();

    private static Context context;

    public static Context getContext() {
        Preconditions.checkNotNull(context, "Cable not init");
        return context;
    }

    public static boolean isCableReady() {
        return Cable.getInstance().isDebuggable();
    }

    static void init(Context context) {
        CableHost.context = context;
        setAdapter(null);
    }

    public static void setAdapter(Cable cable) {
        Cable.setInstance(cable);
    }

}
