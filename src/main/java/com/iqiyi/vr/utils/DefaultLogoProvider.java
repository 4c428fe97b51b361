/*
 * Process-wide singleton that loads the default logo drawable on the first call and returns that
 * same Drawable on every later call.
 */
package com.iqiyi.vr.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.iqiyi.ivrcinema.cb.R;

public class DefaultLogoProvider {
    private static final DefaultLogoProvider INSTANCE = new DefaultLogoProvider();
    private Drawable defaultLogo = null;

    private DefaultLogoProvider() {
    }

    public static DefaultLogoProvider getInstance() {

        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent first calls load the drawable only once; the context is used
     * only on that first call.
     */
    @SuppressWarnings("deprecation")
	public synchronized Drawable getDefaultLogo(Context context) {
        if (defaultLogo == null) {
            defaultLogo = context.getResources().getDrawable(R.drawable.default_logo_bg);
        }
        return defaultLogo;
    }
}
