/*
 * Bound service that keeps the UserTrackerCallback objects registered by clients and forwards each
 * user-info change from a UserInfoListener to all of them. Every bind gets a new stub, but all
 * stubs write to the same RemoteCallbackList, so a single change reaches clients from every
 * binding.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.event.passport.UserInfoListener;

public class UserTrackerService extends Service {

    /**
     * RemoteCallbackList matches callbacks by their binder and drops those whose process has died,
     * so a crashed client needs no unregister.
     */
    private RemoteCallbackList<UserTrackerCallback> callbacks = new RemoteCallbackList<>();

    private UserInfoListener eventListener;


    @Override
    public IBinder onBind(Intent intent) {
        return new UserTracker.UserTrackerStub() {
            @Override
            public void registerCallback(UserTrackerCallback cb) throws RemoteException {
                callbacks.register(cb);
            }

            @Override
            public void unregisterCallback(UserTrackerCallback cb) throws RemoteException {
                callbacks.unregister(cb);
            }
        };
    }


    @Override
    public void onCreate() {
        eventListener = new UserInfoListener() {
            @Override
            protected void onUserInfoChanged(UserInfo oldInfo, UserInfo newInfo) {
                // beginBroadcast takes a snapshot count of the callbacks, and finishBroadcast must
                // follow before another broadcast begins.
                int length = callbacks.beginBroadcast();
                for (int i = 0; i < length; i++) {
                    try {
                        UserTrackerCallback callback = callbacks.getBroadcastItem(i);
                        callback.onUserInfoChanged(oldInfo, newInfo);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        };

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        eventListener.unregister();
        if (callbacks != null) {
            try {
                // kill unregisters every callback and makes later registrations fail.
                callbacks.kill();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
