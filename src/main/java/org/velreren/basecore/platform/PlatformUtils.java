package org.velreren.basecore.platform;

import android.content.res.Configuration;

import org.velreren.context.AppContextHolder;

public class PlatformUtils {

    /**
     * True on a large-screen (pad) device, the other platform the app serves.
     */
    public static boolean isAlternatePlatform() {
        // Reads false until the app context is set. Large and xlarge screens both count.
        return AppContextHolder.appContext != null
                && (AppContextHolder.appContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
