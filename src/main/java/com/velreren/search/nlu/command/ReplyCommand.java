package com.velreren.search.nlu.command;

import org.json.JSONObject;

/**
 * A text answer to show.
 */
public class ReplyCommand extends Command {
    public final String text;

    ReplyCommand(JSONObject json) {
        super(json);
        text = json.optString("text");
    }
}
