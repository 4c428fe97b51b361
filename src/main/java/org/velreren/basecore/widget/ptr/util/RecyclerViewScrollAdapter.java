/*
 * Adapts a PtrScrollCallback to RecyclerView's scroll listener. State changes pass through
 * unchanged, and each scroll becomes the first visible position, visible count and total count
 * computed by RecyclerViewUtils.
 */
package org.velreren.basecore.widget.ptr.util;

import android.support.v7.widget.RecyclerView;

import org.velreren.basecore.widget.ptr.layout.PtrScrollCallback;

public class RecyclerViewScrollAdapter {
    public static RecyclerView.OnScrollListener createScrollListener(final PtrScrollCallback<RecyclerView> callback) {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                callback.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The dx and dy deltas are discarded; positions are recomputed from the layout
                // manager on every scroll event.
                int firstVisibleItem = RecyclerViewUtils.firstVisiblePosition(recyclerView);
                int visibleItemCount = RecyclerViewUtils.visibleItemCount(recyclerView);
                int totalItemCount = RecyclerViewUtils.itemCount(recyclerView);
                callback.onScrolled(recyclerView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        };
    }
}
