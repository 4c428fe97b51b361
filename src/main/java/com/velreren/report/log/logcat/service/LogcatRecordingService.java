/*
 * IntentService that forwards each lifecycle step to the LogcatController held by
 * LogRecordManager. onStartCommand reads the isAuto extra and stores it in a field.
 * onHandleIntent, running on the worker thread, and onDestroy then pass that field on to the
 * controller.
 */
package com.velreren.report.log.logcat.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.velreren.report.log.LogRecordManager;
import com.velreren.report.log.logcat.LogcatController;

/**
 * The Logcat recording Service.
 */
public class LogcatRecordingService extends IntentService {

    private LogcatController logcatController;

    public LogcatRecordingService() {
        super("LogcatRecordingService");
    }

    private boolean isAuto = false;

    @Override
    public void onCreate() {
        // The controller is fetched before super.onCreate, and resetServiceExitUnusual runs once
        // each time the service is created.
        logcatController = LogRecordManager.getInstance().getLogcatController();
        super.onCreate();
        Log.v("LogRecord/LogcatRecordingService", "OnCreate");
        logcatController.resetServiceExitUnusual();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("LogRecord/LogcatRecordingService", "onStartCommand");
        // Requires an intent with extras; a missing isAuto key reads as false. The field is
        // overwritten on every start, so onHandleIntent sees the latest stored value, not
        // necessarily the one that came with its own intent.
        isAuto = intent.getExtras().getBoolean("isAuto");
        logcatController.onStartCommand(isAuto);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.v("LogRecord/LogcatRecordingService", "onStart");
        super.onStart(intent, startId);
    }

    @Override protected void onHandleIntent(Intent intent) {
        Log.v("LogRecord/LogcatRecordingService", "onHandleIntent()");
        logcatController.onHandleIntent(isAuto);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        logcatController.onDestroy(isAuto);
    }
}
