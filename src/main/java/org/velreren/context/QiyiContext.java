/*
 * Adds a platform description on top of the shared application context holder.
 */
package org.velreren.context;

import android.os.Build;

public class QiyiContext extends AppContextHolder {

    /**
     * Platform of the device: "android_&lt;release&gt;_&lt;sdk&gt;".
     */
    public static String getSdkInfo() {
        // For example, release 11 with SDK 30 gives "android_11_30".
        return "android_" + Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT;
    }
}
