/*
 * A RelativeLayout whose refreshTheme rethemes its descendants through
 * AccountViewUtils.applyTheme. That walk skips refreshTheme on ThemeRefreshable ViewGroups, so it
 * never calls back into this method.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PRelativeLayout extends RelativeLayout implements ThemeRefreshable {
    public PRelativeLayout(Context context) {
        super(context);
    }

    public PRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshTheme() {
        // Refreshes the views inside this layout.
        AccountViewUtils.applyTheme(this);
    }
}
