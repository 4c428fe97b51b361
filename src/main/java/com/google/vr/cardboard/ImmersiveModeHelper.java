/*
 * Hides the status and navigation bars of a window and keeps them hidden. applyImmersiveMode sets
 * the full-screen flags, then on API levels below 19 installs a listener that reapplies them two
 * seconds after the navigation bar reappears; from 19 up only the flags are set.
 */
package com.google.vr.cardboard;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;

/**
 * A helper to manage immersive mode.
 */
public class ImmersiveModeHelper {
    private final Window window;

    public ImmersiveModeHelper(Window window) {
        this.window = window;
    }

    public void applyImmersiveMode() {
        setImmersiveFlags();
        installVisibilityListener();
    }

    private void installVisibilityListener() {
        if (Build.VERSION.SDK_INT < 19) {
            // Created on the calling thread, so the delayed re-hide runs on that thread's looper;
            // a thread without a looper makes this constructor throw.
            Handler handler = new Handler();
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Navigation bar became visible again: restore the flags after a delay.
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setImmersiveFlags();
                            }
                        }, 2000L);
                    }

                }
            });
        }

    }

    private void setImmersiveFlags() {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
