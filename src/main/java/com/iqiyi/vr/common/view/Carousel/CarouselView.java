/*
 * A ViewPager that runs a CarouselAdapter as an endless carousel. setAdapter builds the adapter's
 * pages, starts on pager position 2 (the first real item) and installs a page listener; whenever
 * scrolling settles on a padding page at either end, the listener jumps without animation to the
 * matching real page. Auto play runs on a java.util.Timer whose task posts a one-page advance to
 * the owning Activity's UI thread. Touches and scrolling the carousel out of the window pause it,
 * and page events resume it. While pages scroll, it also reports item exposures through
 * CarouselStatisticManager, using the adapter's position map and per-item enable flags.
 */
package com.iqiyi.vr.common.view.Carousel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CarouselView extends ViewPager {

    private final String tag = CarouselView.this.getClass().getSimpleName();
    /**
     * Current pager position, padding pages included; onPageScrolled and wrapCarouselPosition keep
     * it in step with the pager.
     */
    private int currentPosition;
    private long interval;

    /**
     * Shared reference to the adapter's wrapper list, taken in loadAdapterData; because the
     * adapter reuses the list, this follows later refreshes.
     */
    private ArrayList<View> itemViews;
    private Timer timer;
    private WeakReference<Activity> activityRef;
    private TimerTask timerTask;
    private WeakReference<Context> contextRef;
    private CarouselAdapter adapter;
    private final long defaultInterval = 4000;

    private float lastOffset;
    /**
     * True while auto play is wanted, even when the timer is paused; resumeAutoPlay restarts only
     * when this is set and no timer is running.
     */
    private boolean autoPlaying = false;

    private String block = "";
    private String rpage = "";
    private String cardId = "";
    private CarouselStatisticInfo statisticInfo;
    private HashMap<Integer, Integer> realPositionMap;
    private CarouselScroller scroller;
    private CarouselPageTransformer pageTransformer;
    /**
     * Set when the carousel left the window, so that the next in-view settle resumes auto play.
     */
    private boolean pausedByScroll = false;
    /**
     * Until the carousel has once been in view, leaving the window does not pause auto play.
     */
    private boolean firstStart = true;

    public CarouselView(Context context) {
        super(context);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {

        setCurrentItem(item, true);

    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // A jump without animation sets the scroller's skip flag only for the duration of the
        // call, so later smooth scrolls animate normally. scroller is created in initPager, so
        // this relies on setAdapter having run.
        if (!smoothScroll) {
            scroller.setSkipScroll(true);
            super.setCurrentItem(item, smoothScroll);
            scroller.setSkipScroll(false);
        } else {
            scroller.setSkipScroll(false);
            super.setCurrentItem(item, smoothScroll);
        }

    }

    public void setStatisticParams(String _rpage, String _block, String _cardId) {

        Logger.verbose(tag, "setStatisticParams:rpage = " + _rpage + ",block = " + _block + ",cardId = " + _cardId);

        if (StringUtils.isValid(_rpage)) {
            rpage = _rpage;
        } else {
            Logger.error(tag, "setStatisticParams:rpage = " + _rpage + ",is invalid!");
        }
        if (StringUtils.isValid(_block)) {
            block = _block;
        } else {
            Logger.error(tag, "setStatisticParams:block = " + _block + ",is invalid!");
        }

        if (StringUtils.isValid(_cardId)) {
            cardId = _cardId;
        } else {
            Logger.error(tag, "setStatisticParams:cardId = " + _cardId + ",is invalid!");
        }

        statisticInfo = new CarouselStatisticInfo(rpage, block, cardId);

        // Invalid parameters keep their previous values, which are empty by default. If the
        // manager reports the new info as contained, the instance it returns is used instead, so
        // views with the same parameters share one object.
        if (CarouselStatisticManager.getInstance().contains(statisticInfo)) {
            statisticInfo = CarouselStatisticManager.getInstance().findExisting(statisticInfo);

        } else {
            CarouselStatisticManager.getInstance().addIfAbsent(statisticInfo);
        }
    }

    public void setAdapter(CarouselAdapter _adapter) {
        adapter = _adapter;
        // refresh must run first so that loadAdapterData and getCount see the built pages.
        // contextRef must be set before initPager, which skips all setup when it finds no context.
        adapter.refresh();
        contextRef = new WeakReference<Context>(_adapter.getContext());
        pageTransformer = new CarouselPageTransformer();
        firstStart = true;
        loadAdapterData();
        super.setAdapter(_adapter);
        initPager();


    }

    public void startAutoPlay() {
        startTimer(defaultInterval);
    }

    /**
     * Does nothing while a timer exists. The first tick comes after interval ms and then every
     * interval ms, each posting setCurrentItem(currentPosition + 1) to the UI thread. Without a
     * context nothing is scheduled and autoPlaying is left as it was.
     */
    public void startTimer(long interval) {
        if (null == adapter) {
            throw new UnsupportedOperationException("Required setAdapter before start");
        }
        if (null == timer) {
            timer = new Timer();
            Context ctx = getCurrentContext();
            if (null != ctx) {
                // Throws ClassCastException if the adapter's context is not an Activity.
                activityRef = new WeakReference<>((Activity) ctx);
                if (null == timerTask) {
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (null != activityRef && null != activityRef.get() && !activityRef.get().isDestroyed()) {
                                activityRef.get().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setCurrentItem(currentPosition + 1, true);
                                    }
                                });
                            } else {
                                // Once the activity is destroyed or collected, the timer stops itself.
                                stopTimer(true);
                            }

                        }
                    };

                }
                timer.schedule(timerTask, interval, interval);
                this.interval = interval;
                autoPlaying = true;
            } else {
                activityRef = null;
            }

        }
    }

    public void stopAutoPlay() {
        stopTimer(true);
    }

    /**
     * disconnect true ends auto play; false only pauses it, leaving autoPlaying true so that
     * resumeAutoPlay can restart it. autoPlaying changes only if a timer existed. Timer and task
     * are cancelled and cleared, so the next start builds new ones.
     */
    public void stopTimer(boolean disconnect) {
        if (null != timer) {
            timer.cancel();
            timer = null;
            autoPlaying = !disconnect;
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
    }


    private void initPager() {
        Context ctx = getCurrentContext();
        if (null != ctx) {

            // The scroller must exist before the setCurrentItem call below, which dereferences it.
            // Position 2 is the first real item, because positions 0 and 1 copy the last two.
            scroller = new CarouselScroller(ctx);
            scroller.setDuration(400);
            scroller.attachToViewPager(this);
            setCurrentItem(2, false);
            currentPosition = 2;
            wrapCarouselPosition();

            setOffscreenPageLimit(4);
            setPageTransformer(true, pageTransformer);

            clearOnPageChangeListeners();
            addOnPageChangeListener(new OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    Logger.debug(tag, "onPageSelected:mPosition = " + currentPosition);
                    resumeAutoPlay();
                }

                @Override
                public void onPageScrolled(int position, float offset, int offsetPixels) {
                    Logger.debug(tag, "onPageScrolled:position = " + position + ",positionOffset = " + offset + ",positionOffsetPixels = " + offsetPixels);

                    // An offset of 0 means scrolling has settled on position, so this is where
                    // wrapping and the visibility check happen.
                    if (offset == 0) {
                        currentPosition = position;
                        wrapCarouselPosition();
                        int[] location = new int[2];
                        CarouselView.this.getLocationInWindow(location);
                        int x = location[0];
                        int y = location[1];
                        Logger.debug(tag, "getLocationInWindow:" + x + "," + y + ",getHeight() = " + getHeight());
                        Logger.debug(tag, "mIsFirstStart:" + firstStart);
                        // Pause while the carousel is scrolled out of view, resume when it comes back
                        if (firstStart) {
                            // y below -getHeight() means the view's bottom edge is above the
                            // window top, so it is entirely out of view.
                            if (y >= -getHeight()) {
                                firstStart = false;
                            }

                        } else {
                            if (y < -getHeight()) {
                                pausedByScroll = true;
                                pauseAutoPlay();
                            } else if (pausedByScroll) {
                                resumeAutoPlay();
                            }
                        }
                    }

                    // During the first half of a swipe, the target comes from whether offset grew
                    // or shrank since the last call: growing means the next page, shrinking the
                    // previous, wrapping at the list ends; with equal offsets the pager's position
                    // is used. Example with 7 pages, currentPosition 6 and a growing offset gives
                    // page 0. That page's data index is reported if enabled.
                    if (0 < offset && offset <= 0.5) {

                        int realPosition = position;
                        if ((lastOffset - offset) < 0) {
                            realPosition = currentPosition + 1;
                            if (realPosition > itemViews.size() - 1) {
                                realPosition = 0;
                            }
                        } else if (lastOffset - offset > 0) {
                            realPosition = currentPosition - 1;
                            if (realPosition < 0) {
                                realPosition = itemViews.size() - 1;
                            }
                        }

                        if (null != realPositionMap) {
                            if (realPositionMap.containsKey(realPosition)) {
                                int rp = realPositionMap.get(realPosition);
                                if (adapter.isStatisticEnabled(rp)) {
                                    CarouselStatisticManager.getInstance().sendStatistic(statisticInfo, rp);
                                }
                            }
                        }
                    }

                    // Every callback also reports the current page's data index when it is
                    // enabled.
                    if (null != realPositionMap) {
                        if (realPositionMap.containsKey(currentPosition)) {
                            int realPosition = realPositionMap.get(currentPosition);
                            Logger.verbose(tag, "mPosition = " + currentPosition + ",realPosition = " + realPosition + "adapter.getStatisticEnable(realPosition) = " + adapter.isStatisticEnabled(realPosition));
                            if (adapter.isStatisticEnabled(realPosition)) {
                                CarouselStatisticManager.getInstance().sendStatistic(statisticInfo, realPosition);
                            }
                        }
                    }

                    // Saved for the direction test on the next callback.
                    lastOffset = offset;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                    Logger.debug(tag, "onPageScrollStateChanged:state = " + state);

                    // Any scroll state change restarts a paused timer, including one stopped by a
                    // touch.
                    resumeAutoPlay();


                }
            });
        }


    }

    private Context getCurrentContext() {
        Context context = null;
        if (contextRef != null && null != contextRef.get()) {
            context = contextRef.get();
        }
        return context;
    }

    /**
     * Stops the timer but keeps autoPlaying set, so resumeAutoPlay can restart it.
     */
    private void pauseAutoPlay() {
        if (autoPlaying && null != timer) {
            stopTimer(false);
        }
    }

    /**
     * Restarts through startAutoPlay with the default 4000 ms interval, not the interval last
     * passed to startTimer.
     */
    private void resumeAutoPlay() {
        if (autoPlaying && null == timer) {
            startAutoPlay();
        }
    }

    private void loadAdapterData() {
        realPositionMap = new HashMap<>();
        itemViews = adapter.getItemViews();
        realPositionMap = adapter.getPositionMap();
    }


    // Jumps from the padding pages at either end back to the matching real page
    private void wrapCarouselPosition() {

        Logger.debug(tag, "before setCarouselPosition:mPosition = " + currentPosition);
        // With n ≥ 2 items there are n + 4 pages, and page p for 2 ≤ p ≤ n + 1 shows item p - 2.
        // Example with n = 3 (7 pages): page 0 jumps to 3, page 1 to 4, page 5 to 2 (since (5 - 7
        // + 2) % 7 + 2 = 2) and page 6 to 3.
        if (adapter.getCount() > 1) {
            if (currentPosition == 0) {
                currentPosition = itemViews.size() - 4;
                setCurrentItem(currentPosition, false);
                itemViews.get(currentPosition).setScaleY(1);
            } else if (currentPosition == 1) {
                currentPosition = itemViews.size() - 3;
                setCurrentItem(currentPosition, false);
                itemViews.get(currentPosition).setScaleY(1);
            } else if (currentPosition >= itemViews.size() - 2) {
                currentPosition = ((currentPosition - itemViews.size() + 2) % adapter.getCount()) + 2;
                setCurrentItem(currentPosition, false);
                itemViews.get(currentPosition).setScaleY(1);
            }
        }

        Logger.debug(tag, "after setCarouselPosition:mPosition = " + currentPosition);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pauses but keeps autoPlaying set, so the page listener's next event resumes it.
        if (autoPlaying) {
            stopTimer(false);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        // Exceptions thrown while drawing are printed and swallowed, so this view's draw never
        // throws.
        try {
            super.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
