/*
 * Maps numeric video quality codes to Chinese display labels. It also sorts a numeric id into a
 * VideoClassify category by checking its suffix through TvApiUtil.
 */
package com.iqiyi.vr.utils;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.tvapi.convert.TvApiUtil;

public class PlayUtil {

    public enum VideoClassify{
        PROGRAM,
        TOPIC,
        SPECIAL,
        NONE
    }

    /**
     * Codes 2 and 4 share one label, codes 5 through 10 share another, and 14 gives "4K". Codes
     * that are not listed, such as 3 or 11, return null.
     */
    public static String getVideoQualityLabel(int code) {
        String qualityTips = null;
        switch (code) {
            case 1:
                qualityTips = "流畅";
                break;

            case 2:
            case 4:
                qualityTips = "高清";
                break;

            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                qualityTips = "超清";
                break;

            case 14:
                qualityTips = "4K";
                break;

            default:
                break;
        }
        return qualityTips;
    }

    public static String getAppKey() {
        return "YOUR_APP_KEY";
    }

    /**
     * The id is turned into decimal text and passed through isSuffix02, then isSuffix01, then
     * isSuffix00. The first check that matches decides the category, and an id that matches none
     * gives NONE.
     */
    public static VideoClassify getVideoClassify(long qpId) {
        VideoClassify videoClassify;
        if (TvApiUtil.isSuffix02(qpId + "")) {
            Logger.verbose("PlayUtil", "getVideoClassify:TOPIC,qpId = " + qpId);
            videoClassify = VideoClassify.TOPIC;

        } else if (TvApiUtil.isSuffix01(qpId + "")) {
            Logger.verbose("PlayUtil", "getVideoClassify:SPECIAL,qpId = " + qpId);
            videoClassify = VideoClassify.SPECIAL;

        } else if (TvApiUtil.isSuffix00(qpId + "")) {
            Logger.verbose("PlayUtil", "getVideoClassify:PROGRAM,qpId = " + qpId);
            videoClassify = VideoClassify.PROGRAM;

        } else {
            Logger.verbose("PlayUtil", "getVideoClassify:NONE,qpId = " + qpId);
            videoClassify = VideoClassify.NONE;
        }
        return videoClassify;
    }
}
