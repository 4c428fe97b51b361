/*
 * Process-wide singleton that chooses and supplies the audio source for recognition, based on the
 * input mode. In byte mode, createAudioInputStream wraps the array set through setAudioByte in a
 * ByteArrayInputStream. In pipe mode, it replaces the DuerInputStream with a fresh one that
 * writeBytes then feeds chunk by chunk. In the default mode it returns null. writeBytes throws
 * while no stream exists, so createAudioInputStream must run first, and clearStream closes the
 * stream so a blocked reader gets -1.
 */
package com.baidu.duersdk.voice;

import android.util.Log;

import com.baidu.duersdk.utils.AppLogger;
import com.baidu.speech.MicrophoneInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class VoiceAudioManager {
    static final String TAG = "AsrPcm";
    private DuerInputStream duerInputStream = null;
    /**
     * Created lazily under mCreateLock by getInstance.
     */
    static VoiceAudioManager instance = null;
    private static final Object mCreateLock = new Object();
    /**
     * Guards swaps of audioBytesArray between setAudioByte and readers.
     */
    private static final Object mByteLock = new Object();
    /**
     * Static counter shown in write logs, reset to 0 each time a pipe stream is created.
     */
    private static int index = 0;
    /**
     * Starts empty, so byte mode used before setAudioByte yields a stream that is at end of data
     * at once.
     */
    byte[] audioBytesArray = new byte[0];
    private int curInputModeType = INPUT_MODE_DEFAULT;

    public static final int INPUT_MODE_BYTE = 0;
    public static final int INPUT_MODE_PIPOUTSTREM = 1;
    public static final int INPUT_MODE_DEFAULT = -1;

    /**
     * 单例模式
     */
    public static VoiceAudioManager getInstance() {
        synchronized (mCreateLock) {
            if (instance == null) {
                instance = new VoiceAudioManager();
            }
            return instance;
        }
    }

    public void setInputModeType(final int modeType) {
        // Unknown values, for example 5, fall back to INPUT_MODE_DEFAULT, for which
        // createAudioInputStream returns null.
        switch (modeType) {
            case INPUT_MODE_BYTE:
            case INPUT_MODE_PIPOUTSTREM:
                this.curInputModeType = modeType;
                break;
            default:
                this.curInputModeType = INPUT_MODE_DEFAULT;
                break;
        }
    }

    public int getCurInputModeType() {
        return this.curInputModeType;
    }

    /**
     * 获取到音频流
     */
    public DuerInputStream getInputStream() {
        return duerInputStream;
    }

    /**
     * The previous stream is closed first, which discards its queued chunks and makes a reader
     * blocked in its read return -1, before a new empty stream replaces it.
     */
    public void createInputStream() {
        try {
            if (duerInputStream != null) {
                duerInputStream.close();
                duerInputStream = null;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        try {
            if (duerInputStream == null) {
                duerInputStream = new DuerInputStream();
                AppLogger.w(TAG, "int create audio stream:" + duerInputStream);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            try {
                duerInputStream.close();
            } catch (final Exception e2) {
                e2.printStackTrace();
            }
        }

    }

    /**
     * 设置到音频Byte数组
     * 
     * @param array
     */
    public void setAudioByte(final byte[] array) {
        synchronized (mByteLock) {
            if (array != null) {
                // The array is stored as given, not copied, so later changes by the caller show up
                // in streams built from it.
                this.audioBytesArray = array;
            } else {
                this.audioBytesArray = new byte[0];
            }
        }
    }

    /**
     * 获取到音频byte数组
     */
    public byte[] getAudioBytesArray() {
        synchronized (mByteLock) {
            return this.audioBytesArray;
        }
    }

    /**
     * 创建输入的音频流
     */
    public static InputStream createAudioInputStream() {
        // Returns null for the default mode, and also when any step throws.
        InputStream audioInput = null;
        try {
            switch (getInstance().getCurInputModeType()) {
                case INPUT_MODE_BYTE:
                    final byte[] byteArray = getInstance().getAudioBytesArray();
                    synchronized (mByteLock) {
                        audioInput = new ByteArrayInputStream(byteArray);
                    }
                    break;
                case INPUT_MODE_PIPOUTSTREM:
                    index = 0;
                    AppLogger.w(TAG, "before create audio stream");
                    getInstance().createInputStream();
                    final DuerInputStream duerInputStream = getInstance().getInputStream();
                    audioInput = duerInputStream;
                    // The estimate comes from a freshly created, empty queue.
                    AppLogger.w(TAG, "after create audio stream:" + duerInputStream.available());
                    Log.e(TAG, "after create audio stream:" + duerInputStream.available());
                    break;
            }
        } catch (final Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            return null;
        }

        return audioInput;
    }

    /**
     * After this, writeBytes throws until createInputStream builds a new stream.
     */
    public void clearStream() {
        try {
            AppLogger.w(TAG, "voice clear audioStream");
            if (duerInputStream != null) {
                duerInputStream.close();
                duerInputStream = null;
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入音频流bytes
     * 
     * @param buffer
     * @param bufferLength
     * @param numberRead
     */
    public boolean writeBytes(final byte[] buffer, final int bufferLength, final int numberRead) throws Exception {
        // The array length must equal bufferLength, and numberRead is not checked. For example, a
        // 640-byte array with bufferLength 640 passes, while a 320-byte array with bufferLength
        // 640 throws.
        if (buffer == null || buffer.length <= 0 || buffer.length != bufferLength) {
            throw new Exception("audio data should not be null and length should be 640 bytes!");
        } else {
            if (getInputStream() == null) {
                AppLogger.w(TAG, "input stream is null!");
                throw new Exception("audio input stream is null!");
            } else {
                // The array is queued without a copy, so later changes to it would reach the
                // reader.
                getInputStream().addBytes(buffer);
                AppLogger.w(TAG, "extern write audio bytes:" + System.currentTimeMillis() + ", size=" + buffer.length + ", index="
                        + index++);
            }
        }
        return true;
    }

    /**
     * 获取到微音频麦克风流，此流可以直接用
     */
    public static MicrophoneInputStream getMic() {
        // Returns null if the speech library's MicrophoneInputStream constructor throws
        // IOException, so callers must check for null.
        MicrophoneInputStream mic = null;
        try {
            mic = new com.baidu.speech.MicrophoneInputStream();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return mic;
    }
}
