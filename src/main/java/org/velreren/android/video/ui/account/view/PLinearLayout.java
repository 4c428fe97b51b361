/*
 * A LinearLayout whose refreshTheme rethemes its descendants through AccountViewUtils.applyTheme.
 * That walk skips refreshTheme on ThemeRefreshable ViewGroups, so it never calls back into this
 * method.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PLinearLayout extends LinearLayout implements ThemeRefreshable {
    public PLinearLayout(Context context) {
        super(context);
    }

    public PLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshTheme() {
        // Refreshes the views inside this layout.
        AccountViewUtils.applyTheme(this);
    }
}
