/*
 * Process-wide static state: a version number and one shared, mutable dynamic-config struct.
 */
package com.iqiyi.vr.common.state;

import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;

public class GlobalConfig {
    public static int version = 1;
    public static QiyiVideo.qv_dynamic_config dynamicConfig = new QiyiVideo.qv_dynamic_config();
}
