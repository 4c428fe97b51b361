/*
 * Declares the entry contract for the SDK. initSDK takes the Application and two strings. The
 * accessor methods each hand out one feature interface: login, speech, voice recognition, TV,
 * messaging, upload, graph, location, long connection, status events, NLP and system info. destory
 * releases everything. DuerSDKImpl implements it, and DuerSDKFactory returns that implementation's
 * single instance.
 */
package com.baidu.duersdk;

import android.app.Application;

import com.baidu.duersdk.graph.GraphInterface;
import com.baidu.duersdk.location.LocationInterface;
import com.baidu.duersdk.login.LoginInterface;
import com.baidu.duersdk.longconnect.LongConnectInterface;
import com.baidu.duersdk.message.MessageInterface;
import com.baidu.duersdk.nlp.NlpInterface;
import com.baidu.duersdk.statusevent.StatusEventInterface;
import com.baidu.duersdk.sysinfo.SysInfoInterface;
import com.baidu.duersdk.tts.TTSInterface;
import com.baidu.duersdk.tv.TVInterface;
import com.baidu.duersdk.upload.UploadInterface;
import com.baidu.duersdk.voice.VoiceInterface;

public interface DuerSDK {

	void initSDK(Application application, String token, String encrypt);

	LoginInterface getBDLogin();

	TTSInterface getSpeech();

	VoiceInterface getVoiceRecognize();

	TVInterface getTVManager();

	MessageInterface getMessageEngine();

	UploadInterface getUpload();

	GraphInterface getGraph();

	LocationInterface getBDLocation();

	LongConnectInterface getLongConnectService();

	StatusEventInterface getStatusEvent();

    NlpInterface getNlp();

    SysInfoInterface getSysInfo();
	
	void destory();
}
