/*
 * Wraps a com.baidu.tts SpeechSynthesizer behind TTSInterface. The public initTTS validates a
 * TTSParam, then a background thread takes the engine lock and builds and configures the engine;
 * the caller returns as soon as that thread holds the lock. Every later engine call (play,
 * synthesize, pause, resume, stop, reset, destory) synchronizes on the same lock, so it waits
 * until configuration finishes. Engine callbacks update the speaking and synthesizing flags and
 * the timing record, then fan out to registered ITTSListener objects through a copied snapshot of
 * the listener list. openTTS and closeTTS toggle a gate that play and synthesize check before they
 * touch the engine.
 */
package com.baidu.duersdk.tts;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.constant.RobotNetConfig;
import com.baidu.duersdk.tts.statistics.LogInfoT4000;
import com.baidu.duersdk.tts.statistics.TtsStatisticsUtil;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.SystemUtil;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * TTS模块使用说明-类似于模块的门面.
 */
public class TTSImpl implements TTSInterface {
    /**
     * The Tag.
     */
    private static final String TAG = "TTSPlayerManager";
    /**
     * The Tag time.
     */
    private static final String TAG_TIME = "TTSPlayerManager";
    // 文本模型文件路径 (离线引擎使用)
    private final static String TEXT_MODEL_NAME = "libbd_etts_text.dat.so";
    // 声学参数文件路径 (离线引擎使用)
    private final static String SPEECH_FEMALE_MODEL_NAME = "libbd_etts_speech_female.dat.so";
    private final static String SPEECH_MALE_MODEL_NAME = "libbd_etts_speech_male.dat.so";
    // 版权文件
    private final static String LICENSE_FILE_NAME = "liblicense-android-etts-dumisdk.dat.so";

    // 英文文本模型文件路径 (离线引擎使用)
    private final static String ENGLISH_TEXT_MODEL_NAME = "libbd_etts_text_en.dat.so";

    // 英文发音人 (离线引擎使用)
    private final static String ENGLISH_SPEECH_FEMALE_MODEL_NAME = "libbd_etts_speech_female_en.dat.so";
    private final static String ENGLISH_SPEECH_MALE_MODEL_NAME = "libbd_etts_speech_male_en.dat.so";
    // tts 初始化
    private TTSParam ttsParam;
    /**
     * Stored by the public initTTS only after validation passes; validation failures are reported
     * through the listener argument directly, not through this field.
     */
    private InitTTSListener initTTSListener;

    // TTS播放状态监听
    private final List<ITTSListener> stateListeners = new ArrayList<ITTSListener>();
    // TTS是否open状态
    private boolean ttsIsOpen = true;
    /**
     * Set by play, synthesize and onSynthesizeStart, and cleared by the first
     * onSynthesizeDataArrived, so the first-PCM timestamp is logged once per request.
     */
    private boolean isTtsFirstPcm = false;

    /**
     * 引擎操作的同步锁
     */
    final Object mLock = new Object();
    /**
     * Null until the public initTTS has run its background setup, and null again after destory.
     * isSpeaking and isSynthesizing check it, but the control methods call it directly, so they
     * require a successful initTTS first.
     */
    private SpeechSynthesizer mSpeechSynthesizer;
    /**
     * These flags are tracked from engine callbacks and control calls rather than queried from the
     * engine. onError clears isSpeaking but leaves isSynthesizing as it was.
     */
    private boolean isSpeaking = false;
    private boolean isSynthesizing = false;

    /**
     * Timing record for the current request: play and synthesize reset it and stamp the start
     * time, and the first arriving audio chunk stamps the first-data time and uploads the record.
     */
    LogInfoT4000 logInfo = new LogInfoT4000();

    /**
     * Instantiates a new Tts.
     *
     * @param context the context
     */
    public TTSImpl(final Context context) {
        // Only performs the lock handshake, with isInitEngine false, so no engine exists after
        // construction. Callers must still call the public initTTS with real parameters to build
        // one.
        AppLogger.w(TAG, "TTSImpl-1:" + System.currentTimeMillis());
        if (ttsParam == null) {
            ttsParam = new TTSParam();
        }
        initTTS(context, ttsParam, false);
    }

    // 在后台线程中初始化, 等待线程持有锁后返回.
    private void initTTS(final Context context, final TTSParam ttsParam, final boolean isInitEngine) {
        // The latch makes the caller block only until the worker thread owns mLock, not until
        // initialization ends. Any engine call made afterwards queues on mLock behind
        // initialization.
        CountDownLatch countDownLock = new CountDownLatch(1);
        Runnable initRunnable = new Runnable() {
            @Override
            public void run() {
                // 持锁初始化引擎, 其他引擎操作会等待初始化完成.
                synchronized (mLock) {
                    AppLogger.w(TAG, "TTSImpl-2-0-initTTS:" + System.currentTimeMillis());
                    // Counting down inside the synchronized block guarantees the lock is already
                    // held when await returns. Counting down before entering it would let a quick
                    // play call take mLock first and reach an unbuilt engine.
                    countDownLock.countDown();
                    AppLogger.w(TAG, "TTSImpl-2-1-initTTS:" + System.currentTimeMillis());
                    // The flag is false from the constructor, so that thread releases the lock at
                    // once; it is true from the public initTTS.
                    if (isInitEngine) {
                        initTTSEngine(context, ttsParam);
                    }
                    AppLogger.w(TAG, "TTSImpl-3:" + System.currentTimeMillis());
                }
            }
        };
        // 初始化 TTS SDK.
        new Thread(initRunnable).start();
        try {
            // If the wait is interrupted, the stack trace is printed and the method returns
            // without the lock-held guarantee.
            countDownLock.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread while holding mLock. The order matters: the listener and all
     * parameters are set before initTts(TtsMode.MIX), and the English model is loaded only after
     * the engine is initialized.
     */
    private void initTTSEngine(final Context context, TTSParam ttsParam) {
        AppLogger.w(TAG, "initTTSEngine-1:" + System.currentTimeMillis());
        // On re-initialization, the previous engine is paused, stopped and released before a new
        // instance is fetched and reconfigured.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.pause();// 暂停播放
            mSpeechSynthesizer.stop();// 停止播放
            mSpeechSynthesizer.release();// 释放
            mSpeechSynthesizer = null;
        }
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        /*
        * 设置TTS模块监听者.
		* 1 在合成正常的时候按照合成开始,合成中(onSynthesizeDataArrived回调),合成结束.语音播放开始,播放进度,播放结束回调.
		* 2 出现错误的时候回调onError.
		* */
        mSpeechSynthesizer.setSpeechSynthesizerListener(new SpeechSynthesizerListener() {
            // Callbacks arrive on the engine's thread, not under mLock. Each one updates local
            // state and forwards the event to the matching dispatch method.
            @Override
            public void onSynthesizeStart(String s) {
                AppLogger.w(TAG, "onSynthesizeStart: " + System.currentTimeMillis());
                synthesizeStart(s);
                AppLogger.w(TAG, "tts start syc" + System.currentTimeMillis());
                // The flag is raised after listeners have been told, so a listener that calls
                // isSynthesizing from inside onSynthesizeStart still sees false.
                isSynthesizing = true;
                isTtsFirstPcm = true;
            }

            /**
             * Callback when synthesize finished
             *
             * @param utteranceId The synthesize id
             */
            @Override
            public void onSynthesizeFinish(String utteranceId) {
                AppLogger.w(TAG, "onSynthesizeFinish:");
                synthesizeFinish(utteranceId);
                // The flag is cleared after dispatch, so listeners running in onSynthesizeFinish
                // still see isSynthesizing as true.
                isSynthesizing = false;
                AppLogger.w(TAG, "tts finish syc" + System.currentTimeMillis());
            }

            @Override
            public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
                // Only the first chunk after a play, synthesize or synthesis start logs the
                // first-PCM time.
                if (isTtsFirstPcm) {
                    AppLogger.w("AsrTime", "tts_first_pcm:" + System.currentTimeMillis());
                }
                isTtsFirstPcm = false;
                AppLogger.w(TAG, "onSynthesizeDataArrived:" + utteranceId + " " + data.length + " " + progress + " " + System.currentTimeMillis());
                // A first-data time of 0 marks the first chunk of the request. That chunk stamps
                // the time and uploads the record; later chunks skip the upload because the time
                // is now non-zero.
                if(logInfo.getTtsFirstDataTime() == 0) {
                    logInfo.setTtsFirstDataTime(System.currentTimeMillis());
                    TtsStatisticsUtil.uploadLog4000(context, logInfo);
                }
                synthesizeDataArrived(utteranceId, data, progress);
            }

            @Override
            public void onSpeechStart(String utteranceId) {
                AppLogger.w(TAG, "onSpeechStart:" + utteranceId);
                speechStart(utteranceId);
                // Raised after dispatch, mirroring onSynthesizeStart.
                isSpeaking = true;
                AppLogger.w(TAG, "tts start speech" + System.currentTimeMillis());
            }

            @Override
            public void onSpeechProgressChanged(String utteranceId, int i) {
                AppLogger.w(TAG, "onSpeechProgressChanged: utteranceId=" + utteranceId + " progress=" + i);
                speechProgressChanged(utteranceId, i);
            }

            @Override
            public void onSpeechFinish(String utteranceId) {
                AppLogger.w(TAG, "onSpeechFinish:" + utteranceId);
                // Cleared before dispatch, unlike the start callback, so listeners in
                // onSpeechFinish already see isSpeaking as false.
                isSpeaking = false;
                speechFinish(utteranceId);
                AppLogger.w(TAG, "tts finish speech" + System.currentTimeMillis());
            }

            @Override
            public void onError(String utteranceId, SpeechError speechError) {
                // Only the speaking flag is cleared on error; isSynthesizing is left unchanged.
                isSpeaking = false;
                error(utteranceId, speechError);
                AppLogger.w(TAG, "onError:" + utteranceId + " " + speechError);
            }
        });

        // 列出 native 库目录中的文件 (仅打印日志)
        String nativeLibraryDir = SystemUtil.getNativeLibraryDir(context);
        // The filter logs every entry and accepts none, so the returned array is empty and is
        // discarded. The listing serves only to log what the native library directory holds.
        File file = new File(nativeLibraryDir);
        if (file.exists()) {
            file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    Log.e(TAG, "BITCH " + file);
                    return false;
                }
            });
        }
        //离线设置
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
                String.format("%s/%s", SystemUtil.getNativeLibraryDir(context), TEXT_MODEL_NAME));
        // Model paths join the native library directory with the file name; for example, a
        // directory d gives d/libbd_etts_speech_female.dat.so. The female Chinese voice file is
        // the one configured here.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
        String.format("%s/%s", SystemUtil.getNativeLibraryDir(context), SPEECH_FEMALE_MODEL_NAME));

        // Credentials are set only when the SDK config marks TTS as offline; otherwise no app id
        // or keys are set here.
        boolean isOfflineTTS = DuerSDKImpl.getSdkConfig().getIsTTSOffline();
        //离线授权设置
        if (isOfflineTTS) {
            // App id, api key and secret key are used only if all three are non-empty. If any one
            // is null or empty, the fixed default credentials are set instead, so the two sources
            // are never mixed.
            if (!TextUtils.isEmpty(ttsParam.getAppId())
                    && !TextUtils.isEmpty(ttsParam.getApikey())
                    && !TextUtils.isEmpty(ttsParam.getSecretkey())) {
                //              App ID
                mSpeechSynthesizer.setAppId(ttsParam.getAppId());
                //              Api Key, Secret Key
                mSpeechSynthesizer.setApiKey(ttsParam.getApikey(), ttsParam.getSecretkey());
            } else {
                // 默认的鉴权信息.
                mSpeechSynthesizer.setAppId("YOUR_APP_ID");
                mSpeechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
            }
        }

        //纯离线下启动
        if(ttsParam.isPureOffline()) {
            // Pure offline mode also points the engine at the license file in the same native
            // library directory.
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_LICENCE_FILE,
                    String.format("%s/%s", SystemUtil.getNativeLibraryDir(context), LICENSE_FILE_NAME));
        }
        // The numeric TTSParam values below are stringified with + "", so speed 5 becomes "5". The
        // public initTTS has already limited volume, speed and pitch to 0–9 and the speaker to
        // 0–4.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PRODUCT_ID, "132");

        // 发音人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, ttsParam.speeaker + "");

        // 音调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, ttsParam.pitch + "");
        // 语速, 取值0-9
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, ttsParam.speed + "");
        // 音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, ttsParam.volume + "");
        // This bitrate is only a default: setTTSEngineAudioRate below overwrites it for every
        // audioRate except 10, which hits its default branch and keeps AMR 15.85k.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_15K85);

        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_OPEN_XML, "1");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_CUSTOM_SYNTH, "1");
        mSpeechSynthesizer.setAudioStreamType(ttsParam.getAudioStreamType());

        // 设备代理设置
        if(!RobotNetConfig.PROXY_HOST.equals("") && RobotNetConfig.PROXY_PORT > 0) {
            // The proxy is applied only when a host string is set and the port is positive; an
            // empty host or a port of 0 leaves the engine without proxy settings.
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PROXY_HOST, RobotNetConfig.PROXY_HOST);
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PROXY_PORT, RobotNetConfig.PROXY_PORT + "");
        }

        //混合模式设置
        setTTSEngineMixMode();
        //设置音频流比特率
        setTTSEngineAudioRate();
        //  该方法初始化合成引擎中语音和文本模型
        mSpeechSynthesizer.initTts(TtsMode.MIX);

        //加载英文模型
        int ret = mSpeechSynthesizer.loadEnglishModel(String.format("%s/%s", SystemUtil.getNativeLibraryDir(context), ENGLISH_TEXT_MODEL_NAME), String.format("%s/%s", SystemUtil.getNativeLibraryDir(context), ENGLISH_SPEECH_FEMALE_MODEL_NAME));

        // The English model load result is only logged; a failed load neither stops initialization
        // nor reaches any listener.
        AppLogger.w(TAG, "initTTSEngine-2:" + System.currentTimeMillis());
        AppLogger.w(TAG, "loadEnglishModel：" + ret);

    }

    /**
     * Maps mixmode 0–3 to the engine's four mix-mode constants; for example, mixmode 2 selects
     * MIX_MODE_HIGH_SPEED_SYNTHESIZE. It reads the ttsParam field, which the public initTTS
     * assigns before starting the worker, so it sees the validated values.
     */
    private void setTTSEngineMixMode(){
        if (ttsParam.mixmode == 0) {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        } else if (1 == ttsParam.mixmode) {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);
        } else if (2 == ttsParam.mixmode) {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE);
        } else if (3 == ttsParam.mixmode) {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);
        } else {
            // 其他值与 3 相同
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);
        }
    }

    /**
     * Maps audioRate to a bitrate constant: 0 is BV 16k, 1–9 are AMR rates rising from 6.6k to
     * 23.85k, and 11–16 are Opus rates from 8k to 32k. For example, audioRate 3 gives AMR_12K65.
     * Value 10 has no case, so the AMR 15.85k default set earlier stays.
     */
    private void setTTSEngineAudioRate(){
        // 音频流比特率
        switch (ttsParam.getAudioRate()) {
            case 0:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_BV_16K);
                break;
            case 1:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_6K6);
                break;
            case 2:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_8K85);
                break;
            case 3:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_12K65);
                break;
            case 4:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_14K25);
                break;
            case 5:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_15K85);
                break;
            case 6:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_18K25);
                break;
            case 7:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_19K85);
                break;
            case 8:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_23K05);
                break;
            case 9:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_23K85);
                break;
            case 11:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_OPUS_8K);
                break;
            case 12:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_OPUS_16K);
                break;
            case 13:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_OPUS_18K);
                break;
            case 14:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_OPUS_20K);
                break;
            case 15:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_OPUS_24K);
                break;
            case 16:
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_OPUS_32K);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean initTTS(Context context, TTSParam ttsParam, InitTTSListener initTTSListener) {
        // Returns false with no callback when either argument is null, since there is no listener
        // to report to.
        if (ttsParam == null || initTTSListener == null) {
            return false;
        }
        // Checks run in this order and stop at the first failure, reporting codes 1 to 6. For
        // example, volume 10 with speed 12 reports only code 1 and never checks speed. On failure
        // nothing is stored and no engine is touched.
        if (ttsParam.volume < 0 || ttsParam.volume > 9) {
            initTTSListener.onInitResult(1, "volume 取值范围 (volume>=0 && volume<=9)");
            return false;
        }
        if (ttsParam.speed < 0 || ttsParam.speed > 9) {
            initTTSListener.onInitResult(2, "speed 取值范围 (speed>=0 && speed<=9)");
            return false;
        }
        if (ttsParam.pitch < 0 || ttsParam.pitch > 9) {
            initTTSListener.onInitResult(3, "pitch 取值范围 (pitch>=0 && pitch<=9)");
            return false;
        }
        if (ttsParam.speeaker < 0 || ttsParam.speeaker > 4) {
            initTTSListener.onInitResult(4, "speeaker 取值范围 (speeaker>=0 && speeaker<=4)");
            return false;
        }
        // Only 0–3 pass here, so this path never reaches the final else branch of
        // setTTSEngineMixMode.
        if (ttsParam.mixmode < 0 || ttsParam.mixmode> 3) {
            initTTSListener.onInitResult(5, "mixmode 取值范围 (MIX_MODE_DEFAULT,MIX_MODE_HIGH_SPEED_NETWORK,MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI,MIX_MODE_HIGH_SPEED_SYNTHESIZE)");
            return false;
        }
        // The range admits 10, for which setTTSEngineAudioRate has no case.
        if (ttsParam.audioRate < 0 || ttsParam.audioRate > 16) {
            initTTSListener.onInitResult(6, "audioRate 取值范围 (audioRate>=0 && audioRate<= 16)");
            return false;
        }
        // The fields are assigned before the worker starts, so setTTSEngineMixMode and
        // setTTSEngineAudioRate, which read this.ttsParam, see the new values. Returning true
        // means setup has started and holds the lock, not that the engine initialized
        // successfully.
        this.ttsParam = ttsParam;
        this.initTTSListener = initTTSListener;
        initTTS(context, this.ttsParam, true);
        return true;
    }

    /**
     * Null listeners are ignored. Duplicates are kept and receive each event once per
     * registration.
     */
    private void addTTSPlayStateListener(ITTSListener listener) {
        synchronized (stateListeners) {
            if (listener != null) stateListeners.add(listener);
        }
    }

    /**
     * Removes only the first matching occurrence, so a listener added twice needs two removals.
     */
    private void removeTTSPlayStateListener(ITTSListener listener) {
        synchronized (stateListeners) {
            stateListeners.remove(listener);
        }
    }

    @Override
    public int openTTS() {
        AppLogger.w(TAG, "openTTS:");
        // Only reopens the gate for play and synthesize; the engine itself is not touched.
        ttsIsOpen = true;
        return 0;
    }

    @Override
    public int closeTTS() {
        AppLogger.w(TAG, "closeTTS:");
        // The engine is stopped before the gate closes, and the stop result is returned. Until
        // openTTS is called, play and synthesize return -1 without reaching the engine.
        int response = reset();
        ttsIsOpen = false;
        return response;
    }

    @Override
    public int pause() {
        AppLogger.w(TAG, "pause:");
        synchronized (mLock) {
            // Runs under mLock, so a pause issued right after init waits for engine setup. The
            // speaking flag is cleared whatever result code the engine returns.
            int result = mSpeechSynthesizer.pause();
            isSpeaking = false;
            AppLogger.w(TAG, "pause:result=" + result);
            return result;
        }
    }

    @Override
    public int resume() {
        synchronized (mLock) {
            int result = mSpeechSynthesizer.resume();
            // isSpeaking is set to true whatever resume returns, even if nothing was paused.
            isSpeaking = true;
            AppLogger.w(TAG, "resume:result=" + result);
            return result;
        }
    }

    @Override
    public int stop() {
        AppLogger.w(TAG, "stop:");
        synchronized (mLock) {
            int result = mSpeechSynthesizer.stop();
            AppLogger.w(TAG, "stop:result=" + result);
            isSpeaking = false;
            return result;
        }
    }

    @Override
    public int reset() {
        AppLogger.w(TAG, "reset:");
        synchronized (mLock) {
            // Has the same effect as stop: an engine stop under mLock and a cleared speaking flag.
            int result = mSpeechSynthesizer.stop();
            AppLogger.w(TAG, "reset:result=" + result);
            isSpeaking = false;
            return result;
        }
    }

    @Override
    public boolean setLogId(String logid) {
        // Only stores the id in the timing record; play and synthesize take their own logId
        // argument separately.
        logInfo.setLogId(logid);
        return true;
    }

    @Override
    public int play(String text) {
        return play(text, null);
    }

    @Override
    public int play(String text, String logId) {
        // The first-PCM flag is raised even when the gate is closed and nothing is spoken.
        isTtsFirstPcm = true;
        AppLogger.w(TAG, "play:" + text + " ttsIsOpen:" + ttsIsOpen);
        AppLogger.w("AsrTime", "tts_start_play:" + System.currentTimeMillis());

        // Returns -1 when TTS is closed; otherwise returns the engine's speak result.
        int utteranceId = -1;
        if (ttsIsOpen) {
            synchronized (mLock) {
                AppLogger.w(TAG, "play mLock play");
                logInfo.reSetInfo();
                logInfo.setTtsStartTime(System.currentTimeMillis());
                // Branches on the text, not the logId. Non-empty text goes out with the logId,
                // which is null when called through play(String); empty or null text goes to the
                // one-argument speak.
                if (!TextUtils.isEmpty(text))
                    utteranceId = mSpeechSynthesizer.speak(text, logId);
                else
                    utteranceId = mSpeechSynthesizer.speak(text);
            }
        }
        return utteranceId;
    }

    @Override
    public int synthesize(String text) {
        return synthesize(text, null);
    }

    @Override
    public int synthesize(String text, String logId) {
        isTtsFirstPcm = true;
        AppLogger.w("AsrTime", "tts_start_synthesize:" + System.currentTimeMillis());
        AppLogger.w(TAG, "play:" + text + " ttsIsOpen:" + ttsIsOpen);
        // As in play, -1 means the gate was closed.
        int utteranceId = -1;
        if (ttsIsOpen) {
            synchronized (mLock) {
                AppLogger.w(TAG, "play mLock synthesize");
                logInfo.reSetInfo();
                logInfo.setTtsStartTime(System.currentTimeMillis());
                // Unlike play, the choice here depends on logId: a null or empty logId uses the
                // one-argument synthesize.
                if (!TextUtils.isEmpty(logId))
                    utteranceId = mSpeechSynthesizer.synthesize(text, logId);
                else
                    utteranceId = mSpeechSynthesizer.synthesize(text);
            }
        }
        return utteranceId;
    }

    @Override
    public boolean isSynthesizing() {
        boolean isSynthesizing1 = false;
        // Reports the callback-maintained flag, and reports false before the engine exists or
        // after it is destroyed.
        if (mSpeechSynthesizer != null && isSynthesizing) isSynthesizing1 = true;
        AppLogger.w(TAG, "isSynthesizing=" + isSynthesizing1);
        return isSynthesizing1;
    }

    @Override
    public boolean isSpeaking() {
        boolean isSpeaker = false;
        if (mSpeechSynthesizer != null && isSpeaking) isSpeaker = true;
        AppLogger.w(TAG, "isSpeaking=" + isSpeaker);
        return isSpeaker;
    }

    @Override
    public void destory() {
        // Listeners are dropped first, so callbacks that arrive during release find nobody to
        // notify. Afterwards the engine field is null, isSpeaking and isSynthesizing report false,
        // and control calls need a new initTTS.
        synchronized (stateListeners) {
            stateListeners.clear();
        }
        synchronized (mLock) {
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
    }

    @Override
    public boolean isAvailable() {
        // Reports true in every case, without checking whether an engine exists.
        return true;
    }

    /**
     * Copies the list under its lock, so dispatch can call listeners without holding the lock. A
     * listener that adds or removes listeners while being called does not disturb the loop in
     * progress.
     */
    private List<ITTSListener> snapshotListeners() {
        synchronized (stateListeners) {
            return new ArrayList<ITTSListener>(stateListeners);
        }
    }

    private void synthesizeStart(String utteranceId) {
        AppLogger.w(TAG, "synthesizeStart: utteranceId=" + utteranceId);
        // Dispatch runs on the engine callback thread and iterates over a copy taken under the
        // stateListeners lock. Listeners are called in the order they were added.
        List<ITTSListener> listeners = snapshotListeners();
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSynthesizeStart(utteranceId);
        }
    }

    private void synthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
        AppLogger.w(TAG, "synthesizeDataArrived: utteranceId=" + utteranceId + " progress=" + progress);
        List<ITTSListener> listeners = snapshotListeners();
        for (int i = 0; i < listeners.size(); i++) {
            // The same audio array is handed to every listener in turn.
            listeners.get(i).onSynthesizeDataArrived(utteranceId, audioData, progress);
        }
    }

    /**
     * Callback when synthesize finished
     *
     * @param utteranceId The synthesize id
     */
    private void synthesizeFinish(String utteranceId) {
        AppLogger.w(TAG, "synthesizeFinish: utteranceId=" + utteranceId);
        List<ITTSListener> listeners = snapshotListeners();
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSynthesizeFinish(utteranceId);
        }
    }

    /**
     * Callback when player started play
     *
     * @param utteranceId The synthesize id
     */
    private void speechStart(String utteranceId) {
        AppLogger.w(TAG, "speechStart: utteranceId=" + utteranceId);
        List<ITTSListener> listeners = snapshotListeners();
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSpeechStart(utteranceId);
        }
    }

    /**
     * Callback when player playing
     *
     * @param utteranceId     The synthesize id
     * @param currentPosition The current play progress
     */
    private void speechProgressChanged(String utteranceId, int currentPosition) {
        AppLogger.w(TAG, "onSpeechProgressChanged: utteranceId=" + utteranceId + " progress=" + currentPosition);
        List<ITTSListener> listeners = snapshotListeners();
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSpeechProgressChanged(utteranceId, currentPosition);
        }
    }

    /**
     * Callback when player finished play
     *
     * @param utteranceId The synthesize id
     */
    private void speechFinish(String utteranceId) {
        AppLogger.w(TAG, "speechFinish: utteranceId=" + utteranceId);
        List<ITTSListener> listeners = snapshotListeners();
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSpeechFinish(utteranceId);
        }
    }

    /**
     * Callback when error occurred
     *
     * @param utteranceId The synthesize id
     * @param error       The {@link SpeechError}
     */
    private void error(String utteranceId, SpeechError error) {
        AppLogger.w(TAG, "error: utteranceId=" + utteranceId + " error=" + (error == null ? "null" : error.toString()));
        List<ITTSListener> listeners = snapshotListeners();
        for (int i = 0; i < listeners.size(); i++) {
            // A fresh TtsError is built for each listener, so a change one listener makes does not
            // reach the next. When the engine passes a null error, the object keeps its default
            // code and description.
            TtsError ttsError = new TtsError();
            if (error != null) {
                ttsError.code = error.code;
                ttsError.description = error.description;
            }
            listeners.get(i).onError(utteranceId, ttsError);
        }
    }

    @Override
    public void addTTSStateListener(ITTSListener listener) {
        this.addTTSPlayStateListener(listener);
    }

    @Override
    public void removeTTSStateListener(ITTSListener listener) {
        this.removeTTSPlayStateListener(listener);
    }

}
