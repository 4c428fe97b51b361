/*
 * Supplies block and seat names for an AdapterView item click, given the usual item-click
 * arguments.
 */
package com.iqiyi.vr.ui.listener;

import android.view.View;
import android.widget.AdapterView;

public interface ItemTextProvider {
    String getBlockName(AdapterView<?> parent, View view, int position, long id);
    String getSeatName(AdapterView<?> parent, View view, int position, long id);
}
