package org.velreren.video.dlanmodule;

import android.support.v4.e.k;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Keeps a small pool of up to five instances in the support-library pool type named k.c_2.
 */
public class DlanExBean extends ModuleBean {
    private static final k.c_2<DlanExBean> cache = new k.c_2(5);
}
