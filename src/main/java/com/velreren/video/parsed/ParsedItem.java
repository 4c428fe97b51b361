/*
 * Base type for parsed result items that carry a numeric type code, a score and a timestamp. parse
 * reads an envelope with type, score and detail, builds the subclass for that type, and has it
 * parse the detail string. equals compares type codes and then defers to the subclass's isSameAs.
 */
package com.velreren.video.parsed;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParsedItem {
	private int type;
	private float score;
	private long timestamp;

	public final int getType() {
		return type;
	}

	public final float  getScore() {
		return score;
	}

	/**
	 * Subclasses may override this; TextItem and TitleItem return an action's activity instead.
	 */
	public String getTag() { return "_homeai"; }

	/**
	 * Each subclass constructor calls this with its own type code. The timestamp set here is the
	 * current time until parse replaces it.
	 */
	protected final void init(int type, float score) {
		this.type = type;
		this.score = score;
		this.timestamp = System.currentTimeMillis();
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof ParsedItem) {
			ParsedItem other = (ParsedItem) o;
			// Items of different type codes are never equal, even when isSameAs would accept them.
			if (other.getType() == this.getType()) {
				result = isSameAs(other);
			}
		}
		return result;
	}

	/**
	 * Takes an envelope such as {"type":4,"score":0.5,"detail":"{\"url\":\"...\"}"}, where detail
	 * is itself a JSON string. A null input, an unknown type, a missing type (read as 0) or any
	 * JSONException or NullPointerException while parsing all give null.
	 */
	public static ParsedItem parse(String str) {
		ParsedItem item = null;
		
		if (str != null) {
			try {
				JSONObject json = new JSONObject(str);
				int type = json.optInt("type", 0);
				float score = (float) json.optDouble("score", 0.0f);
				String detail = json.optString("detail", "");
				switch (type) {
					case 1:
						item = new RangeItem(score);
						break;
					case 2:
						item = new AlbumInfoItem(score);
						break;
					case 3:
						item = new EpisodeList(score);
						break;
					case 4:
						item = new LinkItem(score);
						break;
					case 5:
						item = new PlaylistItem(score);
						break;
					case 6:
						item = new TitleItem(score);
						break;
					case 7:
						item = new TextItem(score);
						break;
					case 8:
						item = new VideoIdsItem(score);
						break;
					default:
						item = null;
						break;
				}
				if (item != null) {
					// Detail is parsed before the timestamp is set, so a JSONException here leaves
					// item without a parsed "ts"; the catch then discards it.
					item.parseJson(detail);
					// The stored timestamp comes from ts, or 0 when ts is missing, and replaces
					// the time that init set.
					item.timestamp = json.optLong("ts", 0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				item = null;
			} catch (NullPointerException e) {
				e.printStackTrace();
				item = null;
			}
		}

		return item;
	}

	protected abstract void parseJson(String json) throws JSONException;

	protected abstract boolean isSameAs(ParsedItem item);

	public void setScore(float score) {
		this.score = score;
	}
}
