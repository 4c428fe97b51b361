/*
 * Process-wide entry point for the log recorder: it forwards stop and clear requests to the held
 * LogcatController and stores the FEEDBACK_SEND_COMPLETE flag that ServiceHelper checks before
 * starting a recording. setContext must run before either flag method, because both pass the
 * stored context to RecordPreferences, which calls getSharedPreferences on it.
 */
package com.velreren.report.log;

import android.content.Context;
import android.util.Log;

import com.velreren.report.log.logcat.LogcatController;
import com.velreren.report.storage.RecordPreferences;

public class LogRecordManager {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built object.
     */
    private volatile static LogRecordManager instance;
    private LogcatController logcatController;

    private Context context;

    public static LogRecordManager getInstance() {
        if (null == instance) {
            synchronized (LogRecordManager.class) {
                if (null == instance) {
                    instance = new LogRecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing if called before logcatController is assigned.
     */
    public void stopLogcatRecording() {
        if (logcatController != null) {
            logcatController.notifyStop(false);
        }
    }

    public void clearLogcatQueue() {
        if (logcatController != null) {
            Log.v("LogRecord/LogManager", "clearLogcatQueue ");
            logcatController.flushQueue();
        }
    }

    public LogcatController getLogcatController() {
        return logcatController;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setFeedBackComplete(boolean complete) {
        Log.v("LogRecord/LogManager", "setFeedBackComplete = " + complete);
        RecordPreferences.getInstance(context).putBoolean("FEEDBACK_SEND_COMPLETE", complete);
    }

    public boolean isFeedBackComplete() {
        // Defaults to true when never written, so the very first start is not refused as pending.
        boolean complete = RecordPreferences.getInstance(context).getBoolean("FEEDBACK_SEND_COMPLETE", true);
        Log.v("LogRecord/LogManager", "getFeedBackComplete = " + complete);
        return complete;
    }
}
