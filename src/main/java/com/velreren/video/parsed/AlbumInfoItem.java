/*
 * Fills an album record from a JSON object and decides whether two records refer to the same album
 * or video. Identity is decided by site, then tvid, then albumId, while title, poster, pay mark,
 * channel and docId play no part.
 */
package com.velreren.video.parsed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumInfoItem extends ParsedItem {
	public String  site;
	public String  albumId;
	public String  tvid;
	public String title;

	public String  poster;

	public int payMark;

	public int channel;

	public String docId;

	public ArrayList<String> tvids;

	/**
	 * Registers type 2, the code that ParsedItem.parse maps to this class; tvids starts empty so
	 * parseJson can clear and refill it.
	 */
	protected AlbumInfoItem(float score) {
		init(2, score);
		tvids = new ArrayList<>();
	}

	@Override
	protected void parseJson(String json) throws JSONException {
		JSONObject info = new JSONObject(json);
		// Missing keys fall back to defaults, with site defaulting to "iqiyi", text fields to ""
		// and numbers to 0.
		this.site = info.optString("site", "iqiyi");
		this.albumId = info.optString("albumid", "");
		this.tvid = info.optString("tvid", "");
		this.title = info.optString("title", "");
		this.poster = info.optString("poster", "");
		this.payMark = info.optInt("paymark", 0);
		this.channel = info.optInt("channel", 0);
		this.docId = info.optString("docid", "");
		// Clearing first means a second parse replaces the list instead of appending to it.
		this.tvids.clear();

		JSONArray array = info.optJSONArray("tvids");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				String val = array.optString(i);
				if (val != null) {
					this.tvids.add(val);
				} else {
					this.tvids.add("");
				}
			}
		}
	}

	@Override
	protected boolean isSameAs(ParsedItem item) {
		boolean result = false;
		if (item != null && item instanceof AlbumInfoItem) {
			AlbumInfoItem other = (AlbumInfoItem)item;
			// An empty or null site on this side matches any site on the other, so the check is
			// not symmetric. With both sites set, tvid decides first; if this has no tvid but the
			// other has one the result is false; with neither tvid set, albumIds are compared, and
			// two items with no tvid and no albumId count as equal.
			if (this.site == null || this.site.length() <= 0 || this.site.equals(other.site)) {
				// if tvid exists, check tvid;
				// else if albumid exists, check albumid;
				// else, (albumid == tvid == "")
				if (this.tvid != null && this.tvid.length() > 0) {
					// Example: this.tvid "t1" and other.tvid "t1" give true whatever the albumIds
					// are.
					result = this.tvid.equals(other.tvid);
				} else if (other.tvid == null || other.tvid.length() <= 0) {
					if (this.albumId != null && this.albumId.length() > 0) {
						if (other.tvid == null || other.tvid.length() == 0)
							result = this.albumId.equals(other.albumId);
					} else if (other.albumId == null || other.albumId.length() == 0) {
						if (other.tvid == null || other.tvid.length() == 0)
							result = true;
					}
				}
			}
		}

		return result;
	}
}
