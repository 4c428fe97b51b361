package com.iqiyi.homeai.view;

import android.webkit.ValueCallback;

/**
 * A view the assistant drives: lifecycle, playback state, volume and mute.
 */
public interface BaseView {
    void resume();

    /**
     * The async variants report their outcome through the callback.
     */
    void resumeAsync(ValueCallback<Boolean> callback);

    void pause();

    void pauseAsync(ValueCallback<Boolean> callback);

    void release();

    void destroy();

    void onStateChanged(boolean state, int progress);

    void setVolume(boolean absolute, float value);

    void setMuted(boolean mute);

    void onStart();

    void onStop();
}
