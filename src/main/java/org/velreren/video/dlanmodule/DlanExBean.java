package org.velreren.video.dlanmodule;

import android.support.v4.util.Pools;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Keeps a small pool of up to five instances in the support-library Pools.SynchronizedPool.
 */
public class DlanExBean extends ModuleBean {
    private static final Pools.SynchronizedPool<DlanExBean> cache = new Pools.SynchronizedPool(5);
}
