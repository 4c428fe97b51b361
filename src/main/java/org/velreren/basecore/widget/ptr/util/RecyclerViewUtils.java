/*
 * Reads visible and total item positions from a RecyclerView's layout manager. Linear managers,
 * which include grids, answer directly. Staggered grids report one position per span, so first
 * positions take the minimum across spans and last positions the maximum. Managers of other types
 * fall back to 0 for first positions and itemCount - 1 for last positions, which makes
 * visibleItemCount equal the whole item count.
 */
package org.velreren.basecore.widget.ptr.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class RecyclerViewUtils {
    public static int firstVisiblePosition(RecyclerView view) {
        // Stays 0 when the layout manager is neither linear nor staggered, or is null.
        int position = 0;
        if(view.getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();
        } else if(view.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) view.getLayoutManager();
            int count = layoutManager.getSpanCount();
            int[] lastItems = new int[count];
            // The array is sized to the span count, one slot per span; spans reporting [4, 2, 5]
            // give a minimum of 2.
            lastItems = layoutManager.findFirstVisibleItemPositions(lastItems);
            position =  minValue(lastItems);
        }
        return position;
    }

    public static int firstCompletelyVisiblePosition(RecyclerView view) {
        int position = 0;
        if(view.getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) view.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        } else if(view.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) view.getLayoutManager();
            int count = layoutManager.getSpanCount();
            int[] lastItems = new int[count];
            lastItems = layoutManager.findFirstCompletelyVisibleItemPositions(lastItems);
            position =  minValue(lastItems);
        }
        return position;
    }

    private static int minValue(int[] lastItems) {
        // Starts at Integer.MAX_VALUE so any real position replaces it; an empty array returns
        // Integer.MAX_VALUE unchanged.
        int min = Integer.MAX_VALUE;

        for (int value : lastItems) {
            min = Math.min(min, value);
        }
        return min;
    }

    public static int lastVisiblePosition(RecyclerView view) {
        int position = 0;
        if(view.getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
        } else if(view.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) view.getLayoutManager();
            int count = layoutManager.getSpanCount();
            int[] lastItems = new int[count];
            lastItems = layoutManager.findLastVisibleItemPositions(lastItems);
            // Per-span last positions such as [9, 11, 10] reduce to 11, the furthest item shown in
            // any span.
            position =  maxValue(lastItems);
        } else {
            // Treats every item as visible, so 30 items give 29.
            position = view.getLayoutManager().getItemCount() - 1;
        }
        return position;
    }

    public static int lastCompletelyVisiblePosition(RecyclerView view) {
        int position = 0;
        if(view.getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) view.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        } else if(view.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) view.getLayoutManager();
            int count = layoutManager.getSpanCount();
            int[] lastItems = new int[count];
            lastItems = layoutManager.findLastCompletelyVisibleItemPositions(lastItems);
            position =  maxValue(lastItems);
        } else {
            position = view.getLayoutManager().getItemCount() - 1;
        }
        return position;
    }

    private static int maxValue(int[] lastItems) {
        int max = Integer.MIN_VALUE;

        for (int value : lastItems) {
            max = Math.max(max, value);
        }
        return max;
    }

    public static int visibleItemCount(RecyclerView view) {
        // Inclusive range of positions: first 3 and last 7 cover 3 to 7, which is 5 items. Partly
        // visible items count, because both ends use the plain visible lookups.
        return lastVisiblePosition(view) - firstVisiblePosition(view) + 1;
    }

    /**
     * Counts what the layout manager reports rather than asking the adapter.
     */
    public static int itemCount(RecyclerView view) {
        return view.getLayoutManager().getItemCount();
    }
}
