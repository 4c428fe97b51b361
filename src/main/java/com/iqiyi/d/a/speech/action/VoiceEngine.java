/*
 * Runs a voice dialog as a small state machine on the main looper: wake-word detection while idle,
 * speech recognition while in dialog, and text-to-speech playback in between. Wake-up events come
 * in through onEvent and handleWakeUp, and recognizer events through onVoiceEvent; all of them end
 * in onStatusText, which is the only place dialogState changes. IdleTimer returns the engine to
 * idle after the configured timeout, and speech playback pauses that timer and the recording until
 * one second after playback ends. Speech engine init runs on a worker thread, and the instance
 * stops being usable once release has been called.
 */
package com.iqiyi.d.a.speech.action;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.webkit.ValueCallback;

import com.baidu.duersdk.voice.VoiceInterface;
import com.iqiyi.d.a.speech.SpeechConfig;
import com.iqiyi.d.a.a.b.tts.LocalSpeechEngine;
import com.iqiyi.d.a.a.b.tts.SpeechEngine;
import com.iqiyi.player.control.AudioController;
import com.iqiyi.player.control.ScreenInfo;
import com.iqiyi.d.a.speech.duer.DuerHelper;
import com.iqiyi.homeai.stat.StatLog;
import com.velreren.search.pinyin.PinyinMatcher;

import java.io.File;
import java.lang.reflect.Constructor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别引擎。封装语音识别、唤醒、语音朗读、录音上传等工作。
 */
public class VoiceEngine implements VoiceInterface.IVoiceEventListener, VoiceInterface.IWakeUpEventListener {
    private final Context context;
    private final MicRecordHelper wakeUpManager;
    private IdleTimer idleTimer;
    /**
     * mainHandler is where every state transition and recording start or stop runs; workerHandler
     * runs speech engine init so it does not block the main thread.
     */
    private Handler mainHandler, workerHandler;
    private HandlerThread workerThread;
    private VoiceEngineListener listener;
    private SpeechEngine speechEngine = null;
    private String engineName;
    /**
     * speaking is true from the start of playback until its finish or error callback; listening is
     * true while recognition recording is active; ttsReady turns true once speechEngine.init
     * succeeds.
     */
    private boolean speaking, listening, ttsReady;
    // 当前对话状态：-1 已释放，0 待唤醒，1 对话中，2 已识别
    private int dialogState = -1;

    /**
     * The reflectively built engine is tried only when fallback auth has a non-empty value; if it
     * is not tried or fails, the local engine and the route id are used instead.
     */
    public VoiceEngine(Context context, VoiceEngineListener listener) {
        this.context = context.getApplicationContext();
        wakeUpManager = new MicRecordHelper(this.context, this);
        this.listener = listener;
        mainHandler = new Handler(Looper.getMainLooper());
        idleTimer = new IdleTimer();
        workerThread = new HandlerThread("TTSThread");
        workerThread.start();
        if (SpeechConfig.getFallbackAuth() != null) {
            String appSecret = SpeechConfig.getFallbackAuth().value;
            if (!TextUtils.isEmpty(appSecret)) {
                try {
                    ClassLoader loader = VoiceEngine.class.getClassLoader();
                    Class<?> clazz = loader.loadClass("");
                    Constructor<?> constructor = clazz.getConstructor(Context.class, String.class);
                    speechEngine = (SpeechEngine) constructor.newInstance(this.context, appSecret);
                    engineName = SpeechConfig.getAppKey();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
        if (speechEngine == null) {
            speechEngine = new LocalSpeechEngine();
            engineName = SpeechConfig.getRouteId();
        }
        // The first post to the worker thread runs init early, so speak usually finds ttsReady
        // already set.
        workerHandler = new Handler(workerThread.getLooper());
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                checkTtsReady();
            }
        });

        // 在后台线程先调用一次拼音匹配
        new Thread(new Runnable() {
            @Override
            public void run() {
                PinyinMatcher.toPinyinUnits("");
            }
        }).start();
    }

    /**
     * Returns true as soon as any configured keyword scores above 80 against the text; a score of
     * exactly 80 does not match, and an empty keyword list returns false.
     */
    public boolean onRecognized(String text) {
        boolean match = false;
        for (String keyword : SpeechConfig.getKeywords()) {
            if (PinyinMatcher.similarity(text, keyword) > 80) {
                match = true;
                break;
            }
        }

        return match;
    }

    public void onStatus(int state) {
        if (listener != null) {
            listener.onStatus(state);
        }
    }

    /**
     * The listener hears status 8 first, then the forced transition to -1 stops the timer, wake-up
     * detection and recording; -1 is accepted from every state.
     */
    public void cancel() {
        if (listener != null) {
            listener.onStatusText(8, "");
        }
        onStatusText(-1, "");
    }

    /**
     * 通知监听者进入待唤醒状态。
     */
    public void notifyIdle() {
        if (listener != null) {
            listener.onStatusText(10, "");
        }
    }

    /**
     * 全局状态管理逻辑。
     */
    private void onStatusText(int state, String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onStatusText(state, text);
                }
            });
            return;
        }
        boolean invalid = false;
        switch (state) {
            case -1:
                idleTimer.stop();
                stopWakeUpDetection();
                stopRecording(true);
                wakeUpManager.stopRecord();

                break;
            case 0:
                idleTimer.stop();
                stopRecording(true);
                // Re-entering idle while the mic is already recording for wake-up skips restarting
                // detection, repeating status 2 and restarting the upload.
                if (dialogState == 0 && wakeUpManager.isRecording()) {
                    // 已处于待唤醒状态且正在录音，无需重新开始
                } else {
                    startWakeUpDetection();
                    if (listener != null) {
                        listener.onStatusText(2, "");
                    }
                    ScreenInfo.getInstance(context).checkScreenState(new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                        }

                    });
                    // Recording upload runs only while idle; startRecording stops it when a dialog
                    // begins.
                    VoiceRecordManager.getInstance(context).startUpload();
                }
                break;
            case 1:
                // Staying in dialog continues the remaining idle time instead of restarting the
                // full timeout; the early return skips the store, but the state is already 1.
                if (dialogState == 1) {
                    idleTimer.resume();
                    startRecording();
                    return;
                }
                // dialogState becomes 1 right away at the end of this method, while the timer
                // reset and the recording start wait for the screen check and then run on the main
                // thread.
                ScreenInfo.getInstance(context).checkScreenOn(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        // start recording on main thread
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                idleTimer.reset(SpeechConfig.getTimeoutMillis());
                                startRecording();
                            }
                        });
                    }
                });
                break;
            case 2:
                // Recognized text reaches the listener only during a dialog, so a result that
                // arrives after the timeout has already gone back to idle is logged as invalid and
                // dropped.
                if (dialogState == 1) {
                    if (listener != null) {
                        listener.onRecognized(text);
                    }
                } else {
                    invalid = true;
                }
                break;
            default:
                invalid = true;
                break;
        }
        if (invalid) {
            // not a valid transfer
            StatLog.logError("VoiceEngine", "invalid dialog status transfer: " + dialogState + " -> " + state);
        } else {
            dialogState = state;
        }
    }

    private void startWakeUpDetection() {
        StatLog.logError("VoiceEngine", "start listening wakeup");
        wakeUpManager.startWakeup();
    }

    private void stopWakeUpDetection() {
        StatLog.logError("VoiceEngine", "stop listening wakeup");
        wakeUpManager.stopWakeup();
    }

    /**
     * 唤醒词识别到的时候会触发此事件。
     */
    public void handleWakeUp(final String word) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dialogState == 0 ||
                        (dialogState == 1 && speaking)) {
                    if (SpeechConfig.isWhiteListed(word)) {
                        // 白名单中的文本只通知监听者
                        if (listener != null && dialogState == 0) {
                            listener.onStatusText(9, word);
                        }
                    } else {
                        // 有语音在播报时，停止掉
                        if (speaking) {
                            // Clearing speaking after cancelAll lets setSpeaking schedule the
                            // recording to resume one second later when this happens during a
                            // dialog.
                            stopSpeechEngine();
                            setSpeaking(false);
                        }
                        if (dialogState == 0) {
                            // 进入对话状态
                            onStatusText(1, word);
                        }
                        if (listener != null) {
                            listener.onStatusText(1, word);
                        }
                    }
                }
            }
        });
    }

    private void stopSpeechEngine() {
        speechEngine.cancelAll();
    }

    /**
     * This takes two hops: on the worker thread, init may block; then the main thread waits 0 ms
     * if ready or 500 ms if not, and checks again. If it is still not ready then, nothing is
     * spoken and nothing retries.
     */
    public void speak(final String text) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                checkTtsReady();
                int wait = 0;

                if (!ttsReady) {
                    StatLog.logError("VoiceEngine", "TTS not initialized yet, delay 500 ms to tts");
                    wait = 500;
                }
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkTtsReady();
                        if (ttsReady) {
                            setSpeaking(true);
                            DialogReporter.getInstance(context).addAction(SpeechAction.speak(text));
                            // Both onSpeechFinish and onError clear speaking, so either one ends
                            // the pause of recording and timer.
                            speechEngine.speak(text, engineName, -1, -1, -1, true, new SpeechEngine.SpeakerCallback() {
                                @Override
                                public void onSynthesizeStart() {
                                }

                                @Override
                                public void onSynthesizeDataArrived(byte[] data, int count) {
                                }

                                @Override
                                public void onSynthesizeFinish() {
                                }

                                @Override
                                public void onSpeechStart() {
                                }

                                @Override
                                public void onSpeechProgressChanged(int percent) {
                                }

                                @Override
                                public void onSpeechFinish() {
                                    setSpeaking(false);
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    setSpeaking(false);
                                }
                            });
                        }
                    }
                }, wait);
            }
        });
    }

    /**
     * The dialog branch runs only while dialogState is 1. When playback starts, it pauses the
     * timer and stops recording without cancel, because endRecognition sees dialogState 1, and it
     * starts wake-up detection so handleWakeUp can interrupt. When playback ends, it resumes the
     * timer and recording after 1000 ms.
     */
    private void setSpeaking(boolean speaking) {
        this.speaking = speaking;
        AudioController.getInstance(context).setHidden(speaking);
        if (dialogState == 1) {
            // 在对话状态时，开始播报则停止识别，播报完毕后再恢复
            if (this.speaking) {
                // start playing TTS during listening, stop listening
                if (listening) {
                    StatLog.logError("VoiceEngine", "speaking when listening, stop listening");
                    idleTimer.pause();
                    stopRecording(false);
                }
                // start wake up
                startWakeUpDetection();
                if (listener != null) {
                    listener.onStatusText(7, "");
                }
            } else if (!this.speaking) {
                StatLog.logError("VoiceEngine", "speak done, ready to restore listening");
                // stop playing TTS during listening, resume listening in 1s
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StatLog.logError("VoiceEngine", "restore listening");
                        idleTimer.resume();
                        startRecording();
                    }
                }, 1000);
            }
        }
    }

    /**
     * 初始化语音合成引擎，成功后不再重复初始化。
     */
    private void checkTtsReady() {
        // Init runs outside the lock, so slow init does not hold it. A failed init leaves ttsReady
        // false, so the next call from speak tries again.
        synchronized (this) {
            if (ttsReady) {
                return;
            }
        }
        boolean ready = speechEngine.init(context);
        synchronized (this) {
            ttsReady = ready;
        }
    }

    public void resetToIdle() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onStatusText(0, "");
            }
        });
    }

    /**
     * The -1 transition runs first, so detection and recording are asked to stop before the mic
     * helper and speech engine are released.
     */
    public void release() {
        onStatusText(-1, "");
        wakeUpManager.release();
        VoiceRecordManager.getInstance(context).refreshRecords();
        speechEngine.release();

        // quitSafely (API 18+) still runs messages already due; quit drops everything pending,
        // including queued speak posts.
        if (Build.VERSION.SDK_INT >= 18) {
            workerThread.quitSafely();
        } else {
            workerThread.quit();
        }
    }

    /**
     * 空闲计时器，超时后回到待唤醒状态。
     */
    private class IdleTimer implements Runnable {
        private boolean running = false;
        private long deadline, pausedAt;

        public synchronized void stop() {
            if (deadline > 0 && running) {
                mainHandler.removeCallbacks(this);
                running = false;
            }
        }

        /**
         * A timeout of 0 or less only stops the timer and leaves deadline and pausedAt unchanged.
         */
        public synchronized void reset(long timeout) {
            StatLog.logError("VoiceEngine", "reset idle timer: " + timeout);
            stop();
            if (timeout > 0) {
                pausedAt = 0;
                deadline = System.currentTimeMillis() + timeout;
                mainHandler.postDelayed(this, timeout);
                running = true;
            }
        }

        /**
         * This acts only while the timer is running, so a second pause keeps the first pausedAt.
         */
        public synchronized void pause() {
            if (deadline > 0 && running) {
                StatLog.logError("VoiceEngine", "pause idle timer");
                pausedAt = System.currentTimeMillis();
                stop();
            }
        }

        /**
         * reset clears pausedAt, so a resume without a pause before it does nothing.
         */
        public synchronized void resume() {
            if (deadline > 0 && pausedAt > 0) {
                StatLog.logError("VoiceEngine", "resume idle timer");
                reset(deadline - pausedAt);
            }
        }

        /**
         * Clearing deadline makes later pause and resume calls no-ops until the next reset; this
         * runs on mainHandler, so the transition to idle runs directly.
         */
        @Override
        public void run() {
            synchronized (this) {
                running = false;
                deadline = 0;
            }
            onStatusText(0, "");
        }
    }

    public void startListening() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onStatusText(1, "");
            }
        });
    }

    /**
     * 启动语音识别录音，如遇语音正在播报，则暂缓识别。
     */
    private void startRecording() {
        // The listening guard prevents a second recognition start. While speech plays, only the
        // timer is paused, and the delayed restore in setSpeaking calls this method again.
        if (!listening) {
            VoiceRecordManager.getInstance(context).stopUpload();
            if (speaking) {
                idleTimer.pause();
                StatLog.logError("VoiceEngine", "is speaking, pending listening commands");
            } else {
                wakeUpManager.startRecognition();
                listening = true;
            }
        }
    }

    /**
     * 停止语音识别录音；cancel 为 true 或不在对话状态时取消识别。
     */
    public void stopRecording(final boolean cancel) {
        // dialogState is read when the posted runnable runs, after onStatusText has already stored
        // the new state; leaving the dialog therefore always cancels.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listening) {
                    listening = false;
                    wakeUpManager.endRecognition(cancel || dialogState != 1);
                }
            }
        });
    }

    /**
     * 将本次录音保存为该消息的 pcm 文件并进行转换。
     */
    public void saveRecording(InputMessage in) {
        // Nothing happens if the raw file is missing, no pcm path is given or the rename fails;
        // conversion then runs on the upload thread.
        File fin = wakeUpManager.rawFile();
        if (fin != null && fin.exists()) {
            File fout = wakeUpManager.pcmFile(in.getMessageId());
            if (fout != null && fin.renameTo(fout)) {
                VoiceRecordManager.getInstance(context).convertPcm(fout);
            }
        }
    }

    @Override
    public void onVoiceEvent(VoiceInterface.VoiceResult result) {
        if (result != null) {
            switch (result.getStatus()) {
                case READY:
                    StatLog.logError("VoiceEngine", "ready for speech");
                    wakeUpManager.markReady();
                    if (listener != null) {
                        listener.onStatusText(6, "");
                    }
                    break;
                case BEGIN:
                    StatLog.logError("VoiceEngine", "voice detected");
                    // pause idle timer when voice detected
                    idleTimer.pause();
                    if (listener != null) {
                        listener.onStatusText(3, "");
                    }
                    break;
                case PARTIAL:
                    String partial = result.getSpeakText();
                    StatLog.logError("VoiceEngine", "partial result：" + partial);
                    if (listener != null) {
                        listener.onStatusText(5, partial);
                    }
                    break;
                case REC_END:
                    wakeUpManager.reset();
                    StatLog.logError("VoiceEngine", "voice finished");
                    StatLog.logError("PROFILE", "Speech finish");
                    if (listening) {
                        if (listener != null) {
                            listener.onStatusText(4, "");
                        }
                        listening = false;
                    }
                    break;
                case FINISH:
                    String text = result.getSpeakText();
                    StatLog.logError("PROFILE", "Speech Recognition Result: " + text);
                    DuerHelper.getInstance().cacheResult(result);
                    DialogReporter.getInstance(context).onNewResult(result);
                    onStatusText(2, text);
                    break;
                case ERROR:
                    int code = result.getErrorCode();
                    String msg;
                    boolean needReset = false;
                    StatLog.logError("VoiceEngine", "voice error: " + code + ":" + result.getSubErrorCode());
                    // Codes 1 and 2, and code 5 with sub-code 5004, also trigger onNetworkError.
                    // Code 5 with any other sub-code falls through to 7 and returns to idle, and
                    // every other code keeps the dialog listening. For example, code 5 with
                    // sub-code 5004 gives the network message and restarts listening.
                    switch (code) {
                        case 1:
                        case 2:
                            msg = "网络出问题了";
                            if (listener != null) {
                                listener.onNetworkError(code, msg);
                            }
                            break;
                        case 3:
                        case 9:
                            msg = "麦克风貌似不可用哦";
                            break;
                        case 4:
                        case 6:
                        case 8:
                            msg = "抱歉，我没听清";
                            break;
                        case 5:
                            if (result.getSubErrorCode() == 5004) {
                                msg = "网络出问题了";
                                if (listener != null) {
                                    listener.onNetworkError(code, msg);
                                }
                                break;
                            }
                            // 其他子错误按内容无法识别处理
                        case 7:
                            msg = "内容无法识别";
                            needReset = true;
                            break;
                        default:
                            msg = "好像哪里不对劲";
                            break;
                    }
                    // Clearing listening first lets the posted re-entry into state 1 pass
                    // startRecording's guard and start recognition again.
                    listening = false;
                    if (needReset) {
                        resetToIdle();
                    } else {
                        startListening();
                    }
                    if (listener != null) {
                        // onError fires before the posted state change runs.
                        listener.onError(code, msg);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onEvent(String event, String params, byte[] data, int offset, int length) {
        // Only wake-up data is handled, with the word read from the JSON params; an exit event and
        // any other event are ignored. Bad JSON or a missing "word" is rethrown as an unchecked
        // AndroidRuntimeException.
        try {
            if ("wp.data".equals(event)) {
                JSONObject json = new JSONObject(params);
                String word = json.getString("word");
                StatLog.logError("VoiceEngine", "wake up by: " + word);
                handleWakeUp(word);
            } else if ("wp.exit".equals(event)) {
            }
        } catch (JSONException e) {
            throw new AndroidRuntimeException(e);
        }
    }

    /**
     * Status codes sent by this engine: 1 wake word, 2 idle started, 3 voice detected, 4 recording
     * ended, 5 partial text, 6 recognizer ready, 7 playback started in dialog, 8 cancelled, 9
     * whitelisted wake word, 10 notifyIdle.
     */
    public interface VoiceEngineListener {
        void onStatus(int status);

        /**
         * 状态发生变化时回调。
         */
        void onStatusText(int status, String text);

        /**
         * 得到语音识别结果时回调。
         */
        void onRecognized(String text);

        void onError(int errorCode, String message);

        void onNetworkError(int code, String msg);
    }

}
