/*
 * String keys and a few defaults kept as mutable public statics, so any caller can reassign them
 * while the app runs.
 */
package com.iqiyi.vr.utils;

public class AppConstants {
    public static String packageName = "com.iqiyi.ivrcinema.cb";
    public static String channelTagKey = "TAG_CHANNEL";
    public static String indexTagKey = "TAG_INDEX";
    public static String pageDataTagKey = "TAG_PAGE_DATA";
    public static String entranceTypeTagKey = "TAG_ENTRANCE_TYPE";
    public static String cardIdTagKey = "TAG_CARD_ID";
    public static String pageIdTagKey = "TAG_PAGE_ID";

    public static String rpageTagKey = "TAG_RPAGE";
    public static String pageNameTagKey = "TAG_PAGE_NAME";
    public static String selectedTabTagKey = "TAB_SELECTED_TAB";

    public static String pageCode = "4_42_422";
    public static String entryStatisticNameTagKey =  "TAG_ENTRY_ACTIVITY_STATISTIC_NAME";
    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    public static long timeoutMillis = 10 * 60 * 1000;
}
