/*
 * Carries wake-up pcm audio from the app into the SDK through a lazily created singleton that
 * holds one DuerInputStream. createWakeInputStream recreates that stream and returns it, and
 * writeBytes appends caller chunks to it through addBytes. Creation has to come before writing,
 * because writeBytes throws while no stream exists, for example after clearStream. A static
 * counter, reset on each creation, numbers the writes in the log.
 */
package com.baidu.duersdk.voice;

import android.util.Log;

import com.baidu.duersdk.utils.AppLogger;

import java.io.IOException;
import java.io.InputStream;

/**
 * 唤醒模块的控制器。用以控制从app返回到sdk的唤醒pcm数据。
 */
public class VoiceWakeManager {

    static final String TAG = "WakPcm";
    private static final Object mCreateLock = new Object();
    private static final Object mByteLock = new Object();
    static VoiceWakeManager instance;

    /**
     * The null check and the creation both run under mCreateLock, so concurrent first callers all
     * get the same instance.
     */
    public static VoiceWakeManager getInstance() {
        synchronized (mCreateLock) {
            if (instance == null) {
                instance = new VoiceWakeManager();
            }
            return instance;
        }

    }

    /**
     * 当唤醒模式为pcm模式的时候，创建一个pcm的InputStream，返回给调用方
     *
     * @return
     */
    public static InputStream createWakeInputStream() {
        // Any exception during creation is caught and turned into a null return, so callers must
        // check for null instead of catching.
        InputStream wakeInputStream = null;
        try {
            // Resets the write counter, so the log index restarts at 0 for each new stream.
            index = 0;
            AppLogger.e(TAG, "asr sdk reflect inputstream:" + System.currentTimeMillis() + "; index=" + index);
            AppLogger.w(TAG, "before create Wakeup InputStream");
            // The returned stream is the same object that writeBytes later feeds, because both go
            // through the singleton's inputStream field.
            getInstance().createInputStream();
            wakeInputStream = getInstance().getInputStream();
            AppLogger.w(TAG, "after create Wakeup InputStream=" + wakeInputStream);
        } catch (Exception exp) {
            exp.printStackTrace();
            wakeInputStream = null;
        }
        return wakeInputStream;
    }

    private DuerInputStream inputStream = null;
    private static int index = 0;

    /**
     * Closes and drops any existing stream before making a new one, so after each call the
     * singleton holds one fresh stream and the previous stream is closed.
     */
    public void createInputStream() {
        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (inputStream == null) {
                inputStream = new DuerInputStream();
                AppLogger.w(TAG, "in create Wakeup InputStream=" + inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                inputStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * After this, getInputStream returns null and writeBytes throws until createInputStream runs
     * again.
     */
    public void clearStream() {
        try {
            Log.w(TAG, "clear wakeup Stream, time:" + System.currentTimeMillis());
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the current inputStream.
     */
    public DuerInputStream getInputStream() {
        return inputStream;
    }

    /**
     * 唤醒用pcm数据写入
     *
     * @param bytes
     * @param off
     * @param len
     * @return
     */
    public boolean writeBytes(byte[] bytes, int off, int len) throws Exception {
        if (bytes == null || bytes.length <= 0 || bytes.length != off) {
            throw new Exception("wake data should not be null and length should be 640 bytes!");
        }
        if (getInputStream() == null) {
            throw new Exception("wake input stream is null!");
        }
        // The chunk goes to the current stream's addBytes. The logged index is post-incremented,
        // so the first write after createWakeInputStream logs index=0, the next 1, and so on.
        getInputStream().addBytes(bytes);
        AppLogger.w(TAG, "external write wake bytes:" + System.currentTimeMillis()
                + ", size=" + bytes.length
                + ", index=" + (index++));
        return true;
    }
}
