/*
 * Declares what a player screen offers beyond BaseView: showing and hiding itself, showing share
 * data, messages, options and share details, and reading or setting enabled and visible state for
 * an integer type.
 */
package com.iqiyi.homeai.view;

import java.util.List;

public interface PlayerView extends BaseView {
    void clear();

    void hide();

    boolean isEnabled(int type);

    boolean isShowing();

    boolean isVisible(int type);

    void setProgress(int progress);

    void setState(boolean enabled, int type);

    void showData(ShareData shareData, int index, int count);

    void showMessage(String message);

    void showOptions(String title, List<String> options);

    void showShare(ShareItem shareItem, String title, String subtitle, String description, List<String> tags);

    void updateState(boolean enabled, int type);
}
