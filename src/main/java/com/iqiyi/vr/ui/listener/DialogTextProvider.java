/*
 * Supplies block and seat names for a dialog click, given the dialog and which choice.
 */
package com.iqiyi.vr.ui.listener;

import android.content.DialogInterface;

public interface DialogTextProvider {
    String getBlockName(DialogInterface dialog, int which);
    String getSeatName(DialogInterface dialog, int which);
}
