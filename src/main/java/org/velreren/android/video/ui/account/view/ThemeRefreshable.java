/*
 * Marks views that recolor themselves when AccountViewUtils walks a view tree.
 */
package org.velreren.android.video.ui.account.view;

public interface ThemeRefreshable {
    void refreshTheme();
}
