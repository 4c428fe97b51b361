package com.velreren.search.nlu.command;

import com.velreren.search.action.IntentSlotsAction;

import org.json.JSONObject;

/**
 * An intent the app handles itself, with its slots.
 */
public class IntentCommand extends Command {
    private final IntentSlotsAction action = new IntentSlotsAction();

    IntentCommand(JSONObject json) {
        super(json);
        JSONObject target = json.optJSONObject("action");
        if (target != null) {
            action.intent = target.optString("intent");
            action.action = target.optString("action");
            action.params = params(target.optJSONObject("params"));
        }
    }

    public IntentSlotsAction getAction() {
        return action;
    }
}
