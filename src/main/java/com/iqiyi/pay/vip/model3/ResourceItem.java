package com.iqiyi.pay.vip.model3;

/**
 * One resource group of the vip page: its style, text, picture and the page it opens.
 */
public class ResourceItem {
    public String style;
    public String text;
    public String imgUrl;
    public String redirectUrl;
    /**
     * isScrollable is text, not a boolean; interval is an int, 0 when unset.
     */
    public String isScrollable;
    public int interval;
}
