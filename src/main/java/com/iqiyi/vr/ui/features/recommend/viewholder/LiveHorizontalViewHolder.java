/*
 * Renders a horizontally scrolling recommendation card whose buttons, countdown, audience count
 * and animation follow where the current time falls against an album's start and end times.
 * bindAlbum first runs bindLiveState, which reads the times and the subscription flag from the
 * album and from shared preferences. It derives a LiveState through computeState, applies it with
 * updateLiveState, and starts a one-second daemon Timer. Each tick recomputes the state on the UI
 * thread, re-renders only when the state changes, and refreshes the countdown digits. Recycle and
 * detach cancel the timer and animation; attach binds again. A click plays the main video once the
 * state is Living or Overdue, and the trailer otherwise.
 */
package com.iqiyi.vr.ui.features.recommend.viewholder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.shareprefs.SharedPrefsHelper;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.tvapi.videoplay.VideoInputData;
import com.iqiyi.vr.tvapi.videoplay.VideoStatisticParam;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractLive;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.utils.DisplayUtils;
import com.iqiyi.vr.utils.StringUtils;
import com.iqiyi.vr.utils.TimeUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

public class LiveHorizontalViewHolder extends RecommendAlbumHolder {
    final String tag3 = "ViewHolderHorizontalScrollItem";

    private ImageView cardImage = null;
    private RelativeLayout cardLayout = null;
    private AnimationDrawable liveAnimation = null;
    private ImageView liveAnimationView = null;
    private RelativeLayout subscribeButton = null;
    private RelativeLayout subscribedButton = null;
    private RelativeLayout livingButton = null;
    private ImageView newIcon = null;
    /**
     * At most one timer per holder: bindLiveState cancels any previous one before creating
     * another, and stopTimerAndAnimation sets this back to null.
     */
    private Timer refreshTimer = null;

    /**
     * computeState returns only NotBegin, CountingDown, CountingDown_HideButton, Living and
     * Overdue. None is the initial value and Max_Count is never produced, so both fall to the
     * default branch of updateLiveState.
     */
    public enum LiveState {
        None,
        NotBegin,
        CountingDown,
        CountingDown_HideButton,
        Living,
        Overdue,
        Max_Count,
    }

    /**
     * For normal albums both times are set to onlineTime. Any time after the start is then also
     * after the end, so those albums go straight from a countdown state to Overdue and never show
     * Living.
     */
    private long startTime; // 毫秒
    private long endTime; // 毫秒

    /**
     * Last state rendered. The timer compares against it to skip redundant updates, and
     * onAlbumClick reads it to choose between the main video and the trailer.
     */
    private LiveState liveState = LiveState.None;
    private TextView liveDesc = null;
    private RelativeLayout audienceDesc = null;
    private TextView audienceNum = null;
    /**
     * True only for UiAlbumAbstractLive. In the Overdue state it decides between showing the
     * audience count and showing the date with the new icon.
     */
    private boolean isLiveAlbum;
    private boolean subscribed;

    private RelativeLayout countDown = null;
    private TextView hoursText = null;
    private TextView minutesText = null;
    private TextView secondsText = null;

    /**
     * Lookup must come before styling, because styleLiveViews only styles fields that
     * findLiveViews left non-null.
     */
    public LiveHorizontalViewHolder(View itemView, final BaseFragment fragment, int position) {
        super(itemView, fragment, position);

        findLiveViews();
        styleLiveViews();
    }


    /**
     * Views absent from the layout stay null. styleLiveViews tolerates that, but updateLiveState
     * uses the buttons, countDown and liveDesc without null checks, so any layout that reaches it
     * must contain them.
     */
    protected void findLiveViews() {
        cardLayout = (RelativeLayout) itemView.findViewById(R.id.rl_module2_card);
        liveAnimationView = (ImageView) itemView.findViewById(R.id.module2_live_animation);
        subscribeButton = (RelativeLayout) itemView.findViewById(R.id.btn_subscribe);
        subscribedButton = (RelativeLayout) itemView.findViewById(R.id.btn_subscribed);
        livingButton = (RelativeLayout) itemView.findViewById(R.id.btn_living);
        newIcon = (ImageView) itemView.findViewById(R.id.icon_new);

        liveDesc = (TextView) itemView.findViewById(R.id.live_desc);
        audienceDesc = (RelativeLayout) itemView.findViewById(R.id.audience_desc);
        audienceNum = (TextView) itemView.findViewById(R.id.audience_num);
        countDown = (RelativeLayout) itemView.findViewById(R.id.count_down);
        hoursText = (TextView) itemView.findViewById(R.id.hours);
        minutesText = (TextView) itemView.findViewById(R.id.minutes);
        secondsText = (TextView) itemView.findViewById(R.id.seconds);
    }

    /**
     * Button pills get a 15dp corner radius and text badges get 2dp. Only the subscribe button
     * gets a listener. Marking the subscribed button clickable makes it consume taps without
     * acting on them.
     */
    private void styleLiveViews() {
        if (subscribeButton != null) {
            subscribeButton.setBackground(createBackground(15, R.color.vrGreen, R.color.white));
            subscribeButton.setOnClickListener(new SubscribeClickListener());
        }

        if (subscribedButton != null) {
            subscribedButton.setBackground(createBackground(15, R.color.vrGrey, R.color.white));
            subscribedButton.setClickable(true);
        }

        if (livingButton != null) {
            livingButton.setBackground(createBackground(15, R.color.vrPurple, R.color.vrPurple));
        }

        if (liveDesc != null) {
            liveDesc.setBackground(createBackground(2, R.color.vrBlue, R.color.vrBlue));
        }

        if (audienceNum != null) {
            audienceNum.setBackground(createBackground(2, R.color.vrBlue, R.color.vrBlue));
        }

        if (hoursText != null) {
            hoursText.setBackground(createBackground(2, R.color.vrBlue, R.color.vrBlue));
        }

        if (minutesText != null) {
            minutesText.setBackground(createBackground(2, R.color.vrBlue, R.color.vrBlue));
        }

        if (secondsText != null) {
            secondsText.setBackground(createBackground(2, R.color.vrBlue, R.color.vrBlue));
        }

        if (cardImage != null) {
            cardImage.setOnClickListener(new AlbumClickListener());
        }
    }

    @Override
    protected float getWidthRatio() {
        return 0.49402392f;
    }

    @Override
    protected float getHeightRatio() {
        return 0.72514620f;
    }

    /**
     * Sizes come from the display width. On a 1080 px screen the card is 800 px wide (800.6
     * truncated) and 652 px tall. The image area is 777 px wide, with imageView 432 px tall. The
     * float width is multiplied before the int cast.
     */
    @Override
    protected void onItemViewBound(View itemView) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        float width = 0.7413333f * wm.getDefaultDisplay().getWidth();
        cardLayout.getLayoutParams().width = (int)width;
        cardLayout.getLayoutParams().height = (int)(width * 0.8148148f);

        width = 0.72f * wm.getDefaultDisplay().getWidth();
        if(cardImage != null) {
            cardImage.getLayoutParams().width = (int) width;
            cardImage.getLayoutParams().height = (int) (width * 0.7037037f);
        }
        imageView.getLayoutParams().width = (int) width;
        imageView.getLayoutParams().height = (int) (width * 0.5555556f);
    }

    /**
     * Empty: this holder binds no title or description text.
     */
    @Override
    protected void bindTextViews(UiAlbumAbstractNormal albumLive) {
    }


    /**
     * Empty: image sizes are set in onItemViewBound instead.
     */
    @Override
    protected void setupImageLayout(ImageView image) {
    }

    @Override
    ImageLoadHelper.TransformType getImageLoadMode() {
        return ImageLoadHelper.TransformType.HalfRoundConor;
    }

    /**
     * Loads nothing while the card is selected. The first request uses the album-specific image
     * type. If it fails, one retry is made with getDefaultImageType, and a second failure leaves
     * the placeholder in place. On success, logAlbumTitle clears the image background.
     */
    @Override
    protected void loadNormalImage(final UiAlbumAbstractNormal albumAbstractNormal) {
        if (imageView != null && !cardItem.isSelected()) {
            showPlaceholderImage();
            imageLoadMode = getImageLoadMode();
            imageScaleType = ImageLoadHelper.ScaleType.CenterCrop;
            ImageLoadHelper.loadNormalAlbum(albumAbstractNormal,
                    new ImageLoadHelper.ImageRequest(context, null, imageView,
                            R.drawable.default_logo_topcorner, 0, new ImageLoadHelper.LoadCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                logAlbumTitle();
                            } else {
                                // Retry with the default image type
                                ImageLoadHelper.ImageRequest request = new ImageLoadHelper.ImageRequest(context, null, imageView,
                                        R.drawable.default_logo_topcorner, 0, new ImageLoadHelper.LoadCallback() {
                                    @Override
                                    public void onResult(boolean success) {
                                        if (success) {
                                            logAlbumTitle();
                                        }
                                    }
                                }, imageLoadMode, getDefaultImageType(), imageScaleType);
                                ImageLoadHelper.loadNormalAlbum(albumAbstractNormal, request);
                            }
                        }
                    }, imageLoadMode, getNormalImageType(albumAbstractNormal), imageScaleType));
        }
    }

    /**
     * Swaps the visible button to subscribed before the base class stores the choice, so the card
     * updates even though no state refresh follows.
     */
    @Override
    protected void saveSubscribeState(boolean subscribe) {
        if (subscribeButton != null) {
            subscribeButton.setVisibility(View.GONE);
        }
        if (subscribedButton != null) {
            subscribedButton.setVisibility(View.VISIBLE);
        }
        super.saveSubscribeState(subscribe);
    }

    /**
     * Setting the background resource on every call reloads the drawable, so liveAnimation always
     * points at the frame animation currently shown, which is the one later calls stop. The
     * gradient overlay is shown together with the animation and hidden by every other state.
     */
    private void startLiveAnimation() {
        if (liveAnimationView != null) {
            if (liveAnimationView.getVisibility() != View.VISIBLE) {
                liveAnimationView.setVisibility(View.VISIBLE);
            }
            liveAnimationView.setBackgroundResource(R.drawable.live_animation);
            liveAnimation = (AnimationDrawable) liveAnimationView.getBackground();
            if (liveAnimation != null) {
                liveAnimation.start();
            }
        }

        if (gradientBgView != null && gradientBgView.getVisibility() != View.VISIBLE) {
            gradientBgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The query runs inside the task's Callable and fills a fresh value holder. If the API or its
     * system-info part is unavailable, the holder keeps its default value. When the adapter or its
     * queue is null, the task is never queued and the count is not updated.
     */
    private void loadAudienceCount() {
        Task2 task = new Task2("queryLiveFrequency", new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                QiyiVideo.qv_long_value value = new QiyiVideo.qv_long_value();
                if (null != MainApiImpl.getInstance() && null != MainApiImpl.getInstance().getSystemInfoApi()) {
                    MainApiImpl.getInstance().getSystemInfoApi().queryLiveFrequency(getRoomId(), value);
                }
                return value;
            }
        }, 0, new Task2.TaskCallback() {
            @Override
            public void onTaskFinish(boolean succeed, Object msg) {
                QiyiVideo.qv_long_value value = (QiyiVideo.qv_long_value) msg;

                if (audienceNum != null) {
                    audienceNum.setText(Long.toString(value.longValue));
                }
            }
        });
        if (null != adapter && null != adapter.getTaskQueue()) {
            adapter.getTaskQueue().addTask(task);
        }
    }

    @Override
    public void bindAlbum(UiAlbumAbstractBase albumAbstractBase) {
        bindLiveState(albumAbstractBase);
        super.bindAlbum(albumAbstractBase);
    }

    /**
     * The placeholder is stretched with FIT_XY, while a loaded album image uses CenterCrop through
     * imageScaleType.
     */
    @Override
    protected void showPlaceholderImage() {
        if (null != imageView) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_logo_topcorner));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * A null album changes nothing and leaves any running timer alone. An album of neither subtype
     * keeps the previous times and flags but is still re-rendered and gets a new timer.
     */
    protected void bindLiveState(UiAlbumAbstractBase albumAbstractBase) {
        if (albumAbstractBase != null) {
            // The local subscription record is keyed by the album qpId. A server flag of 1
            // overrides it; otherwise the local value decides.
            boolean isSubscribed = SharedPrefsHelper.getBoolean3(context, "subscribed_list_file",
                    "subscribed_album_" + getAlbumQpId(), false);
            if (albumAbstractBase instanceof UiAlbumAbstractLive) {
                UiAlbumAbstractLive live = (UiAlbumAbstractLive) albumAbstractBase;
                startTime = live.liveStartPlayTime;
                endTime = live.liveStopPlayTime;
                isLiveAlbum = true;
                subscribed = live.isSubscribe == 1 ? true : isSubscribed;
            } else if (albumAbstractBase instanceof UiAlbumAbstractNormal) {
                UiAlbumAbstractNormal normal = (UiAlbumAbstractNormal) albumAbstractBase;
                isLiveAlbum = false;
                subscribed = normal.isSubscribe == 1? true : isSubscribed;
                startTime = normal.onlineTime;
                endTime = normal.onlineTime;
            }
            LiveState state = computeState(getCurrentTime(), startTime, endTime);
            // Once a show is Living or Overdue, the local subscription entry is deleted, so a
            // reminder record does not outlive the start.
            if (state == LiveState.Living || state == LiveState.Overdue) {
                if (isSubscribed) {
                    SharedPrefsHelper.remove3(context, "subscribed_list_file", "subscribed_album_" + getAlbumQpId());
                }
            }

            // liveState is assigned here, so the first timer tick compares against the state
            // just shown.
            liveState = state;
            updateLiveState(state);

            // 开始定时器
            if (refreshTimer != null) {
                // Cancelling first ensures repeated binds or attaches never leave two timers
                // updating the same views.
                refreshTimer.cancel();
            }
            // A daemon timer does not keep the process alive. Its first tick comes after one
            // second, then one per second.
            refreshTimer = new Timer(true);
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the timer thread. Ticks are dropped while the adapter is
                    // inactive or has no activity, and view changes are posted to the UI thread.
                    if (adapter == null || !adapter.isActive() || adapter.getActivity() == null) {
                        return;
                    }
                    adapter.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LiveState newState = computeState(getCurrentTime(), startTime, endTime);
                            if (newState != liveState) {
                                liveState = newState;
                                updateLiveState(newState);
                            }

                            // The digits are refreshed on every tick in both countdown states,
                            // even when the state itself did not change.
                            if (newState == LiveState.CountingDown || newState == LiveState.CountingDown_HideButton) {
                                long timeToStart = getTimeToStart();
                                showCountDown(timeToStart);
                            }
                        }
                    });

                }
            }, 1000, 1000);
        }
    }

    // Derives the live state from the current time and the start/end times
    private LiveState computeState(long currentTime, long startTime, long endTime) {
        // For example, at 10:00 a start of 10:05 on the same day is 5 minutes away, giving
        // CountingDown_HideButton. A start of 10:30 gives CountingDown. A start on another day
        // gives NotBegin even if it is minutes away, such as 23:55 against 00:05. currentTime
        // equal to startTime counts as 0 minutes, giving HideButton, and equal to endTime is still
        // Living.
        LiveState state;
        if (currentTime <= startTime) {
            if (TimeUtils.isSameDay(currentTime, startTime)) {

                int minutes = getTotalMinutes(startTime - currentTime);
                if (minutes < 10) {
                    state = LiveState.CountingDown_HideButton;
                } else {
                    state = LiveState.CountingDown;
                }
            } else {
                state = LiveState.NotBegin;
            }
        } else if (currentTime <= endTime) {
            state = LiveState.Living;
        } else {
            state = LiveState.Overdue;
        }
        return state;
    }

    /**
     * The description area is updated first, and the per-state branch then sets the buttons. The
     * countdown view is hidden by updateDescVisibility for Living and Overdue, and by the NotBegin
     * branch here.
     */
    private void updateLiveState(LiveState newState) {
        updateDescVisibility(newState);

        switch (newState) {
            case NotBegin:
                if(subscribed) {
                    subscribeButton.setVisibility(View.GONE);
                    subscribedButton.setVisibility(View.VISIBLE);
                } else {
                    subscribeButton.setVisibility(View.VISIBLE);
                    subscribedButton.setVisibility(View.GONE);
                }
                if (gradientBgView != null && gradientBgView.getVisibility() != View.GONE) {
                    gradientBgView.setVisibility(View.GONE);
                }
                livingButton.setVisibility(View.GONE);
                countDown.setVisibility(View.GONE);
                liveDesc.setVisibility(View.VISIBLE);
                liveDesc.setText(getStateText(newState));
                break;

            case CountingDown:
                if(subscribed) {
                    subscribeButton.setVisibility(View.GONE);
                    subscribedButton.setVisibility(View.VISIBLE);
                } else {
                    subscribeButton.setVisibility(View.VISIBLE);
                    subscribedButton.setVisibility(View.GONE);
                }
                if (gradientBgView != null && gradientBgView.getVisibility() != View.GONE) {
                    gradientBgView.setVisibility(View.GONE);
                }
                livingButton.setVisibility(View.GONE);
                liveDesc.setVisibility(View.GONE);
                countDown.setVisibility(View.VISIBLE);

                long timeToStart = getTimeToStart();
                showCountDown(timeToStart);
                break;

            // The subscribe button is always hidden in the last ten minutes. Only an existing
            // subscription stays visible.
            case CountingDown_HideButton:
                if (gradientBgView != null && gradientBgView.getVisibility() != View.GONE) {
                    gradientBgView.setVisibility(View.GONE);
                }
                subscribeButton.setVisibility(View.GONE);
                subscribedButton.setVisibility(subscribed? View.VISIBLE : View.GONE);
                livingButton.setVisibility(View.GONE);
                liveDesc.setVisibility(View.GONE);
                countDown.setVisibility(View.VISIBLE);

                subscribeButton.setVisibility(View.GONE);
                timeToStart = getTimeToStart();
                showCountDown(timeToStart);
                break;

            // Audience count is queried each time Living is rendered, which the timer limits to
            // the moment the state changes.
            case Living:
                subscribeButton.setVisibility(View.GONE);
                subscribedButton.setVisibility(View.GONE);
                livingButton.setVisibility(View.VISIBLE);
                startLiveAnimation();
                loadAudienceCount();
                break;

            // Only live albums query an audience count after the end; normal albums show the date
            // text set in updateDescVisibility.
            case Overdue:
                if (gradientBgView != null && gradientBgView.getVisibility() != View.GONE) {
                    gradientBgView.setVisibility(View.GONE);
                }
                subscribeButton.setVisibility(View.GONE);
                subscribedButton.setVisibility(View.GONE);
                livingButton.setVisibility(View.GONE);
                if (isLiveAlbum) {
                    loadAudienceCount();
                }
                break;

            default:
                Logger.error("refresh live state", "---unknown live state-------");
                break;
        }

        // Any state other than Living stops the animation and hides its view. startLiveAnimation is
        // the only place that starts it again.
        if (newState != LiveState.Living && liveAnimationView != null) {
            if (liveAnimation != null) {
                liveAnimation.stop();
                liveAnimation = null;
            }
            if (liveAnimationView.getVisibility() == View.VISIBLE) {
                liveAnimationView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing at all when liveDesc is missing. For states other than Living and Overdue it
     * only hides the audience line and the new icon, leaving liveDesc and countDown to
     * updateLiveState.
     */
    private void updateDescVisibility(LiveState state) {
        if (liveDesc != null) {
            if (state == LiveState.Overdue) {

                liveDesc.setVisibility(View.VISIBLE);
                countDown.setVisibility(View.GONE);

                if(!isLiveAlbum) {
                    liveDesc.setVisibility(View.VISIBLE);
                    liveDesc.setText(getStateText(state));

                    // getTimeToStart is negative once the start has passed, and getDays uses its
                    // absolute value. For example, -2.5 days gives 2, so the new icon shows for 0
                    // to 2 whole days after the start.
                    int days = getDays(getTimeToStart());
                    if (days >= 0 && days < 3) {
                        if (newIcon != null) {
                            newIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (newIcon != null) {
                            newIcon.setVisibility(View.GONE);
                        }
                    }
                    audienceDesc.setVisibility(View.GONE);

                } else {
                    if( newIcon != null) {
                        newIcon.setVisibility(View.GONE);
                    }
                    audienceDesc.setVisibility(View.VISIBLE);
                    liveDesc.setVisibility(View.GONE);
                }

            } else if (state == LiveState.Living) {
                liveDesc.setVisibility(View.GONE);
                audienceDesc.setVisibility(View.VISIBLE);
                countDown.setVisibility(View.GONE);
                if (newIcon != null) {
                    newIcon.setVisibility(View.GONE);
                }
            } else {
                audienceDesc.setVisibility(View.GONE);
                if (newIcon != null) {
                    newIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Positive before the start and negative after it, in milliseconds.
     */
    private long getTimeToStart() {
        return startTime - getCurrentTime();
    }

    /**
     * Upcoming states show the month, day and time followed by the begin string. Every other state
     * shows only the month and day of the start.
     */
    private String getStateText(LiveState state) {
        if (state == LiveState.NotBegin || state == LiveState.CountingDown || state == LiveState.CountingDown_HideButton) {
            return TimeUtils.format(startTime, "MM月dd日 HH:mm") + context.getString(R.string.begin);
        }
        return TimeUtils.format(startTime, "MM月dd日");
    }

    /**
     * Whole days, truncated: 90,000,000 ms is 90,000 s, which is 1 day.
     */
    private int getDays(long millseconds) {
        int second = (int) (Math.abs(millseconds) / 1000);
        int days = second / 3600 / 24;
        return days;
    }

    /**
     * Whole minutes, truncated: 599,999 ms gives 9, so the state is CountingDown_HideButton, while
     * 600,000 ms gives 10, so the state is CountingDown.
     */
    private int getTotalMinutes(long millseconds) {
        int second = (int) (Math.abs(millseconds) / 1000);
        int minutes = second / 60;
        return minutes;
    }

    /**
     * Milliseconds become whole seconds, for example 3,725,000 ms becomes 3,725 s before
     * formatting. Three colon-separated parts fill hours, minutes and seconds. Two parts are read
     * as minutes and seconds, with the hours shown as 00. Any other count leaves the digits
     * unchanged.
     */
    private void showCountDown(long timeToStart) {
        long seconds = timeToStart / 1000;
        String time = StringUtils.formatDuration(seconds, false);
        String[] times = time.split(":");
        if (times.length == 3) {
            hoursText.setText(times[0]);
            minutesText.setText(times[1]);
            secondsText.setText(times[2]);
        } else if (times.length == 2) {
            hoursText.setText("00");
            minutesText.setText(times[0]);
            secondsText.setText(times[1]);
        }
    }

    /**
     * angle is a corner radius in dp, and both colors are resource ids resolved here. The stroke
     * is always 0.5dp.
     */
    private Drawable createBackground(float angle, int borderColor, int innerColor) {
        int width = DisplayUtils.dip2px(context, 0.5f);
        int angles = DisplayUtils.dip2px(context, angle);
        int strokeColor = context.getResources().getColor(borderColor);
        int fillColor = context.getResources().getColor(innerColor);

        GradientDrawable background = new GradientDrawable();
        background.setColor(fillColor);
        background.setCornerRadius(angles);
        background.setStroke(width, strokeColor);

        return background;
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        stopTimerAndAnimation();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        if (cardItem != null) {
            // Binding again here restarts the timer with a fresh state on attach, whereas
            // recycle and detach cancel it.
            bindLiveState(cardItem.getAlbum());
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        stopTimerAndAnimation();
    }

    /**
     * Only stops the timer and the animation. Hiding the animation view is left to updateLiveState
     * on the next render.
     */
    private void stopTimerAndAnimation() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (liveAnimation != null) {
            liveAnimation.stop();
            liveAnimation = null;
        }
    }

    /**
     * Once an image has loaded, the background behind it is made transparent.
     */
    @Override
    protected void logAlbumTitle() {
        super.logAlbumTitle();

        if (imageView != null) {
            imageView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
    }

    /**
     * The choice uses the last rendered liveState, so it can lag the clock by up to one timer
     * tick.
     */
    @Override
    protected void onAlbumClick() {
        if (cardItem == null || cardItem.getAlbum() == null || cardItem.isSelected()) {
            if (context != null) {
                showToast(context.getString(R.string.network_tips));
            }
        } else {
            if (isLiveOrOverdue()) {
                playVideo();
            } else {
                playTrailer();
            }
            ImageLoadHelper.clearMemoryCache(context);
        }
    }

    private boolean isLiveOrOverdue() {
        return liveState == LiveState.Living || liveState == LiveState.Overdue;
    }

    /**
     * Does nothing without an activity. A trailer id of 0 shows the live-reminder toast instead of
     * playing.
     */
    protected void playTrailer() {
        BaseActivity baseActivity = getActivity();
        if (baseActivity == null) {
            return;
        }
        if (getTrailersId() == 0L) {
            showToast(context.getString(R.string.tips_living_remind));
        } else {
            VideoInputData input = new VideoInputData(getTrailersId());
            input.PlayStatisticParam = VideoStatisticParam.CommonVideoStatisticParam("", 0);
            baseActivity.playVideo(input);
        }
    }

    /**
     * Returns 0 when there is no card item or the album is neither a live nor a normal album. That
     * 0 is what makes playTrailer show its toast.
     */
    private long getTrailersId() {
        if (cardItem == null) {
            return 0L;
        }
        UiAlbumAbstractBase albumAbstractBase = cardItem.getAlbum();
        if (albumAbstractBase instanceof UiAlbumAbstractLive) {
            UiAlbumAbstractLive live = (UiAlbumAbstractLive) albumAbstractBase;
            return live.getTrailers();
        } else if (albumAbstractBase instanceof UiAlbumAbstractNormal) {
            UiAlbumAbstractNormal albumInfo = (UiAlbumAbstractNormal) albumAbstractBase;
            return albumInfo.getTrailers();
        } else {
            return 0L;
        }
    }
}
