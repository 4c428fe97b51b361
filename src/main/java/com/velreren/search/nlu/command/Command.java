package com.velreren.search.nlu.command;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * One command from the gateway's data.command string: {"type":n,"act":"...", ...fields of the type}.
 * Types: 1 control, 2 play, 3 search result, 4 reply, 5 progress, 6 activity, 7 intent, 8 contents.
 */
public class Command {
    private final int type;
    private final String act;

    protected Command(JSONObject json) {
        this.type = json.optInt("type");
        this.act = json.optString("act", "");
    }

    public int getType() {
        return type;
    }

    public String getAct() {
        return act;
    }

    /**
     * Returns null for an empty or unreadable command, or an unknown type.
     */
    public static Command parse(String command) {
        if (command == null || command.isEmpty()) return null;
        try {
            JSONObject json = new JSONObject(command);
            switch (json.optInt("type")) {
                case 1: return new ControlCommand(json);
                case 2: return new PlayCommand(json);
                case 3: return new SearchResultCommand(json);
                case 4: return new ReplyCommand(json);
                case 5: return new ProgressCommand(json);
                case 6: return new ActivityCommand(json);
                case 7: return new IntentCommand(json);
                case 8: return new ContentsCommand(json);
                default: return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) list.add(array.optString(i));
        }
        return list;
    }

    static HashMap<String, String> params(JSONObject json) {
        if (json == null) return null;
        HashMap<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }
}
