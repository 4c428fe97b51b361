/*
 * Supplies block and seat names for a clicked view.
 */
package com.iqiyi.vr.ui.listener;

import android.view.View;

public interface SeatNameProvider {
    String getBlockName(View view);
    String getSeatName(View view);
}
