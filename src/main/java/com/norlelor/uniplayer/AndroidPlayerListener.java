/*
 * Relays Android MediaPlayer events to native code. Each public listener field is an anonymous
 * callback that logs the event, then passes the player and the same arguments unchanged to the
 * matching native method. The caller registers these fields on a MediaPlayer. The callbacks share
 * no state. mNativeListener is neither read nor written by any Java code in this class.
 */
package com.norlelor.uniplayer;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.util.Log;

public class AndroidPlayerListener {
    private static String TAG = "AndroidPlayerListener";

    /**
     * Starts at 0, and no method in this class changes it.
     */
    public long mNativeListener = 0;

    public OnPreparedListener mOnPreparedListener = new OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            Log.d(TAG, "OnPrepared(" + mp + ")");
            nativeOnPrepared(mp);
        }
    };

    public OnInfoListener mOnInfoListener = new OnInfoListener() {
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onInfo(" + mp + ", " + what + ", " + extra + ")");
            nativeOnInfo(mp, what, extra);
            // Returning true tells MediaPlayer that the info event was handled.
            return true;
        }
    };
    
    public OnSeekCompleteListener mOnSeekCompleteListener = new OnSeekCompleteListener() {
        public void onSeekComplete(MediaPlayer mp) {
            Log.d(TAG, "onSeekComplete(" + mp + ")");
            nativeOnSeekComplete(mp);
        }
    };
    
    public OnBufferingUpdateListener mOnBufferingUpdateListener = new OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Log.d(TAG, "onBufferingUpdate(" + mp + ", " + percent + ")");
            nativeOnBufferingUpdate(mp, percent);
        }
    };

    public OnVideoSizeChangedListener mOnVideoSizeChangedListener = new OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            Log.d(TAG, "onVideoSizeChanged(" + mp + ", " + width + ", " + height + ")");
            nativeOnVideoSizeChanged(mp, width, height);
        }
    };

    public OnCompletionListener mOnCompletionListener = new OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            Log.d(TAG, "onCompletion(" + mp + ")");
            nativeOnCompletion(mp);
        }
    };

    public OnErrorListener mOnErrorListener = new OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onError(" + mp + ", " + what + ", " + extra + ")");
            nativeOnError(mp, what, extra);
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // OnCompletionListener for this error.
            return true;
        }
    };

    //////////////////////////////////////////////////////////////////////
    //native method
    public native void nativeOnPrepared(MediaPlayer mp);
    /**
     * These are declared native, so if no library has bound them when a callback fires, the JNI
     * call throws UnsatisfiedLinkError inside the MediaPlayer callback.
     */
    public native void nativeOnInfo(MediaPlayer mp, int what, int extra);
    public native void nativeOnSeekComplete(MediaPlayer mp);
    public native void nativeOnBufferingUpdate(MediaPlayer mp, int percent);
    public native void nativeOnVideoSizeChanged(MediaPlayer mp, int width, int height);
    public native void nativeOnCompletion(MediaPlayer mp);
    public native void nativeOnError(MediaPlayer mp, int what, int extra);
}
