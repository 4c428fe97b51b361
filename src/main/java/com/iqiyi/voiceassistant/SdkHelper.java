/*
 * Static entry points that hand authorization credentials and logging switches straight to
 * SpeechConfig and keep no state of their own; setAuthKeys takes one Options per service.
 */
package com.iqiyi.voiceassistant;

import com.iqiyi.d.a.speech.SpeechConfig;

/**
 * 外部调用的接口类
 */
public class SdkHelper {

    /**
     * 设置授权参数
     *
     * @param appId
     * @param key
     */
    public static void setParameter(String appId, String key) {
        SpeechConfig.setClientCredentials(appId, key);
    }

    /**
     * 统一的授权参数
     *
     * @param asrOpts  asr的授权参数
     * @param ttsOpts  tts的授权参数
     * @param duerOpts 问答授权参数
     */
    public static void setAuthKeys(Options asrOpts, Options ttsOpts, Options duerOpts) {
        SpeechConfig.setAuthKeys(asrOpts, ttsOpts, duerOpts);
    }

    /**
     * 设置是否打开debug模式
     */
    public static void setDebugEnabled(boolean enabled) {
        SpeechConfig.setAnalyticsEnabled(enabled);
    }

    /**
     * 设置是否打开trace模式
     */
    public static void setTraceEnabled(boolean enabled) {
        SpeechConfig.setDebugEnabled(enabled);
    }

    /**
     * 授权信息封装类
     */
    public static class Options {
        /**
         * Each Options is a plain type, name and value triple with public fields, and nothing here
         * checks them before SpeechConfig receives them.
         */
        public String type;
        public String name;
        public String value;
    }
}
