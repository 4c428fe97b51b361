// Stand-in for the assistant SDK (speech recognition, wake word and the cloud NLU are outside services): answers from the text a test says.
package com.baidu.duersdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.message.IMessageEventListener;
import com.baidu.duersdk.message.IReceiveMessageContentListener;
import com.baidu.duersdk.message.IReceiveMessageListener;
import com.baidu.duersdk.message.ISendMessageFinishListener;
import com.baidu.duersdk.message.MessageInterface;
import com.baidu.duersdk.message.SendMessageData;
import com.baidu.duersdk.statusevent.StatusEventInterface;
import com.baidu.duersdk.statusevent.StatusEventLisener;
import com.baidu.duersdk.statusevent.clientinterface.SystemInterface;
import com.baidu.duersdk.statusevent.model.event.BaseEvent;
import com.baidu.duersdk.statusevent.model.status.BaseStatus;
import com.baidu.duersdk.voice.NullVoiceImpl;
import com.baidu.duersdk.voice.VoiceInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

public class DuerSDKImpl implements DuerSDK {
    private static final DuerSDKImpl instance = new DuerSDKImpl();

    private DuerSDKImpl() {
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private String token;
    private IReceiveMessageListener receiver;
    private VoiceInterface.IWakeUpEventListener wakeListener;
    private VoiceInterface.IVoiceEventListener recognizer;
    private boolean wakeUpStarted;
    private int messageCount;

    public static DuerSDKImpl getInstance() {
        return instance;
    }

    /**
     * The wake-word engine hears word (only while wake-up detection runs).
     */
    public static void wake(final String word) {
        instance.main.post(new Runnable() {
            @Override
            public void run() {
                if (instance.wakeUpStarted && instance.wakeListener != null) {
                    instance.wakeListener.onEvent("wp.data", "{\"word\":" + JSONObject.quote(word) + "}", null, 0, 0);
                }
            }
        });
    }

    /**
     * The recognizer hears text (only while a recognition runs): speech begins, the partial and
     * final text follow, and the final result carries the NLU answer for it.
     */
    public static void say(final String text) {
        instance.main.post(new Runnable() {
            @Override
            public void run() {
                VoiceInterface.IVoiceEventListener listener = instance.recognizer;
                if (listener == null) return;
                listener.onVoiceEvent(result(VoiceInterface.VoiceState.BEGIN, null));
                listener.onVoiceEvent(result(VoiceInterface.VoiceState.PARTIAL, text));
                listener.onVoiceEvent(result(VoiceInterface.VoiceState.REC_END, null));
                VoiceInterface.VoiceResult finish = result(VoiceInterface.VoiceState.FINISH, text);
                finish.setDuerResult(understand(text, null).toString());
                // The recognizer is cleared before FINISH is delivered, so a listener that starts
                // a new recognition from its FINISH handler keeps the new one.
                instance.recognizer = null;
                listener.onVoiceEvent(finish);
            }
        });
    }

    private static VoiceInterface.VoiceResult result(VoiceInterface.VoiceState state, String text) {
        VoiceInterface.VoiceResult result = new VoiceInterface.VoiceResult();
        result.setStatus(state);
        result.setSpeakText(text);
        return result;
    }

    /**
     * The NLU answer for a query: "...看<name>" is a video search for the name, anything else is
     * chat with no intent; the speech repeats the query.
     */
    private static JSONObject understand(String query, String clientMsgId) {
        try {
            // For "我想看西游记", 看 is at index 2, which gives video.search with keyword "西游记"; for "你好"
            // there is no 看, which gives chat.
            int watch = query.indexOf('看');
            JSONObject nlu = watch < 0 ? new JSONObject().put("domain", "chat").put("intent", "")
                    : new JSONObject().put("domain", "video").put("intent", "video.search")
                    .put("slots", new JSONObject().put("keyword", query.substring(watch + 1)));
            JSONObject speech = new JSONObject().put("type", "text").put("content", query);
            JSONObject raw = new JSONObject().put("result", new JSONObject().put("bot_id", "video").put("nlu", nlu).put("speech", speech));
            if (clientMsgId != null) raw.put("client_msg_id", clientMsgId);
            return raw;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void initSDK(Application application, String token, String encrypt) {
        // Only the token is kept, and application and encrypt are ignored; a non-empty token is
        // all that sendMessage checks.
        this.token = token;
    }

    @Override
    public VoiceInterface getVoiceRecognize() {
        return voice;
    }

    @Override
    public MessageInterface getMessageEngine() {
        return messages;
    }

    @Override
    public StatusEventInterface getStatusEvent() {
        return status;
    }

    private final VoiceInterface voice = new NullVoiceImpl(null) {
        @Override
        public boolean isAvailable() {
            return true;
        }

        @Override
        public boolean registerWpEventManagerListener(Context context, IWakeUpEventListener eventListener) {
            wakeListener = eventListener;
            return true;
        }

        @Override
        public boolean unRegisterWpEventManagerListener(IWakeUpEventListener eventListener) {
            if (wakeListener == eventListener) wakeListener = null;
            return true;
        }

        @Override
        public boolean startWakeUp(Context context, VoiceParam voiceParam) {
            wakeUpStarted = wakeListener != null;
            return wakeUpStarted;
        }

        @Override
        public boolean stopWakeUp() {
            wakeUpStarted = false;
            return true;
        }

        @Override
        public void startRecognition(Context context, VoiceParam voiceParam, final IVoiceEventListener eventListener) {
            recognizer = eventListener;
            main.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onVoiceEvent(result(VoiceState.READY, null));
                }
            });
        }

        @Override
        public void cancelRecognition(Context context) {
            recognizer = null;
        }

        @Override
        public void destory() {
            recognizer = null;
            wakeListener = null;
        }

        @Override
        public boolean writeWakeByte(byte[] buffer, int start, int length) {
            return wakeUpStarted;
        }

        // The audio is discarded and nothing is recognized from it, unlike the real recognizer;
        // the result only tells whether a recognition runs.
        @Override
        public boolean writeAudioByte(byte[] buffer, int start, int length) {
            return recognizer != null;
        }
    };

    private final MessageInterface messages = new MessageInterface() {
        @Override
        public DuerMessage sendMessage(SendMessageData data, ISendMessageFinishListener listener) {
            // No cloud service is contacted: a failure is reported at once, and a query is
            // answered locally by understand, with the reply posted to the main thread after the
            // success status.
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(data.getQuery())) {
                JSONObject error = new JSONObject();
                try {
                    error.put("error", TextUtils.isEmpty(token) ? "sdk not initialized" : "empty query");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.messageSendStatus(ISendMessageFinishListener.MSG_SENDSTATUS.MSG_SENDFAILURE, null, error);
                return null;
            }
            final DuerMessage message = new DuerMessage();
            message.setClient_msg_id("msg_" + (++messageCount));
            listener.messageSendStatus(ISendMessageFinishListener.MSG_SENDSTATUS.MSG_SENDSUCESS, message, null);
            message.setBubble_raw_data(understand(data.getQuery(), message.getClient_msg_id()).toString());
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (receiver != null) receiver.messageReceive(Collections.singletonList(message));
                }
            });
            return message;
        }

        // Returns null without calling the listener.
        @Override
        public DuerMessage sendMessage(DuerMessage message, ISendMessageFinishListener listener) {
            return null;
        }

        @Override
        public DuerMessage sendMessage(SendMessageData data, ISendMessageFinishListener listener, IReceiveMessageContentListener contentListener) {
            return sendMessage(data, listener);
        }

        @Override
        public void setReceiveMessageListener(IReceiveMessageListener listener) {
            receiver = listener;
        }

        // The event listener is dropped and no socket is opened, and isSocketMsgAvailable always
        // answers false.
        @Override
        public void setEventListener(IMessageEventListener eventListener) {
        }

        @Override
        public void startSocketConnect() {
        }

        @Override
        public boolean isSocketMsgAvailable() {
            return false;
        }
    };

    private final StatusEventInterface status = new StatusEventInterface() {
        @Override
        public SystemInterface getSystem() {
            return system;
        }
    };

    private final SystemInterface system = new SystemInterface() {
        @Override
        public void killBot(StatusEventLisener listener) {
            // Reports success at once, while the other bot calls below never call their listener.
            listener.onResult(StatusEventLisener.RESULT_CODE_SUCESS);
        }

        @Override
        public void openBot(String botId, StatusEventLisener listener) {
        }

        @Override
        public void closeBot(String botId, StatusEventLisener listener) {
        }

        @Override
        public void switchActBot(String action, String actBotId, StatusEventLisener listener) {
        }

        @Override
        public void closeActBot(String botId, StatusEventLisener listener) {
        }

        @Override
        public void closeAllActBot(StatusEventLisener listener) {
        }

        @Override
        public void uploadBotEvent(BaseEvent event, StatusEventLisener statusEventLisener) {
        }

        @Override
        public void saveBotStatus(BaseStatus status) {
        }
    };
}
