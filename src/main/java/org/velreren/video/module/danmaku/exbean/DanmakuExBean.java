package org.velreren.video.module.danmaku.exbean;

import android.support.v4.e.k;

import org.velreren.video.module.icommunication.ModuleBean;

public class DanmakuExBean extends ModuleBean {
    /**
     * Holds at most ten instances; the type is used under the name it has.
     */
    private final static k.c_2<DanmakuExBean> cache = new k.c_2<DanmakuExBean>(10);
}
