/*
 * Entry point that registers the caller's listeners on the shared ShareResultHandler singleton and
 * then opens the share UI. An Activity context goes through ShareHelper.launchShare. Any other
 * non-null context starts SharePanelActivity with the params under the "bean" extra.
 */
package com.velreren.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velreren.share.debug.DebugLog;
import com.velreren.share.helper.ShareHelper;
import com.velreren.share.helper.SharePanelActivity;
import com.velreren.share.model.ShareResultHandler;

import org.velreren.share.bean.ShareParams;

/**
 * 启动入口
 */
public class ShareLauncher {

    /**
     * 启动入口
     * @param context 上下文(非{@link Activity}时以新任务启动分享页)
     * @param shareParams 分享参数
     */
    public static void start(Context context,ShareParams shareParams) {
        // shareParams must be non-null. The listeners live in a singleton, so each call replaces
        // those set by an earlier one. With a null context they are still set, but no UI starts.
        ShareResultHandler resultHandler = ShareResultHandler.getInstance();
        resultHandler.setResultListener(shareParams.getShareResultListener());
        resultHandler.setDismissListener(shareParams.getDismissListener());
        resultHandler.setItemClickListener(shareParams.getShareItemClickListener());
        DebugLog.log("ShareModule--ShareResultTransfer:", "shareResultListener : " + resultHandler.getResultListener());
        if (context != null && context instanceof Activity){
            ShareHelper.launchShare((Activity) context, shareParams);
        }else {
            Intent intent = new Intent(context, SharePanelActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("bean", shareParams);
            if (context != null)
                context.startActivity(intent);
        }
    }

}
