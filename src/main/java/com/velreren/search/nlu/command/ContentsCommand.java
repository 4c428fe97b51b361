package com.velreren.search.nlu.command;

import org.json.JSONObject;

import java.util.List;

/**
 * A list of contents of one type (category names, episode names ...).
 */
public class ContentsCommand extends Command {
    public final String type;
    public final List<String> contents;

    ContentsCommand(JSONObject json) {
        super(json);
        type = json.optString("contentType");
        contents = strings(json.optJSONArray("contents"));
    }
}
