/*
 * Holds an id, a title, a list of device items and an expanded flag, and maps between item ids and
 * names by a linear scan of that list.
 */
package com.iqiyi.vr.ui.features.devices;

import java.util.ArrayList;
import java.util.List;

public class DeviceGroup {
    private int id;
    private String title;
    private List<DeviceItem> items;
    private boolean expanded;

    public String getTitle() {
        return title;
    }

    public DeviceGroup(int id, String title, List<DeviceItem> items) {
        this.id = id;
        this.title = title;
        this.items = items;
    }

    public int getId() {
        return id;
    }

    public List<DeviceItem> getItems() {
        return items;
    }

    /**
     * Creates the list on first add when the group was built with null items.
     */
    public void addItem(DeviceItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Returns the first matching item's name, or an empty string when no id matches.
     */
    public String getItemTitle(int itemId) {
        for (DeviceItem item : items) {
            if (item.getId() == itemId) {
                return item.getName();
            }
        }
        return "";
    }

    /**
     * Names match exactly and case-sensitively; returns 0 when none match, which is also the
     * result for a real item whose id is 0.
     */
    public int getItemId(String title) {
        for (DeviceItem item : items) {
            if (item.getName().equals(title)) {
                return item.getId();
            }
        }
        return 0;
    }
}
