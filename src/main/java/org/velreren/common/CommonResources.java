package org.velreren.common;

import com.iqiyi.ivrcinema.cb.R;

/**
 * Resource ids shared by the app's pages; each one is the id aapt gives in the app's R.
 */
public final class CommonResources {

    public static final class AnimRes {
        public static final int slide_in_front_global = R.anim.slide_in_front_global;
        public static final int slide_out_right_global = R.anim.slide_out_right_global;
    }
}
