package org.velreren.basecore.widget.ptr.layout;

import android.view.View;

/**
 * Represents an adapter entry in the list view.
 */
public class ItemInfo {

	/**
	 * The view shown for this entry.
	 */
	public View view;
	public boolean pinned;
	public int position;
	public long id;
}
