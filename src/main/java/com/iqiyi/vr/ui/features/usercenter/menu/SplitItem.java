/*
 * A divider row with no ItemId whose height and visibility are fixed at construction; MenuBuilder
 * passes visible false only for the divider above the version row.
 */
package com.iqiyi.vr.ui.features.usercenter.menu;

/**
 * Divider row, height in dp.
 */
public class SplitItem extends MenuItem {
    private final int height;
    private final boolean visible;

    public SplitItem(int height, boolean visible) {
        super(null, ItemType.Split);
        this.height = height;
        this.visible = visible;
    }

    public int getHeight() {
        return height;
    }

    public boolean isVisible() {
        return visible;
    }
}
