package com.iqiyi.vr.ui.features.usercenter.menu;

/**
 * Default row: icon, title, subtitle and a value on the right. badgeCount is the arrow's
 * visibility. action and extra are the seat and block names reported on click.
 */
public class IconMenuItem extends MenuItem {
    private final int iconRes;
    private final String title;
    private final String subtitle;
    /**
     * value is the only mutable field, so text such as the device profile name can change without
     * rebuilding the menu.
     */
    private String value;
    private final int badgeCount;
    private final String action;
    private final String extra;

    /**
     * badgeCount takes a View visibility constant; MenuBuilder always passes View.VISIBLE.
     */
    public IconMenuItem(ItemId itemId, int iconRes, String title, String subtitle, String value, int badgeCount, String action, String extra) {
        super(itemId, ItemType.Default);
        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
        this.value = value;
        this.badgeCount = badgeCount;
        this.action = action;
        this.extra = extra;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public String getAction() {
        return action;
    }

    public String getExtra() {
        return extra;
    }
}
