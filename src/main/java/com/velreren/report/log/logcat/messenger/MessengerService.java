/*
 * Bound service that exposes a Messenger wrapping IncomingHandler, so clients such as LogcatClient
 * can send it the LogcatClient message codes. onCreate builds the handler and the Messenger, and
 * onBind returns the Messenger's binder, or null if they are not built yet. Each message is
 * dispatched on msg.what to ServiceHelper, LogRecordManager or the static
 * LogcatController.isKilled flag. Unknown codes fall through to Handler's default handling.
 */
package com.velreren.report.log.logcat.messenger;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.velreren.report.log.LogRecordManager;
import com.velreren.report.log.logcat.LogcatController;
import com.velreren.report.log.logcat.helper.ServiceHelper;

/** The logcat MessengerService. */
public class MessengerService extends Service {
    private IncomingHandler mHandler;
    private Messenger mMessenger;

    @Override
    public void onCreate() {
        super.onCreate();

        mHandler = new IncomingHandler();
        mMessenger = new Messenger(mHandler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger == null ? null : mMessenger.getBinder();
    }

    /**
     * Created with Handler's no-argument constructor, so it is bound to the Looper of the thread
     * that runs onCreate and handles messages one at a time there.
     */
    private class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LogcatClient.MSG_TAG_STARD:
                    Log.v("LogRecord/MessengerService", "MSG_TAG_STARD");
                    ServiceHelper.startServiceIntent(getApplicationContext(), false);
                    break;
                case LogcatClient.MSG_TAG_STOP:
                    Log.v("LogRecord/MessengerService", "MSG_TAG_STOP");
                    ServiceHelper.stopService(getApplicationContext());
                    break;
                case LogcatClient.MSG_TAG_FLUSH:
                    Log.v("LogRecord/MessengerService", "MSG_TAG_FLUSH");
                    // The reply is sent only after stopLogcatRecording returns, so FLUSH_FINISH
                    // tells the sender that the stop call has completed. Senders that set no
                    // replyTo get no answer, and a failed reply is only printed.
                    LogRecordManager.getInstance().stopLogcatRecording();
                    Messenger mReplyTo = msg.replyTo;
                    if (mReplyTo != null) {
                        try {
                            mReplyTo.send(Message.obtain(null, LogcatClient.MSG_TAG_FLUSH_FINISH, 0, 0));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case LogcatClient.MSG_TAG_CLEAR_QUEUE:
                    Log.v("LogRecord/MessengerService", "MSG_TAG_CLEAR_QUEUE");
                    LogRecordManager.getInstance().clearLogcatQueue();
                    break;
                case LogcatClient.MSG_TAG_KILL_FLAG:
                    Log.v("LogRecord/MessengerService", "MSG_TAG_KILL_FLAG");
                    // Only the flag is set; nothing is stopped in this handler.
                    LogcatController.isKilled = true;
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
