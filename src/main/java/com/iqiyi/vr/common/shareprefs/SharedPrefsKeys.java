/*
 * Holds preference key names, grouped in nested classes.
 */
package com.iqiyi.vr.common.shareprefs;

public class SharedPrefsKeys {
    public static class RetrieveKeys {
        public static String lastTimeRetrieve = "last_time_retrieve";
    }

}
