/*
 * Whole-row click target that sends the same auxiliary-area statistic as AddDeviceHolder, then
 * cancels through the popup callback. Bind only stores that callback.
 */
package com.iqiyi.vr.ui.features.devices.holder;

import android.view.View;

import com.iqiyi.vr.services.StatisticsReporter;
import com.iqiyi.vr.ui.features.devices.DeviceManager;
import com.iqiyi.vr.ui.features.devices.DevicePopupCallback;
import com.iqiyi.vr.ui.statistic.StatisticKeys;

public class RescanHolder extends BaseDeviceHolder implements View.OnClickListener {
    private DevicePopupCallback callback;

    public RescanHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        StatisticsReporter.getInstance().sendPositionClick(StatisticKeys.PageKeys.equipmentPage, StatisticKeys.BlockKeys.auxiliaryArea, StatisticKeys.ButtonKeys.noEquipment, "", "", "");
        // Before any bind the callback is null, so a click only reports the statistic.
        if (null != callback) {
            callback.onCancel();
        }
    }

    @Override
    public void bind(DeviceManager manager, DevicePopupCallback callback, int position) {
        this.callback = callback;
    }
}
