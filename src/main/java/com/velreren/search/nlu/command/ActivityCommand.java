package com.velreren.search.nlu.command;

import com.velreren.search.action.ActivityAction;

import org.json.JSONObject;

/**
 * A screen of the app to open.
 */
public class ActivityCommand extends Command {
    private final ActivityAction action = new ActivityAction();

    ActivityCommand(JSONObject json) {
        super(json);
        JSONObject target = json.optJSONObject("action");
        if (target != null) {
            action.activity = target.optString("activity");
            action.action = target.optString("action");
            action.background = target.optBoolean("background");
            action.params = params(target.optJSONObject("params"));
        }
    }

    public ActivityAction getAction() {
        return action;
    }
}
