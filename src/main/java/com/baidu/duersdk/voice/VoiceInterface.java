/*
 * Declares the voice contract. The caller fills a VoiceParam and passes it to startRecognition or
 * startWakeUp. Recognition progress comes back as VoiceResult objects through IVoiceEventListener,
 * and each result's status holds a VoiceState value. When audio or wake input is supplied as bytes
 * instead of a microphone, the caller pushes chunks with writeAudioByte or writeWakeByte.
 * cancelRecognition aborts a session and recognitionFinish submits the recorded audio. Wake events
 * reach listeners added with registerWpEventManagerListener, and the nested enums define the modes
 * that a VoiceParam or VoiceResult can carry.
 */
package com.baidu.duersdk.voice;

import android.content.Context;
import android.content.Intent;

import com.baidu.duersdk.CommonInterface;

import java.util.HashMap;

import org.json.JSONArray;

public interface VoiceInterface extends CommonInterface {
    /**
     * String constants holding two fully qualified class names in this package; as interface
     * fields they are implicitly public, static and final.
     */
    String CLASSIMPLNAME = "com.baidu.duersdk.voice.VoiceImpl";
    String CLASSDEFAULTNAME = "com.baidu.duersdk.voice.NullVoiceImpl";

    /**
     * 离线时，加载引擎
     *
     * @param context
     * @param intervalmap
     */
    void reloadOfflineEngine(Context context, HashMap<String, JSONArray> intervalmap);

    /**
     * 请求识别
     * 识别结果通过VoiceEventListener回传
     *
     * @param voiceParam
     * @param voiceEventListener
     */
    void startRecognition(Context context, VoiceParam voiceParam, IVoiceEventListener voiceEventListener);


    /**
     * 请求取消录音，取消识别。
     */
    void cancelRecognition(Context context);

    /**
     * 录音结束，将录音内容提交识别
     */
    void recognitionFinish(Context context);

    /**
     * 语音识别入参
     */
    class VoiceParam {
        /**
         * Fields with no initializer, such as offlineIntent, voiceSdkServerUrl,
         * audioInputFilePath, audioInputByteArray and the asr strings, stay null until their
         * setter runs, so a reader sees null for anything the caller never set.
         */
        private Intent offlineIntent;
        private String voiceSdkServerUrl;
        private String keyworld;
        private AUDIOINPUTMODE audioInputMode;
        private VOICEMODE voiceMode;
        private VOICERESULTMODE voiceResultMode;
        private String audioInputFilePath;
        /**
         * The same 16000 is assigned again in the constructor, so changing the default sample rate
         * means changing both places or they will disagree.
         */
        private int sampleRate = 16000;
        private byte[] audioInputByteArray;
        private String extraParam;
        private NETWORKMODE networkMode;
        private String debugParam;
        private JSONArray wakeupWord;
        private String asrAppid;
        private String asrAppKey;
        private String asrSecretKey;
        private String asrCertificate;
        /**
         * audioSource, asrPid and the four sound resource ids are never given a default, so they
         * read 0 until set.
         */
        private int audioSource;
        private int asrPid;
        private String asrKey;
        /**
         * The constructor does not set wakemode, so getWakemode returns null until setWakemode is
         * called.
         */
        private WAKEMODE wakemode;
        /**
         * Both maps start empty and non-null, but their setters replace the reference, so passing
         * null to a setter makes the matching getter return null.
         */
        private HashMap<String, Object> extraVoiceParamMap = new HashMap<String, Object>();
        private HashMap<String, Object> extraDuerParamMap = new HashMap<String, Object>();
        private int soundStartResouceId;
        private int soundEndResouceId;
        private int soundSuccessResourceId;
        private int soundErrorResourceId;
        /**
         * voiceDebug and reflectPath are also set by the constructor, to false and the empty
         * string, so reflectPath is never null unless set to null.
         */
        private boolean voiceDebug;
        // 反射的类地址
        private String reflectPath;

        public int getSoundErrorResourceId() {
            return soundErrorResourceId;
        }

        public void setSoundErrorResourceId(int soundErrorResourceId) {
            this.soundErrorResourceId = soundErrorResourceId;
        }

        public int getSoundSuccessResourceId() {
            return soundSuccessResourceId;
        }

        public void setSoundSuccessResourceId(int soundSuccessResourceId) {
            this.soundSuccessResourceId = soundSuccessResourceId;
        }

        public int getSoundEndResouceId() {
            return soundEndResouceId;
        }

        public void setSoundEndResouceId(int soundEndResouceId) {
            this.soundEndResouceId = soundEndResouceId;
        }

        public int getSoundStartResouceId() {
            return soundStartResouceId;
        }

        public void setSoundStartResouceId(int soundStartResouceId) {
            this.soundStartResouceId = soundStartResouceId;
        }

        public  WAKEMODE getWakemode() {
            return wakemode;
        }

        public void setWakemode( WAKEMODE wakemode) {
            this.wakemode = wakemode;
        }

        /**
         * Sets defaults for the mode fields and a few strings: microphone input, automatic
         * trigger, duer result handling, online network, empty keyword and reflect path, and debug
         * off. Every other field keeps its Java default of null, 0 or false.
         */
        public VoiceParam() {
            //构造函数中给定默认值

            //音频输入模式
            this.audioInputMode = AUDIOINPUTMODE.INPUTMIC;

            //语音识别触发模式默认auto
            this.voiceMode = VOICEMODE.AUTO_REC;

            //语音返回结果默认走duer协议
            this.voiceResultMode = VOICERESULTMODE.VOICE_DUER;
            // keyworld starts as "" rather than null, so getKeyworld returns null only after
            // setKeyworld(null).
            this.keyworld = "";
            this.sampleRate = 16000;
            this.networkMode = NETWORKMODE.NETWORKMODE_ONLINE;
            this.voiceDebug = false;
            this.reflectPath = "";
        }

        public AUDIOINPUTMODE getAudioInputMode() {
            return audioInputMode;
        }

        public void setAudioInputMode(AUDIOINPUTMODE audioInputMode) {
            this.audioInputMode = audioInputMode;
        }

        public String getAudioInputFilePath() {
            return audioInputFilePath;
        }

        /**
         * Returns the stored array itself, so later changes to its contents are seen by every
         * holder of this VoiceParam.
         */
        public byte[] getAudioInputByteArray() {
            return audioInputByteArray;
        }

        /**
         * Stores the caller's array reference without copying it.
         */
        public void setAudioInputByteArray(byte[] audioInputByteArray) {
            this.audioInputByteArray = audioInputByteArray;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }

        public void setAudioInputFilePath(String audioInputFilePath) {
            this.audioInputFilePath = audioInputFilePath;
        }

        public VOICEMODE getVoiceMode() {
            return voiceMode;
        }

        public void setVoiceMode(VOICEMODE voiceMode) {
            this.voiceMode = voiceMode;
        }

        public VOICERESULTMODE getVoiceResultMode() {
            return voiceResultMode;
        }

        public void setVoiceResultMode(VOICERESULTMODE voiceResultMode) {
            this.voiceResultMode = voiceResultMode;
        }

        public String getKeyworld() {
            return keyworld;
        }

        public void setKeyworld(String keyworld) {
            this.keyworld = keyworld;
        }

        public String getExtraParam() {
            return extraParam;
        }

        public void setExtraParam(String extraParam) {
            this.extraParam = extraParam;
        }

        public String getVoiceSdkServerUrl() {
            return voiceSdkServerUrl;
        }

        public void setVoiceSdkServerUrl(String voiceSdkServerUrl) {
            this.voiceSdkServerUrl = voiceSdkServerUrl;
        }

        public NETWORKMODE getNetworkMode() {
            return networkMode;
        }

        public void setNetworkMode(NETWORKMODE networkMode) {
            this.networkMode = networkMode;
        }

        public Intent getOfflineIntent() {
            return offlineIntent;
        }

        public void setOfflineIntent(Intent offlineIntent) {
            this.offlineIntent = offlineIntent;
        }

        public String getDebugParam() {
            return debugParam;
        }

        public void setDebugParam(String debugParam) {
            this.debugParam = debugParam;
        }


        public JSONArray getWakeupWord() {
            return wakeupWord;
        }

        public void setWakeupWord(JSONArray wakeupWord) {
            this.wakeupWord = wakeupWord;
        }

        public String getAsrAppid() {
            return asrAppid;
        }

        public void setAsrAppid(String asrAppid) {
            this.asrAppid = asrAppid;
        }

        public String getAsrAppKey() {
            return asrAppKey;
        }

        public void setAsrAppKey(String asrAppKey) {
            this.asrAppKey = asrAppKey;
        }

        public String getAsrSecretKey() {
            return asrSecretKey;
        }

        public void setAsrSecretKey(String asrSecretKey) {
            this.asrSecretKey = asrSecretKey;
        }

        public String getAsrCertificate() {
            return asrCertificate;
        }

        public void setAsrCertificate(String asrCertificate) {
            this.asrCertificate = asrCertificate;
        }

        public int getAudioSource() {
            return audioSource;
        }

        /**
         * The value is stored as given, with no check that it is a valid audio source.
         */
        public void setAudioSource(int audiuoSource) {
            this.audioSource = audiuoSource;
        }

        /**
         * Returns the live map, so callers can add entries with put instead of building a new map
         * and calling the setter.
         */
        public HashMap<String, Object> getExtraVoiceParamMap() {
            return extraVoiceParamMap;
        }

        public void setExtraVoiceParamMap(HashMap<String, Object> extraVoiceParamMap) {
            this.extraVoiceParamMap = extraVoiceParamMap;
        }

        public HashMap<String, Object> getExtraDuerParamMap() {
            return extraDuerParamMap;
        }

        public void setExtraDuerParamMap(HashMap<String, Object> extraDuerParamMap) {
            this.extraDuerParamMap = extraDuerParamMap;
        }

        public int getAsrPid() {
            return asrPid;
        }

        public void setAsrPid(int asrPid) {
            this.asrPid = asrPid;
        }

        public String getAsrKey() {
            return asrKey;
        }

        public void setAsrKey(String asrKey) {
            this.asrKey = asrKey;
        }

        public boolean isVoiceDebug() {
            return voiceDebug;
        }

        public void setVoiceDebug(boolean voiceDebug) {
            this.voiceDebug = voiceDebug;
        }

        public String getReflectPath() {
            return reflectPath;
        }

        public void setReflectPath(String reflectPath) {
            this.reflectPath = reflectPath;
        }
    }


    /**
     * 语音返回结果类型
     */
    class VoiceResult {
        /**
         * status, speakText, voiceOriginalResult, duerResult and speechId are null and volume is 0
         * until set, so a listener must allow for null in any field that the current stage did not
         * fill.
         */
        private VoiceState status; //语音引擎返回状态  通过VoiceState查看明细
        private String speakText; //语音朗读文本
        private String voiceOriginalResult; //语音原始返回结果
        private String duerResult; //语音返回的duer结果
        private String speechId; //本次speech级唯一识别id
        private int volume; //音量大小

        /**
         * Error fields start at 0, 0 and "", and netWorkMode starts online, so a result that never
         * had them set reads as an online result with error code 0 and an empty description.
         */
        private int errorCode=0; //错误码
        private int subErrorCode=0; //子错误码
        private NETWORKMODE netWorkMode = NETWORKMODE.NETWORKMODE_ONLINE; //识别用网络模式
        private String errorDesc="";//错误描述

        public VoiceState getStatus() {
            return status;
        }

        public void setStatus(VoiceState status) {
            this.status = status;
        }

        public String getSpeakText() {
            return speakText;
        }

        public void setSpeakText(String speakText) {
            this.speakText = speakText;
        }

        public String getVoiceOriginalResult() {
            return voiceOriginalResult;
        }

        public void setVoiceOriginalResult(String voiceOriginalResult) {
            this.voiceOriginalResult = voiceOriginalResult;
        }

        public String getDuerResult() {
            return duerResult;
        }

        public void setDuerResult(String duerResult) {
            this.duerResult = duerResult;
        }

        public String getSpeechId() {
            return speechId;
        }

        public void setSpeechId(String speechId) {
            this.speechId = speechId;
        }

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getSubErrorCode() {
            return subErrorCode;
        }

        public void setSubErrorCode(int subErrorCode) {
            this.subErrorCode = subErrorCode;
        }

        public String getErrorDesc() {
            return errorDesc;
        }

        public void setErrorDesc(String errorDesc) {
            this.errorDesc = errorDesc;
        }

        public NETWORKMODE getNetWorkMode() {
            return netWorkMode;
        }

        public void setNetWorkMode(NETWORKMODE netWorkMode) {
            this.netWorkMode = netWorkMode;
        }
    }

    /**
     * One callback serves every stage of a session; each call carries a single VoiceResult, and
     * its status tells which stage that result describes.
     */
    interface IVoiceEventListener {
        /**
         * 语音事件回调接口
         *
         * @param voiceResult
         */
        void onVoiceEvent(VoiceResult voiceResult);
    }

    /**
     * Declaration order fixes ordinal() values: READY is 0, BEGIN 1, PARTIAL 2, VOLUME 3 and
     * FINISH 4. Inserting a constant in the middle shifts the ordinals of all later ones, which
     * matters to anything that stores or compares ordinals.
     */
    enum VoiceState {
        //语音返回状态记录
        READY,
        BEGIN,
        PARTIAL,
        VOLUME,
        FINISH,
        REC_END,
        DUER_RESULT,
        ERROR,
        //用户手动取消录音
        EXIT
    }

    /**
     * 语音音频来源方案
     */
    enum AUDIOINPUTMODE {
        /**
         * INPUTMIC is the value the VoiceParam constructor picks.
         */
        INPUTMIC, // 录制的音频
        INPUTFILE, // 音频文件
        INPUTBYTE,   //音频字节数组
        INPUTBYTESTREAM   //音频流
    }

    /**
     * 识别方案
     */
    enum VOICERESULTMODE {
        /**
         * VOICE_DUER is the constructor's default for voiceResultMode.
         */
        VOICE_ONLY, // 录音后返回的结果
        VOICE_DUER,//走duer语意解析
        VOICE_INPUT
    }

    /**
     * 识别触发方式
     */
    enum VOICEMODE {
        /**
         * AUTO_REC is the constructor's default for voiceMode.
         */
        TOUCH,
        AUTO_REC
    }

    /**
     * 识别情况
     */
    enum DUERSTATE {
        /**
         * The trailing comma after the last constant is legal Java and adds no extra value.
         */
        RESULTOK,// 有识别结果，
        NETERR, //网络问题
    }

    /**
     * 识别网络模式
     */
    enum NETWORKMODE {
        /**
         * NETWORKMODE_ONLINE is the default for both VoiceParam.networkMode and
         * VoiceResult.netWorkMode.
         */
        NETWORKMODE_ONLINE, // 网络在线
        NETWORKMODE_OFFLINE  //离线
    }

    /**
     * wake触发方式
     */
    enum WAKEMODE {
        /**
         * No WAKEMODE is set by default, so a caller that never sets one leaves the field null.
         */
        WAKEMIC, // 麦克风录音
        WAKEBYTESTREAM,//字节流（byte[]）
    }

    /**
     * @Description 启动唤醒
     */
    boolean startWakeUp(Context context, VoiceParam voiceParam) ;

    /**
     * @return
     * @Description 暂停唤醒监听
     */
    boolean stopWakeUp();

    /**
     * 当唤醒模式为字节流的时候，将字节流写入对应的位置.
     *
     * @param data
     * @param off
     * @param len
     */
    boolean writeWakeByte(byte[] data, int off, int len);

    /**
     * 当音频输入模式为字节流的时候，将识别音频字节流写入对应的位置.
     *
     * @param data
     * @param off
     * @param len
     */
    boolean writeAudioByte(byte[] data, int off, int len);

    /**
     * Unlike IVoiceEventListener, this callback gets raw fields instead of a result object. The
     * valid bytes are data[offset] through data[offset + length - 1].
     */
    interface IWakeUpEventListener {
        /**
         * @param name   事件名称
         * @param params JSON String 事件参数，唤醒词，用户自定义唤醒控制等
         * @param data   批量数据
         * @param offset 批量数据偏移
         * @param length 批量数据长度
         */
        public void onEvent(String name, String params, byte[] data, int offset, int length);
    }

    /**
     * @param mListener
     * @return
     * @Description 注册唤醒监听接口
     */
    boolean registerWpEventManagerListener(Context context, IWakeUpEventListener mListener);


    /**
     * Counterpart of registerWpEventManagerListener; unlike it, this method takes no Context.
     */
    boolean unRegisterWpEventManagerListener(IWakeUpEventListener mListener);
}
