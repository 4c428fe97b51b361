/*
 * A FrameLayout whose refreshTheme rethemes its descendants through AccountViewUtils.applyTheme.
 * That walk never calls refreshTheme on a ThemeRefreshable ViewGroup, so it never calls back into
 * this method.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PFrameLayout extends FrameLayout implements ThemeRefreshable {
    public PFrameLayout(Context context) {
        super(context);
    }

    public PFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshTheme() {
        // Refreshes the views inside this layout.
        AccountViewUtils.applyTheme(this);
    }
}
