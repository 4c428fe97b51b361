/*
 * String codes for how a query was entered. They are kept as text because SendMessageData stores
 * its queryType as a String and falls back to UNKNOW when that value is empty. The negative values
 * mark requests the app makes itself, for history and backend status.
 */
package com.baidu.duersdk.message;

public class MessageQueryType {

    /**
     * app 获取历史记录
     */
    public static final String GETHISTORY = "-1";

    /**
     * 获取后端状态
     */
    public static final String IM_STATUS = "-2";

    /**
     * 点击语音按钮启动录音
     */
    public static final String VOICE = "0";

    /**
     * 点击键盘按钮输入文本键入该类型
     */
    public static final String KEYBOARD = "1";

    /**
     * 获取提示语时长按提示语进行返回键入后，再次点击提示语键入该类型
     */
    public static final String REEDIT = "2";

    /**
     * 获取提示语点击提示语键入该类型
     */
    public static final String HINT = "3";

    /**
     * 重试,可以用在发送失败后进行的重试
     */
    public static final String FAILRETRY = "4";


    /**
     * 正常回车键入该类型
     */
    public static final String NORMALENTER = "6";

    /**
     * 发送图片相关
     */
    public static final String IMAGE = "7";

    /**
     * botIcon
     */
    public static final String ICON = "8";

    /**
     * link类型
     */
    public static final String LINK = "9";

    /**
     * autoResponse 自动通知
     */
    public static final String AUTOAUTORESPONSE = "10";

    /**
     * 其他
     */
    public static final String UNKNOW = "11";

}
