/*
 * Turns a push payload written as a JSON array into a PushMessage by taking the array's first
 * element as a JSON object and passing it to the MessageFactory base.
 */
package com.iqiyi.hwpush.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import com.iqiyi.message.factory.MessageFactory;
import com.iqiyi.push.entity.PushMessage;

/**
 * Parse json message string, using the first element of the json array.
 */
public class JsonMessageParser extends MessageFactory {

    @Override
    public PushMessage createMessage(String content) {
        JSONObject msg = null;
        // If the JSON is malformed or the first element is not an object, the exception is printed
        // and msg stays null. An empty array such as "[]" also leaves msg null, so the base
        // createMessage receives null.
        try {
            JSONArray jsonArray = new JSONArray(content);
            if (jsonArray != null && jsonArray.length() > 0) {
                msg =(JSONObject)jsonArray.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.createMessage(msg);
    }
}
