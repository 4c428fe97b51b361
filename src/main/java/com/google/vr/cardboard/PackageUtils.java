/*
 * Classifies packages by their name prefix and by whether the package manager marks them as system
 * apps.
 */
package com.google.vr.cardboard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static boolean isGooglePackage(String packageName) {
        return packageName != null && packageName.startsWith("com.google.");
    }

    public static boolean isSystemApp(Context context, String packageName) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            int flags = applicationInfo != null ? applicationInfo.flags : 0;
            // Updated system apps count too, so a preinstalled package still qualifies after an
            // update; an unknown package name returns false through the caught exception.
            if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }
}
