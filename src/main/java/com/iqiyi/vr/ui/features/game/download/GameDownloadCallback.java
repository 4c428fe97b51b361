/*
 * Listener told when a game download's state or progress changes.
 */
package com.iqiyi.vr.ui.features.game.download;

public interface GameDownloadCallback {
    void onStateChanged();

    void onProgressChanged();
}
