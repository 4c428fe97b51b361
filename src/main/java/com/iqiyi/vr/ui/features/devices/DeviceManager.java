/*
 * Keeps one lazily created instance holding device groups, a flat device list and the selected
 * device id. setSelectedId pushes the id into both collections, marking matching items selected,
 * clearing the rest and expanding only groups that hold a match. findItem resolves an id against
 * the same collections.
 */
package com.iqiyi.vr.ui.features.devices;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {
    /**
     * Stays 0 until setSelectedId is called.
     */
    private int selectedId;
    private List<DeviceGroup> groups = new ArrayList<>();
    private List<DeviceItem> items;

    public List<DeviceGroup> getGroups() {
        return groups;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public List<DeviceItem> getItems() {
        return items;
    }

    public void setItems(List<DeviceItem> items) {
        this.items = items;
    }

    public void setGroups(List<DeviceGroup> groups) {
        this.groups = groups;
    }

    public int getGroupCount() {
        return groups.size();
    }

    private static DeviceManager instance = null;

    public static DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    private DeviceManager() {}

    /**
     * An id that matches nothing leaves every item unselected and every group collapsed; if
     * several items share the id, all of them are marked selected.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        if (items != null) {
            for (DeviceItem item : items) {
                if (item.getId() == selectedId) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
            }
        }
        if (groups != null) {
            for (DeviceGroup group : groups) {
                // Collapsing before the scan means only groups that contain the selected id end up
                // expanded.
                group.setExpanded(false);
                if (group.getItems() != null && group.getItems().size() >= 1) {
                    for (DeviceItem item : group.getItems()) {
                        if (item.getId() == selectedId) {
                            item.setSelected(true);
                            group.setExpanded(true);
                        } else {
                            item.setSelected(false);
                        }
                    }

                }
            }
        }
    }


    /**
     * Searches groups before the flat list, so a grouped item wins on duplicate ids; a group with
     * null items is skipped.
     */
    public DeviceItem findItem(int itemId) {
        if (groups != null) {
            for (DeviceGroup group : groups) {
                if (group.getItems() == null) {
                    continue;
                }
                for (DeviceItem item : group.getItems()) {
                    if (item.getId() == itemId) {
                        return item;
                    }
                }
            }
        }
        if (items != null) {
            for (DeviceItem item : items) {
                if (item.getId() == itemId) {
                    return item;
                }
            }
        }
        // Never returns null: an unknown id yields a new id-0 item with a fixed default name, and
        // that item is not stored in either list.
        return new DeviceItem(0, "通用设备");
    }

}
