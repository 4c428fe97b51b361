/*
 * Bridges the speech engine's named events into VoiceResult callbacks for one active recognition
 * session, and forwards wake-up engine events to a caller's listener. startRecognition stores the
 * parameters and listener, registers the inner WebViewAsrEventManagerListener once, and starts
 * recognition through VoiceRecognitionManager. The engine then drives onEvent with ready, begin,
 * volume, partial, end, finish and exit events. Server answers arrive as tagged byte chunks that
 * are buffered into duerResult, and asr.finish combines the recognised text with the confirmed
 * answer, either delivering it directly or sending a follow-up message first. Timestamps gathered
 * in logInfo across these events are uploaded as a statistics record when the session's result is
 * complete.
 */
package com.baidu.duersdk.voice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.message.IReceiveMessageContentListener;
import com.baidu.duersdk.message.ISendMessageFinishListener;
import com.baidu.duersdk.message.SendMessageData;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.voice.manager.VoiceRecognitionManager;
import com.baidu.duersdk.voice.statistics.LogInfoT4001;
import com.baidu.duersdk.voice.statistics.VoiceStatisticsUtil;
import com.baidu.speech.EventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音识别模块
 *
 */
public class VoiceImpl implements VoiceInterface {
    private final static String TAG = "VoiceImpl";
    /**
     * Tag for log lines that stamp each phase of a recognition with System.currentTimeMillis(), so
     * the phases can be timed from the log.
     */
    private final static String TAG_TIME = "AsrTime";
    /**
     * Tag for logging the sizes of externally written recording and wake-up PCM data.
     */
    private final static String TAG_PCM = "Pcm";
    /**
     * Holds the server's partial answers by idx for the current utterance; it is created or
     * cleared on asr.begin and read by asr.partial and asr.finish, so it is null until the first
     * asr.begin.
     */
    private DuerResult duerResult;
    /**
     * The single engine listener for recognition events; it is created lazily by startRecognition
     * or reloadOfflineEngine and dropped by destory, after which the next of those calls registers
     * a fresh one.
     */
    private WebViewAsrEventManagerListener mEventManagerListener;
    /**
     * Caller's listener for the current session, replaced on each startRecognition; VoiceResults
     * built in onEvent go here, and while it is null events are still processed but not delivered.
     */
    private IVoiceEventListener eventStartListener;
    /**
     * Caller's wake-up listener; the wrapper in speechWakeUpEventListener reads it at event time,
     * so clearing it stops forwarding even while the wrapper stays registered.
     */
    private IWakeUpEventListener wakeUpEventListener;
    /**
     * Wrapper that is actually registered with VoiceRecognitionManager for wake-up events; kept so
     * it can be unregistered before a new one replaces it.
     */
    private EventListener speechWakeUpEventListener;

    /**
     * Counter written into the timing log lines for server answer chunks; reset to 0 in
     * startRecognition and advanced twice per chunk, so the first chunk logs 0 and 1.
     */
    private int isLogDumiTimeIndex = 0;
    // 是否是慢速的语音识别
    private boolean isVoiceRecSlow = true;
    // 临时保存的Duer结果text
    private StringBuffer partialDuerResultBuffer;
    //保存相关语音事件的log信息
    private final LogInfoT4001 logInfo = new LogInfoT4001();

    /**
     * Parameters of the latest startRecognition; it starts as a default VoiceParam so uploadLog112
     * and asr.finish can read it before any start, and a null argument to startRecognition is
     * replaced rather than stored.
     */
    private VoiceParam curVoiceParam = new VoiceParam();

    // 语音唯一识别码
    String voiceSn = "";
    // 临时保存的语音文字结果text
    private StringBuffer partialVoiceResultBuffer;

    /**
     * 语音模块初始化
     *
     * @param context 上下文
     */
    public VoiceImpl(Context context) {
        // Both buffers exist from construction, and asr.begin recreates them if null, so later
        // code can append without checks. The context argument is not used.
        partialDuerResultBuffer = new StringBuffer();
        partialVoiceResultBuffer = new StringBuffer();
    }

    /**
     * 上传log112
     *
     * @param paramVoiceResult
     */
    private void uploadLog112(String voicesn, VoiceResult paramVoiceResult) {
        // Any failure while building or uploading the record is caught and printed, so a malformed
        // answer never stops the result from being delivered.
        try {
            // Stamping the end time here marks when the record is built: right before FINISH is
            // delivered, or when the follow-up query in sendMsgWhenNoConfirm reports its status.
            logInfo.setSpeechEndTime(System.currentTimeMillis());
            logInfo.setSpeechId(voicesn);
            JSONObject logobj = new JSONObject();
            // Cleared first so that a result without a parsable logid uploads an empty logid
            // rather than one left over from an earlier session.
            logInfo.setMesgLogId("");
            // "2" is the default and stays when the mode is neither VOICE_DUER nor VOICE_ONLY, for
            // example VOICE_INPUT.
            logobj.put("recog_type", "2");
            if (curVoiceParam != null) {
                if (curVoiceParam.getVoiceResultMode() == VOICERESULTMODE.VOICE_DUER) {
                    logobj.put("recog_type", "2");
                } else if (curVoiceParam.getVoiceResultMode() == VOICERESULTMODE.VOICE_ONLY) {
                    logobj.put("recog_type", "1");
                }
            }

            // The logid comes from the server answer attached to the result; an offline answer
            // produced by parseQueryResult is parsed the same way.
            if (!TextUtils.isEmpty(paramVoiceResult.getDuerResult())) {
                JSONObject obj = new JSONObject(
                        paramVoiceResult.getDuerResult());
                if (obj != null) {
                    if (obj.optString("logid") != null) {
                        logInfo.setMesgLogId(obj.optString("logid"));
                    }
                }
            }
            logobj.put("logid", logInfo.getMesgLogId());
            logobj.put("speechid", logInfo.getSpeechId());
            logobj.put("vad_time", "");
            // Difference between the stamp set on the first asr.end and the one set on the first
            // final_result, e.g. 1000 and 1450 give 450 ms; logInfo is reset at start, so an unset
            // stamp counts as 0.
            logobj.put("asr_time", logInfo.getmAsrTimeEnd()
                    - logInfo.getmAsrTimeStart());
            // duer_server_time is the timeuse field of the confirmed answer, copied into logInfo
            // during asr.finish.
            logobj.put("duer_server_time", logInfo.getmDuerServerTime());
            if (curVoiceParam != null) {
                // Modes other than AUTO_REC and TOUCH leave asr_type and vad_tpye out of the
                // record.
                if (curVoiceParam.getVoiceMode() == VOICEMODE.AUTO_REC) {
                    logobj.put("asr_type", "1");
                    logobj.put("vad_tpye", "1");
                } else if (curVoiceParam.getVoiceMode() == VOICEMODE.TOUCH) {
                    logobj.put("asr_type", "2");
                    logobj.put("vad_tpye", "2");
                }
            }
            // Client time runs from the first final_result to the moment a server answer was first
            // delivered; when the end was never stamped, end minus start is negative, e.g. 0 -
            // 1450, and 0 is reported instead.
            if ((logInfo.getmDuerClientTimeEnd() - logInfo
                    .getmDuerClientTimeStart()) > 0) {
                logobj.put("duer_client_time",
                        (logInfo.getmDuerClientTimeEnd() - logInfo
                                .getmDuerClientTimeStart()));
            } else {
                logobj.put("duer_client_time", 0);
            }
            // Uses the SDK-wide context, because this method also runs inside the message callback
            // of sendMsgWhenNoConfirm, where no context is passed.
            VoiceStatisticsUtil.uploadLog4001(DuerSDKImpl.getInstance()
                    .getmContext(), logobj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a non-empty server answer into a DUER_RESULT VoiceResult with zero volume and no
     * error; for null or empty input it returns null, and every caller checks for null before
     * delivering.
     */
    public VoiceResult receivedDumiResult(String duerResult, String query,
            String sn) {
        VoiceResult ret = null;
        if (!TextUtils.isEmpty(duerResult)) {
            Log.i("MYLOG", "接收到dumi返回消息:" + "speekText: " + query + "  "
                    + "duerResult:" + duerResult);
            ret = new VoiceResult();
            ret.setStatus(VoiceState.DUER_RESULT);
            ret.setDuerResult(duerResult);
            ret.setSpeakText(query);
            ret.setSpeechId(sn);
            ret.setVolume(0);
            ret.setErrorCode(0);
            ret.setSubErrorCode(0);
            ret.setErrorDesc("");
        }
        return ret;
    }

    @Override
    public void cancelRecognition(Context context) {
        // Buffered recording audio is dropped before cancelling; if that throws, the failure is
        // printed and the cancel still goes ahead.
        try {
            Log.i(TAG_TIME, "cancelRecognition :"
                    + System.currentTimeMillis());
            VoiceAudioManager.getInstance().clearStream();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 发送取消事件
        VoiceRecognitionManager.getInstance().cancelVoiceReco();

        // 清除当前log112的全局变量，重新进行记录
        if (logInfo != null) {
            // Resetting clears the timestamps, so the next session's checks for unset (0) stamps
            // start fresh.
            logInfo.reSetInfo();
        }
    }

    @Override
    public void recognitionFinish(Context context) {
        // Ends a push-to-talk recording; the engine's later end and finish events still reach the
        // registered listener, and logInfo is reset here just as in cancelRecognition.
        Log.i(TAG_TIME, "recognitionFinish :"
                + System.currentTimeMillis());
        // 发送完成事件
        VoiceRecognitionManager.getInstance().speakTouchFinish();
        // 清除当前log112的全局变量，重新进行记录
        if (logInfo != null) {
            logInfo.reSetInfo();
        }
    }

    @Override
    public void reloadOfflineEngine(Context context,
            HashMap<String, JSONArray> mapSlots) {
        try {
            // The current offline engine is unloaded first so that the reload starts again with
            // the new slot data.
            VoiceRecognitionManager.getInstance().uninstallLoadOffline(
                    VoiceInterface.NETWORKMODE.NETWORKMODE_OFFLINE);
            // Defaults to an empty slot object, which is what gets loaded when mapSlots is null or
            // assembling throws.
            JSONObject slots = new JSONObject();
            try {
                if (mapSlots != null) {
                    slots = assembleOfflineReLoadParam(context, mapSlots);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Registration is shared with startRecognition through mEventManagerListener, so the
            // listener is registered only once however often either method runs.
            if (mEventManagerListener == null) {
                mEventManagerListener = new WebViewAsrEventManagerListener();
                VoiceRecognitionManager.getInstance()
                        .registerEventManagerListener(context,
                                mEventManagerListener);
            }
            // Loading uses the offline network mode and the slots assembled above.
            VoiceRecognitionManager.getInstance().startLoadOffline(context,
                    NETWORKMODE.NETWORKMODE_OFFLINE, slots);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the slot object for the offline grammar: five fixed lists read from the offline
     * message store, then the caller's entries. Because put replaces an existing key, a caller
     * entry named songname overrides the stored song list. If any step throws, the slots gathered
     * so far are returned.
     */
    private JSONObject assembleOfflineReLoadParam(Context context,
            HashMap<String, JSONArray> map) {
        JSONObject slots = new JSONObject();
        try {
            // 联系人
            slots.put("contactname", DuerSDKImpl.getOfflinemsg()
                    .getOfflineContactJsonArray(context));

            // 歌曲列表
            slots.put("songname", DuerSDKImpl.getOfflinemsg()
                    .getOfflineSongJsonArray(context));

            // 歌手列表
            slots.put("singername", DuerSDKImpl.getOfflinemsg()
                    .getOfflineSingerJsonArray(context));

            // 歌单列表
            slots.put("playlist", DuerSDKImpl.getOfflinemsg()
                    .getOfflinePlayJsonArray(context));

            // app列表
            slots.put("appname", DuerSDKImpl.getOfflinemsg()
                    .getOfflineAppJsonArray(context));

            // slot
            for (Map.Entry<String, JSONArray> mapentry : map.entrySet()) {
                String name = mapentry.getKey();
                JSONArray value = mapentry.getValue();
                // Entries with a null name or value are skipped but still logged, so their absence
                // can be traced.
                if (name != null && value != null) {
                    slots.put(name, value);
                }
                AppLogger
                        .w(TAG,
                                "slot:name=" + name + " value="
                                        + (value == null ? "null" : value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return slots;
    }

    @Override
    public boolean registerWpEventManagerListener(final Context context,
            IWakeUpEventListener eventListener) {
        // Returns false only when context or listener is null, and in that case nothing is changed
        // or registered.
        boolean success = true;
        // 参数校验
        if (context == null || eventListener == null) {
            success = false;
        } else {
            if (this.wakeUpEventListener != null) {
                this.wakeUpEventListener = null;
            }
            this.wakeUpEventListener = eventListener;
            // The previous wrapper is unregistered first, so at most one wrapper from this object
            // is registered at a time.
            if (speechWakeUpEventListener != null) {
                VoiceRecognitionManager.getInstance()
                        .unRegisterWpEventManagerListener(
                                speechWakeUpEventListener);
                speechWakeUpEventListener = null;
            }
            speechWakeUpEventListener = new EventListener() {

                @Override
                public void onEvent(String name, String params, byte[] data,
                        int offset, int length) {
                    // The field is read on every event rather than captured, so a later register
                    // or unregister changes where events go; exceptions from the caller's listener
                    // are caught so they do not reach the engine's callback.
                    if (wakeUpEventListener != null) {
                        try {
                            wakeUpEventListener.onEvent(name, params, data,
                                    offset, length);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            };
            // The new wrapper is registered together with the context that was checked above.
            VoiceRecognitionManager.getInstance().registerWpEventManagerListener(context, speechWakeUpEventListener);
        }
        return success;
    }

    @Override
    public boolean unRegisterWpEventManagerListener(
            IWakeUpEventListener eventListener) {
        // Only null is rejected; the argument is not compared with the registered listener, so any
        // non-null listener clears the current one.
        if (eventListener == null) {
            return false;
        }
        wakeUpEventListener = null;
        // The wrapper reference is kept after unregistering; a later register call unregisters it
        // again before replacing it.
        if (speechWakeUpEventListener != null) {
            VoiceRecognitionManager.getInstance()
                    .unRegisterWpEventManagerListener(speechWakeUpEventListener);
        }
        return true;
    }

    @Override
    public boolean startWakeUp(Context context, VoiceParam param) {
        boolean success = true;

        // Returns false without starting when context is null; param is handed to the manager
        // without a null check.
        if (context == null) {
            success = false;
        } else {
            VoiceRecognitionManager.getInstance().startWakeUp(context, param);
        }
        return success;
    }

    @Override
    public boolean stopWakeUp() {
        // Buffered wake-up audio is dropped before the wake engine stops; a failure there does not
        // prevent the stop, and true is returned in every case.
        try {
            VoiceWakeManager.getInstance().clearStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        VoiceRecognitionManager.getInstance().stopWakeUp();
        return true;
    }

    @Override
    public void destory() {
        // 发送销毁事件
        VoiceRecognitionManager.getInstance().destoryEventManager(mEventManagerListener);
        // Both references are cleared so that late events reach no caller, and the next start or
        // reload registers a new engine listener.
        mEventManagerListener = null;
        eventStartListener = null;
    }

    @Override
    public boolean isAvailable() {
        // Reports availability without consulting the engine.
        return true;
    }

    @Override
    public boolean writeAudioByte(byte[] data, int offset, int length) {
        // The logged length is the size of the whole array, which can differ from the length
        // argument that is actually written.
        AppLogger.w(TAG_PCM, "external write audio pcm, length:" + data.length);
        // Feeds external PCM into the recognition stream and returns the manager's result.
        return VoiceRecognitionManager.getInstance().writeAudioByte(data,
                offset, length);
    }

    /****
     * Webview 中录音开始点击事件
     *
     * @param context
     * @param voiceParam
     */
    @Override
    public void startRecognition(Context context, VoiceParam voiceParam,
            IVoiceEventListener eventStartListener) {
        try {
            // A null voiceParam becomes a default VoiceParam, so the switch below and
            // curVoiceParam never see null.
            if(voiceParam == null){
                voiceParam = new VoiceParam();
            }
            curVoiceParam = voiceParam;

            // Resetting the timestamps here is what lets the "is 0" checks in onEvent stamp each
            // phase only once per session.
            logInfo.reSetInfo();

            AppLogger.w(TAG, "startRecognition-1:" + System.currentTimeMillis());

            // "touch" is the default and is kept when the mode is null or neither TOUCH nor
            // AUTO_REC.
            String vad = "touch";
            // touch(PTT)  model-vad(VAD)
            isLogDumiTimeIndex = 0;

            // Same lazy registration as in reloadOfflineEngine; it happens before the engine
            // starts so the first events of the session have a receiver.
            if (mEventManagerListener == null) {
                mEventManagerListener = new WebViewAsrEventManagerListener();
                VoiceRecognitionManager.getInstance().registerEventManagerListener(context,mEventManagerListener);
            }
            if (voiceParam.getVoiceMode() != null) {
                switch (voiceParam.getVoiceMode()) {
                case TOUCH:
                    vad = "touch";
                    break;
                case AUTO_REC:
                    vad = "model-vad";
                    break;
                default:
                    break;
                }
            }
            // 发送语音识别开始事件t1
            AppLogger.w(TAG_TIME,
                    "start_asr_engine:" + System.currentTimeMillis());

            // Stored before the engine starts so asr.ready and later events of this session reach
            // it; the previous listener stops receiving results from this point.
            this.eventStartListener = eventStartListener;
            //开始语音识别
            VoiceRecognitionManager.getInstance().startVoiceReco(context,vad,voiceParam.getKeyworld(),voiceParam);
            // 清理设备状态
            DuerSDKImpl.getMessage().clearDeviceStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 外部PCM音频源写入语音唤醒
     *
     * @param data
     *            外部音频源
     * @param offset
     *            数组中指定的数据的开始位置
     * @param length
     *            写入的字节数据
     * @return
     */
    @Override
    public boolean writeWakeByte(byte[] data, int offset, int length) {

        // As in writeAudioByte, the logged length is the array size, not the length argument.
        AppLogger.w(TAG_PCM, "external write wake pcm, length:" + data.length);
        return VoiceRecognitionManager.getInstance().writeWakeByte(data, offset, length);

    }

    /**
     * 语音识别事件回调.
     */
    public class WebViewAsrEventManagerListener implements EventListener {

        /**
         * Handles each engine event by name with separate checks and a fresh VoiceResult per call.
         * Later branches rely on state left by earlier events: duerResult and the buffers are
         * prepared on asr.begin, the final text is collected on asr.partial, and asr.finish reads
         * both.
         */
        @Override
        public void onEvent(String name, String params, byte[] data,
                int offset, int length) {
            VoiceResult voiceResult = new VoiceResult();
            voiceResult = new VoiceResult();
            AppLogger.w(TAG, "event ：" + name);
            AppLogger.w(TAG, "params ：" + params);
            // Asr.ready事件：
            if ("asr.ready".equals(name)) {
                AppLogger.w(TAG, "start " + System.currentTimeMillis());
                AppLogger.w(TAG_TIME,
                        "asr_ready:" + System.currentTimeMillis());
                // READY is only reported to the listener; no session state changes for this event.
                if (eventStartListener != null) {
                    voiceResult.setErrorCode(0);
                    voiceResult.setSpeakText("");
                    voiceResult.setSpeechId("");
                    voiceResult.setStatus(VoiceState.READY);
                    voiceResult.setVolume(0);
                    eventStartListener.onVoiceEvent(voiceResult);
                }
            }

            // Asr.begin事件：
            if ("asr.begin".equals(name)) {
                AppLogger.w(TAG_TIME,
                        "asr_begin:" + System.currentTimeMillis());

                // A new utterance starts here: both text buffers and the cached server answers are
                // emptied so nothing from the previous utterance is mixed into this one.
                if (partialDuerResultBuffer == null) {
                    partialDuerResultBuffer = new StringBuffer();
                } else {
                    partialDuerResultBuffer.delete(0,
                            partialDuerResultBuffer.length());
                }

                if (partialVoiceResultBuffer == null) {
                    partialVoiceResultBuffer = new StringBuffer();
                } else {
                    partialVoiceResultBuffer.delete(0,
                            partialVoiceResultBuffer.length());
                }

                if (duerResult == null) {
                    duerResult = new DuerResult();
                } else {
                    duerResult.clearData();
                }
                AppLogger.w(TAG, "speaking");
                // 发送识别开始事件
                if (eventStartListener != null) {
                    voiceResult.setErrorCode(0);
                    voiceResult.setSpeakText("");
                    voiceResult.setSpeechId("");
                    voiceResult.setStatus(VoiceState.BEGIN);
                    voiceResult.setVolume(0);
                    eventStartListener.onVoiceEvent(voiceResult);
                }
            }
            // Asr.end事件：
            if ("asr.end".equals(name)) {
                // REC_END is reported when the event arrives; recognised text and the server
                // answer can still follow in later partial and finish events.
                AppLogger.w(TAG_TIME, "asr_end:" + System.currentTimeMillis());

                AppLogger.w(TAG, "recognition");
                voiceResult.setErrorCode(0);
                voiceResult.setSpeakText("");
                voiceResult.setSpeechId("");
                voiceResult.setStatus(VoiceState.REC_END);
                voiceResult.setVolume(0);
                // The listener is called only when one is set, so the asr.end start time below is
                // always recorded.
                if (eventStartListener != null) {
                    eventStartListener.onVoiceEvent(voiceResult);
                }

                // Only the first asr.end of a session sets the start of the measured recognition
                // time, since logInfo is reset to 0 at start.
                if (logInfo.getmAsrTimeStart() == 0) {
                    logInfo.setmAsrTimeStart(System.currentTimeMillis());
                }
            }
            // Asr.volume事件：
            if ("asr.volume".equals(name)) {
                int volume = 0;
                try {
                    // volume-percent is read from the params JSON; if params cannot be parsed,
                    // volume stays 0 and a VOLUME event is still sent.
                    JSONObject resObj = new JSONObject(params);
                    volume = resObj.optInt("volume-percent");
                    AppLogger.w(TAG_TIME, "asr_volume:" + volume + " "
                            + System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (eventStartListener != null) {
                    voiceResult.setErrorCode(0);
                    voiceResult.setSpeakText("");
                    voiceResult.setSpeechId("");
                    voiceResult.setStatus(VoiceState.VOLUME);
                    voiceResult.setVolume(volume);
                    eventStartListener.onVoiceEvent(voiceResult);
                }
            }
            // Asr.partial事件：
            if ("asr.partial".equals(name)) {
                AppLogger.w(TAG, "partial:" + params + " data:" + data);

                // obj stays null when params cannot be parsed; the two typed branches then do not
                // match, and in the last branch the lookups on obj throw, are caught, and an empty
                // PARTIAL text is sent.
                JSONObject obj = null;
                try {
                    obj = new JSONObject(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // For third_result the server answer travels in the data bytes, not in params.
                if (data != null && obj != null && obj.optString("result_type") != null
                        && obj.optString("result_type").equals("third_result")) {
                    try {


                        // Reads bytes 0 to 3 as a little-endian 32-bit length; for bytes 10 00 00
                        // 00 the value is 16. It is only logged and is not used to slice the data.
                        int dataLength = (data[0] & 0x000000ff)
                                | ((data[1] << 8) & 0x0000ff00) | 0x00 << 16
                                | ((data[2] << 24) >>> 8) | (data[3] << 24);
                        // Bytes 4 to 11 hold an 8-byte tag; together with the length they form the
                        // 12-byte header.
                        byte[] tag = new byte[8];
                        System.arraycopy(data, 4, tag, 0, 8);
                        String tagstr = new String(tag);

                        // The raw header bytes are dumped only when debug logging is on.
                        if (AppLogger.getDEBUG()) {
                            AppLogger.w(TAG, "datalength:" + dataLength + " "
                                    + tagstr + " all data len:" + data.length);
                            byte[] logData = new byte[12]; // 12 bytes tag info
                            System.arraycopy(data, 0, logData, 0, logData.length);
                            AppLogger.logByte(TAG, logData);
                        }

                        // A dumi-tagged chunk longer than the header carries answer text, which is
                        // appended to the buffer; a header-only chunk of exactly 12 bytes marks
                        // the end of one complete answer. Chunks with other tags are ignored.
                        if (tagstr != null && tagstr.contains("dumi")
                                && data.length > 12) { // 12 bytes is tag info.
                            AppLogger.w(TAG_TIME, "ASR_DUMI_RESULT"
                                    + isLogDumiTimeIndex++ + ": "
                                    + System.currentTimeMillis());
                            AppLogger.w(TAG_TIME, "asr_duer_partial_result_idx"
                                    + (isLogDumiTimeIndex++) + ": "
                                    + System.currentTimeMillis());

                            // The payload is everything after the 12-byte header, decoded with the
                            // platform's default charset.
                            byte[] realData = new byte[data.length - 12];
                            System.arraycopy(data, 12, realData, 0,
                                    realData.length);
                            if(!TextUtils.isEmpty(new String(realData))){
                                partialDuerResultBuffer.append(new String(realData));
                            }
                            AppLogger.w(TAG,"data:" + dataLength + " " + tagstr + " "
                                    + String.valueOf(partialDuerResultBuffer));
                        } else if (tagstr != null && tagstr.contains("dumi")
                                && data.length == 12) {
                            try {
                                // The completed buffer must parse as JSON; if it does not, the
                                // exception is caught before the buffer is cleared, so later
                                // chunks are appended to the unparsed text.
                                JSONObject duerResultJsonObj = new JSONObject(partialDuerResultBuffer
                                        .toString());
                                // -1 is stored as idx when the answer has no idx field.
                                int idx = -1;
                                if (duerResultJsonObj.has("idx")) {
                                    idx = duerResultJsonObj.optInt("idx");
                                }
                                duerResult.addDuerResult(idx,
                                        partialDuerResultBuffer.toString());
                                AppLogger.i("MYLOG", "YUCUN" + " idx:" + idx
                                        + " partialResult:"
                                        + String.valueOf(partialDuerResultBuffer));
                                // Cleared after storing so the next answer starts from an empty
                                // buffer.
                                partialDuerResultBuffer.delete(0,
                                        partialDuerResultBuffer.length());

                                // An answer with confirm_idx is a confirmation: confirmIdx names
                                // the answer it confirms and confirmCurIdx is this message's own
                                // idx, and asr.finish compares the two.
                                if (duerResultJsonObj.has("confirm_idx")) {
                                    AppLogger.i("MLOG",
                                            "YUCUN" + " confirm_idx:"
                                                    + duerResultJsonObj.optInt("confirm_idx"));

                                    duerResult
                                            .setConfirmIdx(duerResultJsonObj.optInt("confirm_idx"));
                                    duerResult.setConfirmCurIdx(duerResultJsonObj.optInt("idx"));

                                    String seQuery = duerResultJsonObj.optString("se_query");
                                    // Delivered early only if a listener exists and no server
                                    // answer has been delivered yet in this session; stamping the
                                    // client end time below blocks a second DUER_RESULT from this
                                    // path or from final_result.
                                    if (eventStartListener != null
                                            && logInfo.getmDuerClientTimeEnd() == 0) {

                                        // getConfirmMsg() may be empty here, in which case
                                        // receivedDumiResult returns null and nothing is delivered
                                        // or stamped.
                                        VoiceResult vResult = receivedDumiResult(duerResult.getConfirmMsg(), seQuery, "");
                                        if (vResult != null) {
                                            AppLogger.w(TAG_TIME, "asr_duer_result:"
                                                    + System.currentTimeMillis());
                                            logInfo.setmDuerClientTimeEnd(System.currentTimeMillis());
                                            eventStartListener.onVoiceEvent(vResult);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (obj != null && obj.optString("result_type") != null
                        && obj.optString("result_type").equals("final_result")) {
                    AppLogger.w(TAG_TIME, "asr_duer_final_result: "
                            + System.currentTimeMillis());
                    // Each stamp is set only on the first final_result of the session: it ends the
                    // measured recognition time and starts the client wait for a server answer.
                    if (logInfo.getmAsrTimeEnd() == 0) {
                        logInfo.setmAsrTimeEnd(System.currentTimeMillis());
                    }
                    if (logInfo.getmDuerClientTimeStart() == 0) {
                        logInfo.setmDuerClientTimeStart(System
                                .currentTimeMillis());
                    }

                    if (eventStartListener != null) {
                        // best_result is the recognised text; optString yields an empty string
                        // when it is absent.
                        String speechMsg = "";
                        try {
                            speechMsg = obj.optString("best_result");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONObject origin_result = null;
                            // 解析Sn
                            VoiceParam voiceParam = VoiceRecognitionManager
                                    .getInstance().getCurrentVoiceParam();
                            if (voiceParam.getVoiceResultMode() == VOICERESULTMODE.VOICE_ONLY) {
                                origin_result = obj.optJSONObject("origin_result");
                                VoiceImpl.this.voiceSn = origin_result.optString("sn");

                            } else if (voiceParam.getVoiceResultMode() == VOICERESULTMODE.VOICE_DUER) {
                                origin_result = obj.optJSONObject("origin_result");
                                VoiceImpl.this.voiceSn = origin_result.optString("sn");

                            } else if (voiceParam.getVoiceResultMode() == VOICERESULTMODE.VOICE_INPUT) {
                                origin_result = obj.optJSONObject("original_result");
                                VoiceImpl.this.voiceSn = origin_result.optString("sn");
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // The final text is appended rather than replacing the buffer, and
                        // asr.finish uses this buffer as the spoken text of FINISH.
                        partialVoiceResultBuffer.append(speechMsg);
                        AppLogger.w(TAG_TIME, "ASR_FINISH_RESULTQUERY: "
                                + speechMsg + " " + System.currentTimeMillis());

                        // The serial and final text are also kept on duerResult alongside the
                        // cached answers.
                        duerResult.setVoiceSn(VoiceImpl.this.voiceSn);
                        duerResult.setVoiceFinalText(speechMsg);
                        AppLogger.i(
                                TAG,
                                "voiceResultFinished  final_result:"
                                        + partialVoiceResultBuffer);

                        voiceResult.setErrorCode(0);
                        voiceResult.setSpeakText(speechMsg);
                        voiceResult.setSpeechId(VoiceImpl.this.voiceSn);
                        voiceResult.setStatus(VoiceState.PARTIAL);
                        voiceResult.setVolume(0);
                        // The final text is delivered as PARTIAL; FINISH follows in asr.finish.
                        eventStartListener.onVoiceEvent(voiceResult);

                        // Looks for a cached answer matching the final text and delivers it as
                        // DUER_RESULT only if no answer was delivered earlier, using the same
                        // once-per-session stamp as the third_result path.
                        VoiceResult vResult = receivedDumiResult(duerResult.getConfirMsgUseQueryMatch(speechMsg), speechMsg, VoiceImpl.this.voiceSn);
                        if (vResult != null
                                && logInfo.getmDuerClientTimeEnd() == 0) {
                            logInfo.setmDuerClientTimeEnd(System
                                    .currentTimeMillis());

                            AppLogger.i("MYLOG",
                                    "在缓存中获取到dumiResult duerresult:"
                                            + vResult.getDuerResult());
                            AppLogger.i(TAG_TIME, "success : 1");
                            eventStartListener.onVoiceEvent(vResult);
                        }
                    }
                } else {
                    // Intermediate text: the field it is read from depends on the result mode, and
                    // it goes out as PARTIAL with its own serial number.
                    String speechMsg = "";
                    if (eventStartListener != null) {
                        String voicePartialTxt = "";
                        try {
                            VoiceParam voiceParam = VoiceRecognitionManager
                                    .getInstance().getCurrentVoiceParam();
                            // VOICE_ONLY takes the first candidate of results_recognition; an
                            // empty or missing array leaves the text empty.
                            if (voiceParam.getVoiceResultMode() == VOICERESULTMODE.VOICE_ONLY) {
                                JSONArray results_recognition = obj
                                        .optJSONArray("results_recognition");
                                if (results_recognition != null
                                        && results_recognition.length() >= 1) {
                                    voicePartialTxt = results_recognition
                                            .optString(0);
                                }
                            } else if (voiceParam.getVoiceResultMode() == VOICERESULTMODE.VOICE_DUER) {
                                voicePartialTxt = obj.optString("best_result");
                                // 是否是慢速的语音识别
                                if (isVoiceRecSlow) {
                                    JSONObject origin_result = obj
                                            .optJSONObject("origin_result");
                                    if (origin_result != null) {
                                        JSONObject result_o = origin_result
                                                .optJSONObject("result");
                                        if (result_o != null) {
                                            JSONArray results_uncertain_word = result_o
                                                    .optJSONArray("uncertain_word");
                                            if (results_uncertain_word != null
                                                    && results_uncertain_word
                                                            .length() > 0) {
                                                if (voicePartialTxt
                                                        .equals(" ")) {
                                                    voicePartialTxt = "";
                                                }
                                                voicePartialTxt += results_uncertain_word
                                                        .optString(0);
                                            }
                                        }
                                        AppLogger
                                                .i(TAG,
                                                        "uncertain partial result:"
                                                                + voicePartialTxt);
                                    }
                                }

                            } else if (voiceParam.getVoiceResultMode() == VOICERESULTMODE.VOICE_INPUT) {
                                // VOICE_INPUT uses best_result alone, without uncertain words.
                                voicePartialTxt = obj.optString("best_result");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // 防止报错
                        }
                        speechMsg = voicePartialTxt;
                        // This local shadows the field, so intermediate serials are reported but
                        // do not change VoiceImpl.voiceSn. The path differs by mode:
                        // origin_result.result.sn for VOICE_ONLY, origin_result.sn for VOICE_DUER,
                        // original_result.sn for VOICE_INPUT; a missing level throws and the
                        // serial stays empty.
                        String voiceSn = "";
                        try {
                            VoiceParam voiceParam = VoiceRecognitionManager
                                    .getInstance().getCurrentVoiceParam();
                            if (voiceParam.getVoiceResultMode() == VOICERESULTMODE.VOICE_ONLY) {
                                voiceSn = obj
                                        .optJSONObject("origin_result")
                                        .optJSONObject("result")
                                        .optString("sn");
                            } else if (voiceParam.getVoiceResultMode() == VOICERESULTMODE.VOICE_DUER) {
                                voiceSn = obj.optJSONObject("origin_result")
                                        .optString("sn");
                            } else if (voiceParam.getVoiceResultMode() == VOICERESULTMODE.VOICE_INPUT) {
                                voiceSn = obj
                                        .optJSONObject("original_result")
                                        .optString("sn");
                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                                // 防止报错
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                        voiceResult.setErrorCode(0);
                        voiceResult.setSpeakText(speechMsg);
                        voiceResult.setSpeechId(voiceSn);
                        voiceResult.setStatus(VoiceState.PARTIAL);
                        voiceResult.setVolume(0);
                        eventStartListener.onVoiceEvent(voiceResult);
                    }

                }
            }

            // Asr.finish事件：
            if ("asr.finish".equals(name)) {
                // 识别结束
                AppLogger.w(TAG, "finished：" + params);
                AppLogger.w(TAG_TIME,
                        "asr_finish:" + System.currentTimeMillis());
                // Defaults of 0 mean that params which cannot be parsed are treated as a success.
                int errorCode = 0;
                int subErrorCode = 0;
                String desc = "";

                JSONObject obj = null;
                try {
                    obj = new JSONObject(params);
                    errorCode = obj.optInt("error", 0);
                    subErrorCode = obj.optInt("sub_error", 0);
                    desc = obj.optString("desc");

                    // 解析Sn
                    VoiceParam voiceParam = VoiceRecognitionManager
                            .getInstance().getCurrentVoiceParam();
                    // Only offline recognition takes the serial from the finish params, at
                    // origin_result.result.sn; online keeps the one set on final_result.
                    if (voiceParam.getNetworkMode() == NETWORKMODE.NETWORKMODE_ONLINE) {
                        // 在线情况下不处理
                    } else if (voiceParam.getNetworkMode() == NETWORKMODE.NETWORKMODE_OFFLINE) {
                        JSONObject origin_result = obj
                                .optJSONObject("origin_result");
                        JSONObject result = origin_result.optJSONObject("result");
                        String voiceSn = result.optString("sn");
                        VoiceImpl.this.voiceSn = voiceSn;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (errorCode == 0) {
                    AppLogger.w(TAG_TIME,
                            "asr_voice_result:" + System.currentTimeMillis());
                    // 语音识别返回结果
                    if (partialVoiceResultBuffer != null
                            && partialVoiceResultBuffer.length() == 0) {
                        try {
                            JSONArray results_recognition = obj.optJSONArray("results_recognition");
                            if (results_recognition != null && results_recognition.length() > 0) {
                                partialVoiceResultBuffer.append(results_recognition.optString(0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (eventStartListener != null) {
                        long logT1 = System.currentTimeMillis();
                        // Read once so the offline and online paths and the confirmation check
                        // below all see the same cached answer.
                        String duerConfirmMsgStr = duerResult.getConfirmMsg();
                        // 针对离线引擎，偷偷进行duer数据转换
                        if (curVoiceParam.getNetworkMode() == NETWORKMODE.NETWORKMODE_OFFLINE) {
                            // 在离线情况下，需要返回duer数据和voice数据
                            String speechMsg = partialVoiceResultBuffer
                                    .toString();
                            voiceResult.setSpeakText(speechMsg);

                            // duer数据
                            if (curVoiceParam.getVoiceResultMode() == VOICERESULTMODE.VOICE_DUER) {
                                // Offline, the server answer is produced locally by parsing the
                                // recognised text; other offline result modes return only the
                                // text.
                                String offlineQueryResult = DuerSDKImpl
                                        .getOfflinemsg().parseQueryResult(
                                                DuerSDKImpl.getInstance()
                                                        .getmContext(),
                                                speechMsg, null);
                                voiceResult.setDuerResult(offlineQueryResult);
                            }
                        } else {
                            // 非离线情况下，正常返回数据处理
                            voiceResult.setSpeakText(partialVoiceResultBuffer.toString());
                            voiceResult.setDuerResult(duerConfirmMsgStr);
                        }

                        try {
                            // logid and session_id are kept for the follow-up confirm message, and
                            // timeuse becomes the server time in the log record.
                            if (!TextUtils.isEmpty(duerConfirmMsgStr)) {
                                JSONObject fobj = new JSONObject(
                                        duerConfirmMsgStr);

                                duerResult.setConfirmLogId(fobj
                                        .optString("logid"));
                                duerResult.setConfirmSessionId(fobj
                                        .optString("session_id"));
                                logInfo.setmDuerServerTime(fobj
                                        .optInt("timeuse"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        AppLogger.i(
                                TAG,
                                "YUCUN" + " ASR.FIIS时 curidx"
                                        + duerResult.getConfirmCurIdx()
                                        + " voicesn:" + VoiceImpl.this.voiceSn
                                        + " config id:"
                                        + duerResult.getConfirmIdx()
                                        + " duerConfirmMsgStr:"
                                        + duerConfirmMsgStr);
                        // 缓存中确认结果的索引，是否匹配上当前识别的最后一个idx，如果匹配说明
                        // 已经直接收到确认结果,如果未匹配，则继续通过接口查一下结果
                        if (!TextUtils.isEmpty(duerConfirmMsgStr)) {
                            // Equal indices mean the cached confirmation belongs to the last
                            // answer received, so nothing more is sent; otherwise a confirm
                            // message with the session, logid and serial is sent, and its reply is
                            // only logged.
                            if (duerResult.getConfirmCurIdx() == duerResult
                                    .getConfirmIdx()) {
                                // sdk缓存中拿到确认结果
                            } else {
                                AppLogger.i(TAG_TIME, "success : " + 1);

                                // 发送聊天消息去确认
                                sendConfirmMsg(
                                        duerResult.getConfirmSessionId(),
                                        duerResult.getConfirmLogId(),
                                        VoiceImpl.this.voiceSn);
                            }
                        }
                        AppLogger.w(TAG,
                                "语音解析结果为：" + "duer：" + voiceResult.getDuerResult()
                                        + " \n" + "voice:"
                                        + voiceResult.getSpeakText());
                        // Logging only; with no confirmed answer an empty logid is logged.
                        try {
                            JSONObject logObj = new JSONObject();
                            if (!TextUtils.isEmpty(duerConfirmMsgStr)) {
                                logObj = new JSONObject(duerConfirmMsgStr);
                            }
                            AppLogger.w(TAG_TIME, "asr_duer_logid: "
                                    + logObj.optString("logid") + " "
                                    + System.currentTimeMillis());
                            AppLogger
                                    .w(TAG_TIME,
                                            "asr_voice_sn: "
                                                    + VoiceImpl.this.voiceSn
                                                    + " "
                                                    + System.currentTimeMillis());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // FINISH carries the session serial from VoiceImpl.voiceSn, not the one
                        // from the last intermediate result.
                        voiceResult.setSpeechId(VoiceImpl.this.voiceSn);
                        voiceResult.setStatus(VoiceState.FINISH);
                        voiceResult.setVolume(0);
                        // Buffered recording audio is dropped once the result is complete.
                        VoiceAudioManager.getInstance().clearStream();
                        // With a confirmed answer the FINISH result is uploaded and delivered now;
                        // without one, the recognised text is sent as a query and delivery happens
                        // in that message's callbacks.
                        if (!TextUtils.isEmpty(duerConfirmMsgStr)) {
                            AppLogger.w(TAG, "countidtime: "
                                    + (System.currentTimeMillis() - logT1));

                            // log112上报
                            uploadLog112(VoiceImpl.this.voiceSn, voiceResult);
                            // 发送语音结束事件
                            eventStartListener.onVoiceEvent(voiceResult);

                        } else {
                            // 当dumi没有confirm时，发送识别文本去获取结果
                            sendMsgWhenNoConfirm(VoiceImpl.this.voiceSn, voiceResult,
                                    logT1);
                        }
                    }
                } else {
                    // 语音识别失败
                    AppLogger.w(TAG, "错误码：" + errorCode + "，错误信息:"
                            + desc);
                    AppLogger.w(TAG_TIME, "asr_error,errorcode="
                            + errorCode + ", error desc:" + desc);
                    // Stays empty; it is only serialised into the error record.
                    JSONArray results_recognition = new JSONArray();
                    if (eventStartListener != null) {
                        voiceResult.setErrorCode(errorCode);
                        voiceResult.setSubErrorCode(subErrorCode);
                        voiceResult.setErrorDesc(desc);
                        voiceResult.setSpeakText("");
                        // Inside the inner class this is VoiceImpl's voiceSn field, the serial of
                        // the latest final result or offline finish.
                        voiceResult.setSpeechId(voiceSn);
                        voiceResult.setStatus(VoiceState.ERROR);
                        voiceResult.setVolume(0);
                        VoiceAudioManager.getInstance().clearStream();
                        eventStartListener.onVoiceEvent(voiceResult);
                    }
                    AppLogger.w(TAG, " VoiceRecognition Exception !  ");
                    // The error record is uploaded even without a listener; its error code is read
                    // back from voiceResult, which is filled only when a listener is set.
                    try {
                        JSONObject errorInfo = new JSONObject();
                        errorInfo.put("recognizeType", "VOICE_RECOGNIZEING_ERROR");
                        errorInfo.put("recognizeErrorCode", voiceResult.getErrorCode());
                        errorInfo.put("recognizeResult", results_recognition.toString());
                        JSONObject errorLog = new JSONObject();
                        errorLog.put("errortype", "1");
                        errorLog.put("errorcode", "" + voiceResult.getErrorCode());
                        errorLog.put("errordesc", errorInfo.toString());
                        VoiceStatisticsUtil.uploadLog106(DuerSDKImpl
                                .getInstance().getmContext(), errorLog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Asr.exit事件：
            if ("asr.exit".equals(name)) {
                // 识别退出事件
                if (eventStartListener != null) {
                    // EXIT only notifies the listener; no session state is cleared here.
                    voiceResult.setErrorCode(0);
                    voiceResult.setSpeakText("");
                    voiceResult.setSpeechId("");
                    voiceResult.setStatus(VoiceState.EXIT);
                    voiceResult.setVolume(0);
                    eventStartListener.onVoiceEvent(voiceResult);
                }
            }
        }

    }

    /**
     * 发送确认消息
     *
     * @param mSessionId
     * @param mlogid
     * @param voiceparamVoicesn
     */
    private void sendConfirmMsg(String mSessionId, String mlogid,
            String voiceparamVoicesn) {
        // Sends a follow-up message of query type "0" asking the server to confirm the answer
        // identified by session, logid and serial. Both callbacks only log or ignore the reply, so
        // it never reaches eventStartListener.
        SendMessageData sendData = new SendMessageData();
        String messageType = "0";
        sendData.setQueryType(messageType);

        HashMap<String, Object> extraParamMap = new HashMap<String, Object>();
        // ais_switch and mod are fixed; the other three values identify the earlier answer to be
        // confirmed.
        extraParamMap.put("ais_switch", 1);// 固定
        extraParamMap.put("mod", 2);// 固定
        extraParamMap.put("session_id", mSessionId);// 前一次session_id具体值
        extraParamMap.put("logid", mlogid);// 前一次logid具体值
        extraParamMap.put("sn", voiceparamVoicesn);// 前一次sn具体值
        sendData.setExtraParamMap(extraParamMap);

        DuerSDKImpl.getMessage().sendMessage(sendData,
                new ISendMessageFinishListener() {

                    @Override
                    public void messageSendStatus(MSG_SENDSTATUS status,
                            DuerMessage messageInfo, JSONObject errorJSON) {
                        // confirm消息处理
                        AppLogger
                                .w(TAG,
                                        "sendConfirmMsg:status="
                                                + status
                                                + " errorJson="
                                                + (errorJSON != null ? errorJSON
                                                        .toString() : "null"));
                    }
                }, new IReceiveMessageContentListener() {
                    @Override
                    public void messageContentReceive(String message) {
                    }
                });
    }

    /**
     * 没有confirm时的处理，发送词条给服务器去获取结果
     *
     * @param queryResult
     * @param logT1
     */
    private void sendMsgWhenNoConfirm(String voiceSn,
            final VoiceResult queryResult, final long logT1) {
        // Sends the recognised text as a query of type "0" with an empty extra map when no
        // confirmed answer was cached, and delivers the result from the callbacks.
        SendMessageData sendData = new SendMessageData();

        String messageType = "0";
        sendData.setQueryType(messageType);

        HashMap<String, Object> extraParamMap = new HashMap<String, Object>();
        // Captured now so that a reply arriving after a newer startRecognition is not delivered to
        // the newer session's listener.
        final IVoiceEventListener listener = eventStartListener;
        // The query is the spoken text of FINISH: the final_result text, or the finish fallback
        // candidate.
        sendData.setQuery(queryResult.getSpeakText());
        sendData.setExtraParamMap(extraParamMap);

        DuerSDKImpl.getMessage().sendMessage(sendData,
                new ISendMessageFinishListener() {

                    @Override
                    public void messageSendStatus(MSG_SENDSTATUS status,
                            DuerMessage messageInfo, JSONObject errorJSON) {
                        try {
                            AppLogger
                                    .w(TAG,
                                            "sendConfirmMsg:status="
                                                    + status
                                                    + " errorJson="
                                                    + (errorJSON != null ? errorJSON
                                                            .toString() : "null"));
                            AppLogger.w(TAG, "countidtime: "
                                    + (System.currentTimeMillis() - logT1));
                            // On send failure the result is delivered without a server answer to
                            // the current eventStartListener field; the log record is uploaded
                            // whatever the status.
                            if (status == MSG_SENDSTATUS.MSG_SENDFAILURE) {
                                // 发送失败了
                                eventStartListener.onVoiceEvent(queryResult);
                            }
                            // log112上报
                            uploadLog112(voiceSn, queryResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new IReceiveMessageContentListener() {
                    @Override
                    public void messageContentReceive(String message) {
                        AppLogger.w(TAG, "sendConfirmMsg:" + " messageReceive="
                                + message);
                        // The reply is delivered only if the session's listener is still the
                        // current one; the message text becomes the result's server answer.
                        if (listener != null && listener == eventStartListener) {
                            queryResult.setDuerResult(message);
                            listener.onVoiceEvent(queryResult);
                        }
                    }
                });
    }
}
