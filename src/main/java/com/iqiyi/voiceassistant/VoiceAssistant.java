/*
 * Runs a voice-dialog loop as a process-wide singleton. The speech engine reports states and
 * recognized queries, and each query goes to the cloud question-answering client. A non-null reply
 * is wrapped as an InputMessage and dispatched to the intent handler, whose callbacks drive the
 * screen controller and the AssistantListener. The state these paths share is the listener, which
 * the callbacks check for null before use, and turnCount, which wake-up and engine-accepted
 * queries set to 1 and unhandled requests decrement. Nearly every path ends in applyListening,
 * which either restarts recognition or returns the engine to idle.
 */
package com.iqiyi.voiceassistant;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.d.a.speech.SpeechConfig;
import com.iqiyi.d.a.speech.action.HomeAiMessageHandler;
import com.iqiyi.d.a.speech.action.InputMessage;
import com.iqiyi.d.a.speech.action.PlaybackContext;
import com.iqiyi.d.a.speech.action.VoiceEngine;
import com.iqiyi.d.a.speech.duer.DuerHelper;
import com.iqiyi.player.control.ScreenInfo;
import com.iqiyi.homeai.stat.StatLog;
import com.iqiyi.homeai.view.ShareData;
import com.iqiyi.homeai.view.ShareItem;
import com.iqiyi.homeai.view.ViewLifecycle;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音助手的交互管理类
 */
public final class VoiceAssistant {

    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully built instance
     * published by another thread; release sets it back to null.
     */
    private volatile static VoiceAssistant instance = null;
    /**
     * 需要被监听的接口
     */
    private AssistantListener listener = null;
    private final VoiceEngine asrEngine;
    private final HomeAiMessageHandler intentEngine;
    private final DuerHelper cloudClient;
    private final ScreenInfo screenController;
    private final Context context;
    /**
     * Makes start act only once per instance; release leaves it set and discards the instance
     * instead.
     */
    private boolean started = false;

    /**
     * 执行的轮次, 0: 等待唤醒词 1: 第一轮
     */
    protected int turnCount = 0;

    /**
     * Reads the current video and search keyword through the listener and is passed to
     * dispatchMessage, so intent handling sees what the user is watching or searching.
     */
    private PlaybackContext dialogManager;

    /**
     * 获取实例
     */
    public static VoiceAssistant getInstance(Context context) {
        // Double-checked locking: the lock is taken only while no instance exists, and the context
        // argument is used only by the call that creates the instance; later calls ignore it.
        if (VoiceAssistant.instance == null) {
            synchronized (VoiceAssistant.class) {
                if (VoiceAssistant.instance == null) {
                    instance = new VoiceAssistant(context);
                }
            }
        }

        return VoiceAssistant.instance;
    }

    /**
     * Speech is requested before the listening state is chosen, and the result hint is shown last,
     * only when a listener is set.
     */
    private void showResult(String text, boolean tts, boolean restart) {
        if (tts) {
            asrEngine.speak(text);
        }

        this.applyListening(restart);

        if (this.listener != null) {
            this.listener.showResultHint(text);
        }
    }

    /**
     * Listening resumes only when autoRestart is true and SpeechConfig.hasCustomConfig() holds;
     * for example applyListening(true) without a custom config still resets the engine to idle, so
     * callers passing true ask for a restart rather than force one.
     */
    private void applyListening(boolean autoRestart) {
        if (autoRestart && SpeechConfig.hasCustomConfig()) {
            this.asrEngine.startListening();
        } else {
            this.asrEngine.resetToIdle();
        }
    }

    /**
     * 保护的初始化函数
     */
    private VoiceAssistant(Context context) {
        // Keeps the application context so the singleton does not hold on to a shorter-lived
        // context; the components below receive the caller's context as passed.
        this.context = context.getApplicationContext();

        // 初始化需要处理的数据
        this.dialogManager = new PlaybackContext(new PlaybackContext.MediaSource() {
            @Override
            public String getVideo() {
                // Returns an empty string rather than null while no listener is set; the listener
                // is read at call time, so one set later through setListener is picked up.
                return VoiceAssistant.this.listener != null
                        ? VoiceAssistant.this.listener.getPlayingVideo()
                        : "";
            }

            @Override
            public String getSearch() {
                return VoiceAssistant.this.listener != null
                        ? VoiceAssistant.this.listener.getSearchingKeyword()
                        : "";
            }
        });

        // 初始化问答服务
        this.cloudClient = DuerHelper.getInstance();
        // The shared client is initialized here; release later only clears its callbacks rather
        // than tearing it down.
        this.cloudClient.init(context);

        // 初始化屏幕显示控制接口
        this.screenController = ScreenInfo.getInstance(context);
        this.screenController.getSpeaker().setListener(new ViewLifecycle() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onRelease() {
            }
        });

        // 初始化消息处理类
        this.intentEngine = new HomeAiMessageHandler(context);
        // Each callback below chooses whether recognition resumes by calling applyListening,
        // mostly before acting on the screen or the listener.
        this.intentEngine.setListener(new HomeAiMessageHandler.Listener() {
            @Override
            public void onNotify(String text, boolean autoRestart) {
                // Speaks only non-empty text, and then only if no listener is set or the listener
                // returns true; e.g. text "ok" with a listener returning false is shown but not
                // spoken, while empty text is never spoken.
                boolean tts = !TextUtils.isEmpty(text) && (VoiceAssistant.this.listener == null || VoiceAssistant.this.listener.onAnswerToUnknownIntent(text));
                showResult(text, tts, autoRestart);
            }

            @Override
            public void onPlayingChanged(boolean playing) {
                // Playback starting asks to resume listening; playback stopping resets the engine
                // to idle.
                VoiceAssistant.this.applyListening(playing);
            }

            @Override
            public void onProgress(int progress) {
                // Seeks only when the screen reports playing and this device is the current
                // controller; otherwise the progress is dropped and the listening state is left as
                // is.
                if (screenController.isPlaying() && screenController.isCurrentController()) {
                    screenController.seekTo(progress);
                    // isPlaying is read again after the seek, and listening is asked to resume
                    // only if playback is no longer running.
                    boolean playing = screenController.isPlaying();
                    VoiceAssistant.this.applyListening(!playing);
                }
            }

            @Override
            public void onTimeChanged(int duration) {
                if (screenController.isPlaying() && screenController.isCurrentController()) {
                    // Same guard and post-action check as onProgress, forwarding the duration to
                    // onAudioChanged.
                    screenController.onAudioChanged(true, duration);
                    boolean playing = screenController.isPlaying();
                    VoiceAssistant.this.applyListening(!playing);
                }
            }

            @Override
            public void onVolumeChanged(boolean mute, int volume) {
                // Applied only under the same playing and controller guard, after which it always
                // asks to resume listening, unlike a seek, which depends on the playback state.
                if (screenController.isPlaying() && screenController.isCurrentController()) {
                    screenController.setVolume(mute, volume);
                    VoiceAssistant.this.applyListening(true);
                }
            }

            @Override
            public void onError(int errno, String data) {
                if (VoiceAssistant.this.listener != null) {
                    // Reported as type 2; network errors from the speech engine use type 1 through
                    // the same listener method.
                    listener.onNetworkUnstable(2, errno, data);
                }
            }

            @Override
            public void onAction(String skill, String topic, HashMap<String, String> params) {
                // Listening is reset to idle before the listener handles the custom skill.
                VoiceAssistant.this.applyListening(false);
                if (VoiceAssistant.this.listener != null) {
                    VoiceAssistant.this.listener.onCustomSkill(skill, topic, params);
                }
            }

            @Override
            public void onContent(String skill, String topic, boolean quiet, HashMap<String, String> params) {
                // The quiet flag is passed straight through as the restart choice for
                // applyListening.
                VoiceAssistant.this.applyListening(quiet);
                if (VoiceAssistant.this.listener != null) {
                    VoiceAssistant.this.listener.onDuerSkill(skill, topic, params);
                }
            }

            @Override
            public void onReply(String text) {
                // The reply is played only while the screen reports playing; otherwise it is
                // ignored and the listening state is unchanged.
                if (screenController.isPlaying()) {
                    VoiceAssistant.this.applyListening(false);
                    screenController.playFile(text);
                }
            }

            @Override
            public void onContentsResult(ShareData data, int index, int count) {
                StatLog.logError("PROFILE", "Send Message to Screen");
                StatLog.logError("HomeAISdk", "show result: " + index + "/" + count);

                // Asks to resume listening before handing the results to the screen; playVideo
                // takes count before index.
                VoiceAssistant.this.applyListening(true);
                screenController.playVideo(data, count, index);
            }

            @Override
            public void onCommand(String command, String token, String keyword, List<String> names, ShareItem item) {
                StatLog.logError("HomeAISdk", "play video: " + keyword + " ; " + token);
                StatLog.logError("PROFILE", "Send Message to Screen");

                // Listening goes idle in both branches; without a playing screen the command is
                // not kept, only reported through onLackScreen.
                VoiceAssistant.this.applyListening(false);
                if (screenController.isPlaying()) {
                    screenController.playPage(item, command, token, keyword, names);
                } else if (listener != null) {
                    listener.onLackScreen();
                }
            }

            @Override
            public void onContents(String category, List<String> list) {
                // Same pattern as onCommand: idle first, then the screen or onLackScreen.
                VoiceAssistant.this.applyListening(false);
                if (screenController.isPlaying()) {
                    screenController.sendCommand(category, list);
                } else if (listener != null) {
                    listener.onLackScreen();
                }
            }

            @Override
            public void onRequestFailed(InputMessage message, int status) {
                // Resumes listening only while a dialog turn is active (turnCount above 0); this
                // runs even when message is null.
                VoiceAssistant.this.applyListening(VoiceAssistant.this.turnCount > 0);
                if (message == null) return;

                String query = message.getText();
                String raw = message.getRaw();
                // -4: 意图无法识别, 交给问答内容重新处理
                if (turnCount > 0 && status == -4 && DuerHelper.getInstance().isValidQuery(query)) {
                    intentEngine.checkContent(message, true);
                } else {
                    if (VoiceAssistant.this.listener != null) {
                        VoiceAssistant.this.listener.onMessageNotHandled(raw, status);
                    }

                    // Each unhandled message costs one turn, so starting from turnCount 1 the next
                    // failure sees 0 and neither reroutes nor resumes listening.
                    --turnCount;
                    String json = "";
                    try {
                        // The message is rendered with 4-space indentation only for the log line;
                        // if rendering fails the logged JSON is empty.
                        json = message.toSubmitJson(VoiceAssistant.this.context, null).toString(4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    StatLog.logError("HomeAISdk", "message not understand(" + status + "): " + json);
                }
            }
        });

        // 初始化语音识别
        this.asrEngine = new VoiceEngine(context, new VoiceEngine.VoiceEngineListener() {
            // These fields live in the anonymous listener and persist across its callbacks:
            // stateText labels the current phase, recognizedText holds the latest partial result,
            // and wakeupPending carries a wake-up over to the next speech-start status.
            String stateText = "";
            String recognizedText = "";
            boolean wakeupPending = false;

            @Override
            public void onStatusText(int code, String text) {
                // Each status code below updates these fields or forwards to AssistantListener;
                // codes without a branch are ignored.
                if (code == 9) {
                    if (VoiceAssistant.this.listener != null) {
                        VoiceAssistant.this.listener.onWakeupCommand(text);
                    }
                } else if (code == 1) {
                    // Only marks the wake-up; turnCount becomes 1 later, when the next code 3
                    // arrives.
                    this.wakeupPending = true;
                    if (VoiceAssistant.this.listener != null) {
                        VoiceAssistant.this.listener.showStateHint("识别到唤醒词:" + text);
                    }
                } else if (code == 2) {
                    if (VoiceAssistant.this.listener != null) {
                        VoiceAssistant.this.listener.showStateHint("语音对话系统进入休眠状态, 请说唤醒词(小鹿小鹿)唤醒");
                        VoiceAssistant.this.listener.onStateNeedWakeup();
                    }
                } else if (code == 3) {
                    // Consumes the pending wake-up once, so speech that starts without a preceding
                    // code 1 leaves turnCount unchanged.
                    if (this.wakeupPending) {
                        this.wakeupPending = false;
                        VoiceAssistant.this.turnCount = 1;
                    }

                    this.stateText = "正在接收语音";
                    // Clearing here starts the hint empty and keeps text from the previous
                    // utterance out of the code 4 check.
                    this.recognizedText = "";
                    if (VoiceAssistant.this.listener != null) {
                        VoiceAssistant.this.listener.showStateHint(this.stateText + "：" + this.recognizedText);
                        VoiceAssistant.this.listener.onStateUserSpeaking();
                    }
                } else if (code == 4) {
                    this.stateText = "语音已结束,正在识别";
                    if (VoiceAssistant.this.listener != null) {
                        VoiceAssistant.this.listener.showStateHint(this.stateText + "：" + this.recognizedText);
                    }

                    // onStateSpeakFinished fires only if partial text arrived through code 5 and a
                    // turn is active; silence, or speech before any wake-up, skips it.
                    if (!TextUtils.isEmpty(this.recognizedText) && turnCount > 0) {
                        StatLog.logError("PROFILE", "Trigger Respond Voice");
                        if (VoiceAssistant.this.listener != null) {
                            VoiceAssistant.this.listener.onStateSpeakFinished();
                        }
                    }
                } else if (code == 5) {
                    // Each partial result replaces the previous one rather than appending to it.
                    this.recognizedText = text;
                    if (VoiceAssistant.this.listener != null) {
                        VoiceAssistant.this.listener.showStateHint(this.stateText + "：" + this.recognizedText);
                        VoiceAssistant.this.listener.onASRResult(false, this.recognizedText);
                    }
                } else if (code == 6) {
                    if (listener != null) {
                        listener.showStateHint("正在等待新的指令...");
                        listener.onStateWaitingInput();
                    }
                } else if (code == 7) {
                    if (listener != null) {
                        listener.showStateHint("正在回答, 如有必要可以说唤醒词打断");
                    }
                } else if (code == 8) {
                    if (listener != null) {
                        listener.onMicOpenFailed();
                    }
                } else if (code == 10) {
                    if (listener != null) {
                        listener.onASRInitError();
                    }
                }
            }

            @Override
            public void onRecognized(String query) {
                // The engine sees the query first; when it returns true, turnCount becomes 1,
                // listening is asked to resume and nothing goes to the cloud client.
                if (asrEngine.onRecognized(query)) {
                    turnCount = 1;
                    applyListening(true);
                } else {
                    if (listener != null) {
                        VoiceAssistant.this.listener.onASRResult(true, query);
                    }

                    // 向度秘发送请求
                    cloudClient.query(query, new DuerHelper.ResultCallback() {
                        @Override
                        public void onRaw(JSONObject json) {
                            if (listener != null) {
                                try {
                                    listener.showVerboseHint(json.toString(4));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onResult(JSONObject message, JSONObject reply, String event) {
                            StatLog.logJsonError("HomeAISdk", reply);
                            // In debug mode the reply is only logged and listening stops; a
                            // non-null reply is wrapped with the original query, recorded by the
                            // engine and dispatched with dialogManager; a null reply asks to
                            // resume listening.
                            if (SpeechConfig.isDebugEnabled()) {
                                VoiceAssistant.this.applyListening(false);
                            } else if (reply != null) {
                                InputMessage input = new InputMessage(VoiceAssistant.this.context, query, message, reply, event);
                                asrEngine.saveRecording(input);
                                intentEngine.dispatchMessage(input, dialogManager);
                                if (VoiceAssistant.this.listener != null) {
                                    VoiceAssistant.this.listener.showResultHint("识别成功, 正在搜索");
                                }
                            } else {
                                VoiceAssistant.this.applyListening(true);
                            }
                        }

                        @Override
                        public void onError(String msg, JSONObject other) {
                            StatLog.logError("HomeAISdk", "duer error: " + msg);
                            // Shown without speech and with restart requested, so whether
                            // listening resumes depends on SpeechConfig.hasCustomConfig().
                            VoiceAssistant.this.showResult("度秘返回结果解析失败, 请再试一次", false, true);
                            if (other != null) {
                                StatLog.logJsonError("HomeAISdk", other);
                            }
                        }
                    });
                }
            }

            @Override
            public void onStatus(int level) {
                if (VoiceAssistant.this.listener != null) {
                    // Only values above 10 are capped, e.g. 14 becomes 10 while 7 passes through
                    // unchanged.
                    VoiceAssistant.this.listener.onVoiceInputVolume(level > 10 ? 10 : level);
                }
            }

            @Override
            public void onNetworkError(int type, String msg) {
                if (VoiceAssistant.this.listener != null) {
                    // Reported as type 1, with the engine's type value passed as the error code.
                    listener.onNetworkUnstable(1, type, msg);
                }
            }

            @Override
            public void onError(int errno, String msg) {

            }
        });

        // 清空上下文
        this.intentEngine.clearContext();
    }

    /**
     * 设置监听接口
     */
    public void setListener(AssistantListener listener) {
        // Replaces any earlier listener; null is allowed, and the callbacks check for it before
        // every listener call.
        this.listener = listener;
    }

    /**
     * 开始监听
     */
    public synchronized void start() {
        // synchronized plus the started flag make repeated calls harmless: only the first resets
        // the engine to idle.
        if (!this.started) {
            this.started = true;
            this.asrEngine.resetToIdle();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Releases the screen, intent handler and speech engine, then clears the cloud client's
        // callbacks; the singleton slot is cleared last under the lock getInstance uses, so the
        // next getInstance builds a fresh instance.
        this.screenController.release();
        this.intentEngine.reset();
        this.asrEngine.release();
        this.cloudClient.clearCallbacks();

        synchronized (VoiceAssistant.class) {
            VoiceAssistant.instance = null;
        }
    }

    /**
     * 主动发起一次输入, 用于调试使用
     */
    public void sendTextQuery() {
        // Enters the wake-up path with a fixed text instead of a detected wake word.
        asrEngine.handleWakeUp("非语音");
    }

    /**
     * 停止最近的一次识别
     */
    public void stopRecognition() {
        // Stops the current recording through the engine; dialog context and turnCount are left
        // untouched.
        this.asrEngine.stopRecording(false);
    }

    /**
     * 重启语音识别
     */
    public void restart() {
        // Only the intent handler's context is cleared; the speech engine, turnCount and started
        // keep their state.
        this.intentEngine.clearContext();
    }
}
