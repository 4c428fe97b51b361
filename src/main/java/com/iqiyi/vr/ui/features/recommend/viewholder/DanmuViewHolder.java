/*
 * Overlays a recommended album card with short comment lines that fade in one at a time over the
 * cover image. Binding an album requests its barrage list through BarrageParser. onSuccess then
 * builds up to ten DanmuView items on the shared task executor, and onTaskFinish registers for
 * fragment visibility and starts a main-looper tick. Each tick animates one item and re-posts
 * itself, so the cycle runs until stopDanmuAnimation removes the pending ticks; scrolling,
 * detaching, fragment visibility and recycling stop or restart it. danmuReady gates the restarts
 * from scrolling, attaching and visibility, and danmuIndex carries the position across them.
 */
package com.iqiyi.vr.ui.features.recommend.viewholder;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.handler.MainThreadHandler2;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.ui.features.other.ThreadTaskManager;
import com.iqiyi.vr.ui.features.play.barrage.BarrageInfo;
import com.iqiyi.vr.ui.features.play.barrage.BarrageParser;
import com.iqiyi.vr.ui.features.recommend.modules.scroll.ScrollStateListener;
import com.iqiyi.vr.ui.features.recommend.fragment.ChannelFragment;
import com.iqiyi.vr.ui.features.recommend.view.DanmuView;
import com.iqiyi.vr.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class DanmuViewHolder extends RecommendAlbumHolder
        implements Task2.TaskCallback, BarrageParser.ParseCallback, ChannelFragment.VisibilityListener {

    private enum DanmuTask {
        get_danmu,
        create_danmu,
        animation_danmu
    }

    /**
     * Upper bound on the number of views createDanmuViews builds, however many barrages arrive.
     */
    private final int maxDanmuCount = 10;
    private RelativeLayout danmuContainer = null;
    /**
     * Filled on a worker thread by createDanmuViews; the views join danmuContainer only when
     * moveDanmu first shows them.
     */
    private ArrayList<DanmuView> danmuItemViews = new ArrayList<>();
    /**
     * Message codes for danmuHandler; this class only ever posts the tick code, and the stop code
     * is just logged if it arrives.
     */
    private static int DANMU_TICK_WHAT = 11;
    private static int DANMU_STOP_WHAT = 12;
    /**
     * Milliseconds between successive ticks once the cycle runs; the first tick after a start
     * waits 1000 ms instead.
     */
    private static int DANMU_TICK_DELAY = 700;
    /**
     * Position of the next item to show, kept across stop and restart so the cycle resumes where
     * it paused, and reset to zero on recycle.
     */
    private int danmuIndex = 0;
    private boolean danmuAnimating;

    protected ChannelFragment fragment = null;

    private ThreadTaskManager danmuManager = null;
    /**
     * Set by createDanmuViews once the views exist, and cleared by bindData before another album's
     * barrages are loaded.
     */
    private boolean danmuReady;

    public DanmuViewHolder(View itemView, BaseFragment adapter, int deviceStatus) {
        super(itemView, adapter, deviceStatus);

        danmuReady = false;
        danmuAnimating = false;
        danmuManager = null;
        danmuContainer = null;

        // Scroll listener that stops the ticks while the list is dragged and restarts them when
        // scrolling comes to rest.
        helper = new DanmuScrollListener();

        danmuContainer = (RelativeLayout) this.itemView.findViewById(R.id.id_danmu_container);
        danmuManager = ThreadTaskManager.getInstance();
        // The adapter argument is cast to ChannelFragment, so construction throws
        // ClassCastException for any other fragment type.
        fragment = (ChannelFragment) this.adapter;
    }

    @Override
    public void onTaskFinish(boolean result, Object object) {
        // Only the create_danmu result submitted by onSuccess starts the cycle, and the visibility
        // listener is registered here so that hiding the fragment can stop the ticks.
        if (result == true) {
            DanmuTask task = (DanmuTask)object;
            if (task == DanmuTask.create_danmu) {
                fragment.addVisibilityListener(this);
                startDanmuAnimation();
            }
        } else {
            Logger.error(tag, "Danmu thread error");
        }
    }

    @Override
    protected float getWidthRatio() {
        return 1.3636364f;
    }

    @Override
    protected float getHeightRatio() {
        return 1.7727273f;
    }

    @Override
    ImageLoadHelper.TransformType getImageLoadMode() {
        return ImageLoadHelper.TransformType.None;
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);

        // On the first bind this only requests the list; on a rebind the old views are detached,
        // ticks stopped and danmuReady cleared first, so moveDanmu returns early until the new
        // album's views exist.
        long tvId = cardItem.getAlbum().getQpId();
        if (!danmuReady) {
            requestDanmu(tvId);
        } else {
            clearDanmuViews();
            if (danmuReady) {
                stopDanmuAnimation();
                danmuReady = false;
                requestDanmu(tvId);
            }
        }
    }

    void clearDanmuViews() {
        // previous danmu_views should be removed from viewholder
        if (danmuItemViews != null && danmuItemViews.size() > 1) {
            // Runs only when more than one view is held; each view has its busy flag and animation
            // cleared, and is removed only if it is currently a child of the container.
            for (int index = 0; index < danmuItemViews.size(); ++index) {
                final DanmuView danmuView = danmuItemViews.get(index);
                danmuView.setAnimatingOngoing(false);
                danmuView.clearAnimation();
                if (danmuContainer.indexOfChild(danmuView) >= 0) {
                    danmuContainer.removeView(danmuView);
                }
            }
        }
    }

    @Override
    protected void setupImageLayout(ImageView imageView) {
            if (imageView != null) {
                // Example: imageWidth 300 px with 12 dp = 24 px gives width 252 px, and with
                // heightRatio 1.7727273 the height is (int)142.15 = 142 px.
                int width = imageWidth - DisplayUtils.dpToPx(context, 12) * 2;
                int height = (int)((float)width / heightRatio);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                lp.setMargins(DisplayUtils.dpToPx(context, 12), DisplayUtils.dpToPx(context, 24),
                        DisplayUtils.dpToPx(context, 12), 0);
                imageView.setLayoutParams(lp);
                // The container gets the very same params, so the danmu area covers exactly the
                // image's bounds and margins.
                danmuContainer.setLayoutParams(lp);
            }
    }

    private void requestDanmu(long tvId) {
        Logger.info(tag, "tvId: " + tvId);
        // Results come back to this holder through onSuccess or onError.
        String danmuUrl = MainApiImpl.getInstance().getLocalMediaApi().getBarrageUrl(tvId, 1);
        Logger.verbose(tag, "url: " + danmuUrl);
        BarrageParser.loadBarrage(context, danmuUrl, this);
    }

    private void stopDanmuAnimation() {
        Logger.info(tag, "stopDanmuAnimation");
        // Only pending ticks are removed; an item already fading finishes its animation.
        danmuHandler.removeMessages(DANMU_TICK_WHAT);
        danmuAnimating = false;
    }

    /**
     * Starts the danmu ticks when this VH lies between the two positions
     * reported by the layout manager.
     */
    private void startDanmuAnimation() {

        int first = fragment.getLayoutManager().findFirstVisibleItemPosition();
        int last = fragment.getLayoutManager().findLastVisibleItemPosition();
        // Example: with visible positions 3 to 6, position 7 posts nothing and leaves
        // danmuAnimating unchanged; the scroll listener or onAttached retries later.
        int pos = getAdapterPosition();

        if (pos >= first && pos <= last) {
            Logger.verbose(tag, "trigDanmuAnimations");
            Message msg = new Message();
            msg.what = DANMU_TICK_WHAT;
            msg.obj = this.danmuIndex;

            // Removing earlier ticks first keeps a single tick chain even when start is called
            // several times, e.g. from both onTaskFinish and onAttached.
            this.danmuHandler.removeMessages(msg.what);
            this.danmuHandler.sendMessageDelayed(msg, 1000);

            danmuAnimating = true;
        }
    }

    /**
     * Shows one item per tick: it picks the view at msg modulo the list size, skips it while its
     * fade is still running, moves it to the top of the container and plays the fade animation.
     * Example: 7 items and tick 9 select index 2.
     */
    private void moveDanmu(int msg) {

        //Check if Danmu item created
        if (!danmuReady || this.danmuItemViews.size() <= 0) {
            return;
        }

        Logger.verbose(tag, "-------------------");
        Logger.verbose(tag, "mDanmuReady: "+ danmuReady);
        Logger.verbose(tag, "mDanmuItemViews.size(): "+ danmuItemViews.size());
        Logger.verbose(tag, "xxxxxxxxxxxxxxxxxxxx");

        int first = fragment.getLayoutManager().findFirstVisibleItemPosition();
        int last = fragment.getLayoutManager().findLastVisibleItemPosition();
        // This check uses the layout position while startDanmuAnimation uses the adapter position;
        // an off-screen holder does nothing on this tick, but the tick chain keeps going.
        int pos = getLayoutPosition();
        if (pos >= first && pos <= last) {

            Logger.info(tag, "Danmu is moving...., thread id: " +
                    Thread.currentThread().getId() + " VH is:" + hashCode());
            int index = msg % danmuItemViews.size();
            final DanmuView danmuView = danmuItemViews.get(index);
            if (danmuView.isAnimatingOngoing()) {
                Logger.verbose(tag, "this danmu item is animating already, index:" + index);
                return;
            }

            // Re-add the view so that it is drawn above the other danmu items
            danmuContainer.removeView(danmuView);
            danmuContainer.addView(danmuView);

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.danmu_fade);
            danmuView.startAnimation(animation);
            // The start callback marks the item busy, so a later tick landing on the same index
            // skips it until onAnimationEnd clears the flag.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    danmuView.setAnimatingOngoing(true);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    danmuView.clearAnimation();
                    danmuView.setAnimatingOngoing(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Bound to the main looper, so moveDanmu's view changes run on the UI thread whichever thread
     * posted the message.
     */
    private Handler danmuHandler = new MainThreadHandler2(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null) {
                return;
            }

            if (msg.what == DANMU_TICK_WHAT) {
                // The index comes from the message, not from danmuIndex; it is incremented and
                // stored back so that a restart resumes at the next item, and the next tick is
                // posted on every tick until stopDanmuAnimation removes it.
                int index = (Integer)msg.obj;
                moveDanmu(index);
                ++index;
                danmuIndex = index;
                Message msg2 = new Message();
                msg2.what = DANMU_TICK_WHAT;
                msg2.obj = index;
                this.sendMessageDelayed(msg2, DANMU_TICK_DELAY);
            } else if (msg.what == DANMU_STOP_WHAT) {
                Logger.error(tag, "Danmu stopped");
            }
        }
    };

    @Override
    public void onSuccess(final ArrayList<BarrageInfo> barrageInfos) {
        // A non-null list with zero or one entry ends here, so no views are built and no ticks
        // start.
        if (barrageInfos != null && barrageInfos.size() <= 1) {
            Logger.error(tag, "Danmu item <= 1, no need to trig danmu");
            return;
        }

        // View creation runs on the shared executor with this holder as the callback, and the
        // returned create_danmu tells onTaskFinish which step completed.
        Task2 task = new Task2("VH3:getBarrage", new Callable<Object>() {
            @Override
            public Object call() throws Exception {

                createDanmuViews(barrageInfos);
                return DanmuTask.create_danmu;
            }
        }, 0, this);
        this.danmuManager.getTaskExecutor().submit(task);
    }

    /**
     * Synchronized on the holder, so two overlapping calls do not interleave their clear and add
     * steps.
     */
    private synchronized void createDanmuViews(ArrayList<BarrageInfo> danmuList) {

        this.danmuItemViews.clear();
        // Example: 25 barrages give 10 views, and 4 barrages give 4.
        for (int i = 0; i < Math.min(danmuList.size(), maxDanmuCount); i ++) {
            BarrageInfo info = danmuList.get(i);
            String danmuString = info.getContent();

            final DanmuView danmuView = new DanmuView(context);
            // Views start invisible and detached from the container.
            danmuView.setVisibility(View.INVISIBLE);
            danmuView.setTextView(danmuString);

            this.danmuItemViews.add(danmuView);

            // Every third item starting at index 0 gets the green background, i.e. indices 0, 3, 6
            // and 9; the rest are black.
            if (i % 3 == 0) {
                danmuView.setGreenBackground();
            } else {
                danmuView.setBlackBackground();
            }
            Logger.info(tag, danmuString);
        }

        // Set only after the list is filled, so a ready flag means the views are built.
        this.danmuReady = true;
        Logger.info(tag, "Danmu retrieve/create is ready");
    }

    @Override
    public void bindAlbum(UiAlbumAbstractBase album) {
        super.bindAlbum(album);
        applyBackgroundColor();
    }

    private void applyBackgroundColor() {
        if (background != null) {
            String color = background.bgColor;
            if (!color.isEmpty()) {
                // Accepts colours with or without a leading '#', so "ff8800" becomes "#ff8800";
                // Color.parseColor throws IllegalArgumentException for any other unrecognised
                // text.
                String newColor = color.startsWith("#") ? color : "#" + color;
                ColorDrawable backgroundColor = new ColorDrawable(Color.parseColor(newColor));
                itemView.setBackground(backgroundColor);
            }
        }
    }

    private class DanmuScrollListener extends ScrollStateListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Scroll events before the views exist are ignored, and SETTLING changes nothing, so
            // ticks stopped by a drag resume only at IDLE.
            if (danmuReady) {
                Logger.info(tag, "Vh53MyScrollListener.onScrollStateChanged happened, new state: "
                                + newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Trig danmu animation again
                    startDanmuAnimation();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    stopDanmuAnimation();
                }
            }
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Re-attaching a holder whose views are built resumes the ticks from danmuIndex;
        // onDetached stops them.
        if (danmuReady) {
            startDanmuAnimation();
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        Logger.info(tag, "VH53 pause, stop danmu animation");
        stopDanmuAnimation();
    }

    @Override
    protected void onItemViewBound(View itemView) {
        // Example: imageWidth 280 px with widthRatio 1.3636364 gives (int)205.33 = 205 px, plus 18
        // dp for the item height.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(imageWidth,
                        (int)((float)imageWidth / widthRatio) + DisplayUtils.dpToPx(context, 18));
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public void onError(String errorMsg) {
        Logger.error(tag, "Error happened when retrieve danmu url, error msg: " + errorMsg);
    }

    /**
     * Fragment visibility callback. When the fragment becomes visible,
     * the danmu at the last index is moved again and the ticks restart;
     * otherwise the danmu animation is stopped.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        Logger.info(tag, String.format("FragmenChannel visibility to user: %b", isVisible));
        if (isVisible) {
            // moveDanmu runs before the ready check because it does its own check and returns
            // early while views are missing; the restart then re-posts ticks from danmuIndex.
            this.moveDanmu(danmuIndex);
            if (danmuReady) {
                startDanmuAnimation();
            }
        } else {
            stopDanmuAnimation();
        }
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        Logger.error(tag, "ViewHolder53 recycled");
        // Undoes the registration made in onTaskFinish and resets the cycle; danmuReady and the
        // views stay until the next bindData clears them.
        fragment.removeVisibilityListener(this);
        stopDanmuAnimation();

        this.danmuIndex = 0;
    }
}
