/*
 * Two message kinds: silent pass-through data or shown notifications.
 */
package com.iqiyi.push.message;

public class PushMessageTypes{

    public enum MessageType{

        /*消息为透传消息，不做展示*/
        MESSAGE_TYPE_PASS_THROUGH,

        /*消息为通知消息，显示通知栏*/
        MESSAGE_TYPE_NOTIFICATION
    }

}
