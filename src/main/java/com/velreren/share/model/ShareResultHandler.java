/*
 * A process-wide singleton that passes one share outcome to the caller's result listener, together
 * with the platform name. PlatformFactory sets the platform, and the platforms and share
 * activities call notifyResult. After a result is delivered, both the listener and the platform
 * are cleared, so later reports are dropped until both are set again. The dismiss and item-click
 * listeners are held here for other code to read through their getters.
 */
package com.velreren.share.model;

import android.text.TextUtils;

import com.velreren.share.debug.DebugLog;

import org.velreren.share.bean.ShareParams;

public class ShareResultHandler {

    private final String tag = "ShareResultTransfer";
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static ShareResultHandler instance = new ShareResultHandler();
    private ShareParams.IOnShareResultListener resultListener;
    private ShareParams.IOnDismissListener dismissListener;
    private ShareParams.IOnShareItemClickListener itemClickListener;
    private String platform;
    private ShareParams shareParams;

    private ShareResultHandler() {
    }

    public static ShareResultHandler getInstance() {
        return instance;
    }

    public void notifyResult(String result) {
        DebugLog.log(tag, "shareResultListener : " + resultListener + " transResult : " + result + " sharePlstform is :" + platform);
        // An empty platform means no share is pending, or its result was already delivered;
        // returning here drops repeated reports for the same share.
        if (TextUtils.isEmpty(platform)) {
            DebugLog.log(tag, "[platform is empty], weixin response result twice or other error");
            return;
        }
        // With no listener, the platform is left set, so a later notifyResult can still deliver
        // once a listener is registered.
        if (resultListener != null) {
            resultListener.onShareResult(result, platform);
            resultListener = null;
            platform = null;
        }
    }


    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public ShareParams.IOnShareResultListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(ShareParams.IOnShareResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public ShareParams.IOnDismissListener getDismissListener() {
        return dismissListener;
    }

    public void setDismissListener(ShareParams.IOnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public ShareParams.IOnShareItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ShareParams.IOnShareItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setShareParams(ShareParams shareParams) {
        this.shareParams = shareParams;
    }
}
