/*
 * Holds the colors and localized strings used by the search screens as interface constants. None
 * of them is a compile-time constant, so all are computed together when any field is first read.
 */
package com.iqiyi.vr.ui.features.search.utils;

import android.graphics.Color;

import com.iqiyi.ivrcinema.cb.R;
import com.velreren.vr.app.VRApplication;

public interface SearchConstants {

    public static final int colorGold = Color.parseColor("#C8A06A");
    public static final int colorOrange = Color.parseColor("#FF731D");
    public static final int colorAmber = Color.parseColor("#FF9200");
    public static final int colorRed = Color.parseColor("#E32024");

    /**
     * colorTag repeats the value of colorOrange, and colorAccent repeats that of colorAmber, so
     * changing one of a pair does not change the other.
     */
    public static final int colorTag = Color.parseColor("#FF731D");
    public static final int colorAccent = Color.parseColor("#FF9200");
    public static final int colorGray = Color.parseColor("#999999");

    /**
     * These read resources through VRApplication.getInstance(). The first access to any field
     * here, even a color, therefore needs that call to return a usable application.
     */
    public static final String tabAll = VRApplication.getInstance().getResources().getString(R.string.search_tab_all);
    public static final String tabPano = VRApplication.getInstance().getResources().getString(R.string.search_tab_pano);
    public static final String tab3D = VRApplication.getInstance().getResources().getString(R.string.search_tab_3D);
    public static final String netErrorText = VRApplication.getInstance().getResources().getString(R.string.search_net_error);
    public static final String noDataText = VRApplication.getInstance().getResources().getString(R.string.search_no_data);
    public static final String noDataRetryText = VRApplication.getInstance().getResources().getString(R.string.search_no_data2);
}
