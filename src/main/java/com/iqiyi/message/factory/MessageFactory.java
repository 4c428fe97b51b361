package com.iqiyi.message.factory;

import com.iqiyi.message.model.PushMessage;

import org.json.JSONObject;

/**
 * Both overloads hand the input to PushMessage unchanged; parsing and validation happen there.
 */
public class MessageFactory {

    public PushMessage createMessage(JSONObject msg) {
        return new PushMessage(msg);
    }

    public PushMessage createMessage(String msg) {
        return new PushMessage(msg);
    }

}
