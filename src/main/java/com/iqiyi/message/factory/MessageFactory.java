/*
 * Wraps a raw push payload, given as a JSON object or a string, in a new PushMessage.
 */
package com.iqiyi.message.factory;

import com.iqiyi.push.entity.PushMessage;

import org.json.JSONObject;

public class MessageFactory {

    public PushMessage createMessage(JSONObject msg) {
        return new PushMessage(msg);
    }

    public PushMessage createMessage(String msg) {
        return new PushMessage(msg);
    }

}
