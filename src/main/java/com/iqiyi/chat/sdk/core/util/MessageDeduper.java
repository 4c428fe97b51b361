/*
 * Drops messages, passed as a JSON array string, whose numeric "id" was already kept by this
 * instance, including repeats within one batch; the seen ids build up across calls until clearSeen
 * empties them.
 */
package com.iqiyi.chat.sdk.core.util;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.iqiyi.livechat.common.ChatLogger;

public class MessageDeduper {
  private Set<Long> seenIds = new HashSet<>();

  public String filterUniqueMessages(String messages) {
    ChatLogger.logDebugTagged("iQiyiLiveChatSDK", "getUniqueMessages: in = " + messages);
    try {
      JSONArray jsonArray = new JSONArray(messages);
      JSONArray uniqueArray = new JSONArray();
      // Keep only messages whose id has not been seen before
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject message = jsonArray.getJSONObject(i);
        // A missing or non-numeric id counts as 0, so only the first such message ever passes.
        long id = message.optLong("id", 0L);
        if (!this.seenIds.contains(id)) {
          uniqueArray.put(message);
          this.seenIds.add(id);
        }
      }
      messages = uniqueArray.toString();
    }
    catch (Exception e)
    {
      // On any parse error the input comes back unchanged.
      ChatLogger.logDebugTagged("iQiyiLiveChatSDK", "getUniqueMessages exception: " + e.getMessage());
      e.printStackTrace();
    }

    ChatLogger.logDebugTagged("iQiyiLiveChatSDK", "getUniqueMessages: out = " + messages);
    return messages;
  }

  public void clearSeen()
  {
    this.seenIds.clear();
  }
}
