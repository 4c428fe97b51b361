/*
 * Callbacks a pull header or footer receives: binding to the layout and offset helper, state
 * changes, messages and reset.
 */
package org.velreren.basecore.widget.ptr.layout;

public interface RefreshIndicator {

    public void reset();
    public void showMessage(String msg, int nearBy);

    public void bind(PullToRefreshLayout layout, PullOffsetHelper offsetHelper);

    public void onStateChanged(boolean touching, PullToRefreshLayout.Status status);

    public void onRefreshing();
    public void onComplete();
}
