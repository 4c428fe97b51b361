/*
 * Adjusts act and universal downloader pingbacks before sending, or drops them. The steps run in a
 * fixed order on one pingback: drop mbd/act when its switch is on, switch act URLs to POST, add
 * retries, make downloader pingbacks a delayed POST, then mark alt/act secure. It returns false
 * only in the dropped case.
 */
package org.velreren.android.pingback.interceptors;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.SendPolicy;
import org.velreren.android.pingback.config.PingbackConfig;
import org.velreren.android.pingback.context.PingbackAppContext;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.internal.log.PingbackLogger;
import org.velreren.basecore.utils.SharedPreferencesHelper;

/**
 * 对{@code /alt/act}和{@code /mbd/act}两类PingbackInterceptor。
 */
public class ActPingbackInterceptor implements PingbackInterceptor {

    private static final String ALT_ACT = "http://msg.tracker.example/v5/alt/act";
    private static final String MBD_ACT = "http://msg.tracker.example/v5/mbd/act";

    private static final String ALT_ACT_URL = "http://msg.tracker.example/v5/alt/act";
    private static final String M_ACT_URL = "http://msg.tracker.example/v5/mbd/act";
    private static final String UNIVERSALDOWNLOADER_URL = "http://msg.tracker.example/v5/mbd/universaldownloader";

    @Override
    public boolean intercept(final Pingback pingback) {

        boolean res = false;

        String url = pingback.getUrl();
        // 需要开关控制mbd/act打点
        if (url.startsWith(MBD_ACT) && isMbdActDisabled()) {
            return res;
        }

        //支持alt/act和mbd/act两个接口使用post请求
        if (PingbackConfig.isUsePostEnabled(PingbackAppContext.getAppContext())
                && (url.startsWith(ALT_ACT_URL) || url.startsWith(M_ACT_URL))) {
            pingback.usePost();
        }

        // Only a pingback with no retries yet is upgraded. needsRetry requires an exact alt/act
        // URL with "bstp" equal to "3"; a missing "bstp" gives null and no retry.
        if (pingback.getRetryCount() <= 0 && needsRetry(pingback)) {
            pingback.retryThreeTimes();

            PingbackLogger.verbose("PingbackManager.Interceptor",
                    "This Pingback need RETRY");
        }
        if (pingback.getSendPolicy() != SendPolicy.ACCUMULATE
                && isUniversalDownloader(pingback)) {
            // ACCUMULATE is excluded above, and DELAY keeps its own settings here; any other
            // policy becomes a POST held for 30 seconds, yet the log line is written for DELAY
            // too.
            if (pingback.getSendPolicy() != SendPolicy.DELAY) {
                pingback.usePost();
                pingback.setDelaySeconds(30L);
            }
            PingbackLogger.verbose("PingbackManager.Interceptor",
                    "This Pingback need DELAY and MERGE.");

        }

        if (url.startsWith(ALT_ACT)) {
            pingback.setSecure(true);
        }

        res = true;

        return res;

    }

    private static boolean needsRetry(Pingback pingback) {
        if (ALT_ACT.equals(pingback.getUrl())) {
            String bstp = pingback.getParams().get("bstp");
            return "3".equals(bstp);
        }

        return false;

    }

    private static boolean isUniversalDownloader(Pingback pingback) {
        String url = pingback.getUrl();
        return url.startsWith(UNIVERSALDOWNLOADER_URL);
    }

    private static boolean isMbdActDisabled() {
        return SharedPreferencesHelper.getInt(PingbackAppContext.getAppContext(), "disable_mbd_act", 1) == 1;
    }

}
