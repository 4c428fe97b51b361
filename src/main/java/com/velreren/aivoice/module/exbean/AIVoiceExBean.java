package com.velreren.aivoice.module.exbean;

import android.os.Parcelable;
import android.support.v4.util.Pools;

import org.velreren.video.module.icommunication.ModuleBean;

public class AIVoiceExBean extends ModuleBean implements Parcelable {

    /**
     * Shared pool of up to 10 instances; Pools.SynchronizedPool is used as it stands, with capacity 10.
     */
    private final static Pools.SynchronizedPool<AIVoiceExBean> pool = new Pools.SynchronizedPool<AIVoiceExBean>(10);
}
