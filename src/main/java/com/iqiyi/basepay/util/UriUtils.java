package com.iqiyi.basepay.util;

import android.net.Uri;

public class UriUtils {
    /**
     * The auto-renew choice the order URI carries (vippayautorenew); 0 when it has none.
     */
    public static int getRenewType(Uri uri) {
        try {
            // Integer.parseInt throws NumberFormatException for a null or non-numeric value, so
            // both give 0.
            return Integer.parseInt(uri.getQueryParameter("vippayautorenew"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
