/*
 * Parses a link's url and title from JSON and treats two links as the same when their urls are
 * equal.
 */
package com.velreren.video.parsed;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkItem extends ParsedItem {
	public String  url;
	public String title;

	protected LinkItem(float score) {
		init(4, score);
	}

	@Override
	protected void parseJson(String json) throws JSONException {
		JSONObject jRoot = new JSONObject(json);
		url = jRoot.optString("url", "");
		title = jRoot.optString("title", "");
	}

	@Override
	protected boolean isSameAs(ParsedItem item) {
		boolean result = false;
		if (item != null && item instanceof LinkItem) {
			LinkItem other = (LinkItem)item;
			// The title plays no part; only the url string decides a match.
			result = this.url.equals(other.url);
		}

		return result;
	}
}
