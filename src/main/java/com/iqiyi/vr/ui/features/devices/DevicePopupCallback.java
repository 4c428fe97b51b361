/*
 * Receives a device popup's events: an item chosen by id and text, the popup being shown, cancel
 * and confirm.
 */
package com.iqiyi.vr.ui.features.devices;

import android.widget.PopupWindow;

public interface DevicePopupCallback {
    void onItemSelected(int id, String item);


    void onPopupShown(PopupWindow popupWindow);

    void onCancel();

    void onConfirm();
}
