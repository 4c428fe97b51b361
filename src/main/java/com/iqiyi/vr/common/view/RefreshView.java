/*
 * A vertical LinearLayout that adds pull-down-to-refresh and pull-up-to-load-more to its second
 * child, which is the content view. The header sits at index 0 and is hidden by a negative top
 * margin equal to its height. Touches on the content view go through onTouch, which drags the
 * header by half the finger distance and moves between the pull and release states. On release it
 * either notifies the listener or animates the header back with RefreshTask. When the content is
 * at its bottom and the finger moves up, a footer is handed to the listener. Callers must then
 * call finishRefresh, finishLoadMore or showNoMoreData to reset the state.
 */
package com.iqiyi.vr.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.iqiyi.ivrcinema.cb.R;

public class RefreshView extends LinearLayout implements View.OnTouchListener {

    // 下拉状态
    private static final int STATUS_PULL_TO_REFRESH = 0;

    // 释放状态
    private static final int STATUS_RELEASE_TO_REFRESH = 1;

    // 正在刷新状态
    private static final int STATUS_REFRESHING = 2;

    // 刷新完成或未刷新状态
    private static final int STATUS_REFRESH_FINISHED = 3;

    /**
     * Holds one of the four STATUS_ values; the view starts in the finished state.
     */
    private int refreshState = STATUS_REFRESH_FINISHED;

    private int lastRefreshState = refreshState;

    private boolean canPullDown;
    private boolean canPullUp;
    private View headerView;
    private View footerView;
    private View noMoreView;
    private ViewGroup contentView;
    private LayoutInflater inflater;
    private OnPullToRefreshListener listener;
    private ViewGroup.MarginLayoutParams headerParams;
    /**
     * The negative header height, which keeps the header just above the top edge. It stays 0 until
     * the header has a laid-out height.
     */
    private int hiddenTopMargin;
    /**
     * The raw Y at which the current pull started. setIsAbleToPullDown resets it when the content
     * first reaches its top.
     */
    private float downY;
    /**
     * The previous raw Y during gestures that are not pull-downs, used to tell upward finger
     * movement from downward.
     */
    private float lastRawY;
    private boolean ableToPullDown;
    private int touchSlop;
    private boolean initialized;
    /**
     * True from onPullUpToRefresh until finishLoadMore or showNoMoreData; it blocks repeated
     * load-more callbacks.
     */
    private boolean loadingMore;

    public RefreshView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // Inflating with this as the root but not attaching gives the header LinearLayout params,
        // which are the MarginLayoutParams that onLayout casts to.
        headerView = inflater.inflate(R.layout.item_common_refresh, this, false);
        footerView = inflater.inflate(R.layout.item_common_refresh, null, false);
        noMoreView = inflater.inflate(R.layout.item_common_nomore, null, false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(LinearLayout.VERTICAL);
        // Placing the header at index 0 pushes the XML child to index 1, where onLayout picks it
        // up as the content view.
        addView(headerView, 0);
        canPullDown = false;
        canPullUp = false;
        // Both flags are false here, so a view built in code keeps its header hidden until
        // setCanPullDownToRefresh(true).
        if (!canPullDown)
            headerView.setVisibility(View.GONE);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.item_common_refresh, this, false);
        footerView = inflater.inflate(R.layout.item_common_refresh, null, false);
        noMoreView = inflater.inflate(R.layout.item_common_nomore, null, false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(LinearLayout.VERTICAL);
        addView(headerView, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.iqiyi.vr.R.styleable.refreshView);
        // Attribute indices 0 and 1 of the refreshView styleable are read as the pull-down and
        // pull-up flags, both defaulting to false.
        canPullDown = typedArray.getBoolean(0, false);
        canPullUp = typedArray.getBoolean(1, false);
        if (!canPullDown)
            headerView.setVisibility(View.GONE);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.item_common_refresh, this, false);
        footerView = inflater.inflate(R.layout.item_common_refresh, null, false);
        noMoreView = inflater.inflate(R.layout.item_common_nomore, null, false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(LinearLayout.VERTICAL);
        addView(headerView, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.iqiyi.vr.R.styleable.refreshView);
        canPullDown = typedArray.getBoolean(0, false);
        canPullUp = typedArray.getBoolean(1, false);
        if (!canPullDown)
            headerView.setVisibility(View.GONE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && !initialized) {
            // For example, a 120px header gets a top margin of -120. If the header was GONE, its
            // height is 0 here, and the else-if branch below fills the margin in later.
            hiddenTopMargin = -headerView.getHeight();
            headerParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
            headerParams.topMargin = hiddenTopMargin;
            headerView.setLayoutParams(headerParams);
            // The second child must be a ViewGroup or the cast fails. The listener is attached
            // only once, guarded by initialized.
            contentView = (ViewGroup) getChildAt(1);
            contentView.setOnTouchListener(this);
            initialized = true;
            if (!canPullDown)
                headerView.setVisibility(View.GONE);
        } else if (initialized && hiddenTopMargin == 0 && canPullDown && headerView.getHeight() > 0) {
            // The header was gone at the first layout; hide it once its height is known.
            hiddenTopMargin = -headerView.getHeight();
            headerParams.topMargin = hiddenTopMargin;
            headerView.setLayoutParams(headerParams);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event, so the content view neither scrolls nor clicks.
        boolean intercept = false;
        // This must run before the switch, because it decides for each event whether the gesture
        // counts as a pull-down at the top.
        setIsAbleToPullDown(event);
        if (ableToPullDown) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Positive while the finger is below where the pull started.
                    int diffY = (int) (event.getRawY() - downY);
                    // Upward moves with the header already hidden, and moves inside the touch slop
                    // in either direction, fall through to the content. With a slop of 8, diffY of
                    // 5 or -5 is ignored.
                    if ((diffY <= 0 && headerParams.topMargin <= hiddenTopMargin)
                            || (diffY < touchSlop && -diffY < touchSlop))
                        return intercept;
                    // While refreshing, the header stays pinned at margin 0 and dragging doesn't
                    // move it.
                    if (refreshState != STATUS_REFRESHING) {
                        // The state comes from the margin before this event's update, so it lags
                        // one move behind the drag.
                        if (headerParams.topMargin > 0)
                            refreshState = STATUS_RELEASE_TO_REFRESH;
                        else
                            refreshState = STATUS_PULL_TO_REFRESH;
                        // With a 120px header and diffY of 300, the margin is 150 - 120 = 30. The
                        // header is then fully shown, and the next move marks release-to-refresh.
                        headerParams.topMargin = (diffY / 2) + hiddenTopMargin;
                        headerView.setLayoutParams(headerParams);
                    }
                    break;
                // Covers UP, CANCEL and any other action. A release past the threshold pins the
                // header at 0 and notifies the listener; a shorter release animates it back.
                default:
                    if (refreshState == STATUS_RELEASE_TO_REFRESH) {
                        refreshState = STATUS_REFRESHING;
                        headerParams.topMargin = 0;
                        headerView.setLayoutParams(headerParams);
                        if (listener != null)
                            listener.onPullDownToRefresh();
                    } else if (refreshState == STATUS_PULL_TO_REFRESH)
                        new RefreshTask().execute();
                    break;
            }
            // While the header is being dragged, the content's pressed and focus state is cleared
            // so items don't look pressed. After a short release the state stays PULL until
            // RefreshTask finishes, so the UP event is consumed too.
            if (refreshState == STATUS_PULL_TO_REFRESH || refreshState == STATUS_RELEASE_TO_REFRESH) {
                contentView.setPressed(false);
                contentView.setFocusable(false);
                contentView.setFocusableInTouchMode(false);
                lastRefreshState = refreshState;
                intercept = true;
            }
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float rawY = event.getRawY();
                    // Downward moves only record the position; load-more is considered only on
                    // upward moves.
                    if (rawY > lastRawY) {
                        lastRawY = rawY;
                        break;
                    }
                    lastRawY = rawY;
                    // loadingMore is set only when a listener exists, so the callback fires once
                    // per load until finishLoadMore.
                    if (isScrolledToBottom() && canPullUp && !loadingMore) {
                        // A view can have only one parent, so a footer still attached elsewhere is
                        // replaced with a fresh one before it is handed out again.
                        if (footerView.getParent() != null)
                            footerView = inflater.inflate(R.layout.item_common_refresh, null, false);
                        if (listener != null) {
                            loadingMore = true;
                            listener.onPullUpToRefresh(footerView);
                            intercept = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    lastRawY = 0f;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    lastRawY = 0f;
                    break;
            }
        }
        return intercept;
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        // The header animates from its current margin back to hidden, and RefreshTask sets the
        // finished state again when it is done.
        refreshState = STATUS_REFRESH_FINISHED;
        new RefreshTask().execute();
    }

    public void finishLoadMore() {
        // Until this is called, no further onPullUpToRefresh is sent.
        loadingMore = false;
    }

    public void setCanPullDownToRefresh(boolean canPullDown) {
        this.canPullDown = canPullDown;
        // Making the header visible lets the next layout measure it and hide it through the
        // else-if branch of onLayout.
        headerView.setVisibility(canPullDown ? VISIBLE : INVISIBLE);
    }

    public void setCanPullUpToRefresh(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    public void showNoMoreData() {
        // Pull-up stays off until setCanPullUpToRefresh(true). The listener gets a no-more view
        // that has no parent, replacing one that is already attached.
        setCanPullUpToRefresh(false);
        loadingMore = false;
        if (listener != null) {
            if (noMoreView.getParent() != null)
                noMoreView = inflater.inflate(R.layout.item_common_nomore, null, false);
            listener.onNoMoreData(noMoreView);
        }
    }

    private void setIsAbleToPullDown(MotionEvent event) {
        if (!canPullDown)
            ableToPullDown = false;
        else {
            if (!canPullUp && !canPullDown)
                ableToPullDown = false;
            // Content with no first child counts as being at the top, so a pull is allowed.
            View view = contentView.getChildAt(0);
            if (view != null) {
                if (isScrolledToTop()) {
                    // On the event where the content first reaches the top, the drag distance
                    // restarts from here instead of from the gesture's start.
                    if (!ableToPullDown)
                        downY = event.getRawY();
                    ableToPullDown = true;
                } else {
                    // Once the content scrolls away from the top, the header snaps back to hidden.
                    if (headerParams.topMargin != hiddenTopMargin) {
                        headerParams.topMargin = hiddenTopMargin;
                        headerView.setLayoutParams(headerParams);
                    }
                    ableToPullDown = false;
                }
            } else
                ableToPullDown = true;
        }
    }

    /**
     * RecyclerView and AbsListView ask whether they can still scroll up. Any other content type
     * never counts as being at the top.
     */
    private boolean isScrolledToTop() {
        boolean flag = false;
        if (contentView instanceof ScrollView) {
            flag = (contentView.getScrollY() == 0);
        } else if (contentView instanceof RecyclerView || contentView instanceof AbsListView) {
            flag = !contentView.canScrollVertically(-1);
        }
        return flag;
    }

    private boolean isScrolledToBottom() {
        boolean flag = false;
        if (contentView instanceof ScrollView) {
            // Requires exact equality. For example, a scroll of 400 plus a height of 800 equals a
            // child height of 1200.
            flag = (contentView.getScrollY() + contentView.getHeight()
                    == contentView.getChildAt(0).getMeasuredHeight());
        } else if (contentView instanceof RecyclerView || contentView instanceof AbsListView) {
            flag = !contentView.canScrollVertically(1);
        }
        return flag;
    }

    /**
     * The background loop computes margins one pixel at a time and publishes each one to the UI
     * thread. onPostExecute then applies the final hidden margin and the finished state.
     */
    class RefreshTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            return animateBackToTop(params);
        }

        @Override
        protected void onPostExecute(Integer topMargin) {
            onHeaderHidden(topMargin);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateHeaderMargin(values);
        }

        /**
         * Runs on a background thread with no delay between steps. Starting at 0 with a hidden
         * margin of -120, it publishes -1 through -119 and returns -120; a start already at or
         * below the hidden margin publishes nothing.
         */
        protected Integer animateBackToTop(Void... params) {
            int topMargin;
            if (headerParams != null) {
                topMargin = headerParams.topMargin;
                while (true) {
                    topMargin--;
                    if (topMargin <= hiddenTopMargin) {
                        topMargin = hiddenTopMargin;
                        break;
                    }
                    publishProgress(topMargin);
                }
            } else
                topMargin = hiddenTopMargin;
            return topMargin;
        }

        protected void updateHeaderMargin(Integer... topMargins) {
            if (headerParams != null) {
                headerParams.topMargin = topMargins[0];
                headerView.setLayoutParams(headerParams);
            }
        }

        /**
         * For a short release, this is the only place the state returns to finished.
         */
        protected void onHeaderHidden(Integer topMargin) {
            if (headerParams != null) {
                headerParams.topMargin = topMargin;
                headerView.setLayoutParams(headerParams);
                refreshState = STATUS_REFRESH_FINISHED;
            }
        }
    }

    /**
     * onPullDownToRefresh follows a release past the threshold, and the caller should then call
     * finishRefresh. onPullUpToRefresh passes a parentless footer, followed by finishLoadMore.
     * onNoMoreData comes from showNoMoreData.
     */
    public interface OnPullToRefreshListener {

        void onPullDownToRefresh();

        void onPullUpToRefresh(View footerView);

        void onNoMoreData(View noMoreView);
    }
}
