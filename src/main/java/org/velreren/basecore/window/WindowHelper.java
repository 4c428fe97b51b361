package org.velreren.basecore.window;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window of a half-screen page: the page resizes above the soft keyboard while it is attached.
 */
public class WindowHelper {
    private final Activity activity;

    private WindowHelper(Activity activity) {
        this.activity = activity;
    }

    public static WindowHelper with(Activity activity) {
        return new WindowHelper(activity);
    }

    public void attach() {
        // The page shrinks to sit above the keyboard instead of being covered by it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void detach() {
        // Sets the unspecified mode, not whatever mode the window had before attach.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
    }
}
