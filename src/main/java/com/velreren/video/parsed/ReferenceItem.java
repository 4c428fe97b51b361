package com.velreren.video.parsed;

import com.velreren.search.action.Action;

public class ReferenceItem<T extends Action> extends ParsedItem {
	private T value = null;

	@Override
	protected void parseJson(String json) {
		Action action = Action.parse(json);
		if (action != null) {
			try {
				// This cast is unchecked and never throws here; a mismatched type fails later
				// where the value is used as T.
				value = (T)action;
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected boolean isSameAs(ParsedItem item) {
		boolean result = false;
		if (item != null && item instanceof ReferenceItem) {
			ReferenceItem other = (ReferenceItem)item;
			// Never matches if this item parsed no action; any ReferenceItem subclass can match when the
			// values are equal.
			result = this.value != null && this.value.equals(other.value);
		}

		return result;
	}

	public T getValue() {
		return value;
	}
}
