package com.iqiyi.voiceassistant;

import java.util.HashMap;

/**
 * Callbacks fire from the engine and handler listeners inside VoiceAssistant. Several methods
 * return values that steer the flow, such as whether an answer is spoken.
 */
public interface AssistantListener {
    /**
     * 收到唤醒命令时触发
     */
    void onWakeupCommand(String appName);

    /**
     * 麦克风打开失败
     */
    void onMicOpenFailed();

    /**
     * 语音识别初始化失败
     */
    void onASRInitError();

    /**
     * 进入休眠状态，需要用户说唤醒词唤醒
     */
    void onStateNeedWakeup();

    /**
     * 用户正在说话
     */
    void onStateUserSpeaking();

    /**
     * 用户说话已结束
     */
    void onStateSpeakFinished();

    /**
     * 正在等待新的指令
     */
    void onStateWaitingInput();

    /**
     * 输入音量
     *
     * @param level 最大为10
     */
    void onVoiceInputVolume(int level);

    /**
     * 获取用户当前看的视频
     */
    String getPlayingVideo();

    /**
     * 获取用户当前的搜索关键词
     */
    String getSearchingKeyword();

    /**
     * 显示状态提示文本
     */
    void showStateHint(String text);

    /**
     * 显示verbose调试输出
     */
    void showVerboseHint(String text);

    /**
     * 显示结果提示文本
     */
    void showResultHint(String text);

    /**
     * 收到需要回答的文本时调用
     *
     * @return true表示需要播报该文本
     */
    boolean onAnswerToUnknownIntent(String text);

    /**
     * 返回当前识别的结果
     *
     * @param isFinal 识别是否已结束
     * @param text    当前识别的内容
     */
    void onASRResult(boolean isFinal, String text);

    /**
     * 网络不稳定导致不能响应
     *
     * @param type 1: 语音识别返回错误 2: 消息处理返回错误
     * @param code 错误码
     * @param desc Error description
     */
    void onNetworkUnstable(int type, int code, String desc);

    /**
     * 当前没有可用的屏幕, 无法显示视频相关内容
     */
    void onLackScreen();

    /**
     * 查看没有处理的语音
     */
    void onMessageNotHandled(String raw, int code);

    /**
     * 自定义技能
     */
    void onCustomSkill(String skill, String intent, HashMap<String, String> slots);

    /**
     * Called for question-answer content results, after listening has been set from the result's
     * quiet flag.
     */
    void onDuerSkill(String skill, String topic, HashMap<String, String> slots);
}
