/*
 * Placeholder row that keeps the base class's empty bind.
 */
package com.iqiyi.vr.ui.features.devices.holder;

import android.view.View;

public class EmptyHolder extends BaseDeviceHolder {
    public EmptyHolder(View itemView) {
        super(itemView);
    }
}
