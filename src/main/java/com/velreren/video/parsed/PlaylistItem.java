/*
 * Parses a start and end pair from an action string into a type-5 item. Two playlist items match
 * when their parsed actions are equal.
 */
package com.velreren.video.parsed;

import com.velreren.search.action.Action;
import com.velreren.search.action.TypeValueAction;

public class PlaylistItem extends ParsedItem {
	private TypeValueAction data = null;

	protected PlaylistItem(float score) {
		init(5, score);
	}

	public int getStart() {
		// Start is the action's type field and end its value field; both are -1 when no
		// TypeValueAction was parsed.
		return data == null ? -1 : data.type;
	}

	public int getEnd() {
		return data == null ? -1 : data.value;
	}

	@Override
	protected void parseJson(String json) {
		Action action = Action.parse(json);
		// An action of any other kind, or null, leaves data as it was.
		if (action != null && action instanceof TypeValueAction) {
			data = (TypeValueAction)action;
		}
	}

	@Override
	protected boolean isSameAs(ParsedItem item) {
		boolean result = false;
		if (item != null && item instanceof PlaylistItem) {
			PlaylistItem other = (PlaylistItem)item;
			// An item that parsed no TypeValueAction matches nothing.
			result = this.data != null && this.data.equals(other.data);
		}
		return result;
	}
}
