package com.iqiyi.vr.ui.features.usercenter.menu;

/**
 * Text or version row. hint is the seat name reported on click (empty: not reported), extra the
 * block name.
 */
public class TextMenuItem extends MenuItem {
    private final String text;
    private final String hint;
    private final String extra;

    /**
     * MenuBuilder gives the version row a null id and empty hint and extra, so clicks on it are
     * not reported.
     */
    public TextMenuItem(ItemId itemId, ItemType type, String text, String hint, String extra) {
        super(itemId, type);
        this.text = text;
        this.hint = hint;
        this.extra = extra;
    }

    public String getText() {
        return text;
    }

    public String getHint() {
        return hint;
    }

    public String getExtra() {
        return extra;
    }
}
