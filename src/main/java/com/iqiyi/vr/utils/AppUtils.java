/*
 * Static helpers for the app: they build purchase URLs from string resources, hand out random
 * longs from one lazily seeded generator, and look up the name of the running process.
 */
package com.iqiyi.vr.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.iqiyi.ivrcinema.cb.R;

import java.util.Iterator;
import java.util.Random;

public class AppUtils {
    /**
     * This is created by the first call to nextRandomLong, seeded with the current time, and
     * reused by every later call.
     */
    private static Random random = null;

    public AppUtils() {
    }

    public static String buildBuyVipUrl(Context context, String tvid, String pid, String fc) {
        // An empty pid or fc falls back to its resource default, e.g. pid "" uses default_pid. A
        // null value throws NullPointerException from equals.
        String pidValue = pid.equals("")?context.getResources().getString(R.string.default_pid):pid;
        String fcValue = fc.equals("")?context.getResources().getString(R.string.default_fc):fc;
        // tvid is appended straight after the buy_vip_url resource text, followed by the &pid and
        // &fc parameters.
        String url = context.getResources().getString(R.string.buy_vip_url) + tvid + "&pid=" + pidValue + "&fc=" + fcValue;
        return url;
    }

    public static String buildBuyVideoUrl(Context context, String tvid, String pid) {
        String fc = context.getResources().getString(R.string.default_buy_video_fc);
        // The app key follows the buy_video resource text directly, and tvid is sent as the aid
        // parameter. pid has no empty-string fallback here.
        String url = context.getResources().getString(R.string.buy_video) + PlayUtil.getAppKey() + "&aid=" + tvid + "&pid=" + pid + "&fc=" + fc;
        return url;
    }

    public static long nextRandomLong() {
        if(random == null) {
            random = new Random(System.currentTimeMillis());
        }

        return random.nextLong();
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager)context.getSystemService("activity");
        // Scans the running processes for the one whose pid equals this process's pid, and returns
        // null when none matches.
        Iterator processIterator = mActivityManager.getRunningAppProcesses().iterator();

        while(processIterator.hasNext()) {
            RunningAppProcessInfo appProcess = (RunningAppProcessInfo)processIterator.next();
            if(appProcess.pid == pid) {
                return appProcess.processName;
            }
        }

        return null;
    }
}
