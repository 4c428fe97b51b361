/*
 * Caches result JSON strings for one recognition session, keyed by integer index, and picks the
 * one to confirm. getConfirmMsg first looks up the entry stored under confirmIdx. If that is
 * missing or empty, it scans all entries for one whose se_query equals voiceFinalText and that
 * carries both session_id and logid, and records those two as the confirmation ids. clearData
 * resets the map and ids but leaves voiceFinalText as it was.
 */
package com.baidu.duersdk.voice;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.duersdk.utils.AppLogger;

import java.util.Collection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DuerResult {
    /**
     * -1 marks an unset index, and clearData restores it.
     */
    private int confirmIdx = -1;
    /**
     * Starts at -2 and is reset to -2 by clearData; in this class it is only stored and returned.
     */
    private int confirmCurIdx = -2;
    private HashMap<Integer, String> duerResultMap = null;
    private String confirmSessionId = "";
    private String confirmLogId = "";
    private String voiceFinalText = "";
    private String voiceSn = "";
    static final String TAG = "VoiceImpl";

    public DuerResult() {
        duerResultMap = new HashMap<Integer, String>();
    }

    /**
     * 清空data
     */
    public void clearData() {
        // voiceFinalText is not reset here, so a later getConfirmMsg still matches against the old
        // text until setVoiceFinalText is called.
        this.duerResultMap.clear();
        this.confirmSessionId = "";
        this.confirmLogId = "";
        this.confirmIdx = -1;
        this.confirmCurIdx = -2;
        this.voiceSn = "";
    }

    /**
     * 添加
     */
    public void addDuerResult(final Integer index, final String resultStr) {
        Log.i("MYLOG", "duerResultMap map中加入: " + resultStr);
        // Only a non-null index with a non-empty string containing "idx" anywhere is stored, and a
        // repeated index overwrites the earlier entry.
        if (index != null && !TextUtils.isEmpty(resultStr) && resultStr.contains("idx")) {
            this.duerResultMap.put(index, resultStr);
        }
    }

    /**
     * 通过idx来获取确认消息
     */
    public String getIdxConfirmMsg() {
        String confirmMsg = "";
        // Both branches do the same lookup, and a missing key gives null, which is normalized to
        // "".
        if (this.confirmIdx != -1) {
            confirmMsg = this.duerResultMap.get(new Integer(this.confirmIdx));
            if (TextUtils.isEmpty(confirmMsg)) {
                confirmMsg = "";
            }
        } else {
            confirmMsg = this.duerResultMap.get(new Integer(this.confirmIdx));
            if (TextUtils.isEmpty(confirmMsg)) {
                confirmMsg = "";
            }
        }
        return confirmMsg;
    }

    /**
     * 通过匹配对比而得到，直接返回缓存
     */
    public String getConfirMsgUseQueryMatch(final String voiceStr) {
        String confirmMsg = "";
        boolean isFound = false;
        if (!TextUtils.isEmpty(voiceStr)) {
            final Collection<String> cosValues = this.duerResultMap.values();
            // HashMap values come in no fixed order, so when several entries match, which one is
            // chosen is not determined.
            for (final String ele : cosValues) {
                if (!TextUtils.isEmpty(ele)) {
                    try {
                        // An entry that fails to parse as JSON is skipped after its stack trace is
                        // printed.
                        final JSONObject jsonObject = new JSONObject(ele);
                        AppLogger.i("MYLOG", "getConfirMsgUseQueryMatch 查看se_query:" + jsonObject.optString("se_query"));
                        final String query = jsonObject.optString("se_query");
                        final String sessionId = jsonObject.optString("session_id");
                        final String logId = jsonObject.optString("logid");
                        if (voiceStr.equals(query)) {
                            // optString yields "" for absent keys, so a matching entry without
                            // session_id or logid is passed over and the scan continues.
                            if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(logId)) {
                            } else {
                                // The confirmation ids change only on a full match; otherwise
                                // earlier values stay.
                                this.setConfirmSessionId(sessionId);
                                this.setConfirmLogId(logId);
                                confirmMsg = ele;
                                break;
                            }
                        }
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return confirmMsg;
    }

    public String getConfirmMsg() {
        String confirmMsg = this.getIdxConfirmMsg();
        if (TextUtils.isEmpty(confirmMsg)) {
            confirmMsg = this.getConfirMsgUseQueryMatch(this.voiceFinalText);
            AppLogger.w(TAG, "try get from cache：" + confirmMsg + " voice:" + this.voiceFinalText);
        }

        return confirmMsg;
    }

    public int getDuerMsgCount() {
        // Counts only the entries that addDuerResult accepted.
        return this.duerResultMap.size();
    }

    public int getConfirmCurIdx() {
        return confirmCurIdx;
    }

    public void setConfirmCurIdx(final int confirmCurIdx) {
        this.confirmCurIdx = confirmCurIdx;
    }

    public void setConfirmIdx(final int confirmIdx) {
        this.confirmIdx = confirmIdx;
    }

    public int getConfirmIdx() {
        return confirmIdx;
    }

    public String getConfirmSessionId() {
        return confirmSessionId;
    }

    public void setConfirmSessionId(final String confirmSessionId) {
        this.confirmSessionId = confirmSessionId;
    }

    public String getConfirmLogId() {
        return confirmLogId;
    }

    public void setConfirmLogId(final String confirmLogId) {
        this.confirmLogId = confirmLogId;
    }

    public String getVoiceSn() {
        return voiceSn;
    }

    public void setVoiceSn(final String voiceSn) {
        this.voiceSn = voiceSn;
    }

    public String getVoiceFinalText() {
        return voiceFinalText;
    }

    public void setVoiceFinalText(final String voiceFinalText) {
        this.voiceFinalText = voiceFinalText;
    }
}
