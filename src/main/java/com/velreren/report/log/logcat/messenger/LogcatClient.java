/*
 * Singleton client that sends logcat control messages to a service Messenger, and holds the
 * message codes that MessengerService switches on. getInstance hands out the stored instance and
 * throws when none is stored. startRecording calls isConnecting, which logs the current state, and
 * then sends the 0x110 message through mService whether or not that check passes.
 */
package com.velreren.report.log.logcat.messenger;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/** The logcat Client. */
public class LogcatClient {
    /**
     * Each request code here matches a case in MessengerService's handler. MSG_TAG_FLUSH_FINISH is
     * the reply code the service sends back after a flush, not a request.
     */
    public static final int MSG_TAG_STARD = 0x110;
    public static final int MSG_TAG_STOP = 0x111;
    public static final int MSG_TAG_FLUSH = 0x112;
    public static final int MSG_TAG_CLEAR_QUEUE = 0x113;
    public static final int MSG_TAG_KILL_FLAG = 0x114;
    public static final int MSG_TAG_FLUSH_FINISH = 0x117;

    /**
     * isConnecting returns true only when mCurrentState equals this value.
     */
    public static final int FLAG_NOT_LAUNCH = 1;

    private static LogcatClient instance;
    private Messenger mService;
    private LogcatClient.Listener mListener;

    private int mCurrentState;
    private int mTargetState;

    public static synchronized LogcatClient getInstance() {
        if (instance == null) {
            throw new RuntimeException("Please call LogcatClient.initlized(Context) first.", null);
        }
        return instance;
    }

    private synchronized boolean isConnecting() {
        Log.d("LogRecord/LogcatClient", "isConnecting()" + describeState());
        return mCurrentState == FLAG_NOT_LAUNCH;
    }

    private String describeState() {
        return " LogcatClient@"
                + Integer.toHexString(hashCode())
                + "{"
                + "mCurrentState="
                + mCurrentState
                + ", "
                + "mTargetState="
                + mTargetState
                + ", "
                + "mListener="
                + mListener
                + ", "
                + "mService="
                + mService
                + "}";
    }

    public void startRecording() {
        if (!isConnecting()) {
            Log.w("LogRecord/LogcatClient", "is not connecting ");
        }
        // The message carries zero in arg1 and arg2 and has no replyTo, so the service sends
        // nothing back. A RemoteException is printed and swallowed, so the caller gets no error.
        Message msg = Message.obtain(null, LogcatClient.MSG_TAG_STARD, 0, 0);
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static interface Listener {}
}
