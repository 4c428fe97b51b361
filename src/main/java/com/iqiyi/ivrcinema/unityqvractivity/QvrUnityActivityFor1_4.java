/*
 * Changes only how the overlay group is found, taking child 1 of child 0 of the content view's
 * first child without checking the child count, so every overlay step in QvrUnityActivity works on
 * that group.
 */
package com.iqiyi.ivrcinema.unityqvractivity;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class QvrUnityActivityFor1_4 extends QvrUnityActivity {
    private static String TAG = "QvrUnityActivityFor1_4";

    @Override
	protected ViewGroup getVRViewGroup() {
        android.view.ViewGroup vg3 = null;
        android.view.View contentView = findViewById(android.R.id.content);
        if(contentView!=null) {
            android.view.ViewGroup childView = (android.view.ViewGroup) contentView;
            android.view.ViewGroup vg21 = (android.view.ViewGroup) childView.getChildAt(0);
            android.view.ViewGroup vg22 = (android.view.ViewGroup) vg21.getChildAt(0);
            vg3 = (android.view.ViewGroup) vg22.getChildAt(1);
        } else Log.e(TAG, "getVRViewGroup contentView == null");
        return vg3;
    }
}
