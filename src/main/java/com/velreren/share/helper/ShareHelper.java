/*
 * Process-wide static state and helpers for the share flow. finishOnShare decides whether
 * finishIfNeeded finishes the activity, and shareInProgress is the re-entry guard ShareController
 * reads. The sendPingback overloads forward to the sender registered on ShareManager and do
 * nothing when none is registered.
 */
package com.velreren.share.helper;

import android.app.Activity;
import android.content.Context;

import com.velreren.share.pingback.PingbackSender;
import com.velreren.share.service.ShareManager;
import com.velreren.share.ui.SharePopWindow;

import org.velreren.share.bean.ShareParams;

public class ShareHelper {

    public static ShareParams currentParams;
    private static boolean finishOnShare;
    private static boolean shareInProgress;

    public static void sendPingback(ShareParams params, int type) {
        // Only type and resultCode reach the sender; the params argument is not passed on.
        sendPingback(params, type, null);
    }

    public static void launchShare(Activity activity, ShareParams params) {
        new SharePopWindow().show(activity, params);
    }

    public static void sendPingback(ShareParams params, int type, String resultCode) {
        PingbackSender sender = ShareManager.getInstance().getPingbackSender();
        if (sender != null) {
            sender.sendPingback(type, resultCode);
        }
    }

    public static void sendPingback(int type, String resultCode) {
        PingbackSender sender = ShareManager.getInstance().getPingbackSender();
        if (sender != null) {
            sender.sendPingback(type, resultCode);
        }
    }

    public static boolean isFinishOnShare() {
        return finishOnShare;
    }

    public static void setFinishOnShare(boolean finishOnShare) {
        ShareHelper.finishOnShare = finishOnShare;
    }

    public static boolean isShareInProgress() {
        return shareInProgress;
    }

    public static void setShareInProgress(boolean shareInProgress) {
        ShareHelper.shareInProgress = shareInProgress;
    }

    /**
     * When the flag is set the context must be an Activity, or the cast throws ClassCastException.
     * A null context passes the cast and is skipped.
     */
    public static void finishIfNeeded(Context context) {
        if (isFinishOnShare()) {
            Activity activity = (Activity) context;
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
