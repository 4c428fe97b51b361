/*
 * Declares what a list-like view exposes to other code. It covers looking up or creating item
 * views by position, handling touches and item clicks, drawing a child, the visible range, item
 * count, ids, view types and selectability, list paddings and a section indexer; no behaviour is
 * defined here.
 */
package org.velreren.basecore.widget.ptr.layout;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

public interface ListViewDelegate
{
    /**
     * 获取ListView中指定position的View
     */
    public View getViewAt(int position);

    public View getOrCreateViewAt(int position, View convertView);

    public void handleTouchEvent(MotionEvent ev);

    public boolean performItemClick(View view, int position, long id);

    public ViewGroup.LayoutParams generateDefaultLayoutParams();

    public boolean isAtTopEdge();

    public int getItemViewTypeAt(int position);

	public boolean isEmpty();

    public long getItemIdAt(int position);

	public int getFirstVisiblePosition();
    public int getLastVisiblePosition();

    public boolean drawChild(Canvas canvas, View child, long drawingTime);
    public int getItemCount();

    public boolean isItemSelectable(int position);

    public int getListPaddingLeft();

    public int getListPaddingRight();

    public int getListPaddingTop();

    public int getListPaddingBottom();

    public SectionIndexer getSectionIndexer();
}
