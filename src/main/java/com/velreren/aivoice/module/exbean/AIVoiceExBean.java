package com.velreren.aivoice.module.exbean;

import android.os.Parcelable;
import android.support.v4.e.k;

import org.velreren.video.module.icommunication.ModuleBean;

public class AIVoiceExBean extends ModuleBean implements Parcelable {

    /**
     * Shared pool of up to 10 instances; k.c_2 is used as it stands, with capacity 10.
     */
    private final static k.c_2<AIVoiceExBean> pool = new k.c_2<AIVoiceExBean>(10);
}
