/*
 * Handles the delayed-send alarm broadcast: if a network is available, it asks PingbackManager to
 * schedule the pingbacks due at the target time carried in the intent.
 */
package org.velreren.android.pingback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.velreren.android.pingback.internal.log.PingbackLogger;
import org.velreren.android.pingback.internal.util.NetworkChecker;

public class PingbackReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Both conditions must hold. Any other action, or no network, falls to the else
            // branch, whose log names the network in either case.
            if (NetworkChecker.isNetworkAvailable(context)
                    && TextUtils.equals("org.velreren.android.pingback.action.DELAY_TIME_UP", action)) {
                // A missing extra gives target time 0.
                long targetTime = intent.getLongExtra("pingback_target_time", 0);
                PingbackManager.getInstance().schedulePingbacks(targetTime);
                PingbackLogger.verbose("PingbackManager.PingbackReceiver", "Alarm received : targetTime is ", targetTime);
            } else {
                PingbackLogger.verbose("PingbackManager.PingbackReceiver","Alarm received, but network is not available");
            }
        }
    }
}
