/*
 * Builds a report through chained setters on a fresh instance per call and writes it as one error
 * log line; nothing is shared between reports. Sampling applies only when setThrowable was called
 * with sampled true.
 */
package org.velreren.basecore.exception;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Reports a caught exception with its module, level, tag and description to the log; a report is
 * sent only for the sampled share given by setProportion.
 */
public class ExceptionReporter {
    private static final String TAG = "ExceptionReporter";

    private String module = "";
    private int level;
    private String tag = "";
    private int proportion = 1;
    private int total = 1;
    private String desc = "";
    private Throwable throwable;
    private boolean sampled;

    public static ExceptionReporter getInstance() {
        return new ExceptionReporter();
    }

    /**
     * Passes sampled false, so these reports are always logged.
     */
    public static void report(Throwable throwable, String desc) {
        getInstance().setDesc(desc).setThrowable(throwable, false).report();
    }

    public ExceptionReporter setModule(String module) {
        this.module = module;
        return this;
    }

    public ExceptionReporter setLevel(int level) {
        this.level = level;
        return this;
    }

    public ExceptionReporter setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public ExceptionReporter setProportion(int proportion, int total) {
        this.proportion = proportion;
        this.total = total;
        return this;
    }

    public ExceptionReporter setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public ExceptionReporter setThrowable(Throwable throwable, boolean sampled) {
        this.throwable = throwable;
        this.sampled = sampled;
        return this;
    }

    public void report() {
        // Keeps a report when a random value in [0, total) falls below proportion, so
        // setProportion(1, 10) logs about one report in ten. A total of zero or less logs every
        // report.
        if (sampled && total > 0 && Math.random() * total >= proportion) {
            return;
        }
        // Prints the throwable's toString on a new line, not its stack trace.
        DebugLog.e(TAG, "[", module, "/", tag, " level ", level, "] ", desc, throwable == null ? "" : "\n" + throwable);
    }
}
