/*
 * Contract for a speech engine: init before use, speak to synthesize or play text with a callback
 * that receives synthesis and playback events, cancelAll to stop pending work, and release.
 */
package com.iqiyi.d.a.a.b.tts;

import android.content.Context;

public interface SpeechEngine {
    interface SpeakerCallback {
        void onSynthesizeStart();
        void onSynthesizeDataArrived(byte[] data, int count);
        void onSynthesizeFinish();
        void onSpeechStart();
        void onSpeechProgressChanged(int percent);
        void onSpeechFinish();
        void onError(String errorMsg);
    }
    boolean init(Context context);
    void speak(String speakText, String speaker, int vol, int speed, int pitch, boolean playAloud, SpeakerCallback callback);
    void cancelAll();
    void release();
}
