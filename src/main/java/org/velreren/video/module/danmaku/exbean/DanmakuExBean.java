/*
 * Module bean for danmaku messages that keeps a shared, thread-synchronized pool of up to ten
 * instances.
 */
package org.velreren.video.module.danmaku.exbean;

import android.support.v4.util.Pools;

import org.velreren.video.module.icommunication.ModuleBean;

public class DanmakuExBean extends ModuleBean {
    private final static Pools.SynchronizedPool<DanmakuExBean> cache = new Pools.SynchronizedPool<DanmakuExBean>(10);
}
