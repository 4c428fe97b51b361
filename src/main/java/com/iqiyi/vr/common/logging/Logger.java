/*
 * Static logging front end that sends tagged messages to the QyLog writer and sets that writer up
 * lazily on first use. Each public level method maps to a fixed number and passes it to log. log
 * filters by the current threshold unless the dev-mode debug flag is on. init may be called early
 * with the application context; otherwise ensureInit sets the writer up from the application
 * singleton.
 */
package com.iqiyi.vr.common.logging;

import android.content.Context;
import android.os.Environment;

import com.iqiyi.vr.app.DevModeHelper;
import com.velreren.vr.app.VRApplication;
import com.iqiyi.vr.tvapi.wrapper.common.QyLog;

public class Logger {

    /**
     * Guards the one-time writer setup. init sets it even when isQiyi is false and qlInit is
     * skipped, so ensureInit will not set the writer up later.
     */
    private static boolean initialized = false;
    private static String tagPrefix = "IQIYIVR -> ";
    private static boolean debugEnabled = false;
    /**
     * Lowest level written outside debug mode. With the default of 4, info, warn and error pass,
     * while verbose (3) and debug (2) are dropped.
     */
    private static int logLevel = 4;
    private static QyLog qyLog = QyLog.getInstance();

    public static void init(boolean isQiyi, Context app) {
        if (isQiyi) {
            String pkgName = app.getPackageName();
            String storage = Environment.getDataDirectory().getPath();
            String logPath = storage + "/data/" + pkgName;
            QyLog.getInstance().qlInit(1, 2, 1, logPath);
        }
        initialized = true;
    }

    /**
     * Double-checked lock, so concurrent first calls set the writer up only once.
     */
    private static void ensureInit() {
        if (!initialized) {
            synchronized (Logger.class) {
                if (!initialized) {
                    String pkgName = VRApplication.getInstance().getApplicationContext().getPackageName();
                    String storage = Environment.getDataDirectory().getPath();
                    String logPath = storage + "/data/" + pkgName;
                    QyLog.getInstance().qlInit(1, 2, 1, logPath);
                    Logger.initialized = true;
                }
            }
        }
    }

    /**
     * Stores the threshold for log's own filter and also passes it to the writer, after making
     * sure qlInit has run.
     */
    public static void setLogLevel(int level) {
        Logger.logLevel = level;
        ensureInit();
        QyLog.getInstance().qlSetLogLevel(level);
    }

    public static int getLogLevel(){
        return logLevel;
    }

    public static void verbose(String tag, String msg) {
        log(tag, msg, 3);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg, 2);
    }

    public static void info(String tag, String msg) {
        log(tag, msg, 4);
    }

    public static void warn(String tag, String msg) {
        log(tag, msg, 5);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg) {
        log(tag, msg, 6);
    }

    private static void log(String tag, String msg, int level) {
        ensureInit();
        // In debug mode every level is written. Otherwise, with a threshold of 4, warn (5) is
        // written and debug (2) is not.
        if (DevModeHelper.debugMode) {
            qyLog.qlLog(tag, level, msg);
        } else if (level >= logLevel){
            qyLog.qlLog(tag, level, msg);
        }
        if (level <= logLevel) {

        }
    }
}
