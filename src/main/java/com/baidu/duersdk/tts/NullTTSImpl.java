/*
 * Do-nothing TTSInterface whose constructor ignores its context and keeps no state: initTTS,
 * isSynthesizing, isSpeaking and isAvailable return false, every int-returning call returns -1,
 * listener and destory calls do nothing, and setLogId alone reports success.
 */
package com.baidu.duersdk.tts;

import android.content.Context;

public class NullTTSImpl implements TTSInterface {
    public NullTTSImpl(Context context) {

    }

    @Override
    public boolean initTTS(Context context, TTSParam ttsParam, InitTTSListener initTTSLis) {
        return false;
    }

    @Override
    public int openTTS() {
        return -1;
    }

    @Override
    public int closeTTS() {
        return -1;
    }

    @Override
    public int pause() {
        return -1;
    }

    @Override
    public int resume() {
        return -1;
    }

    @Override
    public int stop() {
        return -1;
    }

    @Override
    public int reset() {
        return -1;
    }

    /**
     * Returns true although nothing is stored, so a caller checking this result sees success here
     * while the other calls report failure.
     */
    @Override
    public boolean setLogId(String logId) {
        return true;
    }

    @Override
    public int play(String text) {
        return -1;
    }

    @Override
    public int play(String text, String utteranceId) {
        return -1;
    }

    @Override
    public int synthesize(String text) {
        return -1;
    }

    @Override
    public int synthesize(String text, String utteranceId) {
        return -1;
    }

    @Override
    public boolean isSynthesizing() {
        return false;
    }

    @Override
    public boolean isSpeaking() {
        return false;
    }

    @Override
    public void addTTSStateListener(ITTSListener ttsListener) {
    }

    @Override
    public void removeTTSStateListener(ITTSListener ttsListener) {
    }

    @Override
    public void destory() {
    }

    /**
     * A false result marks this object as unable to speak.
     */
    @Override
    public boolean isAvailable() {
        return false;
    }
}
