/*
 * Carries a device id, a display name and a selected flag; DeviceManager.setSelectedId sets the
 * flag on the items it holds.
 */
package com.iqiyi.vr.ui.features.devices;

public class DeviceItem {
    private int id;
    private String name;
    private boolean selected;

    /**
     * Leaves selected false.
     */
    public DeviceItem(int deviceId, String deviceName) {
        id = deviceId;
        name = deviceName;
    }

    public DeviceItem(int deviceId, String deviceName, boolean isSelected) {
        id = deviceId;
        name = deviceName;
        this.selected = isSelected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
