package com.iqiyi.vr.ui.features.usercenter.menu;

/**
 * One row of the user-center menu. The ItemType ordinal is the adapter view type and the ItemId
 * ordinal is the request code, so the order of both enums stays fixed.
 */
public class MenuItem {

    /**
     * Add new ids at the end so existing ordinals, and the request codes built from them, keep
     * their values.
     */
    public enum ItemId {
        Header, ProblemFeedBack, FollowWechat, MyDevice, Local, MyGame, SecurityCenter, Logout,
        CommunicationGroup, PrivacyProtect, PrivacyPps, SystemPermission, AccountDelete, AccountRelease
    }

    public enum ItemType {
        Header, Default, Split, Text, Version
    }

    /**
     * Null for dividers and the version row.
     */
    private final ItemId itemId;
    private final ItemType type;

    public MenuItem(ItemId itemId, ItemType type) {
        this.itemId = itemId;
        this.type = type;
    }

    public ItemId getItemId() {
        return itemId;
    }

    public ItemType getType() {
        return type;
    }
}
