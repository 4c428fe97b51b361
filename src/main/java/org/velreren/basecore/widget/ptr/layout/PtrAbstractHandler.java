/*
 * Base RefreshIndicator that keeps the layout and offset helper passed to bind in protected fields
 * and leaves every callback empty, so subclasses override only the events they need. showMessage
 * hands the text to onMessage and drops the delay.
 */
package org.velreren.basecore.widget.ptr.layout;

public abstract class PtrAbstractHandler implements RefreshIndicator {
    protected PullToRefreshLayout ptrFrame;
    protected PullOffsetHelper ptrIndicator;

    @Override
    public void bind(PullToRefreshLayout frame, PullOffsetHelper indicator) {
        ptrFrame = frame;
        ptrIndicator = indicator;
    }

    @Override
    public void reset() {

    }

    @Override
    public void onRefreshing() {

    }

    public void onMessage(String msg) {

    }

    @Override
    public void showMessage(String msg, int delayMills) {
        onMessage(msg);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onStateChanged(boolean isUnderTouch, PullToRefreshLayout.Status status) {

    }
}
