/*
 * Detects repeated push messages by remembering recently seen message ids in shared preferences.
 * filterMessage reads the stored list through PushPrefUtils and checks the incoming id with
 * containsMessageId. When the id is new, it appends it with appendMessageId and writes the list
 * back. The list is one string of ids joined by the "&@&@&@" separator, oldest first, and holds at
 * most 20 ids.
 */
package com.iqiyi.message.filter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.push.log2.Logger;
import com.iqiyi.pref.PushPrefUtils;

public class MessageFilterManager {

    private static final String TAG = "MessageFilterManager";

    /**
     * Created eagerly when the class loads, and shared through getInstance.
     */
    private static MessageFilterManager instance = new MessageFilterManager();

    private MessageFilterManager() {

    }

    /**
     * Returns true only when both strings are non-empty and messageId exactly equals one separated
     * entry; a partial match inside an entry does not count.
     */
    private boolean containsMessageId(String messageId, String saveMessageId) {
        boolean res = false;

        do {
            if (TextUtils.isEmpty(saveMessageId) || TextUtils.isEmpty(messageId)) {
                break;
            }

            String[] msgs = saveMessageId.split("&@&@&@");
            for (int i = 0; i < msgs.length; i++) {
                if (TextUtils.equals(messageId, msgs[i])) {
                    res = true;
                    break;
                }
            }

        } while (false);
        return res;
    }

    private String appendMessageId(String messageId, String saveMessageId) {
        String res;

        do {
            if (TextUtils.isEmpty(messageId)) {
                res = saveMessageId;
                break;
            }

            if (TextUtils.isEmpty(saveMessageId)) {
                res = messageId;
                break;
            }

            // Capacity check: with 19 stored ids the new one is appended, giving 20. With 20
            // stored, the first entry is cut off before appending, so the count stays at 20.
            int size = saveMessageId.split("&@&@&@").length;
            if (size < 20) {
                saveMessageId += "&@&@&@" + messageId;
                res = saveMessageId;
            } else {
                // drop the oldest id before appending the new one
                saveMessageId = saveMessageId.substring(saveMessageId.indexOf("&@&@&@") + "&@&@&@".length())
                        + "&@&@&@" + messageId;
                res = saveMessageId;
            }

        } while (false);
        return res;
    }

    /**
     * Returns true when the id was already stored, meaning a duplicate. Returns false for an empty
     * id, which saves nothing, and for a new id, which is saved before returning.
     */
    public boolean filterMessage(Context context, String messageId) {
        boolean res = true;
        if (TextUtils.isEmpty(messageId)) {
            res = false;
            Logger.logTagged(TAG, "filterMessage messageId empty");
        } else {
            String saveMessageId = PushPrefUtils.getSaveMessageId(context);
            res = containsMessageId(messageId, saveMessageId);
            String newMessage = null;
            if (!res) {
                newMessage = appendMessageId(messageId, saveMessageId);
                PushPrefUtils.setSaveMessageId(context, newMessage);
            }
            Logger.logTagged(TAG, "filterMessage messageId = " + messageId + " result = " + res +
                    " saveMessageId = " + saveMessageId + " newSaveMessageId = " + newMessage);
        }
        return res;
    }

    //for singleton
    public static MessageFilterManager getInstance() {
        return instance;
    }

}
