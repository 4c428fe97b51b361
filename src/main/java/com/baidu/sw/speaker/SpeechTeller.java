/*
 * Drives speech recognition in two ways and reports to EagleEyesMgr, either as text, where a
 * leading ':' marks a final result, or as LISTEN_* or packed command codes. Online recognition
 * sends asr events built from params, which holds persistent settings plus a one-shot input file,
 * and onEvent receives the engine's callbacks. Recorded recognition captures AMR audio to external
 * storage. recordSend then uploads it with the access token that startRecord requests once, and
 * lan picks the upload language.
 */
package com.baidu.sw.speaker;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.sw.eagleeyes.EagleEyesMgr;
import com.baidu.sw.eagleeyes.Reporter;
import com.d.b.f;
import com.d.b.t;
import com.d.b.u;
import com.d.b.w;
import com.d.b.x;
import com.d.b.y;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SpeechTeller implements EventListener{
	static final String PUTONG = "cmn-Hans-CN";
	static final String GUANGDONG = "yue-Hans-CN";
	static final String ENGLISH = "en-GB";
	
	EventManager asr;
	Map<String, Object> params;
	String lan = PUTONG;
	String prepPath;

	MediaRecorder rec;
	u httpClient;
	String token;

	public SpeechTeller(Context context) {
		httpClient = new u();
		
		asr = EventManagerFactory.create(context, "asr");
		asr.registerListener(this);
    	params = new LinkedHashMap<String, Object>();
    	params.put("accept-audio-volume", true);
    	prepPath = null;
	}
	
	/**
	 * Stored in params and applied from the next startOnline. Units are multiplied by 100, so 5
	 * gives 500.
	 */
	public void setSilentCheck(int units) {
		params.put("vad.endpoint-timeout", units * 100);
	}

	/**
	 * infile is added only for this start and is then removed along with prepPath, so later starts
	 * are sent without it.
	 */
	public void startOnline() {
		if (prepPath != null)
			params.put("infile", prepPath);
    	asr.send("asr.start", new JSONObject(params).toString(), null, 0, 0);
    	params.remove("infile");
    	prepPath = null;
	}
	
	public void cancel() {
		asr.send("asr.cancel", null, null, 0, 0);
	}
	
	public void stop() {
		asr.unregisterListener(this);
	}
	
	public void imediate() {
		asr.send("asr.stop", null, null, 0, 0);
	}
	
	// offline
	public void startRecord(String path) {
		// Configuration follows the order MediaRecorder requires: source, then format, then output
		// file and encoder, then prepare and start. The path is appended directly to the external
		// storage directory, so it should begin with a separator.
		rec = new MediaRecorder();
    	rec.setAudioSource(MediaRecorder.AudioSource.MIC);
    	rec.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
    	rec.setOutputFile(Environment.getExternalStorageDirectory() + path);
    	rec.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    	rec.setAudioChannels(1);
    	try {
			rec.prepare();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
    	rec.start();
    	
    	// token is set only inside the reqToken response callback, so it is available only after
    	// that response arrives.
    	if(token == null)
    		reqToken();
	}
	
	/**
	 * Requests an access token with the client-credentials grant and stores the access_token field
	 * of the JSON reply. A failed request or a parse error leaves token unchanged.
	 */
	void reqToken(){
		String CallbackUrl = "https://openapi.baidu.com/oauth/2.0/token?"+
				"grant_type=client_credentials&client_id=YOUR_CLIENT_ID&"+
				"client_secret=YOUR_CLIENT_SECRET";
		w request = new w.a_2()
					.a(CallbackUrl)
					.a();
		httpClient.a(request).a(new f() {
			@Override
			public void onFailure(w request, IOException e) {
			}

			@Override
			public void onResponse(y response) throws IOException {
				String body = response.f().e();
				try {
					JSONObject json = new JSONObject(body);
					token = json.getString("access_token");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Needs a cuid of at least 40 characters, since its first 40 are taken. Mandarin adds no
	 * language parameter, Cantonese adds lan=ct and English adds lan=en.
	 */
	String getControlUrl(){
		String url = "https://vop.baidu.com/server_api?cuid=" + 
				Reporter.getInstance().cuid.substring(0, 40);
		url += "&token=" + token;
		if(lan.equals(GUANGDONG))
			url += "&lan=ct";
		if(lan.equals(ENGLISH))
			url += "&lan=en";
		return url;
	}
	
	/**
	 * Does nothing unless startRecord left a recorder. The recorder is stopped, reset and released
	 * before the upload, so the file is finished and the field is cleared for the next recording.
	 * A reply with err_no 0 yields its first result as final text, any other err_no is reported as
	 * LISTEN_NO_SOUND, and request failures are ignored.
	 */
	public void recordSend(String path) {
		if(rec == null)
			return;
		
		rec.stop();
    	rec.reset();
    	rec.release();
    	rec = null;
    	
    	t MEDIA_bit = t.a("audio/amr; rate=8000");
    	File file = new File(Environment.getExternalStorageDirectory() + path);
    	x fileBody = x.a(MEDIA_bit, file);
    	w request = new w.a_2()
    				.a(getControlUrl())
    				.b("Content-length", "" + file.length())
    				.a(fileBody).a();
    	httpClient.a(request).a(new f() {
			@Override
			public void onFailure(w request, IOException e) {
			}

			@Override
			public void onResponse(y response) throws IOException {
				String body = response.f().e();
				try {
					JSONObject json = new JSONObject(body);
					if (json.getInt("err_no") == 0) {
						JSONArray results = json.getJSONArray("result");
						String result = results.getString(0);
						String msg;
						if (lan.equals(ENGLISH)) {
							// Trailing punctuation is trimmed from the result: two characters for
							// English, one otherwise. Shorter results become empty.
							msg = ":" + result.substring(0, Math.max(0, result.length()-2));
						} else {
							msg = ":" + result.substring(0, Math.max(0, result.length()-1));
						}
						EagleEyesMgr.getInstance().onString(msg);
						Reporter.getInstance().reportResult(msg);
					} else {
						EagleEyesMgr.getInstance().onInstruction(CmdTranslator.LISTEN_NO_SOUND);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
    	});
	}
	
    public void setChinese() {
    	lan = PUTONG;
    }
    
    public void setEnglish() {
    	lan = ENGLISH;
    }
    
    public void setGuangdong() {
    	lan = GUANGDONG;
    }
    
    private String getUrl(String raw) {
    	String url = "http://vrshuru.baidu.com/parsing?raw=" +
    		raw + "&appid=" + EagleEyesMgr.getInstance().appId + "&guid=" +
    		Reporter.getInstance().cuid;
    	
    	return url;
    }
    
    /**
     * Only a status of "T" produces a command, packed as 0x70000000 | domain<<22 | expression<<16
     * | index, so domain 1, expression 2 and index 3 give 0x70420003. A failed request reports
     * PARSE_SERVER_DOWN, and the callback throws IOException when response.c() is false.
     */
    private void getParsed(String raw) {
    	w request = new w.a_2()
    				.a(getUrl(raw))
    				.a();
    	httpClient.a(request).a(new f() {
			@Override
			public void onFailure(w request, IOException e) {
				EagleEyesMgr.getInstance().report(SpeechServant.PARSE_SERVER_DOWN, "1");
			}

			@Override
			public void onResponse(y response) throws IOException {
				if (response.c()) {
					try {
						String body = response.f().e();
						JSONObject root = new JSONObject(body);
						String status = root.getString("status");
						int cmd_id = 0;
						if (status.equals("T")) { // match a sentence clearly
							JSONArray result = root.getJSONArray("result");
							JSONObject resultObj = result.getJSONObject(0);
							int domain_id = resultObj.getInt("domain");
							int tid = resultObj.getInt("expression");
							int pid = resultObj.getInt("index");
							
							cmd_id = 0x70000000 | (domain_id << 22) | (tid<<16) | (pid);
							EagleEyesMgr.getInstance().onInstruction(cmd_id);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					throw new IOException("Unexpected code " + response);
				}
			}
    	});
    }
    
    /**
     * Translates engine events into EagleEyesMgr calls. Every event, handled or not, is also
     * logged with its name and params.
     */
    @Override
    public void onEvent(String name, String params, byte[] bys, int arg0, int arg1) {
        switch (name) {
            case "asr.ready": // 引擎准备就绪，可以开始
            	EagleEyesMgr.getInstance().onInstruction(CmdTranslator.LISTEN_START);
                break;
            case "asr.partial": // 识别结果
            	try {
					JSONObject json_params = new JSONObject(params);
					String re_type = json_params.optString("result_type");
					// Final results get a ':' prefix and partial ones get none, and that prefix is
					// what separates a finished sentence from an interim one.
					if (re_type.equals("final_result")) {
						String result = json_params.getJSONArray("results_recognition").getString(0);
						EagleEyesMgr.getInstance().onString(":"+result);
					} else if (re_type.equals("partial_result")){
						String result = json_params.getJSONArray("results_recognition").getString(0);
						EagleEyesMgr.getInstance().onString(result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
                break;
            case "asr.finish": // 识别结束， 结束录音
            	try {
					JSONObject json_params = new JSONObject(params);
					// Only errors 2, 3 and 7 map to an instruction. optInt yields 0 when the error
					// field is absent.
					int err = json_params.optInt("error");
					if(err == 2)
						EagleEyesMgr.getInstance().onInstruction(CmdTranslator.LISTEN_NO_NET);
					else if (err == 3)
						EagleEyesMgr.getInstance().onInstruction(CmdTranslator.LISTEN_NO_PERMISSION);
					else if (err == 7)
						EagleEyesMgr.getInstance().onInstruction(CmdTranslator.LISTEN_NO_SOUND);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            case "asr.cancel":
            	EagleEyesMgr.getInstance().onInstruction(CmdTranslator.LISTEN_END);
            	break;
            case "asr.volume": // 音量反馈
            	try {
					JSONObject json_params = new JSONObject(params);
					// The volume is OR'd into the low bits of LISTEN_WAVE, so a volume of 35 gives
					// 0x60000023.
					int cmd = CmdTranslator.LISTEN_WAVE;
					cmd |= json_params.optInt("volume");
					EagleEyesMgr.getInstance().onInstruction(cmd);
				} catch (JSONException e) {
					e.printStackTrace();
				}
                break;
        }
        
        // debug
        Log.e("speech_debug", name+":"+params);
    }
}
