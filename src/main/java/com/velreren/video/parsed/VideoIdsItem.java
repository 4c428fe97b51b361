/*
 * Parses a video id and a list of related ids from JSON. Two items match when the vids are equal
 * and the id lists hold the same values.
 */
package com.velreren.video.parsed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoIdsItem extends ParsedItem {
	public String vid;
	public List<String> ids = new ArrayList<>();

	/**
	 * vid starts as "" so isSameAs can compare it before any parse has run.
	 */
	protected VideoIdsItem(float score) {
		init(8, score);
		vid = "";
	}

	@Override
	protected void parseJson(String json) throws JSONException {
		JSONObject jRoot = new JSONObject(json);
		vid = jRoot.optString("vid", "");
		JSONArray jIds = jRoot.optJSONArray("ids");
		if (jIds != null) {
			for (int i = 0; i < jIds.length(); i++) {
				// Missing or null entries are stored as "", and ids are appended without clearing
				// the list first.
				ids.add(jIds.optString(i, ""));
			}
		}
	}

	@Override
	protected boolean isSameAs(ParsedItem item) {
		boolean result = false;
		if (item != null && item instanceof VideoIdsItem) {
			VideoIdsItem other = (VideoIdsItem)item;
			if (this.vid.equals(other.vid)) {
				// Checking containment both ways ignores order and repeats. For example,
				// ["a","a","b"] and ["b","a"] match, but ["a"] and ["a","b"] do not.
				result = this.ids.containsAll(other.ids) &&
								other.ids.containsAll(this.ids);
			}
		}
		return result;
	}
}
