/*
 * Broadcast receiver that reads the "state" extra of each intent and sends an OnPhoneCall message
 * to the Unity object "videopage" whenever that value changes.
 */
package com.velreren.vr.service.systeminfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class CallReceiver extends BroadcastReceiver {

    private static String mLastState;
    private static String TAG = CallReceiver.class.getName();
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("state");
        if (action != null) {
            // mLastState is static, so a repeated state is dropped even across receiver instances.
            // An intent without a state is ignored and leaves the stored value unchanged.
            if (!action.equals(mLastState)) {
                mLastState = action;
                Log.e(TAG, "Phone is ringing");
                UnityPlayer.UnitySendMessage("videopage", "OnPhoneCall", "");
            }
        }
    }
}
