/*
 * Do-nothing PlayerView that serves as the default screen view. Each void method ignores its
 * arguments and each boolean query returns false, so callers see a view that is never showing and
 * has no operation enabled or visible.
 */
package com.iqiyi.player.control;

import android.webkit.ValueCallback;

import com.iqiyi.homeai.view.PlayerView;
import com.iqiyi.homeai.view.ShareData;
import com.iqiyi.homeai.view.ShareItem;

import java.util.List;

class NullPlaybackListener implements PlayerView {
    @Override
    public boolean isShowing() {
        // Reporting false makes ScreenInfo.isPlaying false, so playFile, playPage, sendCommand and
        // setPlaybackState skip their view calls and getController never adopts this view on its
        // own.
        return false;
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void showData(ShareData view, int total, int current) {
    }

    @Override
    public void showShare(ShareItem view, String site, String pageType, String albumId, List<String> list) {
    }

    @Override
    public void showOptions(String option, List<String> words) {
    }

    @Override
    public void setProgress(int position) {
    }

    @Override
    public void setState(boolean force, int state) {
    }

    @Override
    public boolean isEnabled(int operation) {
        // False for every operation, so any check gated on an operation being enabled or visible
        // fails.
        return false;
    }

    @Override
    public boolean isVisible(int operation) {
        return false;
    }

    @Override
    public void updateState(boolean state, int progress) {
    }

    @Override
    public void hide() {
    }

    @Override
    public void clear() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void resumeAsync(ValueCallback<Boolean> callback) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void pauseAsync(ValueCallback<Boolean> callback) {
    }

    @Override
    public void release() {
    }

    @Override
    public void onStateChanged(boolean state, int progress) {
    }

    @Override
    public void setVolume(boolean absolute, float value) {
    }

    @Override
    public void setMuted(boolean mute) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void destroy() {
    }
}
