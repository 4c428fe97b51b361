/*
 * Reads the app's manifest at startup. It sets a global debug flag from the debuggable bit and
 * picks a log level from the APP_ICON meta-data, which it also saves in player preferences.
 */
package com.iqiyi.vr.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.shareprefs.PlayerPrefs;

public class DevModeHelper {

    public static boolean debugMode = false;

    public static void initDevMode(Context context) {

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // This follows FLAG_DEBUGGABLE on the installed package, not the build param below.
            debugMode = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

            String buildParam = appInfo.metaData.getString("APP_ICON");
            // Only "beta" (DEBUG) and "release" (INFO) change anything; any other or missing value
            // leaves both the level and the preference as they are.
            if ("beta".equals(buildParam)) {
                Logger.setLogLevel(android.util.Log.DEBUG);
                PlayerPrefs.setInt(context, "pref_backdoor_log_level", android.util.Log.DEBUG);
            } else if ("release".equals(buildParam)) {
                Logger.setLogLevel(android.util.Log.INFO);
                PlayerPrefs.setInt(context, "pref_backdoor_log_level",
                        android.util.Log.INFO);
            }

            Logger.info("DevMode", "initDevMode ---- mDebug = " + debugMode + ",buildParam = " +
                    buildParam);
        } catch (Exception e) {
            // Any failure, such as a missing meta-data bundle, resets debugMode to false, even if
            // it was set just above.
            Logger.warn("DevMode", "initDevMode ---- " + e.getMessage());
            debugMode = false;
        }
    }
}
