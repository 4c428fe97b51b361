package com.iqiyi.vr.ui.listener;

import android.content.DialogInterface;

/**
 * Supplies positive and negative button texts for a dialog click.
 */
public interface DialogTextProvider {
    String getPositiveText(DialogInterface dialog, int which);
    String getNegativeText(DialogInterface dialog, int which);
}
