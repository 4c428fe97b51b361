/*
 * RecyclerView that serves as the list delegate for a sticky-header decoration. It forwards
 * adapter changes, scroll positions, layout, drawing, invalidation and touch events to its
 * StickyHeaderDecor, and answers the delegate's item queries from its adapter and layout manager.
 * During a downward drag with the first item fully visible under a linear layout manager, it hands
 * the gesture back to the parent instead of scrolling.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.SectionIndexer;

import org.velreren.basecore.widget.ptr.sticky.StickyHeaderDecor;
import org.velreren.basecore.widget.ptr.layout.ListViewDelegate;
import org.velreren.basecore.widget.ptr.layout.ScrollChecker;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

public class PtrRecyclerView extends RecyclerView implements ListViewDelegate {
    /**
     * Y of the previous down or move event, compared with each move to get the drag direction.
     */
    private float lastTouchY;
    /**
     * When false, a downward drag at the top stays with this view instead of being released to the
     * parent.
     */
    private boolean parentDispatch = true;

    /**
     * Refreshes the monitor only on whole-data change notifications; range notifications reach
     * RecyclerView's empty base methods.
     */
    private final AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            scrollMonitor.refresh();
        }
    };

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int firstVisibleItem = RecyclerViewUtils.firstVisiblePosition(recyclerView);
            int visibleItemCount = RecyclerViewUtils.visibleItemCount(recyclerView);
            scrollMonitor.onScroll(firstVisibleItem, visibleItemCount);
        }
    };

    private final StickyHeaderDecor scrollMonitor;

    public PtrRecyclerView(Context context) {
        super(context);
        // The field initializers above have already run, but overrides reached during
        // super(context) see scrollMonitor as null, which the null checks below handle.
        scrollMonitor = new StickyHeaderDecor(this, this);
        initListeners();
    }

    private void initListeners() {
        addOnScrollListener(scrollListener);
        scrollMonitor.init();
    }

    public void setParentDispatch(boolean enable) {
        parentDispatch = enable;
    }

    @Override
    public View getViewAt(int i) {
        // Index i counts attached child views, not adapter positions; the result is null without a
        // layout manager.
        return getLayoutManager() != null ? getLayoutManager().getChildAt(i) : null;
    }

    @Override
    public int getItemCount() {
        Adapter adapter = getAdapter();
        return adapter != null ? adapter.getItemCount() : 0;
    }

    @Override
    public int getListPaddingTop() {
        return getPaddingTop();
    }

    @Override
    public int getListPaddingLeft() {
        return getPaddingLeft();
    }

    @Override
    public int getListPaddingRight() {
        return getPaddingRight();
    }

    @Override
    public int getListPaddingBottom() {
        return getPaddingBottom();
    }

    @Override
    public int getItemViewTypeAt(int i) {
        Adapter adapter = getAdapter();
        return adapter != null ? adapter.getItemViewType(i) : 0;
    }

    @Override
    public boolean isItemSelectable(int i) {
        Adapter adapter = getAdapter();
        // Returns false unless the adapter implements ScrollChecker; isAtTopEdge follows the same
        // rule.
        return adapter instanceof ScrollChecker && ((ScrollChecker) adapter).isScrollableTo(i);
    }

    @Override
    public boolean isAtTopEdge() {
        Adapter adapter = getAdapter();
        return adapter instanceof ScrollChecker && ((ScrollChecker) adapter).isScrollable();
    }

    @Override
    public SectionIndexer getSectionIndexer() {
        return getAdapter() instanceof SectionIndexer ? (SectionIndexer) getAdapter() : null;
    }

    @Override
    public int getFirstVisiblePosition() {
        return RecyclerViewUtils.firstVisiblePosition(this);
    }

    @Override
    public int getLastVisiblePosition() {
        return RecyclerViewUtils.lastVisiblePosition(this);
    }

    @Override
    public View getOrCreateViewAt(int position, View convertView) {
        Adapter adapter = getAdapter();
        if(adapter != null) {
            // Creates and binds a new holder on every call; convertView is never reused.
            ViewHolder holder = adapter.createViewHolder(this, adapter.getItemViewType(position));
            if (holder != null) {
                adapter.bindViewHolder(holder, position);
                return holder.itemView;
            }
        }
        return null;
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        ViewGroup.LayoutParams params = super.generateDefaultLayoutParams();
        // Under linear managers, children get full width regardless of orientation.
        if(getLayoutManager() instanceof LinearLayoutManager)
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        return params;
    }

    @Override
    public long getItemIdAt(int position) {
        Adapter adapter = getAdapter();
        return adapter != null ? adapter.getItemId(position) : 0;
    }

    @Override
    public void handleTouchEvent(MotionEvent ev) {
        // Calls RecyclerView's dispatch directly, skipping this class's override so the
        // sticky-header monitor does not see the event again.
        super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        return view != null && view.performClick();
    }

    @Override
    public boolean isEmpty() {
        return getAdapter() == null || getItemCount() == 0;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Posted to the view's message queue, so the refresh runs after both this call and the
        // superclass restore have returned.
        post(new Runnable() {
            @Override
            public void run() {
                if(scrollMonitor != null) {
                    scrollMonitor.refresh();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        // Unregistering before registering keeps the observer registered only once, even when the
        // same adapter is set again. The header is released only for a different adapter.
        if(oldAdapter != null) oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        if(adapter != null) adapter.registerAdapterDataObserver(adapterObserver);
        if(oldAdapter != adapter && scrollMonitor != null) scrollMonitor.releaseHeader();
        super.setAdapter(adapter);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super so the monitor sees children already placed.
        if(scrollMonitor != null) scrollMonitor.onLayoutChanged(changed, l, t, r, b);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the header paints on top of them.
        if(scrollMonitor != null) scrollMonitor.drawHeader(canvas);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if(scrollMonitor != null) scrollMonitor.invalidateHeader();
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
        if(scrollMonitor != null) scrollMonitor.postInvalidateHeader();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The monitor gets each event first; when it consumes one, RecyclerView never receives it.
        boolean consumed = scrollMonitor != null && scrollMonitor.onTouchEvent(ev);
        consumed = consumed || super.dispatchTouchEvent(ev);
        return consumed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean intercept = false;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curY = e.getY();
                LayoutManager layoutManager = getLayoutManager();
                // A downward drag means Y grew since the last event, for example from 300 to 312.
                // It counts as isUp only with the first item fully visible under a linear manager,
                // so staggered and custom managers never qualify.
                boolean isUp = layoutManager instanceof LinearLayoutManager &&
                        ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() == 0 &&
                        curY - lastTouchY > 0;
                lastTouchY = curY;
                // Releases interception to the parent and returns false without scrolling.
                // lastTouchY is already updated, so the next move compares against this one.
                if (isUp && parentDispatch) {
                    ViewParent parent = getParent();
                    if (null != parent) parent.requestDisallowInterceptTouchEvent(false);
                    return intercept;
                }
                break;
            default:
                break;
        }
        intercept = super.onTouchEvent(e);
        return intercept;
    }

}
