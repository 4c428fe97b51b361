package com.velreren.search.nlu.command;

import org.json.JSONObject;

import java.util.List;

/**
 * A video to play, with the other names it may go by.
 */
public class PlayCommand extends Command {
    public final String category, description, imageUrl, id, name, source, url, title;
    public final List<String> candidates;

    PlayCommand(JSONObject json) {
        super(json);
        category = json.optString("category");
        description = json.optString("description");
        imageUrl = json.optString("imageUrl");
        id = json.optString("id");
        name = json.optString("name");
        source = json.optString("source");
        url = json.optString("url");
        title = json.optString("title");
        candidates = strings(json.optJSONArray("candidates"));
    }
}
