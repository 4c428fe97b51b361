/*
 * Holds one synthesis report: start time, first-data time and log id, read by
 * TtsStatisticsUtil.uploadLog4000.
 */
package com.baidu.duersdk.tts.statistics;

import android.text.TextUtils;

public class LogInfoT4000 {
    private String logId = "";
    private long ttsFirstDataTime = 0;
    private long ttsStartTime = 0;

    /**
     * Clears logId by direct assignment, because setLogId ignores empty values.
     */
    public void reSetInfo() {
        setTtsStartTime(0);
        setTtsFirstDataTime(0);
        logId = "";
    }

    public long getTtsStartTime() {
        return ttsStartTime;
    }

    public void setTtsStartTime(long ttsStartTime) {
        this.ttsStartTime = ttsStartTime;
    }

    public long getTtsFirstDataTime() {
        return ttsFirstDataTime;
    }

    public void setTtsFirstDataTime(long ttsFirstDataTime) {
        this.ttsFirstDataTime = ttsFirstDataTime;
    }

    public String getLogId() {
        return logId;
    }

    /**
     * Null or empty ids are ignored, so an earlier id stays until reSetInfo clears it.
     */
    public void setLogId(String logId) {
        if (!TextUtils.isEmpty(logId)) {
            this.logId = logId;
        }
    }
}
