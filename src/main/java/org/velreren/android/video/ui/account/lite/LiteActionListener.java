/*
 * Callbacks a lite login view uses for focus, back and finish.
 */
package org.velreren.android.video.ui.account.lite;

import android.view.View;

public interface LiteActionListener
{
    void onViewFocus(View view);
    void onBackPressed();
    void onFinish();
}
