/*
 * A singleton that drives the speech library's three event managers: "asr" for recognition, "wp"
 * for wake-up and "slot" for slot uploads. Each start method turns a VoiceParam into a JSON
 * parameter string and sends it as an event. A manager exists only after its register method has
 * created it, so register methods must run before start, stop or cancel calls, which otherwise
 * send nothing. startVoiceReco and startWakeUp also store their VoiceParam under separate locks,
 * and writeAudioByte and writeWakeByte read it to decide whether caller-supplied audio is
 * forwarded to VoiceAudioManager or VoiceWakeManager. The static isVoiceDebug flag is written by
 * startVoiceReco and read by startWakeUp.
 */
package com.baidu.duersdk.voice.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.constant.DebugConfig;
import com.baidu.duersdk.constant.RobotNetConfig;
import com.baidu.duersdk.message.SendMessageData;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.DebugUtil;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.duersdk.utils.SystemUtil;
import com.baidu.duersdk.voice.VoiceAudioManager;
import com.baidu.duersdk.voice.VoiceInterface;
import com.baidu.duersdk.voice.VoiceInterface.AUDIOINPUTMODE;
import com.baidu.duersdk.voice.VoiceInterface.VoiceParam;
import com.baidu.duersdk.voice.VoiceInterface.WAKEMODE;
import com.baidu.duersdk.voice.VoiceWakeManager;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.speech.asr.SpeechConstant;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音识别管理类
 */
public class VoiceRecognitionManager {
    String TAG = "VoiceImpl";

    /**
     * Marked volatile for the double-checked locking in getInstance, so a thread that skips the
     * lock never sees a partly built instance.
     */
    private static volatile VoiceRecognitionManager instance = null;

    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * class lock, stops two threads that both saw null from each creating an instance.
     */
    public static VoiceRecognitionManager getInstance() {
        if (null == instance) {
            synchronized (VoiceRecognitionManager.class) {
                if (null == instance) {
                    instance = new VoiceRecognitionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Guards currentVoiceParam among startVoiceReco, recordEnd and writeAudioByte.
     */
    private Object mLock = new Object();
    /**
     * Set by startVoiceReco and cleared by recordEnd. While it is set and its input mode is
     * INPUTBYTESTREAM, writeAudioByte forwards audio.
     */
    private VoiceInterface.VoiceParam currentVoiceParam;
    /**
     * Static, so it is shared by all callers. It holds the debug flag of the most recent
     * startVoiceReco call, and startWakeUp reuses it for its own log level.
     */
    public static boolean isVoiceDebug = false;


    /**
     * A lock separate from mLock, so a wake-audio write never waits on a recognition-audio write.
     */
    private Object mWakeLock = new Object();
    /**
     * Assigned by startWakeUp. writeWakeByte uses its wake mode to decide whether bytes are
     * written.
     */
    private VoiceInterface.VoiceParam currentWakeParam;

	/**
	 * Created lazily by registerEventManagerListener and set back to null by destoryEventManager.
	 */
	private EventManager mVoiceEventManager;  //普通语音的eventManager
    private EventManager mWpEventManager;  //唤醒模块的eventManager
    private EventManager mSlotEventManager;  //更新的eventManager


    /**
     * License path used when VoiceParam carries no certificate: in startWakeUp, in the offline
     * branch of startVoiceReco, and always in startLoadOffline.
     */
    private static final String VOICE_SERFILE_PATH = "assets://duervoice_license.txt";

    //语音相关的宏定义的值
    public static final String ASR_START = "asr.start";
    /**
     * Event names passed as the first argument of EventManager.send, or delivered back to
     * listeners.
     */
    public static final String ASR_CANCEL = "asr.cancel";
    public static final String ASR_STOP = "asr.stop";
    public static final String ASR_ENTER = "asr.enter";
    public static final String ASR_EXIT = "asr.exit";
    public static final String VOICE_MODE_VAD = "model-vad";
    /**
     * Product ids. 726 and 711 also appear as bare literals in startVoiceReco and
     * contactsSlotStart uses the 726 constant.
     */
    public static final int XIAODU_VOICE_PID = 707;
    public static final int XIAODU_VOICEINPUT_PID = 711;
    public static final String VOICE_MODE_TOUCH = "touch";
    public static final String WP_STOP = "wp.stop";
    public static final String WP_ENTER = "wp.enter";
    public static final String WP_START = "wp.start";
    public static final String WP_EXIT = "wp.exit";
    public static final String ASR_PARTIAL = "asr.partial";
    public static final String ASR_END = "asr.end";

    public static final String ASR_READY = "asr.ready";
    public static final String ASR_VOLUME = "asr.volume";
    public static final String WP_END = "wp.end";
    public static final String ASR_FINISH = "asr.finish";
    public static final String ASR_BEGIN = "asr.begin";
    public static final String SLOT_FINISH = "slot.finish";
    public static final int XIAODU_VOICEDUER_PID = 726;
    public static final String SLOT_START = "slot.start";
    public static final String WP_DATA = "wp.data";



    /**
     * 注册eventManager Slot Listener
     *
     * @param eventListener EventListener
     */
    public void registerSlotEventManagerListener(Context context, EventListener eventListener) {

        // The slot manager is created on first registration from the given context; later calls
        // reuse it and ignore their context.
        if (null == mSlotEventManager) {
            mSlotEventManager = EventManagerFactory.create(context, "slot");
        }
        // Removing the listener before adding it means a repeated call with the same listener
        // re-registers it instead of adding it a second time.
        mSlotEventManager.unregisterListener(eventListener);
        mSlotEventManager.registerListener(eventListener);

    }

    /**
     * Does nothing when the slot manager was never created.
     */
    public void unRegisterSlotEventManagerListener(EventListener eventListener) {
        if (null != mSlotEventManager) {
            mSlotEventManager.unregisterListener(eventListener);
        }
    }


    /**
     * Detaches only the given listener, then drops the manager reference, so the next
     * registerSlotEventManagerListener creates a new manager. Other listeners on the old manager
     * are not unregistered here.
     */
    public void destorySlotEventManager(EventListener eventListener) {
        unRegisterSlotEventManagerListener(eventListener);
        if (null != mSlotEventManager) {
            mSlotEventManager = null;
        }
    }


    /**
     * 注册eventManager Wp Listener
     *
     * @param eventListener EventListener
     */
    public void registerWpEventManagerListener(Context context, EventListener eventListener) {

        if (null == mWpEventManager) {
            // Same lazy creation as the slot manager, but with the extra false argument that the
            // asr manager also uses.
            mWpEventManager = EventManagerFactory.create(context, "wp", false);
        }
        mWpEventManager.unregisterListener(eventListener);
        mWpEventManager.registerListener(eventListener);

    }

    public void unRegisterWpEventManagerListener(EventListener eventListener) {
        if (null != mWpEventManager) {
            mWpEventManager.unregisterListener(eventListener);
        }
    }


    /**
     * Same pattern as destorySlotEventManager: after this call, wake-up sends do nothing until a
     * listener is registered again.
     */
    public void destoryWpEventManager(EventListener eventListener) {
        unRegisterWpEventManagerListener(eventListener);
        if (null != mWpEventManager) {
            mWpEventManager = null;
        }
    }

    /**
     * Resolves the three recognition credentials and writes them into whichever of params and
     * jsonObject is non-null. startWakeUp passes the map and startVoiceReco passes the JSON
     * object. The VoiceParam values win when all three are present; otherwise the manifest
     * meta-data is used, and if that is incomplete, fixed literal strings are written.
     */
    private void setVoiceId(Context context, VoiceParam voiceParam, HashMap params, JSONObject jsonObject) {

        // One empty value is enough to ignore all three. For example, an app id and key with an
        // empty secret still switch every field to the meta-data path.
        if (TextUtils.isEmpty(voiceParam.getAsrAppid()) ||
                TextUtils.isEmpty(voiceParam.getAsrAppKey()) ||
                TextUtils.isEmpty(voiceParam.getAsrSecretKey())) {

            // An APP_ID of 0 doubles as the "not found" marker checked below.
            int APP_ID = 0;
            String API_KEY = "";
            String SECRET_KEY = "";

            try {
                // If the package lookup fails or metaData is null, the exception is caught and the
                // defaults remain, which leads to the literal-string branch.
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Bundle.getInt returns 0 when the key is missing or not stored as an int, so an
                // app id written as a string also counts as absent.
                APP_ID = appInfo.metaData.getInt("com.baidu.speech.APP_ID");
                API_KEY = appInfo.metaData.getString("com.baidu.speech.API_KEY");
                SECRET_KEY = appInfo.metaData.getString("com.baidu.speech.SECRET_KEY");
            } catch (Exception e) {
                DebugUtil.printStackTrace(TAG);
            }

            // One missing meta-data value is enough to drop all three read values.
            if (APP_ID == 0 || TextUtils.isEmpty(API_KEY) || TextUtils.isEmpty(SECRET_KEY)) {

                if (params != null) {
                    params.put(SpeechConstant.APP_ID, "YOUR_ASR_APP_ID");
                    params.put(SpeechConstant.APP_KEY, "YOUR_ASR_API_KEY");
                    params.put(SpeechConstant.SECRET, "YOUR_ASR_SECRET_KEY");
                }

                if (jsonObject != null) {
                    try {
                        jsonObject.put(SpeechConstant.APP_ID, "YOUR_ASR_APP_ID");
                        jsonObject.put(SpeechConstant.APP_KEY, "YOUR_ASR_API_KEY");
                        jsonObject.put(SpeechConstant.SECRET, "YOUR_ASR_SECRET_KEY");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {

                if (params != null) {
                    // The int becomes its decimal string, for example 12345 becomes "12345",
                    // matching the string values used on the VoiceParam path.
                    params.put(SpeechConstant.APP_ID, "" + APP_ID);
                    params.put(SpeechConstant.APP_KEY, API_KEY);
                    params.put(SpeechConstant.SECRET, SECRET_KEY);
                }


                if (jsonObject != null) {
                    try {
                        jsonObject.put(SpeechConstant.APP_ID, "" + APP_ID);
                        jsonObject.put(SpeechConstant.APP_KEY, API_KEY);
                        jsonObject.put(SpeechConstant.SECRET, SECRET_KEY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {

            if (params != null) {
                params.put(SpeechConstant.APP_ID, voiceParam.getAsrAppid());
                params.put(SpeechConstant.APP_KEY, voiceParam.getAsrAppKey());
                params.put(SpeechConstant.SECRET, voiceParam.getAsrSecretKey());
            }

            if (jsonObject != null) {
                try {
                    jsonObject.put(SpeechConstant.APP_ID, voiceParam.getAsrAppid());
                    jsonObject.put(SpeechConstant.APP_KEY, voiceParam.getAsrAppKey());
                    jsonObject.put(SpeechConstant.SECRET, voiceParam.getAsrSecretKey());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     *
     * @param voiceParam  voiceParam 语音模块的相关参数
     */
    public void startWakeUp(Context context, VoiceInterface.VoiceParam voiceParam) {
        // Stored first, under the wake lock, so writeWakeByte sees the new wake mode as soon as
        // wake-up starts.
        synchronized (mWakeLock) {
            currentWakeParam = voiceParam;
        }
        final HashMap extra = new HashMap();
        // The wake-up sample rate is always 16000 here; VoiceParam's sample rate is not consulted.
        extra.put("sample",16000);

        setVoiceId(context, voiceParam, extra, null);

        if (!TextUtils.isEmpty(voiceParam.getAsrCertificate())) {
            extra.put(SpeechConstant.ASR_OFFLINE_ENGINE_LICENSE_FILE_PATH, voiceParam.getAsrCertificate());
        } else {
            extra.put(SpeechConstant.ASR_OFFLINE_ENGINE_LICENSE_FILE_PATH, VOICE_SERFILE_PATH);
        }

        // The wake model file is expected in the app's native library directory under this fixed
        // name.
        extra.put("wakeup_dat_filepath", String.format("%s/%s", SystemUtil.getNativeLibraryDir(context),"libbd_easr_s1_merge_normal_20151216.dat.so"));
        // A caller's wake-word string is passed as given; otherwise the engine gets a JSON array
        // of two default phrases.
        if (voiceParam.getWakeupWord() != null && voiceParam.getWakeupWord().length() >0) {
            extra.put("words", voiceParam.getWakeupWord());
        } else {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put("小度小度");
            jsonArray.put("小度你好");
            extra.put("words", jsonArray);
        }

        // Only the last startVoiceReco decides this, not the wake-up VoiceParam.
        if (isVoiceDebug == true) {
            extra.put("log_level", 6);
        }

        // In byte-stream wake mode, "infile" names VoiceWakeManager.createWakeInputStream. That is
        // the same manager writeWakeByte writes into, so wake audio comes from the caller rather
        // than from a file path.
        if (null != voiceParam && voiceParam.getWakemode() == VoiceInterface.WAKEMODE.WAKEBYTESTREAM) {
            extra.put("infile", "#com.baidu.duersdk.voice.VoiceWakeManager.createWakeInputStream()");
        }

        // Applied last, so any key in the caller's map replaces the sample rate, words,
        // credentials or license set above. Values are copied without type filtering, unlike
        // startVoiceReco.
        if (voiceParam.getExtraVoiceParamMap() != null && voiceParam.getExtraVoiceParamMap().size() > 0) {
            extra.putAll(voiceParam.getExtraVoiceParamMap());
        }


        // Serialised before the log copy is made, so the engine receives the secret.
        String json = new JSONObject(extra).toString();

        // 日志中不输出密钥
        HashMap logParams = new HashMap(extra);
        // Only the secret is removed; the app id and key still appear in the log.
        logParams.remove(SpeechConstant.SECRET);
        AppLogger.w(TAG, "wake_up_params:" + new JSONObject(logParams).toString());
        // Without a registered wake listener nothing is sent, though currentWakeParam has already
        // changed.
        if (null != mWpEventManager) {
            mWpEventManager.send(WP_START, json, null, 0, 0);
        }

    }


    /**
     * Sends WP_STOP without clearing currentWakeParam, so in byte-stream mode writeWakeByte still
     * calls VoiceWakeManager.writeBytes afterwards.
     */
    public void stopWakeUp() {

        if (null != mWpEventManager) {
            mWpEventManager.send(WP_STOP, null, null, 0, 0);
        }
    }


    /**
     * Uploads result as the "words" of a slot named "contacts", tagged with pid 726 and the SDK's
     * CUID. Failures while building the JSON or reading the SDK config are caught and only
     * printed.
     */
    public void contactsSlotStart(String result) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "contacts");
            jsonObject.put("words", result);
            jsonObject.put("pid", XIAODU_VOICEDUER_PID);
            jsonObject.put("uid", DuerSDKImpl.getSdkConfig().getCUID());
            jsonObject.put("decoder-server-fun.contact", true);

            AppLogger.w("VoiceRecognitionManager", "上传通讯录：" + jsonObject.toString());
            AppLogger.w("demo", "uid:" + DuerSDKImpl.getSdkConfig().getCUID());
            // The JSON is logged even when no slot listener is registered and nothing is sent.
            if (null != mSlotEventManager) {
                mSlotEventManager.send(SLOT_START, jsonObject.toString(), null, 0, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 注册eventManager Listener
     *
     * @param eventListener EventListener
     */
    public void registerEventManagerListener(Context context, EventListener eventListener) {

        // The recognition manager used by every asr event in this class.
        if (null == mVoiceEventManager) {
            mVoiceEventManager = EventManagerFactory.create(context, "asr", false);
        }
        mVoiceEventManager.unregisterListener(eventListener);
        mVoiceEventManager.registerListener(eventListener);

    }


    public void unRegisterEventManagerListener(EventListener eventListener) {
        if (null != mVoiceEventManager) {
            mVoiceEventManager.unregisterListener(eventListener);
        }
    }


    /**
     * 取消语音识别
     */
    public void cancelVoiceReco() {
        // Sends an empty JSON object, "{}", as the parameter string, whereas stopWakeUp sends
        // null.
        if (null != mVoiceEventManager) {
            JSONObject jsonObject = new JSONObject();
            mVoiceEventManager.send(ASR_CANCEL, jsonObject.toString(), null, 0, 0);
        }
    }


    /**
     * Same pattern as the other destroy methods; later recognition calls guarded by a null check
     * send nothing until a listener is registered again.
     */
    public void destoryEventManager(EventListener eventListener) {
        unRegisterEventManagerListener(eventListener);
        if (null != mVoiceEventManager) {
            mVoiceEventManager = null;
        }
    }

    /**
     * Clearing the param under mLock makes every later writeAudioByte return false until the next
     * startVoiceReco.
     */
    public void recordEnd() {
        synchronized (mLock) {
            currentVoiceParam = null;
        }
    }


    /**
     * Reads the field without taking mLock.
     */
    public VoiceParam getCurrentVoiceParam() {
        return currentVoiceParam;
    }


    /**
     * Returns true only when a recognition is active in INPUTBYTESTREAM mode and
     * VoiceAudioManager.writeBytes accepts the data. It returns false in any other mode, after
     * recordEnd, or when writeBytes throws. Holding mLock during the write keeps recordEnd from
     * clearing the param partway through.
     */
    public boolean writeAudioByte(byte[] data, int offset, int length) {
        synchronized (mLock) {
            boolean isWrite = false;

            if (null != currentVoiceParam && currentVoiceParam.getAudioInputMode() == AUDIOINPUTMODE.INPUTBYTESTREAM) {

                try {
                    isWrite = VoiceAudioManager.getInstance().writeBytes(data, offset, length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return isWrite;
        }
    }


    /**
     * Writes only in WAKEBYTESTREAM mode and otherwise returns false. The timing line is logged on
     * every call while a wake param is set, even when nothing is written.
     */
    public boolean writeWakeByte(byte[] data, int offset, int length) {
        synchronized (mWakeLock) {
            boolean isWrite = false;

            if (null != currentWakeParam) {
                long startTime = System.currentTimeMillis();

                if (currentWakeParam.getWakemode() == WAKEMODE.WAKEBYTESTREAM) {

                    try {
                        isWrite = VoiceWakeManager.getInstance().writeBytes(data, offset, length);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                long endTime = System.currentTimeMillis();
                AppLogger.w("WakPcm", "DuerInputStream-read[] write time：" + (endTime - startTime));
            }
            return isWrite;
        }
    }


    /**
     * @param voiceParam  voiceParam 语音模块的相关参数
     */
    public void startVoiceReco(Context context, String voice_mode, String text, VoiceParam voiceParam) {
        // Builds ModifyPra in stages: credentials, fixed decoder fields, endpoint mode, sounds,
        // input source, then network and result mode, proxy, debug server URL, debug options and
        // the caller's extra map. Later stages overwrite earlier keys. Any exception ends the
        // whole call before ASR_START is sent, but currentVoiceParam stays set.
        try {

            // Stored before any parameters are built, so writeAudioByte accepts stream bytes from
            // this point on.
            synchronized (mLock) {
                currentVoiceParam = voiceParam;  //给currentVoiceParam赋值
            }
            JSONObject ModifyPra = new JSONObject();

            setVoiceId(context, voiceParam, null, ModifyPra);

            ModifyPra.put("decoder-server.app", "com.baidu.robot");
            ModifyPra.put("decoder-server.uid", DuerSDKImpl.getSdkConfig().getCUID()); //解码服务器的UID
            ModifyPra.put("decoder-server-fun.contact", true);
            ModifyPra.put("auth", false);
            ModifyPra.put("contact", true);
            if (!TextUtils.isEmpty(text))
                ModifyPra.put("keyword", text);
            // Only a positive audio source is passed on; 0 or a negative value leaves the key out.
            if (voiceParam != null && voiceParam.getAudioSource() > 0){
                ModifyPra.put("audio.source", voiceParam.getAudioSource());
            }
             // The key is added only when the rate differs from 16000. For example, 8000 yields
             // "sample":8000, while 16000 is omitted.
             if (voiceParam.getSampleRate() != 16000){
                ModifyPra.put("sample", voiceParam.getSampleRate());
             }

            // VAD mode ends recognition on silence, with early return enabled, and a keyword
            // shortens the endpoint timeout. Any other voice_mode string is treated as touch mode,
            // which relies on speakTouchFinish to send ASR_STOP.
            if (VOICE_MODE_VAD.equals(voice_mode)) {
                if (!TextUtils.isEmpty(text)) {
                    ModifyPra.put("vad.endpoint-timeout", 1300); //单位毫秒
                }

                ModifyPra.put("vad", VOICE_MODE_VAD);
                ModifyPra.put("decoder-server-fun.early-return", true);
            } else {
                ModifyPra.put("vad", VOICE_MODE_TOUCH);
                ModifyPra.put("decoder-server-fun.early-return", false);
            }

            // Each sound key is set only for a positive resource id, so 0 means no sound.
            if (voiceParam.getSoundStartResouceId() > 0){
                ModifyPra.put(SpeechConstant.SOUND_START, voiceParam.getSoundStartResouceId());
        }
            if (voiceParam.getSoundEndResouceId() > 0){
                ModifyPra.put(SpeechConstant.SOUND_END, voiceParam.getSoundEndResouceId());
            }
            if (voiceParam.getSoundSuccessResourceId() > 0){
                ModifyPra.put(SpeechConstant.SOUND_SUCCESS, voiceParam.getSoundSuccessResourceId());
            }
            if (voiceParam.getSoundErrorResourceId() > 0){
                ModifyPra.put(SpeechConstant.SOUND_ERROR, voiceParam.getSoundErrorResourceId());
            }


            // 输入模式类型：-1 麦克风或文件，0 字节数组，1 字节流
            if (null != voiceParam) {
                // An INPUTFILE request with an empty path, or an INPUTBYTE request with a null
                // array, sets neither "infile" nor a mode type. VoiceAudioManager then keeps
                // whatever mode type it had before.
                if (voiceParam.getAudioInputMode() == AUDIOINPUTMODE.INPUTMIC) {
                    VoiceAudioManager.getInstance().setInputModeType(-1);
                } else if (voiceParam.getAudioInputMode() == AUDIOINPUTMODE.INPUTFILE) {
                    if (!TextUtils.isEmpty(voiceParam.getAudioInputFilePath())) {
                        ModifyPra.put("infile", voiceParam.getAudioInputFilePath());
                        VoiceAudioManager.getInstance().setInputModeType(-1);
                    }

                } else if (voiceParam.getAudioInputMode() == AUDIOINPUTMODE.INPUTBYTE) {
                    if (null != voiceParam.getAudioInputByteArray()) {
                        VoiceAudioManager.getInstance().setInputModeType(0);
                        // The array is handed over before "infile" names createAudioInputStream,
                        // the factory on the same VoiceAudioManager instance.
                        VoiceAudioManager.getInstance().setAudioByte(voiceParam.getAudioInputByteArray()); //赋值
                        ModifyPra.put("infile", "#com.baidu.duersdk.voice.VoiceAudioManager.createAudioInputStream()");
                    }

                } else if (voiceParam.getAudioInputMode() == AUDIOINPUTMODE.INPUTBYTESTREAM) {
                    VoiceAudioManager.getInstance().setInputModeType(1);
                    // An empty reflect path selects the default stream factory; any other string
                    // is passed as the infile value. A null reflect path throws here, and the
                    // outer catch ends the call without sending anything.
                    if (voiceParam.getReflectPath().equals("")) {
                        ModifyPra.put("infile", "#com.baidu.duersdk.voice.VoiceAudioManager.createAudioInputStream()");
                    } else {
                        ModifyPra.put("infile", voiceParam.getReflectPath());
                    }


                }
            }

            // Offline mode reads slot data from the offline intent's "slot-data" extra, or uses
            // "{}" when it is absent or empty.
            if (voiceParam != null && voiceParam.getNetworkMode() == VoiceInterface.NETWORKMODE.NETWORKMODE_OFFLINE) {

                JSONObject jsonObject = new JSONObject();

                if (voiceParam.getOfflineIntent() != null && voiceParam.getOfflineIntent().getExtras() != null) {
                    String json = voiceParam.getOfflineIntent().getExtras().getString("slot-data");

                    // A malformed slot-data string throws JSONException, which reaches the outer
                    // catch, so neither the engine load nor ASR_START is sent.
                    if (!TextUtils.isEmpty(json)) {
                        jsonObject = new JSONObject(json);
                        ModifyPra.put("slot-data", jsonObject.toString());
                    }
                }
                ModifyPra.put("slot-data", jsonObject.toString());

                if (!TextUtils.isEmpty(voiceParam.getAsrCertificate())) {
                    ModifyPra.put("license-file-path", voiceParam.getAsrCertificate());
                } else {
                    ModifyPra.put("license-file-path", VOICE_SERFILE_PATH);
                }

                String offlineGrammer = String.format("%s/%s", SystemUtil.getNativeLibraryDir(context),"libbaidu_asr_offline_grammar.dat.so");
                // A non-empty "grammar" string extra on the offline intent replaces the bundled
                // grammar file path.
                String finalGrammer = (voiceParam.getOfflineIntent() != null && !TextUtils.isEmpty(voiceParam.getOfflineIntent().getStringExtra("grammar"))) ?
                        voiceParam.getOfflineIntent().getStringExtra("grammar") : offlineGrammer;
                ModifyPra.put("grammar", finalGrammer);
                ModifyPra.put("decoder", 1); //离线
                ModifyPra.put("pid", 726);
                ModifyPra.put("nlu", "enable"); // 开启语义理解
                // The engine load event carries the parameters built so far. Execution then
                // continues to the shared steps below, so ASR_START is also sent, with the same
                // object plus any later keys.
                if (null != mVoiceEventManager) {
                    mVoiceEventManager.send(SpeechConstant.ASR_KWS_LOAD_ENGINE, ModifyPra.toString(), null, 0, 0);
                }
            } else {

                // Online requests are shaped by result mode. VOICE_ONLY fixes key, pid and
                // decoder, and lets only the server URL be overridden.
                if (voiceParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_ONLY) {

                    ModifyPra.put("pid", 726);
                    ModifyPra.put("key", "com.baidu.dumi.tv");
                    ModifyPra.put("decoder", 0);
                    if (!TextUtils.isEmpty(voiceParam.getVoiceSdkServerUrl())) {
                        ModifyPra.put("url", voiceParam.getVoiceSdkServerUrl()); //识别服务器地址
                    } else {
                        ModifyPra.put("url", "https://vse.baidu.com/v2"); //识别服务器地址
                    }
                } else if (voiceParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_DUER) {

                    // VOICE_DUER lets the caller override the URL, key and pid, with a pid of 0 or
                    // less falling back to 726. It also attaches a serialised message as
                    // "decoder-server.pam".
                    if (!TextUtils.isEmpty(voiceParam.getVoiceSdkServerUrl())) {
                        ModifyPra.put("url", voiceParam.getVoiceSdkServerUrl()); //识别服务器地址
                    } else {
                        ModifyPra.put("url", "https://vse.baidu.com/v2"); //识别服务器地址
                    }

                    if (!TextUtils.isEmpty(voiceParam.getAsrKey())) {
                        ModifyPra.put("key", voiceParam.getAsrKey());
                    } else {
                        ModifyPra.put("key", "com.baidu.dumi.tv");
                    }

                    if (voiceParam.getAsrPid() >0) {
                        ModifyPra.put("pid", voiceParam.getAsrPid()); // 度秘
                    } else {
                        ModifyPra.put("pid", 726); // 度秘
                    }

                    ModifyPra.put("decoder", 0);
                    ModifyPra.put("dec-type", 1);
                    // The message has an empty query, query type "0", an empty speech id and AIS
                    // switch 1. createMessage turns it into the raw bubble JSON string used below.
                    SendMessageData data = new SendMessageData();
                    data.setQuery("");
                    data.setQueryType("0");
                    data.setSpeechId("");
                    data.setAisSwitch(1);
                    // The extra map is attached before the debug entries are handled. When the
                    // getter returns a map, the two debug keys go into that map. When it returns
                    // null, a new map holding only the debug keys is attached instead.
                    data.setExtraParamMap(voiceParam.getExtraDuerParamMap());
                    // Debug keys are added only when a debug websocket URL is configured.
                    if (!TextUtils.isEmpty(DebugConfig.getInstance().getDebugWsUrl())) {
                        if (voiceParam.getExtraDuerParamMap() != null){
                            voiceParam.getExtraDuerParamMap().put("debug_ws_url",DebugConfig.getInstance().getDebugWsUrl());
                            voiceParam.getExtraDuerParamMap().put("debug_token",DebugConfig.getInstance().getDebugToken());

                        } else {
                            HashMap<String,Object> maps = new HashMap<String, Object>();
                            maps.put("debug_ws_url",DebugConfig.getInstance().getDebugWsUrl());
                            maps.put("debug_token",DebugConfig.getInstance().getDebugToken());
                            data.setExtraParamMap(maps);
                        }
                    }

                    String message = DuerSDKImpl.getMessage().createMessage(data).getBubble_raw_data();
                    // Top-level extra-param values are copied onto the message only if they parse
                    // as String, Double, Long or Integer. Other values, such as booleans or nested objects,
                    // are skipped.
                    if (!TextUtils.isEmpty(voiceParam.getExtraParam())) {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            JSONObject params = new JSONObject(voiceParam.getExtraParam());
                            Iterator<String> sIterator = params.keys();
                            while (sIterator.hasNext()) {
                                String key_name = sIterator.next();
                                Object key_object = params.opt(key_name);
                                if (key_object != null) {
                                    if (key_object instanceof String) {
                                        jsonObject.put(key_name, String.valueOf(key_object));
                                    } else if (key_object instanceof Double) {
                                        jsonObject.put(key_name, ((Double) key_object).doubleValue());
                                    } else if (key_object instanceof Long || key_object instanceof Integer) {
                                        // Integers are widened to long. For example, {"count":5}
                                        // puts 5 onto the message as a long.
                                        jsonObject.put(key_name, ((Number) key_object).longValue());
                                    }
                                }
                            }

                            message = jsonObject.toString();

                            // When "location_system" is non-empty, the coordinates are also saved
                            // to preferences as floats. optDouble returns NaN for a missing
                            // longitude or latitude, and that NaN is what gets saved. A parse
                            // failure of either JSON string skips both the merge and the save, but
                            // recognition still starts.
                            String locationType = params.optString("location_system");
                            if (!TextUtils.isEmpty(locationType)) {
                                double longitude = params.optDouble("longitude");
                                double latitude = params.optDouble("latitude");
                                PreferenceUtil.saveString(context, "com.baidu.duersdk.location.NullLocationImpl.systemtype", locationType);
                                PreferenceUtil.saveFloat(context, "com.baidu.duersdk.location.NullLocationImpl.longitude", (float) longitude);
                                PreferenceUtil.saveFloat(context, "com.baidu.duersdk.location.NullLocationImpl.latitude", (float) latitude);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Holds the merged message, or the plain bubble data when there was no extra
                    // param or parsing failed.
                    ModifyPra.put("decoder-server.pam", message);


                } else if (voiceParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_INPUT) {
                    // VOICE_INPUT uses a fixed key and pid 711. A result mode outside these three
                    // branches sets no key or pid here.
                    if (!TextUtils.isEmpty(voiceParam.getVoiceSdkServerUrl())) {
                        ModifyPra.put("url", voiceParam.getVoiceSdkServerUrl()); //识别服务器地址
                    } else {
                        ModifyPra.put("url", "https://vse.baidu.com/v2"); //识别服务器地址
                    }

                    String key = "com.baidu.dumi_input";
                    ModifyPra.put("key", key);

                    int pid = 711;
                    ModifyPra.put("pid", pid);

                    ModifyPra.put("decoder", 0);
                    ModifyPra.put("dec-type", 1);
                }
            }


            //设置代理相关信息
            if (!RobotNetConfig.PROXY_HOST.equals("") && RobotNetConfig.PROXY_PORT > 0) {
                ModifyPra.put("agent.url", "http://" + RobotNetConfig.PROXY_HOST + ":" + RobotNetConfig.PROXY_PORT);
            }

            // A debug voice server URL replaces any URL chosen above, and also adds one in offline
            // mode, where none was set.
            if (!TextUtils.isEmpty(DebugConfig.getInstance().getVoiceServerUrl())) {
                ModifyPra.put("url", DebugConfig.getInstance().getVoiceServerUrl()); //识别服务器地址
            }

            //设置调试日志信息
            isVoiceDebug = voiceParam.isVoiceDebug();

            // A malformed debugParam is caught inside this block. log_level stays set, the outfile
            // and timeout are skipped, and the start continues.
            if (isVoiceDebug == true) {
                try {
                    ModifyPra.put("log_level", 6);

                    String debugParam = voiceParam.getDebugParam();
                    if (!TextUtils.isEmpty(debugParam)) {
                        JSONObject debugJsonObject = new JSONObject(debugParam);
                        String filePath = debugJsonObject.optString("outfile");
                        if (!TextUtils.isEmpty(filePath)) {
                            ModifyPra.put("outfile", filePath);
                        }

                        // -1 marks an absent value, so this debug timeout replaces the 1300 ms VAD
                        // timeout only when given.
                        int time = debugJsonObject.optInt("vad.endpoint-timeout", -1);
                        if (time != -1){
                            ModifyPra.put("vad.endpoint-timeout",time);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Applied last, so it overrides any key above. Only String, Integer and Float values
            // are copied, with Float widened to double; entries of other types, null values and
            // empty keys are skipped.
            if (voiceParam.getExtraVoiceParamMap() != null && voiceParam.getExtraVoiceParamMap().size() > 0) {
                Iterator<Map.Entry<String, Object>> it = voiceParam.getExtraVoiceParamMap().entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && value != null) {
                        if (value instanceof String){
                            ModifyPra.put(key, (String)value);
                        } else if (value instanceof Integer){
                            ModifyPra.put(key, ((Integer) value).intValue());
                        } else if (value instanceof Float){
                            ModifyPra.put(key, ((Float) value).doubleValue());
                        }
                    }
                }
            }

            // 日志中不输出密钥
            JSONObject logPra = new JSONObject(ModifyPra.toString());
            // The log copy is re-parsed from ModifyPra's text, so removing the secret here leaves
            // the parameters sent to the engine untouched.
            logPra.remove(SpeechConstant.SECRET);
            Log.e(TAG, "startVoiceReco：" + logPra.toString() + " " + System.currentTimeMillis());

            // Without a registered listener nothing is sent, yet currentVoiceParam stays set until
            // recordEnd.
            if (null != mVoiceEventManager) {
                AppLogger.w(TAG, "start_asr_sdk ：" + System.currentTimeMillis());
                mVoiceEventManager.send(ASR_START, ModifyPra.toString(), null, 0, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Ends a touch-mode recording with ASR_STOP and an empty JSON object, as opposed to
     * cancelVoiceReco's ASR_CANCEL.
     */
    public void speakTouchFinish() {
        if (null != mVoiceEventManager) {
            JSONObject ModifyPra = new JSONObject();
            mVoiceEventManager.send(ASR_STOP, ModifyPra.toString(), null, 0, 0);
        }
    }

    /**
     * Loads the offline engine with the default license, the bundled grammar and the given slot
     * data, and does nothing in other modes. A null slotDataJson throws, and the exception is
     * caught and printed.
     */
    public void startLoadOffline(Context context, VoiceInterface.NETWORKMODE networkMode, JSONObject slotDataJson) {

        try {
            if (VoiceInterface.NETWORKMODE.NETWORKMODE_OFFLINE == networkMode) {
                JSONObject ModifyPra1 = new JSONObject();

                // VOICE_SERFILE_PATH is a non-empty constant, so this check always passes.
                if (!TextUtils.isEmpty(VOICE_SERFILE_PATH)) {
                    ModifyPra1.put("license-file-path", VOICE_SERFILE_PATH);
                }

                String offlineGrammer = String.format("%s/%s", SystemUtil.getNativeLibraryDir(context),"libbaidu_asr_offline_grammar.dat.so");

                if (!TextUtils.isEmpty(offlineGrammer)) {
                    ModifyPra1.put("grammar", offlineGrammer);
                }
                ModifyPra1.put("slot-data", slotDataJson.toString());
                ModifyPra1.put("decoder", 1); //离线
                mVoiceEventManager.send(SpeechConstant.ASR_KWS_LOAD_ENGINE, ModifyPra1.toString(), null, 0, 0);
            }
            // Logged whether or not an engine load was sent.
            AppLogger.w(TAG, "install offline engine");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends ASR_KWS_UNLOAD_ENGINE only in offline mode and only when the recognition manager
     * exists. The log line is written before either check.
     */
    public void uninstallLoadOffline(VoiceInterface.NETWORKMODE networkMode) {
        AppLogger.w(TAG, "uninstall offline engine");
        if (VoiceInterface.NETWORKMODE.NETWORKMODE_OFFLINE == networkMode) {
            if (mVoiceEventManager != null) {
                JSONObject ModifyPra1 = new JSONObject();
                mVoiceEventManager.send(SpeechConstant.ASR_KWS_UNLOAD_ENGINE, ModifyPra1.toString(), null, 0, 0);
            }
        }
    }


}
