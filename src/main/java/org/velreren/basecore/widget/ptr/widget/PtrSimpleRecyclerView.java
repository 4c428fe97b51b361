/*
 * Pull-to-refresh layout whose content is a RecyclerView: a plain one in simple mode, otherwise a
 * PtrRecyclerView with sticky-header support. It implements the base view's edge tests, scrolling
 * and padding by querying that RecyclerView through RecyclerViewUtils. Its setters forward to the
 * RecyclerView once it exists.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecore.config.PtrConfig;
import org.velreren.basecore.widget.ptr.layout.LayoutParamsMarker;
import org.velreren.basecore.widget.ptr.layout.PtrScrollCallback;
import org.velreren.basecore.widget.ptr.util.RecyclerViewScrollAdapter;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

public class PtrSimpleRecyclerView extends PtrBaseView {

    @Override
    protected View createContentView(Context context) {
        return createRecyclerView(context);
    }

    /**
     * Both shorter constructors chain to the three-argument one, passing a null attribute set and
     * defStyle 0.
     */
    public PtrSimpleRecyclerView(Context context) {
        this(context, null);
    }

    public PtrSimpleRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrSimpleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PtrSimpleRecyclerView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void setIAdapter(LayoutParamsMarker adapter) {
        // Only adapters that are also a RecyclerView.Adapter are installed. null clears the
        // adapter, and any other LayoutParamsMarker is ignored, leaving the current adapter in
        // place.
        if(adapter instanceof RecyclerView.Adapter) {
            setAdapter((RecyclerView.Adapter) adapter);
        } else if(adapter == null) {
            setAdapter(null);
        }
    }

    @Override
    public LayoutParamsMarker getIAdapter() {
        RecyclerView.Adapter adapter = ((RecyclerView) contentView).getAdapter();
        // Returns null when the installed adapter does not implement LayoutParamsMarker.
        return adapter instanceof LayoutParamsMarker ? (LayoutParamsMarker) adapter : null;
    }

    @Override
    public void addScrollListener(PtrScrollCallback callback) {
        // Wraps the callback so it receives positions computed by RecyclerViewUtils on each
        // scroll.
        addOnScrollListener(RecyclerViewScrollAdapter.createScrollListener(callback));
    }

    /**
     * Called from the base constructor, so it copies whatever background this layout has at that
     * point and uses this layout's default layout params.
     */
    protected RecyclerView createRecyclerView(Context context) {
        final RecyclerView view;
        if(PtrConfig.isSimpleMode())
            view = new RecyclerView(context);
        else view = new PtrRecyclerView(context);
        view.setOverScrollMode(OVER_SCROLL_NEVER);
        view.setLayoutParams(generateDefaultLayoutParams());
        Drawable bkg = getBackground();
        if (bkg != null) view.setBackgroundDrawable(bkg);

        return view;
    }

    @Override
    protected boolean startScrollBack() {
        // True when there is nothing to scroll: no content, no layout manager, no adapter, or zero
        // items. The base view then blocks both pulls and auto-load.
        return contentView == null || ((RecyclerView) contentView).getLayoutManager() == null ||
                ((RecyclerView) contentView).getAdapter() == null ||
                ((RecyclerView) contentView).getAdapter().getItemCount() == 0;
    }

    @Override
    public int getFirstVisiblePosition() {
        return RecyclerViewUtils.firstVisiblePosition((RecyclerView) contentView);
    }

    @Override
    protected boolean isAtTop() {
        // At top means position 0 is completely visible, so a partly clipped first item does not
        // count.
        return contentView != null &&
                ((RecyclerView) contentView).getLayoutManager() != null &&
                RecyclerViewUtils.firstCompletelyVisiblePosition((RecyclerView) contentView) == 0;
    }

    @Override
    public int getLastVisiblePosition() {
        return RecyclerViewUtils.lastVisiblePosition((RecyclerView) contentView);
    }

    @Override
    protected boolean isAtBottom() {
        // With 20 items, the content is at the bottom only when position 19 is completely visible.
        return contentView != null &&
                ((RecyclerView) contentView).getLayoutManager() != null &&
                ((RecyclerView) contentView).getAdapter() != null &&
                RecyclerViewUtils.lastCompletelyVisiblePosition((RecyclerView) contentView)
                        == ((RecyclerView) contentView).getAdapter().getItemCount() - 1;
    }

    @Override
    protected int getListPaddingRight() {
        return ((RecyclerView) contentView).getPaddingRight();
    }

    @Override
    protected int getListPaddingLeft() {
        return ((RecyclerView) contentView).getPaddingLeft();
    }

    @Override
    protected int getListPaddingBottom() {
        return ((RecyclerView) contentView).getPaddingBottom();
    }

    @Override
    protected int getListPaddingTop() {
        return ((RecyclerView) contentView).getPaddingTop();
    }

    /**
     * Positive y scrolls toward later items, matching the positive deltas the base view's handler
     * passes.
     */
    @Override
    protected void moveContent(int y) {
        ((RecyclerView) contentView).scrollBy(0, y);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        if(contentView != null) ((RecyclerView) contentView).setLayoutManager(layout);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // These forwarders do nothing while contentView is null.
        if(contentView != null) ((RecyclerView) contentView).setAdapter(adapter);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        if(contentView != null) ((RecyclerView) contentView).addOnScrollListener(listener);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        if(contentView != null) ((RecyclerView) contentView).setItemAnimator(animator);
    }
}
