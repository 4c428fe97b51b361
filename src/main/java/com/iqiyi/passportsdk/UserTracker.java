/*
 * Relays changes of the current passport user to a single UserEventManager callback. Tracking
 * starts in the constructor. In debug mode a local broadcast receiver listens for the user-changed
 * action and takes the new and last users from intent extras. Otherwise the tracker binds
 * UserTrackerService and registers a binder callback stub with it. Both paths end in
 * onCurrentUserChanged, and the started flag keeps start and stop from running twice in a row.
 */
package com.iqiyi.passportsdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.internal.ipc.UserTrackerService;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.event.user.UserEventManager;

public class UserTracker implements UserEventManager.EventHandler {
    private UserEventManager.UserEventCallback listener;

    private com.iqiyi.passportsdk.internal.ipc.UserTracker userTracker;

    private com.iqiyi.passportsdk.internal.ipc.UserTrackerCallback.UserTrackerCallbackStub trackerCallback =
            new com.iqiyi.passportsdk.internal.ipc.UserTrackerCallback.UserTrackerCallbackStub() {
                @Override
                public void onUserInfoChanged(final UserInfo lastUser, final UserInfo newUser) throws RemoteException {
                    // Binder callbacks arrive on a binder thread, so the change is posted to the
                    // main looper before it reaches the listener.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Here the order is new then last, while the listener receives last
                            // then new; keep both orders in step when editing.
                            onCurrentUserChanged(newUser, lastUser);
                        }
                    });
                }
            };

    private ServiceConnection serviceConnection;
    private BroadcastReceiver receiver;
    private LocalBroadcastManager localBroadcastManager;

    private boolean started = false;

    /**
     * Tracking starts in the constructor, so events may arrive before bind is called. Any
     * such events are dropped, because listener is null.
     */
    public UserTracker() {
        startTracking();
    }

    @Override
    public void bind(UserEventManager.UserEventCallback listener) {
        this.listener = listener;
    }

    @Override
    public void unbind() {
        // The listener reference is kept. Since startTracking is private and called only from the
        // constructor, tracking cannot restart on this instance.
        stopTracking();
    }

    protected void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser) {
        if (listener != null)
            listener.onUserInfoChanged(lastUser, newUser);
    }

    private void startTracking() {
        if (!started) {
            if (PassportSdk.isDebugMode()) {
                registerReceiver();
            } else {
                bindTrackerService();
            }
            started = true;
        }
    }

    public void stopTracking() {
        if (started) {
            // The debug flag is read again here, so it must match the mode that startTracking used
            // to pick its path.
            if (PassportSdk.isDebugMode()) {
                localBroadcastManager.unregisterReceiver(receiver);
            } else {
                unbindTrackerService();
            }
            started = false;
        }
    }

    private void registerReceiver() {
        receiver = new UserChangedReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(PassportSdk.getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED");
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    private void bindTrackerService() {
        Intent intent = new Intent(PassportSdk.getContext(), UserTrackerService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                userTracker = com.iqiyi.passportsdk.internal.ipc.UserTracker.UserTrackerStub.asInterface(service);
                try {
                    // The callback is registered only once the service connects, so no changes are
                    // reported before then.
                    userTracker.registerCallback(trackerCallback);
                } catch (RemoteException e) {
                    LogBuffer.logFormat("UserTracker", "iUserTracker.startTracking:%s", e.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // userTracker is cleared first so that stopTracking skips unregisterCallback on
                // the lost binder and only unbinds the connection.
                userTracker = null;
                stopTracking();
            }
        };
        try {
            // BIND_AUTO_CREATE starts the service when it is not running. A failure here is only
            // logged, and started is still set afterwards.
            PassportSdk.getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LogBuffer.logFormat("UserTracker", "bindService:%s", e.getMessage());
        }
    }

    private void unbindTrackerService() {
        if (userTracker != null) {
            try {
                userTracker.unregisterCallback(trackerCallback);
            } catch (RemoteException e) {
                LogBuffer.logFormat("UserTracker", "iUserTracker.stopTracking:%s", e.getMessage());
            }
        }

        if (serviceConnection != null) {
            PassportSdk.getContext().unbindService(serviceConnection);
        }
    }

    private class UserChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED".equals(intent.getAction())) {
                // Both users are read from parcelable extras, so either may be null if the sender
                // left an extra out.
                UserInfo newUser = intent.getParcelableExtra("com.iqiyi.passportsdk.EXTRA_NEW_USER");
                UserInfo lastUser = intent.getParcelableExtra("com.iqiyi.passportsdk.EXTRA_LAST_USER");
                onCurrentUserChanged(newUser, lastUser);
            }
        }
    }
}
