/*
 * Reads the "CHANNEL" entry from the application's manifest meta-data and turns it into text with
 * String.valueOf, so a numeric value comes back as digits. Missing meta-data, a missing key or an
 * unknown package all give "".
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel named by the application's "CHANNEL" meta-data, "" when none is named.
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
