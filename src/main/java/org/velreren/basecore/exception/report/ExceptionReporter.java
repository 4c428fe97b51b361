package org.velreren.basecore.exception.report;

/**
 * The exception reporter under its report-package name, in the level/module/tag/description form.
 */
public class ExceptionReporter extends org.velreren.basecore.exception.ExceptionReporter {

    public static void report(int level, String module, String tag, String desc, Throwable throwable) {
        // Never sampled, since setThrowable is passed false, so every report reaches the log.
        getInstance().setLevel(level).setModule(module).setTag(tag).setDesc(desc).setThrowable(throwable, false).report();
    }
}
