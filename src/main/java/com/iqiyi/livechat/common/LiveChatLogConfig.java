/*
 * Turns all ChatLogger output on or off through its shared static flag.
 */
package com.iqiyi.livechat.common;

public class LiveChatLogConfig {

    public static void setEnabled(boolean enabled) {
        ChatLogger.enabled = enabled;
    }
}
