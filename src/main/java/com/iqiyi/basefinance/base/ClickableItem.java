/*
 * Interface for items that report enabled state and supply a click listener.
 */
package com.iqiyi.basefinance.base;

import android.view.View;

public interface ClickableItem {
    boolean isEnabled();

    View.OnClickListener getClickListener();
}
