/*
 * Type-6 item whose tag is the activity of its parsed ActivityAction, or "" when no action was
 * parsed.
 */
package com.velreren.video.parsed;

import com.velreren.search.action.ActivityAction;

public class TitleItem extends ReferenceItem<ActivityAction> {
	protected TitleItem(float score) {
		init(6, score);
	}

	@Override
	public String getTag() {
		ActivityAction action = getValue();
		return action != null ? action.activity : "";
	}
}
