/*
 * Type-7 item whose tag is the activity of its parsed IntentSlotsAction, or "" when no action was
 * parsed.
 */
package com.velreren.video.parsed;

import com.velreren.search.action.IntentSlotsAction;

public class TextItem extends ReferenceItem<IntentSlotsAction> {
	protected TextItem(float score) {
		init(7, score);
	}

	@Override
	public String getTag() {
		IntentSlotsAction action = getValue();
		return action != null ? action.activity : "";
	}
}
