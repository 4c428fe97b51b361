/*
 * Holds one permission row's display data: icon and title resource ids, the Android permission
 * string, a short label, and a granted flag that is 0 until setGranted changes it.
 */
package com.iqiyi.vr.ui.features.privacy.model;

public class PermissionItem {
    private int icon;
    private int titleRes;
    private String permission;
    /**
     * Stored as an int rather than a boolean; PermissionLoader writes 1 for granted and 0
     * otherwise.
     */
    private int granted = 0;
    private String label;

    public PermissionItem() {
    }

    public PermissionItem(int icon, int titleRes, String permission, String label) {
        this.icon = icon;
        this.titleRes = titleRes;
        this.permission = permission;
        this.label = label;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getPermission() {
        return permission;
    }

    public int getGranted() {
        return granted;
    }

    public void setGranted(int granted) {
        this.granted = granted;
    }

    public String getLabel() {
        return label;
    }
}
