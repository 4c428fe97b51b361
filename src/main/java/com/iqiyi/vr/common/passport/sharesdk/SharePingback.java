/*
 * Supplies the share library's pingback sender; reports are accepted and ignored.
 */
package com.iqiyi.vr.common.passport.sharesdk;

import com.velreren.share.pingback.PingbackSender;

/**
 * 分享数据上报
 */
public class SharePingback implements PingbackSender {
    @Override
    public void sendPingback(int code, String msg) {

    }
}
