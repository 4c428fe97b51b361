/*
 * Device front end for speech input. start creates a single SpeechTeller and reports the feature
 * as in use, and stop unregisters it and drops it. The send methods map numeric commands onto that
 * teller.
 */
package com.baidu.sw.speaker;

import android.content.Context;

import com.baidu.sw.eagleeyes.Device;
import com.baidu.sw.eagleeyes.EagleEyesMgr;
import com.baidu.sw.eagleeyes.Reporter;

public class SpeechServant implements Device{
	public static final String GET_CMD = "get_cmd";
	public static final String MATCH_FAIL = "match_fail";
	public static final String PARSE_SERVER_DOWN = "parse_server_down";
	public static final String INVALID_APP = "invalid_app";
	public static final String FUNC_ON = "use_voice";
	
	private SpeechTeller teller;
	public void start(Context context) {
		if (teller == null) {
			teller = new SpeechTeller(context);
			EagleEyesMgr.getInstance().report(FUNC_ON, "1");
		}
	}
	
	public void stop() {
		if (teller != null) {
			teller.stop();
			teller = null;
		}
	}
	
	/**
	 * Values above 0xff are packed settings: when the second byte is 1, the low byte sets the
	 * silence timeout, so 0x0105 calls setSilentCheck(5), and all other such values are ignored.
	 * Small codes run teller actions, and codes 4 and 5 differ only in the value reported. Nothing
	 * happens before start.
	 */
	public void sendCmd(int cmd) {
		if (teller != null) {
			if (cmd > 0xff) {
				if ((cmd & 0xff00) == 0x100) {
					teller.setSilentCheck(cmd & 0xff);
				}
				return;
			}
			switch (cmd) {
				case 4:
					teller.startOnline();
					Reporter.getInstance().reportListen(1);
					break;
				case 5:
					teller.startOnline();
					Reporter.getInstance().reportListen(0);
					break;
				case 6:
					teller.cancel();
					break;
				case 7:
					teller.setGuangdong();
					break;
				case 15:
					teller.setEnglish();
					break;
				case 16:
					teller.setChinese();
					break;
				case 17:
					teller.imediate();
					break;
			}
		}
	}
	
	/**
	 * Codes 14 and 18 start and finish a recording at file, and 19 makes file the input of the
	 * next online start. Unlike sendCmd, teller is used without a null check, so start must come
	 * first.
	 */
	public void sendWithMsg(int cmd, String file) {
		if(14 == cmd) {
			teller.startRecord(file);
		}
		
		if(18 == cmd) {
			teller.recordSend(file);
			Reporter.getInstance().reportListen(2);
		}
		
		if(19 == cmd) {
			teller.prepPath = file;
			teller.startOnline();
			Reporter.getInstance().reportListen(2);
		}
	}
}
