/*
 * Extends the list registry so that next, once the registry's own interceptors run out, goes on
 * with the list checked in under the current mode. Every interceptor handed out is recorded in
 * running, and current answers the last of them.
 */
package com.iqiyi.pay.framework.core;

import com.iqiyi.pay.core.ListInterceptorRegistry;
import com.iqiyi.pay.invoke.Interceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the interceptors added to the chain, then those checked in for the current mode ("sign",
 * "no_sign", "H5" ...), which the chain's steps choose while it runs.
 */
public class SignRegistry extends ListInterceptorRegistry {

    private final Map<String, List<Interceptor>> modes = new HashMap<>();
    private final List<Interceptor> running = new ArrayList<>();
    private String mode;
    private int modeIndex;

    public void setMode(String mode) {
        this.mode = mode;
        // Switching mode restarts at that mode's first interceptor, even when the same mode is set
        // again.
        modeIndex = 0;
    }

    public void check(String tag, Interceptor interceptor) {
        List<Interceptor> list = modes.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            modes.put(tag, list);
        }
        // Adding the same interceptor twice under one tag makes it run twice.
        list.add(interceptor);
    }

    @Override
    public Interceptor next() {
        Interceptor interceptor = super.next();
        if (interceptor == null && mode != null) {
            List<Interceptor> list = modes.get(mode);
            // An unknown mode or a used-up list gives null. For example, with two entries the
            // third call after the base list is done returns null.
            interceptor = list != null && modeIndex < list.size() ? list.get(modeIndex++) : null;
        }
        if (interceptor != null) {
            running.add(interceptor);
        }
        return interceptor;
    }

    @Override
    public Interceptor current() {
        return running.isEmpty() ? null : running.get(running.size() - 1);
    }
}
