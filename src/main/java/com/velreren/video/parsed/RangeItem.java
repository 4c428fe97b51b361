/*
 * Type-1 item whose parsed TypeParamAction supplies a start (its type field) and an end (its param
 * field), or -1 for both when no action was parsed.
 */
package com.velreren.video.parsed;

import com.velreren.search.action.TypeParamAction;

public class RangeItem extends ReferenceItem<TypeParamAction> {
	protected RangeItem(float score) {
		init(1, score);
	}

	public int getStart() {
		TypeParamAction action = getValue();
		return action == null ? -1 : action.type;
	}

	public int getEnd() {
		TypeParamAction action = getValue();
		return action == null ? -1 : action.param;
	}
}
