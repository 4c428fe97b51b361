/*
 * Forwards ijkplayer IMediaPlayer events to native methods in the same log-then-forward pattern as
 * the Android listener. onInfo and onError both return true. Two callbacks differ from the rest.
 * Timed text is only logged and has no native counterpart. Video size changes drop the sample
 * aspect ratio before forwarding. mNativeListener is declared without an initialiser, so it holds
 * the long default 0 until something outside this Java code sets it.
 */
package com.norlelor.uniplayer;

import android.util.Log;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnSeekCompleteListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnTimedTextListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoSizeChangedListener;
import tv.danmaku.ijk.media.player.IjkTimedText;

public class IJKPlayerListener {
	private static String TAG = "IJKPlayerListener";
	public long mNativeListener;
	
	/**
	 * Field initialisers run before this body, so every listener object already exists when the
	 * constructor message is logged.
	 */
	public IJKPlayerListener() {
		Log.d(TAG, "IJKPlayerListener constructor!");
	}
	
	public OnPreparedListener mOnPreparedListener = new OnPreparedListener() {
		@Override
		public void onPrepared(IMediaPlayer mp){
			Log.d(TAG, "onPrepared(" + mp + ")");
			nativeOnPrepared(mp);
		} 
	};
	
	public OnTimedTextListener mOnTimedTextListener = new OnTimedTextListener() {
		@Override
		public void onTimedText(IMediaPlayer mp, IjkTimedText text) {
			// Subtitle text goes only to the log. No native method receives it, so native code
			// never learns of timed text events.
			Log.d(TAG, "onTimedText(" + mp + "," + text.getText() + ")");
		}
	};
	
	public OnInfoListener mOnInfoListener = new OnInfoListener() {
		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra){
			Log.d(TAG, "onInfo(" + mp + "," + what + "," + extra + ")");
			nativeOnInfo(mp, what, extra);
			// Returns true to report the info event as handled.
			return true;
		} 
	};
	
	public OnErrorListener mOnErrorListener = new OnErrorListener() {
		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			Log.d(TAG, "onError(" + mp + ", " + what + ", " + extra + ")");
			nativeOnError(mp, what, extra);
			// Returns true so the error counts as handled, as in the Android listener.
			return true;
		}
	};
	
	public OnVideoSizeChangedListener mOnVideoSizeChangedListener = new OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
			Log.d(TAG, "onVideoSizeChanged(" + mp + ", " + width + ", " + height + ")");
			// sar_num and sar_den are neither logged nor forwarded. For example, a 720x576 frame
			// with a 16:15 aspect ratio reaches native code only as 720 and 576.
			nativeOnVideoSizeChanged(mp, width, height);
		}
	};
	
	public OnSeekCompleteListener mOnSeekCompleteListener = new OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(IMediaPlayer mp) {
			Log.d(TAG, "onSeekComplete(" + mp + ")");
			nativeOnSeekComplete(mp);
		}
	};
	
	public OnBufferingUpdateListener mOnBufferingUpdateListener = new OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
			Log.d(TAG, "onBufferingUpdate(" + mp + ", " + percent + ")");
			nativeOnBufferingUpdate(mp, percent);
		}
	};
	
	public OnCompletionListener mOnCompletionListener = new OnCompletionListener() {
		@Override
		public void onCompletion(IMediaPlayer mp) {
			Log.d(TAG, "onCompletion(" + mp + ")");
			nativeOnCompletion(mp);
		}
	};
	
	
	///////////////////////////////////////////////////////////////////////////////////////////
	//native method
	
	public native void nativeOnPrepared(IMediaPlayer mp);
	/**
	 * Each signature mirrors its callback, except that the video size method takes only width and
	 * height.
	 */
	public native void nativeOnInfo(IMediaPlayer mp, int what, int extra);
	public native void nativeOnError(IMediaPlayer mp, int what, int extra);
	public native void nativeOnSeekComplete(IMediaPlayer mp);
	public native void nativeOnCompletion(IMediaPlayer mp);
	public native void nativeOnBufferingUpdate(IMediaPlayer mp, int percent);
	public native void nativeOnVideoSizeChanged(IMediaPlayer mp, int width, int height);
}
