/*
 * Singleton that loads a voice module and a capture module by class name through reflection,
 * forwards commands to them, and relays their output to a registered EagleCallback. start must run
 * first: it stores the context that every later method casts to Activity to post work on the UI
 * thread. It also initialises reporting and announces each module's load result through
 * onInstruction. msg routes prefixed strings to the voice module and everything else to capture,
 * and control maps type codes to module calls.
 */
package com.baidu.sw.eagleeyes;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.baidu.b.k;

public class EagleEyesMgr implements DeviceCallback {

	public static final String FINAL_FLAG = ":";
	/**
	 * Load results that start sends through onInstruction are 1 and 2 for loaded modules and 3 and
	 * 4 (NO_CAP_MODULE, NO_SOUND_MODULE below) for missing ones. These reuse the values of the
	 * CAP_ and SOUND_ control codes.
	 */
	public static final int SOUND_READY = 2;
	public static final int CAP_READY = 1;
	
	public static final int CAP_ON = 0;
	public static final int CAP_OFF = 1;
	public static final int SOUND_ON = 2;
	public static final int SOUND_OFF = 3;
	
	public static final int CHECK_SILENCE = 10;
	
	public static final int SAVE_PATH=14;
	
	public static final int TAKE_PHOTO=13;
	public static final int SHOULD_CYCLE = 4;
	
	public static final int CONFIRM_FILE=18;
	public static final int SET_PATH = 19;
	
	public static final int SHOULD_SPEAK = 8;
	public static final int SHOULD_SEARCH = 9;
	public static final int DEBUG_CAP = 11;
	public static final int LISTEN_QUIT = 6;
	// 输入
	public static final int LISTEN_ENGLISH = 15;
	public static final int LISTEN_GUANGDONG = 7;
	public static final int LISTEN_ONLINE = 5;
	public static final int LISTEN_DEFAULT = 16;
	//输出
	public static final int SERVICE_ONLINE = 5;
	public static final int RECO_IMDIATELY = 17;
	public static final int USE_SECOND = 12;
	private static EagleEyesMgr manager;
	
	public final String sdkVersion = "1.2";
	public DeviceCallback callback;
	private Device voice;
	private Device cap;
	public  String appId;
	private Context context;
	private EagleCallback forUnity;
	public SurfaceHolder surf;
	public static final int NO_CAP_MODULE = 3;
	public static final int NO_SOUND_MODULE = 4;
	
	/**
	 * Read once by start, so a different capture class must be set before start is called.
	 */
	public String capName = "com.baidu.sw.eaglegesture.OldCapture";
	private static final String MTJ_ID = "YOUR_MTJ_APP_ID";
	public Handler mainHandler;

	public static EagleEyesMgr getInstance() {
		if (manager == null) {
			manager = new EagleEyesMgr();
		}
		return manager;
	}

	/**
	 * Nothing is delivered until setCallback registers a sink. Delivery is posted to the UI
	 * thread, so the sink runs there whichever thread the module used.
	 */
	public void onData(byte[] data) {
		if (forUnity != null) {
			final byte[] content = data;
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					forUnity.receive(content);
				}
			});
		}
	}

	public void onString(String msg) {// 给Unity3d发信息
		if (forUnity != null) {
			final String content = msg;
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					forUnity.passmsg(content);
				}
			});
		}
	}

	public void onInstruction(int ins) {// 提示类信息回调
		if (forUnity != null) {
			final int content = ins;
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					forUnity.callback(content);
				}
			});
		}
	}

	public void setCallback(EagleCallback cb) {
		forUnity = cb;
	}

	public void report(String module, String service)
	{
		k.a(context, module, service, MTJ_ID);
	}
	
	public void showToast(String text)
	{
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * appId is set before Reporter.init because Reporter's header reads it back from this
	 * singleton.
	 */
	public void start(Context context) {
		this.context = context;
		appId = context.getPackageName();
		callback = this;
		k.a(false, MTJ_ID);
		k.a(context, getInstance().appId, true, MTJ_ID);
		k.a(getInstance().sdkVersion, MTJ_ID);
		Reporter.getInstance().init(context.getApplicationContext(),false);
		
		try {
			// On failure voice stays null, and every later use checks for that, so a missing
			// module turns its commands into no-ops.
			voice = (Device) Class.forName(
					"com.baidu.sw.speaker.SpeechServant").newInstance();
			onInstruction(2);
		} catch (InstantiationException e) {
			onInstruction(4);
		} catch (IllegalAccessException e) {
			onInstruction(4);
		} catch (ClassNotFoundException e) {
			onInstruction(4);
		}
		try {
			cap = (Device) Class.forName(capName)
					.newInstance();
			onInstruction(1);
		} catch (InstantiationException e) {
			onInstruction(3);
		} catch (IllegalAccessException e) {
			onInstruction(3);
		} catch (ClassNotFoundException e) {
			onInstruction(3);
		}
	}
	
	
	public void stop()
	{
		((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if(voice != null)voice.stop();
            	if(cap != null)cap.stop();
            }
        });
	}

	public void msg(final String str) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// Prefix lengths match the substring offsets: "record:x" sends "x" with SAVE_PATH,
				// and "savein:/x" sends "/sdcard/x" with SET_PATH.
				if(str.startsWith("record:"))
				{
					if(voice != null)voice.sendWithMsg(SAVE_PATH,str.substring(7));
					return;
				}
				else if(str.startsWith("confirm:"))
				{
					if(voice != null)voice.sendWithMsg(CONFIRM_FILE,str.substring(8));
					return;
				}
				else if(str.startsWith("savein:"))
				{
					if(voice != null)voice.sendWithMsg(SET_PATH,"/sdcard"+str.substring(7));
					return;
				}
				// Any other text goes to the capture module tagged DEBUG_CAP.
				if(cap != null)cap.sendWithMsg(DEBUG_CAP,str);
			}
		});
	}

	public void control(final int type) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				switch (type) {
				case CAP_ON:
					if(cap != null)cap.start(context);
					break;
				case CAP_OFF:
					if(cap != null)cap.stop();
					break;
				case SOUND_ON:
					if(voice != null)voice.start(context);
					break;
				case SOUND_OFF:
					if(voice != null)voice.stop();
					break;
				case USE_SECOND:
					if(cap != null)cap.sendCmd(USE_SECOND);
					break;
					
				case TAKE_PHOTO:
					if(cap != null)cap.sendCmd(TAKE_PHOTO);
					break;
				// Every code not listed, for example SHOULD_SPEAK (8), is passed to the voice
				// module as a bare command.
				default:
					if(voice != null)voice.sendCmd(type);
					break;
				}
			}
		});

	}
}
