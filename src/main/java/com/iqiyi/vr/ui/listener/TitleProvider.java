/*
 * Supplies a page name and a subtitle, one string each.
 */
package com.iqiyi.vr.ui.listener;

public interface TitleProvider {
    String getPageName();
    String getSubtitle();
}
