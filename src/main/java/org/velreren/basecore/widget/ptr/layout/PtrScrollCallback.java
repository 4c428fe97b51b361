/*
 * Scroll contract the pull layout uses to watch its content, reporting scroll state changes and
 * the visible item window.
 */
package org.velreren.basecore.widget.ptr.layout;

import android.view.View;

public interface PtrScrollCallback<V extends View> {
    public void onScrollStateChanged(V view, int scrollState);
    public void onScrolled(V view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
