/*
 * Keeps one cloud-control info object for the video whose tvId is currently set, in a single
 * shared instance. Call setTvId first, because setCloudControlInfo discards data for any other id.
 */
package com.iqiyi.vr.ui.features.play.model;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.utils.JsonUtil;

public class CloudControlCache {

    private final String logTag = this.getClass().getSimpleName();

    /**
     * The holder class is initialised, and the instance created, on the first getInstance call.
     */
    private static class InstanceHolder {
        private final static CloudControlCache INSTANCE = new CloudControlCache();
    }

    public static final CloudControlCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Starts at 0 until setTvId runs, so a lookup for id 0 matches and returns the null info.
     */
    private long tvId;
    private QiyiVideo.qv_bs_colud_ctrl_info cloudInfo;

    // Switching to another video drops the cached info
    public void setTvId(long tvId) {
        this.tvId = tvId;
        this.cloudInfo = null;
    }

    // Only returns the cached info if it belongs to the current video
    public QiyiVideo.qv_bs_colud_ctrl_info getCloudControlInfo(long tvId) {
        QiyiVideo.qv_bs_colud_ctrl_info cloudControlInfo = null;
        // For example, with tvId 5 set, a lookup for 7 returns null even though info for 5 is
        // held.
        if (this.tvId == tvId) {
            cloudControlInfo = this.cloudInfo;
        }
        Logger.verbose(logTag, "getCloudControlInfo:tvId = " + tvId + ",return " + JsonUtil.toJson(cloudControlInfo));
        return cloudControlInfo;
    }

    public void setCloudControlInfo(long tvId, QiyiVideo.qv_bs_colud_ctrl_info cloudInfo) {
        // A write for a different id is silently dropped, so late data for a previous video cannot
        // overwrite the current one.
        if (this.tvId == tvId) {
            this.cloudInfo = cloudInfo;
        }
    }


}
