/*
 * Wraps the native player so that its callbacks pass through this object. Initialize keeps the
 * caller's handler in mHd and puts this object in its place before calling super.Initialize, so
 * native events arrive here and are passed on to mHd while one is set. Along the way it drives the
 * sensor: listening starts in OnPrepared when pano_type exceeds 1, and stops on player state 128
 * or 32 and on Release. Each sensor sample is written as JSON and sent to the native side as
 * command 2003. The static methods pass straight through to NativeMediaPlayer and need no
 * instance.
 */
package com.norvabex.player.mctoplayer;

import android.content.Context;
import android.util.Log;

import com.norvabex.player.nativemediaplayer.NativeMediaPlayer;
import com.norvabex.player.nativemediaplayer.NativeMediaPlayerBridge;
import com.norvabex.player.nativemediaplayer.sensor.ISensorDataListener;
import com.norvabex.player.nativemediaplayer.sensor.Sensor;
import com.norvabex.player.nativemediaplayer.sensor.SensorData;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class PumaPlayer extends NativeMediaPlayer 
	implements IMctoPlayerHandler, ISensorDataListener{
	
	/**
	 * The caller's handler, captured by Initialize; null before Initialize and after Release,
	 * which is why every callback checks it before forwarding.
	 */
	private IMctoPlayerHandler mHd = null;
	/**
	 * The Sensor singleton, set in Initialize unless platform is 3 or 8; while it is null, the
	 * sensor start and stop steps in the callbacks are skipped.
	 */
	private Sensor mSensor = null;
	
	/**
	 * native_player_valid stays false here; a failed native create is printed and thrown as
	 * CreatePumaPlayerException, so no bridge is built around an invalid handle.
	 */
	public PumaPlayer() throws CreatePumaPlayerException {
		
		native_player_valid = false;

		try {
			native_media_player = native_CreateNativeMediaPlayer();
		} catch (Throwable e) {
			e.printStackTrace();
			throw new CreatePumaPlayerException(e.toString());
		}
		Log.v("CLog", "NativeMediaPlayer:" + native_media_player);
		
		// Reached only when native creation did not throw, so the bridge always wraps a handle the
		// constructor obtained.
		native_media_player_bridge = new NativeMediaPlayerBridge(
				native_media_player);
	}
	
	public static void SetMctoPlayerState(String state){		
		NativeMediaPlayer.SetMctoPlayerState(state);
	}
	
	public static String FreeMctoDiskCache(String cacheDirectory){		
		return NativeMediaPlayer.FreeMctoDiskCache(cacheDirectory);
	}
	
	public static int InitializeMctoPlayer(MctoPlayerParams params, Context context){
		return NativeMediaPlayer.InitializeMctoPlayer(params, context);
	}
	
	public static int UnInitializeMctoPlayer(){
		
		return NativeMediaPlayer.UnInitializeMctoPlayer();
	}
    
	public static boolean InitializeMctoP2PModule(MctoPlayerP2PParams p2pParams, Context context){
		return NativeMediaPlayer.InitializeMctoP2PModule(p2pParams, context);
	}
	
	public static void UninitializeMctoP2PModule(int mctop2pinstance){
		NativeMediaPlayer.UninitializeMctoP2PModule(mctop2pinstance);
	}
	
	public static String GetMctoPlayerVersion(){
		return NativeMediaPlayer.GetMctoPlayerVersion();
	}

	public static String GetMctoPlayerLog(){
		return NativeMediaPlayer.GetMctoPlayerLog();
	}
	
	public static String GetMctoPlayerInfo(String json){
		return NativeMediaPlayer.GetMctoPlayerInfo(json);
	}
	
	public synchronized boolean Initialize(MctoPlayerAppInfo appInfo,
			Context context) {
	
		// The swap must happen before super.Initialize so that the native layer reports to this
		// wrapper, which keeps the original handler to forward to.
		mHd = appInfo.handler;
		appInfo.handler = this;

		// no sensor setup on platforms 3 and 8
		if(platform != 3 && platform != 8)
		{
			mSensor = Sensor.getInstance();
			mSensor.initialize(context);
		}
		return super.Initialize(appInfo, context);
	}
		
	public synchronized void Release() throws MctoPlayerInvalidException {
		// The sensor is stopped and released before super.Release, and mHd is cleared only
		// afterwards, so any callback made while super.Release runs still reaches the caller's
		// handler.
		if (mSensor != null){
			mSensor.stopListener(this);
			Log.v("CLog", "Sensor: " + mSensor + " Stop(release)");
			mSensor.Release();				
		}
		super.Release();
		mHd = null;
		mSensor = null;
	}
	
	public synchronized void Sleep() throws MctoPlayerInvalidException{
		// The window is detached with SetWindow(null, 1) before the native sleep.
		super.SetWindow(null, 1);
		super.Sleep();
	}
	
	/**
	 * Like the other forwarding callbacks below, the event is passed on only while a handler is
	 * set; otherwise it is dropped.
	 */
	public void OnSeekSuccess(long seek_time_in_ms) {
		if (mHd != null)
			mHd.OnSeekSuccess(seek_time_in_ms);
	}

	public void OnError(MctoPlayerError error) {
		if(mHd != null)
			mHd.OnError(error);
	}

	public void OnWaiting(boolean is_waiting) {
		if (mHd != null)
			mHd.OnWaiting(is_waiting);
	}

	public void OnPlayerStateChanged(int state){
		// Only the low 16 bits are compared, so for example 0x00010080 masks to 128 and stops the
		// sensor; the unmasked value is still what mHd receives.
		int mp_state = state & 0xFFFF;
		// stop the sensor once playback has ended (128) or stopped (32)
		if((mp_state == 128
				|| mp_state == 32) && mSensor != null){
			mSensor.stopListener(this);
			Log.v("CLog", "Sensor: " + mSensor + " Stop(StateChanged)");
		}

		if (mHd != null) {
			mHd.OnPlayerStateChanged(state);
		}
	}
	
	public void OnVideoSizeChanged(int width, int height, int sar_num, int sar_den) {
		if (mHd != null) {
			mHd.OnVideoSizeChanged(width, height, sar_num, sar_den);
		}
	}

	public void OnTrialWatching(int total_time_in_s, long start_time_in_ms,
			long end_time_in_ms, String url) {
		if (mHd != null) {
			mHd.OnTrialWatching(total_time_in_s, start_time_in_ms,
					end_time_in_ms, url);
		}
	}

	public void OnShowSubtitle(String sub) {
		if (mHd != null) {
			mHd.OnShowSubtitle(sub);
		}
	}

	public void OnStart() {
		if (mHd != null) {
			mHd.OnStart();
		}
	}

	public void OnSendPingback(int event_id, int err_code) {
		if (mHd != null) {
			mHd.OnSendPingback(event_id, err_code);
		}
	}

	public void OnAdCallback(int event, String value) {
		if (mHd != null) {
			mHd.OnAdCallback(event, value);
		}
	}

	/**
	 * 直播功能回调方法
	 */
	@Override
	public void OnLiveStreamCallback(int type, String info) {
		if (mHd != null) {
			mHd.OnLiveStreamCallback(type, info);
		}
	}

	/**
	 * 码流切换回调方法
	 */
	public void OnNotifyStreamState(int stream, MctoPlayerMovieSetting oldSet, MctoPlayerMovieSetting newSet){
		if (mHd != null) {
			mHd.OnNotifyStreamState(stream, oldSet, newSet);
		}
	}

	public void OnAdPrepared() {
		if (mHd != null) {
			mHd.OnAdPrepared();
		}
	}

	public void OnPrepared() {
		// If GetVideoInfo or the sensor start throws, the exception is printed and mHd.OnPrepared
		// is not called for this event.
		try {
			MctoPlayerVideoInfo video_info = GetVideoInfo();
			
			Log.v("CLog", "OnPrepared: pano_type" + video_info.pano_type + " Sensor: " + mSensor);
			
			// A null mSensor (platforms 3 and 8) means no listener is started even for a pano_type
			// above 1.
			if (video_info.pano_type > 1 && mSensor != null) {
				mSensor.startListener(this);
				Log.v("CLog", "Sensor: " + mSensor + " Start");
			}
			
			if (mHd != null) {
				mHd.OnPrepared();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	public void OnSubtitleLanguageChanged(int lang_id) {
		if (mHd != null) {
			mHd.OnSubtitleLanguageChanged(lang_id);
		}
	}
	
	public void OnMctoPlayerCallback(int what, String json){
		if (mHd != null) {
			mHd.OnMctoPlayerCallback(what, json);
		}
	}

	/**
	 * Builds {"head_view":[...]} from the headView floats, e.g. values 0.1 and 0.2 give
	 * {"head_view":[0.1,0.2]}, and sends it through the superclass method, bypassing this class's
	 * synchronized override; any exception, including an invalid player, is only printed.
	 */
	public void onSensorDataChanged(SensorData sensorData){
		try {
			JSONStringer js = new JSONStringer();
			
			js.object().key("head_view").array();
			
			for(float para : sensorData.headView)
				js.value(para);
			
			js.endArray().endObject();

			super.InvokeMctoPlayerCommand(
					2003,
					js.toString());

		} catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	public synchronized String InvokeMctoPlayerCommand(int command, String json) 
			throws MctoPlayerInvalidException{
		
		if (2008 == command) {
			try {
				JSONObject num = new JSONObject(json);
				num.getInt("enabled");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}		
		
		// A JSONException from the 2008 check is only printed; in every case the command and json
		// are passed on unchanged.
		return super.InvokeMctoPlayerCommand(command, json);
	}
	
	
	@Override
	public void OnSnapShot(byte[] bitmapBufferARGB8888, int bitmapWidth,
			int bitmapHeight, int format) {
		if (mHd != null) {
			mHd.OnSnapShot(bitmapBufferARGB8888, bitmapWidth, bitmapHeight, format);
		}
	}
	

	/**
	 * Returns the caller's original handler, not this wrapper; null before Initialize and after
	 * Release.
	 */
	public IMctoPlayerHandler GetPlayerHandler()
	{
		return mHd;
	}
}
