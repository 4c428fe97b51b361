/*
 * Drives one logcat recording session for the recording service: onStartCommand arms a stop timer,
 * onHandleIntent reads logcat lines and queues each as bytes, and onDestroy tears the session
 * down. The static isKilled flag is shared by the read loop, the timer and killProcess; once it is
 * true the loop stops after its next readLine. When logcat's output ends by itself, the session is
 * flagged as an unusual exit and onDestroy stops and restarts the service.
 */
package com.velreren.report.log.logcat;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.velreren.report.config.LogRecordConfig;
import com.velreren.report.callback.holder.RecordListenerHolder;
import com.velreren.report.log.LogRecordManager;
import com.velreren.report.log.listener.LogStateListener;
import com.velreren.report.log.queue.LogQueue;
import com.velreren.report.log.logcat.helper.RuntimeHelper;
import com.velreren.report.log.logcat.helper.ServiceHelper;
import com.velreren.report.log.logcat.reader.SingleLogcatReader;
import com.velreren.report.storage.RecordPreferences;

public class LogcatController {
    /**
     * Static, so every controller in the process shares it; createReader resets it to false at the
     * start of each session.
     */
    public static boolean isKilled = false;
    private static Object killLock = new Object();
    private SingleLogcatReader logcatReader;
    private boolean isRecording;
    private LogStateListener stateListener;
    private String currentLine;
    private byte[] lastBytes;
    private LogQueue<byte[]> byteQueue;
    private CountDownTimer timer;
    private Context context;
    private boolean timeoutReached;

    private boolean serviceExitUnusual;

    public void resetServiceExitUnusual() {
        serviceExitUnusual = false;
    }

    public void onStartCommand(boolean isAuto) {
        Log.v("LogRecord/LogcatController", "onStartCommand isAuto = " + isAuto);
        // The timer is armed only for a manual start while recording, so automatic starts are
        // never timed here.
        if (isRecording && !isAuto) {
            startTimer();
        }
    }

    public void onHandleIntent(boolean isAuto) {
        try {
            Log.v("LogRecord/LogcatController", "onHanleIntent isAuto = " + isAuto);
            createReader();
            // readLine runs before the isKilled test, so once the flag is set the line just read
            // is dropped and currentLine stays non-null.
            while ((currentLine = logcatReader.readLine()) != null && !isKilled) {
                writeLine(currentLine);
            }
            // null here means logcat's stream ended rather than the session being stopped, so the
            // exit is flagged and a marker line is queued.
            if (currentLine == null) {
                Log.v("LogRecord/LogcatController", " mLogcatReader line  is = " + currentLine);
                serviceExitUnusual = true;
                writeLine(">>>>>>>>>>>>>>>>>>logcat_process_exist_unusual>>>>>>>>>>>>>>>>>>>>");
            }

        } catch (Exception e) {
            Log.v("LogRecord/LogcatController", "onHanleIntent unexpected exception", e);
        } finally {
            killProcess();
            Log.v("LogRecord/LogcatController", "logrecord ended");
        }
    }

    private void createReader() {
        try {
            logcatReader = new SingleLogcatReader();
            isKilled = false;
        } catch (Exception e) {
            Log.v("LogRecord/LogcatController", "Exception = " + e);
        }
    }

    private void killProcess() {
        Log.i("LogRecord/LogcatController", "killProcess mIsKilled = " + isKilled);
        try {
            // isKilled is checked again inside the lock so two callers cannot both stop the
            // reader; a reader already marked killed is left alone.
            if (!isKilled) {
                synchronized (killLock) {
                    Log.v("LogRecord/LogcatController", "mLogcatReader = " + logcatReader.toString());
                    if (!isKilled && (null != logcatReader)) {
                        logcatReader.stop();
                        isKilled = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Log.v("LogRecord/LogcatController", "timerCount");
        timeoutReached = false;
        // A stored record_timeout wins; LogRecordConfig.getTimeout reads the same key, so with
        // nothing stored the fallback is 3600000 ms, one hour.
        long timeout = RecordPreferences.getInstance(context).getLong("record_timeout",
                LogRecordConfig.getTimeout(context));
        Log.v("LogRecord/LogcatController", "timeout = " + timeout);
        // A timeout of zero or less arms no timer, so the session ends only by an explicit stop or
        // by logcat ending.
        if (timeout > 0) {
            timer = new CountDownTimer(timeout, 1000) {

                @Override
                public void onFinish() {
                    Log.v("LogRecord/LogcatController", "CountDownTimer onFinish");
                    // Ending the countdown only sets flags: the read loop sees isKilled after its
                    // next line, and onDestroy uses timeoutReached to report the automatic close.
                    isKilled = true;
                    timeoutReached = true;
                }

                @Override
                public void onTick(long millisUntilFinished) {

                }
            };
            Log.v("LogRecord/LogcatController", " mTimer.start();  ");
            timer.start();
        }
    }

    public void onDestroy(final boolean isAuto) {
        try {
            Log.v("LogRecord/LogcatController", "OnDestory isAuto = " + isAuto);
            if (timer != null) {
                Log.v("LogRecord/LogcatController", "OnDestory cancel timer");
                timer.cancel();
            }
            if (!isAuto) {
                // For a manual session, stopping happens on a new thread; if the timer ran out,
                // queued bytes are dropped, the feedback flag is set complete so a new recording
                // may start, and the listener hears onRecordClose.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        killProcess();
                        if (timeoutReached) {
                            flushQueue();
                            LogRecordManager.getInstance().setFeedBackComplete(true);
                            if (RecordListenerHolder.getInstance().getListener() != null) {
                                RecordListenerHolder.getInstance().getListener().onRecordClose();
                                Log.v("LogRecord/LogcatController", "log运行时间太长，已自动关闭");
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Kills the logcat child process held by RuntimeHelper, if one is still held.
            if (RuntimeHelper.getProcess() != null) {
                Log.v("LogRecord/LogcatController", "OnDestory to kill logcat process");
                RuntimeHelper.destroyProcess();
            }
            Log.v("LogRecord/LogcatController", "isServiceExitUnusual = " + serviceExitUnusual);
            // After an unusual exit the service is stopped, the feedback flag set complete so
            // startService's pending check passes, and recording restarted in this process with
            // the same isAuto.
            if (serviceExitUnusual) {
                ServiceHelper.stopService(context);
                LogRecordManager.getInstance().setFeedBackComplete(true);
                ServiceHelper.startService(false, context, isAuto);
            }
        }
    }

    public void writeLine(String line) {
        if (isRecording) {
            // String.getBytes uses the platform default charset.
            lastBytes = line.getBytes();
            byteQueue.enqueue(lastBytes);
        }
    }

    public void flushQueue() {
        if (isRecording) {
            byteQueue.clear();
        }
    }

    public synchronized void notifyStop(boolean fileChanged) {
        if (isRecording) {
            stateListener.onStateChanged(0, fileChanged);
        }
    }

}
