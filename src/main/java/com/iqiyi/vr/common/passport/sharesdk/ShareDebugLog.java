/*
 * Routes the share library's log calls to the app's Logger.e and always reports debug mode as off.
 */
package com.iqiyi.vr.common.passport.sharesdk;

import com.velreren.share.service.Logger;

/**
 * 调试日志
 */
public class ShareDebugLog implements Logger {
    public ShareDebugLog(){

    }

    @Override
    public void log(String tag, String msg) {
        com.iqiyi.vr.common.logging.Logger.e(tag, msg);
    }

    @Override
    public boolean isDebug() {
        return false;
    }
}
