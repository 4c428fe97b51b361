/*
 * Common view-holder type for the device list rows.
 */
package com.iqiyi.vr.ui.features.devices.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iqiyi.vr.ui.features.devices.DeviceManager;
import com.iqiyi.vr.ui.features.devices.DevicePopupCallback;

public class BaseDeviceHolder extends RecyclerView.ViewHolder {
    public BaseDeviceHolder(View itemView) {
        super(itemView);
    }

    /**
     * Does nothing by default; EmptyHolder keeps this, while the other holders override it to take
     * the callback and their slice of data.
     */
    public void bind(DeviceManager manager, DevicePopupCallback callback, int position) {

    }
}
