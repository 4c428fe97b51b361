/*
 * Delivers changes of the current user to subclasses. The constructor registers a local broadcast
 * receiver on the passport context. Each matching broadcast passes its old and new UserInfo extras
 * to onUserInfoChanged, and unregister removes the receiver. Registration starts in the
 * constructor, so deliveries keep coming until unregister is called on that instance.
 */
package org.velreren.video.module.event.passport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.model.UserInfo;

/**
 * Hears the current user change in this process (the local broadcast that UserInfoManager sends)
 * from creation until unregister.
 */
public abstract class UserInfoListener {

    /**
     * LocalBroadcastManager delivers on the main thread. A missing extra makes getParcelableExtra
     * return null, so either argument may be null.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UserInfo newInfo = intent.getParcelableExtra("com.iqiyi.passportsdk.EXTRA_NEW_USER");
            UserInfo oldInfo = intent.getParcelableExtra("com.iqiyi.passportsdk.EXTRA_LAST_USER");
            onUserInfoChanged(oldInfo, newInfo);
        }
    };

    public UserInfoListener() {
        LocalBroadcastManager.getInstance(PassportSdk.getContext()).registerReceiver(receiver,
                new IntentFilter("com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED"));
    }

    protected abstract void onUserInfoChanged(UserInfo oldInfo, UserInfo newInfo);

    public void unregister() {
        LocalBroadcastManager.getInstance(PassportSdk.getContext()).unregisterReceiver(receiver);
    }
}
