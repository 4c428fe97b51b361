/*
 * Singleton AudioSource that opens the device microphone for 48 kHz mono 16-bit PCM. isOpen starts
 * capture, and close stops and releases it and also clears the singleton, so the next getInstance
 * builds a fresh one.
 */
package com.iqiyi.d.a.speech.action;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.iqiyi.voiceassistant.AudioSource;
import com.iqiyi.homeai.stat.StatLog;

class SimpleAudioRecordWrapper implements AudioSource {

    private final int bufferSize;
    private static volatile SimpleAudioRecordWrapper instance;

    private AudioRecord audioRecord;

    /**
     * Double-checked creation on the volatile field.
     */
    public static AudioSource getInstance() {
        if (instance == null) {
            synchronized (SimpleAudioRecordWrapper.class) {
                if (instance == null)
                    instance = new SimpleAudioRecordWrapper();
            }
        }
        return instance;
    }

    private SimpleAudioRecordWrapper() {
        // Minimum buffer size for this format, computed once per instance.
        bufferSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    }

    @Override
    public int available() {
        // Returns a sample rate, not a byte count; MicRecordHelper divides it by 16000 to choose
        // its decimation factor of 3.
        return 48000;// sample rate of the recording
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        // Gives -1 while no recorder is open.
        return audioRecord == null ? -1 : audioRecord.read(buffer, offset, length);
    }

    @Override
    public boolean isOpen() {
        try {
            if (audioRecord == null) {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 48000, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                // A recorder that fails to initialize is dropped, so the next call can try again.
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    audioRecord = null;
                    return false;
                }
            }
            StatLog.logError("SimpleAudioRecordWrapper", "REC start");
            // Each call starts recording, even on an existing recorder.
            audioRecord.startRecording();
            return true;
        } catch (Throwable t) {
            StatLog.logErrorWithThrowable("SimpleAudioRecordWrapper", "failed to start record", t);
            audioRecord = null;
            return false;
        }
    }

    @Override
    public void close() {
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        synchronized (SimpleAudioRecordWrapper.class) {
            if(instance == this)
                instance = null;
        }
    }
}
