/*
 * No-op VoiceInterface whose isAvailable reports false. Every boolean operation returns false with
 * no side effect, and every void operation does nothing. Callers can tell it apart through
 * isAvailable or through the false results.
 */
package com.baidu.duersdk.voice;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class NullVoiceImpl implements VoiceInterface {

    /**
     * The context is ignored, and the object keeps no state.
     */
    public NullVoiceImpl(final Context context) {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void startRecognition(final Context context, final VoiceParam voiceParam, final IVoiceEventListener eventListener) {
    }

    @Override
    public void cancelRecognition(final Context context) {
    }

    @Override
    public void recognitionFinish(final Context context) {
    }

    @Override
    public void reloadOfflineEngine(final Context context, final HashMap<String, JSONArray> dataset) {
    }

    @Override
    public boolean registerWpEventManagerListener(final Context context, final IWakeUpEventListener eventListener) {
        return false;
    }

    @Override
    public boolean unRegisterWpEventManagerListener(final IWakeUpEventListener eventListener) {
        return false;
    }

    @Override
    public boolean startWakeUp(final Context context, final VoiceParam voiceParam) {
        return false;
    }

    @Override
    public boolean stopWakeUp() {
        return false;
    }

    @Override
    public void destory() {
    }

    @Override
    public boolean writeWakeByte(final byte[] buffer, final int start, final int length) {
        // The audio is discarded, and the false result reports that nothing was written.
        return false;
    }

    @Override
    public boolean writeAudioByte(final byte[] buffer, final int start, final int length) {
        // The audio is discarded here as well.
        return false;
    }

}
