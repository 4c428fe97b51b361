package com.velreren.search.nlu.command;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of search results: items index..index+size of the whole result.
 */
public class SearchResultCommand extends Command {
    public final String title;
    public final List<Item> items = new ArrayList<>();
    public final List<String> tags;
    public final int index, size;

    SearchResultCommand(JSONObject json) {
        super(json);
        title = json.optString("title");
        JSONArray array = json.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) items.add(new Item(item));
            }
        }
        tags = strings(json.optJSONArray("tags"));
        index = json.optInt("index");
        size = json.optInt("size");
    }

    public static class Item {
        public final String id, description, name, category, tag, imageUrl, extra, source, url;

        Item(JSONObject json) {
            id = json.optString("id");
            description = json.optString("description");
            name = json.optString("name");
            category = json.optString("category");
            tag = json.optString("tag");
            imageUrl = json.optString("imageUrl");
            extra = json.optString("extra");
            source = json.optString("source");
            url = json.optString("url");
        }
    }
}
