/*
 * Process-wide holder for a single RecordStateListener, created eagerly; setting a new listener
 * replaces the previous one, and null clears it.
 */
package com.velreren.report.callback.holder;

import com.velreren.report.callback.RecordStateListener;

public class RecordListenerHolder {
    private static RecordListenerHolder instance = new RecordListenerHolder();

    private RecordStateListener listener;

    /**
     * Holds no listener until setListener is called; callers must null-check getListener().
     */
    public static RecordListenerHolder getInstance() {
        return instance;
    }

    public RecordStateListener getListener() {
        return listener;
    }

    public void setListener(RecordStateListener listener) {
        this.listener = listener;
    }
}
