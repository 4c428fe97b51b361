package org.velreren.basecore.utils;

import android.content.res.Resources;

public class DimenUtil {

    /**
     * Pixels for dp on this screen, rounded.
     */
    public static int dipToPx(float dp) {
        // Resources.getSystem() needs no context and uses the system display metrics.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
