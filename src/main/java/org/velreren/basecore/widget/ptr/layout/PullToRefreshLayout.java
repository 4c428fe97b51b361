/*
 * Frame layout that hosts a content view, with an optional header above and load view below, and
 * lets the user drag the content down to refresh or up to load more. dispatchTouchEvent marks
 * touch start and end and triggers the release. onInterceptTouchEvent claims the gesture past the
 * touch slop when the subclass's canPullDown or canPullUp allows, and onTouchEvent feeds damped
 * deltas into pullBy. pullBy clamps the offset held in the shared PullOffsetHelper, and
 * moveContent shifts the views, advances the Status state machine and notifies the PtrDispatcher.
 * ScrollRunner animates release and stop by calling pullBy on each frame.
 */
package org.velreren.basecore.widget.ptr.layout;

import static org.velreren.basecore.widget.ptr.layout.PullToRefreshLayout.Status.*;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Scroller;

import org.velreren.android.corejar.debug.DebugLog;
import com.velreren.baselib.utils.math.FloatUtils;
import org.velreren.res.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PullToRefreshLayout<V extends View> extends FrameLayout {

    /**
     * Pointer whose Y drives the pull; updated on every down and pointer-down, so the newest
     * finger takes over.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    protected PullToRefreshLayout.Status status = PTR_STATUS_INIT;
    /**
     * When set, the next finished scroll animation calls onReleased once if the content is still
     * offset; cleared after use and on detach.
     */
    protected boolean pendingAutoScroll = false;
    protected boolean pulling = false;
    protected boolean pullRefreshEnable = true;
    protected boolean autoLoadEnable = false;
    protected boolean pullLoadEnable = true;
    protected boolean dragging = false;
    /**
     * Pixels taken off the bottom of the content view at layout, shortening it without moving its
     * top.
     */
    protected int headerTopOffset = 0;
    protected V contentView;
    protected View refreshHeader;
    protected View loadView;
    protected RefreshListener refreshListener;
    private float lastTouchY;
    private PullToRefreshLayout<V>.StopRunnable stopRunnable = new StopRunnable();
    private PullToRefreshLayout<V>.ScrollRunner scroller;
    private int touchSlop = 0;
    private boolean cancelDispatched = false;
    private View touchTarget;
    private List<View> extraViews = new ArrayList<View>();
    /**
     * When true and the content is offset, onInterceptTouchEvent takes every move so a new finger
     * continues the existing pull.
     */
    private boolean checkRefreshingOnTouch = true;
    protected PullOffsetHelper pullHelper = new PullOffsetHelper();
    protected PtrDispatcher indicator = new PtrDispatcher();


    /**
     * Binds the dispatcher to this layout and the shared helper before attributes are read.
     */
    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        indicator.bind(this, pullHelper);
        scroller = new ScrollRunner(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        readAttributes(context, attrs, defStyle, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        indicator.bind(this, pullHelper);
        scroller = new ScrollRunner(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the three enable flags; attributes that are absent keep the defaults passed to
     * getBoolean.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PtrAbstractLayout, defStyle,
                defStyleRes);
        if (array != null) {
            pullLoadEnable = array.getBoolean(R.styleable.PtrAbstractLayout_load_enable, true);
            autoLoadEnable = array.getBoolean(R.styleable.PtrAbstractLayout_load_auto, false);
            pullRefreshEnable = array.getBoolean(R.styleable.PtrAbstractLayout_refresh_enable, true);
            array.recycle();
        }
    }

    public void setShouldCheckRefreshingWhenTouch(boolean checkRefreshing) {
        checkRefreshingOnTouch = checkRefreshing;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scroller != null) {
            scroller.abortScroll();
        }

        if (stopRunnable != null) {
            removeCallbacks(stopRunnable);
        }

        pendingAutoScroll = false;
        pulling = false;
        dragging = false;
        lastTouchY = 0;
        cancelDispatched = false;
        status = PTR_STATUS_INIT;
        pullHelper.reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // refresh header
        if (refreshHeader != null) {
            measureChildWithMargins(refreshHeader, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

        // content view
        if (contentView != null) {
            measureChildView(contentView, widthMeasureSpec, heightMeasureSpec);
        }

        // load view
        if (loadView != null) {
            measureChild(loadView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Only the top margin is taken from the available height: a 1000 px parent with 20 px padding
     * on each side and a 30 px top margin gives the content at most 930 px.
     */
    private void measureChildView(View view, int parentWidthSpec, int parentHeightSpec) {
        final MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        final int childWidthSpec = getChildMeasureSpec(parentWidthSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
        final int childHeightSpec = getChildMeasureSpec(parentHeightSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin, lp.height);
        view.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    protected void onLayout(boolean flag, int l, int t, int r, int b) {
        layoutChildren();

        // fix the max pull offset
        pullHelper.setMaxPullOffset(getMaxPullOffset());
    }

    /**
     * The content's top is shifted by the current offset, so a relayout during a pull keeps the
     * content where the drag left it.
     */
    private void layoutChildren() {
        int offset = pullHelper.getCurrentOffset();
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();

        if (refreshHeader != null) {
            MarginLayoutParams lp = (MarginLayoutParams)refreshHeader.getLayoutParams();
            final int left = paddingLeft + lp.leftMargin;
            final int top = paddingTop + lp.topMargin;
            final int right = left + refreshHeader.getMeasuredWidth();
            final int bottom = top + refreshHeader.getMeasuredHeight();
            refreshHeader.layout(left, top, right, bottom);
        }

        if (contentView != null) {
            MarginLayoutParams lp = (MarginLayoutParams)contentView.getLayoutParams();
            final int left = paddingLeft + lp.leftMargin;
            final int top = paddingTop + lp.topMargin + offset;
            final int right = left + contentView.getMeasuredWidth();
            final int bottom = top + contentView.getMeasuredHeight();
            // Only the bottom is reduced by headerTopOffset, so the content ends that many pixels
            // short of its measured height.
            contentView.layout(left, top, right, bottom - headerTopOffset);
        }

        // The load view sits under the content's current bottom, using the content's top margin,
        // so moving the content up reveals it.
        if (loadView != null && contentView != null) {
            MarginLayoutParams lp = (MarginLayoutParams)contentView.getLayoutParams();
            final int left = paddingLeft + lp.leftMargin;
            final int top = contentView.getBottom() + lp.topMargin;
            final int right = left + loadView.getMeasuredWidth();
            final int bottom = top + loadView.getMeasuredHeight();
            loadView.layout(left, top, right, bottom);
        }

        if (contentView != null) {
            for (View v : extraViews) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) v.getLayoutParams();
                int left = paddingLeft + layoutParams.leftMargin;
                int top = paddingTop + layoutParams.topMargin;
                v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
            }
        }
    }

    // dispose touch event
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every event before interception, so touch start and end are tracked even while
        // a child handles the gesture.
        final int action = ev.getActionMasked();
        final int actionIndex = ev.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A down cuts a running scroll animation short, so the finger takes over the
                // content where the animation left it.
                activePointerId = ev.getPointerId(actionIndex);
                pullHelper.startTouch();
                scroller.finishIfRunning();
                break;
            case MotionEvent.ACTION_POINTER_UP:

                break;
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // endTouch comes before onReleased, so moveContent sees no finger down during the
                // release animation and may start a refresh or load.
                cancelDispatched = false;
                dragging = false;
                pullHelper.endTouch();
                if (pullHelper.isMoved()) {
                    onReleased();
                }
                break;
        }

        if (touchTarget != null) {
            if (touchTarget.dispatchTouchEvent(ev) && ev.getAction() != MotionEvent.ACTION_DOWN) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claims the gesture once a vertical move passes the touch slop in a direction the
        // subclass allows; the return value is dragging, so the claim holds until an up, a cancel
        // or a qualifying down clears it.
        final int action = ev.getActionMasked();
        final int actionIndex = ev.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(actionIndex);
                // The start Y is recorded only when some pull is possible; otherwise the previous
                // value stays.
                if (canPullUp() || canPullDown()) {
                    dragging = false;
                    lastTouchY = ev.getY(actionIndex);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = ev.getPointerId(actionIndex);
                if (canPullUp() || canPullDown()) {
                    dragging = false;
                    lastTouchY = ev.getY(actionIndex);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final int movePointerIndex = ev.findPointerIndex(activePointerId);

                if (movePointerIndex >= ev.getPointerCount() || movePointerIndex < 0) {
                    break;
                }
                // while the content is still offset, keep intercepting so the pull goes on
                if (checkRefreshingOnTouch && !pullHelper.isAtTop()) {
                    return true;
                }
                float y = ev.getY(movePointerIndex);
                // Example: with a touch slop of 8 px, a finger 10 px below the recorded Y counts
                // as a downward pull if canPullDown allows it; at 5 px nothing is claimed.
                float offsetY = y - lastTouchY;
                final boolean verticalPullOffsetGoesDown = offsetY > touchSlop;
                final boolean verticalPullOffsetGoesUp = offsetY < -touchSlop;
                boolean canMoveDown = verticalPullOffsetGoesDown && canPullDown();
                boolean canMoveUp = verticalPullOffsetGoesUp && canPullUp();

                // Claimed only while the content is at rest; the start Y moves to the current
                // point, and the parent is told not to take the following events.
                if (pullHelper.isAtTop() && (canMoveDown || canMoveUp)) {
                    lastTouchY = y;
                    dragging = true; // user is in pulling scroll mode
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:

                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        return dragging;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * Turns moves into pull steps once this layout owns the gesture; returning true on down keeps
     * later events of the gesture coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return false;
        }

        final int action = ev.getActionMasked();
        final int actionIndex = ev.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (ev.getPointerCount() == 1) {
                    pullHelper.resetTouch();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int movePointerIndex = ev.findPointerIndex(activePointerId);
                if (movePointerIndex >= ev.getPointerCount() || movePointerIndex < 0) {
                    break;
                }

                // The first move of a gesture seeds the origin at the current Y, so its delta is
                // zero; later moves give finger movement divided by the damping for the current
                // offset.
                pullHelper.recordStartY((int)ev.getY(movePointerIndex));
                pullHelper.updateTouchY((int)ev.getY(movePointerIndex));
                float offsetY = pullHelper.getDelta();
                boolean dragDown = offsetY > 0;
                // A downward drag is allowed when the subclass can pull down or the content is
                // pulled up, so it first brings an upward pull back to zero; the up case mirrors
                // this.
                boolean isPullingDown = canPullDown() || pullHelper.isPullingUp();
                boolean isPullingUp = canPullUp() || pullHelper.isPullingDown();

                float scrollOffset = offsetY;

                // Because && binds tighter than ||, the COMPLETE check applies only to upward
                // drags.
                if (dragDown && isPullingDown || !dragDown && isPullingUp
                        && status != PTR_STATUS_COMPLETE) {
                    // The content gets one synthetic cancel before its first pull step, so it sees
                    // its gesture end.
                    sendCancelEvent(ev);
                    pullBy(scrollOffset);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A new finger becomes the active pointer and the origin moves to its Y, so the
                // offset does not jump by the distance between fingers.
                activePointerId = ev.getPointerId(actionIndex);
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex >= ev.getPointerCount() || pointerIndex < 0) {
                    break;
                }

                pullHelper.resetTouch();
                pullHelper.recordStartY((int)ev.getY(pointerIndex));
                return true;
            }
        }

        return false;
    }

    /**
     * Adds a step to the offset, clamps it and moves the views by the amount applied. Example: at
     * -30 while pulling up, a step of +50 gives 20, which would cross zero, so it becomes 0 and
     * the views move 30 px; with an 800 px maximum, 900 becomes 800.
     */
    protected void pullBy(float scrollOffset) {
        if (FloatUtils.approximatelyEquals(scrollOffset, 0)) {
            return;
        }

        float newOffset = pullHelper.getCurrentOffset() + scrollOffset;
        // A step that would cross zero stops at zero instead.
        if (pullHelper.isPullingUp() && newOffset > 0 || pullHelper.isPullingDown()
                && newOffset < 0) {
            newOffset = 0;
        }

        final float maxPullLength = getMaxPullOffset();
        if (newOffset > 0 && newOffset > maxPullLength) {
            newOffset = maxPullLength;
        } else if (newOffset < 0 && -newOffset > maxPullLength) {
            newOffset = -maxPullLength;
        }
        scrollOffset = newOffset - pullHelper.getCurrentOffset();

        pullHelper.updateOffset((int)newOffset);
        pullHelper.setDelta((int)scrollOffset);

        moveContent((int)scrollOffset);
    }

    private void sendCancelEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        if (!cancelDispatched) {
            e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_CANCEL,
                    x, y, 0);
            contentView.dispatchTouchEvent(e);
            cancelDispatched = true;
        }
    }

    /**
     * Uses the layout height, raised to one more than the larger of the load and refresh offsets:
     * with height 0 before layout and a refresh offset of 120, the limit is 121.
     */
    private float getMaxPullOffset() {
        float offset = getHeight();
        if(offset < pullHelper.getLoadOffset() + 1){
            offset = pullHelper.getLoadOffset() + 1;
        }
        if(offset < pullHelper.getRefreshOffset() + 1){
            offset = pullHelper.getRefreshOffset() + 1;
        }
        return offset;
    }

    /**
     * Advances the status for this step, shifts the views, then reports the touch flag and status
     * to the dispatcher; a zero step changes nothing.
     */
    private void moveContent(int offset){
        if(offset == 0){
            return;
        }

        boolean isTouching = pullHelper.isTouching();

        switch (status) {
            case PTR_STATUS_INIT:
                if(pullHelper.isStartingMove()){
                    status = PTR_STATUS_PREPARE;
                    indicator.onRefreshing();
                }
                break;
            case PTR_STATUS_PREPARE:
                // Thresholds start work only while no finger is down, so a refresh or load begins
                // on a release animation step at or past its offset.
                if(!pullHelper.isTouching()){
                    if(pullRefreshEnable && pullHelper.isPullingDown() && pullHelper.justReachedRefresh()){
                        startRefresh();
                    }else if(pullLoadEnable && pullHelper.isPullingUp() && pullHelper.justReachedLoad()){
                        startLoadMore();
                    }
                }
                if(pullHelper.isAtTop()){
                    resetState();
                }
                break;
            case PTR_STATUS_REFRESHING:
            case PTR_STATUS_LOADING:
                // Pushing a running refresh or load back to zero by hand resets to INIT without
                // calling onRefreshComplete.
                if(pullHelper.isAtTop() && pullHelper.isTouching()){
                    indicator.reset();
                    status = PTR_STATUS_INIT;
                }
                break;
            case PTR_STATUS_COMPLETE:
                if(pullHelper.isAtTop()){
                    resetState();
                }
                break;
        }

        if(contentView != null){
            contentView.offsetTopAndBottom(offset);
        }

        if(loadView != null){
            // The load view follows the content only while pulled up or on the step that lands at
            // zero from below, so it stays directly under the content.
            if(pullHelper.isPullingUp() || pullHelper.isJustReleasedUp()){
                loadView.offsetTopAndBottom(offset);
            }
        }

        invalidate();

        indicator.onStateChanged(isTouching, status);
    }

    /**
     * Decides where the content goes when the finger lifts or a pending release runs. PREPARE
     * holds at the refresh or load offset if past it, else returns to zero. A running refresh or
     * load holds only if still past its offset, and INIT and COMPLETE return to zero.
     */
    protected void onReleased() {
        switch (status) {
            case PTR_STATUS_PREPARE:
                if(!startScrollBack()){
                    scrollBack(false);
                }
                break;
            case PTR_STATUS_REFRESHING:
            case PTR_STATUS_LOADING:
                startScrollBack();
                break;
            default:
                scrollBack(true);
                break;
        }
    }

    /**
     * Animates over 500 ms to the refresh offset, or to minus the load offset, when the content is
     * past that threshold in the matching direction with the action enabled; returns false
     * otherwise or in INIT or COMPLETE.
     */
    private boolean startScrollBack(){
        if(status != PTR_STATUS_COMPLETE && status != PTR_STATUS_INIT){
            if(pullHelper.isAtRefreshOffset() && pullHelper.isPullingDown() && pullRefreshEnable){
                scroller.startScroll(pullHelper.getRefreshOffset(), 500);
                return true;
            }else if(pullHelper.isAtLoadOffset() && pullHelper.isPullingUp() && pullLoadEnable){
                scroller.startScroll(-pullHelper.getLoadOffset(), 500);
                return true;
            }
        }

        return false;
    }

    /**
     * An upward pull with pull-load on and noAnim set returns in a 1 ms scroll, close to a jump;
     * every other case takes 500 ms.
     */
    protected void scrollBack(boolean noAnim){
        if(pullHelper.isPullingUp() && pullLoadEnable && noAnim == true){
            scroller.startScroll(0, 1);
        }else{
            scroller.startScroll(0, 500);
        }

    }

    protected void startRefresh(){
        // The ordinal test relies on the Status order: a refresh is refused in REFRESHING, LOADING
        // or COMPLETE.
        if(status.ordinal() >= PTR_STATUS_REFRESHING.ordinal()){
            DebugLog.log("PtrAbstract", "refresh failed because loading");
        }else{
            // Status is set before the listener runs, so a listener that stops at once finds
            // REFRESHING.
            status = PTR_STATUS_REFRESHING;
            indicator.onComplete();
            if(refreshListener != null){
                refreshListener.onRefresh();
            }
        }
    }

    protected void startLoadMore(){
        // Refused in LOADING or COMPLETE; by the same ordinal test it is accepted from INIT,
        // PREPARE or REFRESHING.
        if(status.ordinal() >= PTR_STATUS_LOADING.ordinal()){
            DebugLog.log("PtrAbstract", "load more failed because loading");
        }else{
            status = PTR_STATUS_LOADING;
            indicator.onComplete();
            if(refreshListener != null){
                refreshListener.onLoadMore();
            }
        }
    }

    /**
     * Does nothing while the content is offset; moveContent calls it again from PREPARE or
     * COMPLETE when the offset reaches zero.
     */
    protected void resetState(){
        if(pullHelper.isAtTop()){
            indicator.reset();
            status = PTR_STATUS_INIT;
            pulling = false;
            dragging = false;
        }
    }

    /**
     * Releases a pending pull once the content is still offset.
     */
    protected void checkPendingAutoScroll(){
        // Clearing the flag after the release makes it fire once per set.
        if(pullHelper.isMoved() && pendingAutoScroll){
            onReleased();
            pendingAutoScroll = false;
        }
    }

    public final void stopRefresh() {
        stopRefreshWithMessage("");
    }

    public final void stopImmediately(String msg, boolean immediately) {
        // Acts while refreshing, loading or complete, or whenever the content is still offset; the
        // message reaches the dispatcher before the status changes.
        if(status.ordinal() >= PTR_STATUS_REFRESHING.ordinal() || !pullHelper.isAtTop()){
            DebugLog.print("PtrAbstract", "stop immediately in ", status.name());
            indicator.showMessage(msg, 0);
            onRefreshComplete(immediately);
        }
    }

    public final void stopRefreshWithMessage(String msg) {
        stopImmediately(msg, false);
    }


    /**
     * Only a running refresh or load completes. With no finger down the content animates back,
     * taking the 1 ms scroll for an immediate upward return; with a finger down the status stays
     * COMPLETE until moveContent sees zero.
     */
    protected void onRefreshComplete(boolean immediately){
        if(status != PTR_STATUS_LOADING && status != PTR_STATUS_REFRESHING){
            return;
        }

        status = PTR_STATUS_COMPLETE;
        if(!pullHelper.isTouching() && !pullHelper.isAtTop()){
            scrollBack(immediately);
        }
        resetState();
    }

    /**
     * From INIT only: enters PREPARE, zeroes the helper and animates the content to minus the load
     * offset over 200 ms, moving it up by that amount; with a load offset of 0 nothing animates.
     */
    public void beginPullDown(){
        if(status == PTR_STATUS_INIT){
            status = PTR_STATUS_PREPARE;
            pulling = true;
            pullHelper.reset();
            indicator.onRefreshing();
            scroller.startScroll(-pullHelper.getLoadOffset(), 200);
        }
    }

    /**
     * Register the listener which will listen for refresh events
     */
    public void setOnRefreshListener(RefreshListener mRefreshListener) {
        this.refreshListener = mRefreshListener;
    }

    /**
     * Set whether or not enable refresh when view is at top of pull down
     */
    public void setPullRefreshEnable(boolean pullRefreshEnable) {
        this.pullRefreshEnable = pullRefreshEnable;
    }

    /**
     * Set whether or not enable load more when view is at bottom of pull up
     */
    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
    }

    /**
     * Set whether or not enable auto load
     *
     * @param enable 是否启用自动加载
     */
    public void setEnableAutoLoad(boolean enable) {
        this.autoLoadEnable = enable;
    }

    public V getContentView() {
        return contentView;
    }

    protected void setContentView(V view) {
        // The old view is removed when it is replaced by a different view or by null. The new view
        // is added only when it is not already a child.
        if (contentView != null && contentView != view) {
            removeView(contentView);
        }
        contentView = view;
        if (view != null && view.getParent() != this) {
            addView(view);
        }
    }

    public void setRefreshView(View view) {
        // The old header is removed only when a different non-null view replaces it; passing null
        // clears the field but leaves the old child in place.
        if (refreshHeader != null && view != null && refreshHeader != view) {
            removeView(refreshHeader);
        }
        refreshHeader = view;
        if (view != null && view.getParent() != this) {
            addView(view);
        }

        // Bringing the content to the front keeps it drawn over the header and load view.
        if (contentView != null) {
            contentView.bringToFront();
        }

        if (view instanceof RefreshIndicator) {
            indicator.setHeaderHandler((RefreshIndicator) view);
        }
    }

    public View getRefreshHeader() {
        return refreshHeader;
    }

    public View getLoadView() {
        return loadView;
    }

    public void setLoadView(View view) {
        // Same replacement rules as setRefreshView; a RefreshIndicator load view becomes the
        // footer handler.
        if (loadView != null && view != null && loadView != view) {
            removeView(loadView);
        }
        loadView = view;
        if (view != null && view.getParent() != this) {
            addView(view);
        }

        if (contentView != null) {
            contentView.bringToFront();
        }

        if (view instanceof RefreshIndicator) {
            indicator.setFooterHandler((RefreshIndicator) view);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p != null && p instanceof PtrLayoutParams;
    }

    @Override
    protected PtrLayoutParams generateDefaultLayoutParams() {
        return new PtrLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new PtrLayoutParams(p);
    }

    @Override
    public PtrLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PtrLayoutParams(getContext(), attrs);
    }

    public static class PtrLayoutParams extends FrameLayout.LayoutParams {

        public PtrLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public PtrLayoutParams(int width, int height) {
            super(width, height);
        }

        public PtrLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Declaration order matters: startRefresh, startLoadMore and stopImmediately compare ordinals.
     */
    public enum Status{
        PTR_STATUS_INIT, PTR_STATUS_PREPARE, PTR_STATUS_REFRESHING, PTR_STATUS_LOADING, PTR_STATUS_COMPLETE
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Subclasses report whether a downward or upward pull may begin; both are checked on downs and
     * moves.
     */
    protected abstract boolean canPullDown();
    protected abstract boolean canPullUp();

    private class StopRunnable implements Runnable{
        public String message;
        public boolean immediate;

        @Override
        public void run() {
            stopImmediately(message, immediate);
        }
    }

    /**
     * Runs a Scroller from 0 to the distance and feeds each frame's change to pullBy, which still
     * clamps it. Example: from 200 to 0 the distance is -200; frames at -50, -120 and -200 apply
     * -50, -70 and -80.
     */
    private class ScrollRunner implements Runnable {

        private Scroller scroller;
        private int lastY;
        private boolean running = false;

        ScrollRunner(Context context) {
            scroller = new Scroller(context);
        }

        @Override
        public void run() {
            // The last frame is still applied before stopping, so the offset ends on the target
            // unless pullBy clamps it.
            boolean finish = !scroller.computeScrollOffset() || scroller.isFinished();
            int currY = scroller.getCurrY();

            int deltaY = currY - lastY;
            lastY = currY;
            pullBy(deltaY);

            if (!finish) {
                post(this);
            } else {
                finishScroll();
            }
        }

        private void finishScroll() {
            resetScroll();
            checkPendingAutoScroll();
        }

        private void resetScroll() {
            running = false;
            lastY = 0;
            removeCallbacks(this);
        }

        private void abortScroll() {
            resetScroll();
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
        }

        /**
         * Used when a finger goes down: ends a running animation where it is, including the
         * pending-release check.
         */
        void finishIfRunning() {
            if (running) {
                if (!this.scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                finishScroll();
            }
        }

        void startScroll(int toOffset, int duration) {
            // No-op when already at the target; otherwise any previous animation and queued frame
            // are cancelled so two runs never feed pullBy together.
            if (pullHelper.isAtOffset(toOffset)) {
                return;
            }

            int distance = toOffset - pullHelper.getCurrentOffset();
            removeCallbacks(this);

            lastY = 0;
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                scroller.forceFinished(true);
            }
            DebugLog.log("PtrAbstract", "startScroll: to ", toOffset, " distance: ", distance, " ", duration);
            scroller.startScroll(0, 0, 0, distance, duration);

            post(this);
            running = true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public interface RefreshListener {

        void onRefresh();

        void onLoadMore();
    }
}
