// Stand-in for the assistant SDK's entry interface: the members the voice glue calls.
package com.baidu.duersdk;

import android.app.Application;

import com.baidu.duersdk.message.MessageInterface;
import com.baidu.duersdk.statusevent.StatusEventInterface;
import com.baidu.duersdk.voice.VoiceInterface;

public interface DuerSDK {

    void initSDK(Application application, String token, String encrypt);

    VoiceInterface getVoiceRecognize();

    MessageInterface getMessageEngine();

    StatusEventInterface getStatusEvent();
}
