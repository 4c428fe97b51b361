/*
 * Task that holds its target through a weak reference and, when given a timeout, runs only if
 * execute is called within that time of construction.
 */
package com.iqiyi.passportsdk.login;

import android.os.SystemClock;

import java.lang.ref.WeakReference;

public abstract class WeakTimeoutTask<UI> {

    private WeakReference<UI> target;
    private long startTime;
    private long timeoutMs;

    public WeakTimeoutTask() {
        this(null);
    }

    public WeakTimeoutTask(UI target) {
        this(target, 0);
    }

    public WeakTimeoutTask(UI target, long timeoutMs) {

        if (target != null) {
            this.target = new WeakReference<>(target);
        }

        if (timeoutMs > 0) {
            this.timeoutMs = timeoutMs;
            this.startTime = SystemClock.elapsedRealtime();
        }
    }

    public void execute() {

        if (timeoutMs > 0) {

            // For example, with a 5000 ms timeout, an execute at 3000 ms runs and one at 6000 ms
            // is skipped silently; elapsedRealtime keeps counting during sleep and is unaffected
            // by clock changes.
            if (SystemClock.elapsedRealtime() - startTime < timeoutMs)
                run();
        } else {

            run();
        }
    }

    abstract public void run();
}
