/*
 * Inline video player that stacks a background image, a TextureView, play and pause buttons and a
 * loading indicator in one layout. A play tap initializes the shared QiyiPlayerService, creates or
 * reuses a QiyiVideoPlayer, and prepares the video named by qpId onto a Surface made from the
 * TextureView, so setIds must be called first. Player callbacks post their view changes through a
 * handler, and isPlaying, set in onStarted and cleared when playback stops, completes or fails,
 * decides whether a play tap resumes or starts over. When the context is a FragmentActivity, its
 * lifecycle sleeps the player on pause, wakes it on resume and stops and releases it on destroy.
 */
package com.iqiyi.vr.common.view;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.ivrcinema.cb.R;
import com.velreren.vr.app.VRApplication;
import com.iqiyi.vr.common.handler.MainThreadHandler;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.services.player.PlayerService;
import com.iqiyi.vr.services.player.QiyiPlayerService;
import com.iqiyi.vr.services.player.QiyiVideoPlayer;
import com.iqiyi.vr.services.player.VideoPlayer;
import com.iqiyi.vr.systemservice.SystemInfo;
import com.iqiyi.vr.ui.features.play.helper.PlayErrorCodeHelper;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;

import java.util.ArrayList;

public class VideoPlayView extends RelativeLayout implements LifecycleObserver, QiyiVideoPlayer.QiyiVideoPlayerCallback {
    private static final String TAG = VideoPlayView.class.getSimpleName();
    private LayoutInflater inflater;
    private Context context;
    private Handler handler;
    private QiyiVideoPlayer player;

    private RelativeLayout contentLayout;
    private ImageView backgroundImageView;
    private TextureView textureView;
    private Surface surface;
    private ImageView playButton;
    private ImageView pauseButton;
    private View loadingView;

    /**
     * qpId is passed as both of the first two ids to prepareVod; albumId only feeds click
     * statistics.
     */
    private long qpId;
    private long albumId;
    /**
     * Set in onStarted and cleared on stop, completion or error, each time inside a runnable
     * posted to the handler.
     */
    private boolean isPlaying = false;
    private boolean isPreview = false;
    /**
     * Blocks the tap-to-show pause button; set by pause and onPaused, cleared in onStarted.
     */
    private boolean isPaused = false;
    /**
     * Set last in onDestroy; isActive reads it so that late player callbacks are dropped.
     */
    private boolean isDestroyed = false;
    /**
     * Applied by onStarted when positive, and reset to 0 whenever playback ends.
     */
    private long seekPosition = 0;

    public VideoPlayView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
        bindListeners();
    }

    public VideoPlayView(Context context, AttributeSet attr) {
        super(context, attr, 0);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
        bindListeners();
    }

    public VideoPlayView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
        bindListeners();
    }

    public void setIds(long album_id, long qp_id) {
        this.albumId = album_id;
        this.qpId = qp_id;
    }

    /**
     * Returns 0 until onStarted has run, even if a player already exists.
     */
    public long getCurrentPosition() {
        if (player != null && isPlaying) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public void pause() {
        // The flag is set even when nothing is playing, so taps on the content area will not
        // toggle the pause button until onStarted clears it.
        isPaused = true;
        if (player != null && isPlaying) {
            boolean ret = player.pause();
            Logger.info(TAG, "pause return: " + ret);
        }
    }

    public void release() {
        if (player != null) {
            // The surface is detached before uninitialize, then the Surface itself is released;
            // nulling player makes posted runnables that check for null skip their work.
            player.setSurface(null);
            player.uninitialize();
            player = null;
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    public ImageView getBackgroundImageView() {
        return backgroundImageView;
    }

    public void setBackground(final String url) {
        // Does nothing without a context or image view; the actual loading is left to
        // ImageLoadHelper.
        if (context != null && backgroundImageView != null) {
            Logger.verbose(TAG, url);
            ImageLoadHelper.display(context, url, backgroundImageView);
        }
    }

    private void initViews() {
        // Only a FragmentActivity context gets the lifecycle hooks; otherwise onPause, onResume
        // and onDestroy run only if called directly.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
        // Inflated without attaching and then added, so contentLayout holds the inflated root
        // itself.
        contentLayout = (RelativeLayout) inflater.inflate(R.layout.common_play_view, this, false);
        this.addView(contentLayout);

        this.backgroundImageView = (ImageView) contentLayout.findViewById(R.id.common_play_view_background);
        this.textureView = (TextureView) contentLayout.findViewById(R.id.common_play_view_texture);
        this.playButton = (ImageView) contentLayout.findViewById(R.id.common_play_view_play);
        this.pauseButton = (ImageView) contentLayout.findViewById(R.id.common_play_view_pause);
        this.loadingView = contentLayout.findViewById(R.id.common_play_view_loading);
    }

    private void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            if (visible) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    private void setPlayButtonVisible(boolean visible) {
        if (playButton != null) {
            if (visible) {
                playButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.GONE);
            }
        }
    }

    private void setPauseButtonVisible(boolean visible) {
        if (pauseButton != null) {
            if (visible) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    private void setBackgroundVisible(boolean visible) {
        if (backgroundImageView != null) {
            if (visible) {
                backgroundImageView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, unlike the GONE used by the other helpers, keeps the image's space in
                // the layout.
                backgroundImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void bindListeners() {
        // Must run after initViews, since it dereferences the buttons and contentLayout found
        // there.
        handler = new MainThreadHandler();
        playButton.setOnClickListener(new ClickStatisticListener() {
            @Override
            public String getQpId(View v) {
                return albumId + "";
            }

            @Override
            public String getBlockName(View v) {
                return StatisticKeys.BlockKeys.contentArea;
            }

            @Override
            public String getSeatName(View v) {
                return "vr_play";
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Once playback has started, the play button resumes the existing player instead
                // of preparing it again.
                if (isPlaying) {
                    boolean ret = player.resume();
                    Logger.info(TAG, "resume return: " + ret);
                    return;
                }

                // start player
                initPlayer();
                // The loading indicator replaces both buttons until onStarted, onPaused,
                // onStopped, onCompleted or onError changes them.
                setLoadingVisible(true);
                setPauseButtonVisible(false);
                setPlayButtonVisible(false);
            }
        });

        pauseButton.setOnClickListener(new ClickStatisticListener() {
            @Override
            public String getQpId(View v) {
                return albumId + "";
            }

            @Override
            public String getBlockName(View v) {
                return StatisticKeys.BlockKeys.contentArea;
            }

            @Override
            public String getSeatName(View v) {
                return "vr_play_pause";
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (player != null) {
                    boolean ret = player.pause();
                    Logger.info(TAG, "pause return: " + ret);
                }
            }
        });

        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video toggles the pause button, but only while playing and not
                // paused.
                if (player != null && isPlaying && !isPaused) {
                    if (pauseButton.getVisibility() == View.VISIBLE) {
                        setPauseButtonVisible(false);
                    } else {
                        setPauseButtonVisible(true);
                    }
                }
            }
        });
    }

    private boolean isActive() {
        return (context != null && !isDestroyed);
    }

    private void initPlayer() {
        Logger.info(TAG, "initPlayer");
        // A non-positive id stops here, before any Surface or player is created.
        if (qpId <= 0) {
            Logger.error(TAG, "invalid qpId: " + qpId);
            return;
        }

        // The Surface wraps the TextureView's current texture and is handed to prepareVod below.
        surface = new Surface(textureView.getSurfaceTexture());

        QiyiPlayerService.getInstance().initialize(new PlayerService.InitCallback() {
            @Override
            public void onInitResult(boolean result) {
                Logger.info(TAG, "initPlayer::onResult: " + result);
                // Inline players drop the result once the view is destroyed.
                if (!isActive()) {
                    return;
                }
                // An existing player is reused, as after onCompleted, which leaves it in place;
                // onStopped releases it, so a new one is created.
                if (player == null) {
                    player = (QiyiVideoPlayer) QiyiPlayerService.getInstance().createPlayer();
                }
                // If creation fails, the error toast is posted with an empty code, which showError
                // classifies through PlayErrorCodeHelper like any other.
                if (player == null && handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showError("", "initialize player failed.");
                        }
                    });
                    return;
                }

                final boolean ret = player.initialize();
                Logger.info(TAG, "retPlayerInitialize : " + ret);
                // The callback, and with it every state change in this view, is registered only
                // when initialize succeeds; prepareVod runs either way.
                if (ret) {
                    player.setCallback(VideoPlayView.this);
                }

                boolean retPlayerPrepareVod = player.prepareVod(surface, qpId + "", qpId + "", "",
                        0, false, 0, -1, "", "", "", "", "",
                        SystemInfo.getInstance().getAdplt(), SystemInfo.getInstance().getAdcrid());
                Logger.verbose(TAG, "player : mAlbumInfo.qpId =" + qpId + ",tvId = " + qpId + ",retPlayerPrepareVod = " + retPlayerPrepareVod);

                // The display area is the TextureView's current size, and the orientation comes
                // from the application's configuration.
                player.setDisplayRect(0, 0, textureView.getWidth(), textureView.getHeight());
                player.updateScreenOrientation(VRApplication.getInstance().getResources()
                        .getConfiguration().orientation, false);
            }
        });
    }

    @Override
    public void onPreviewInfoReady(boolean isEnable, long var) {
        Logger.info(TAG, "onPreviewInfoReady");
    }

    /**
     * The bit-stream, buffering, seeking and size callbacks below only log.
     */
    @Override
    public void onBitStreamListUpdated(ArrayList<QiyiVideoPlayer.IVideoBitStream> bsArrayList) {
        Logger.info(TAG, "onBitStreamListUpdated");
    }

    @Override
    public void onBitStreamSelected(int bs) {
        Logger.info(TAG, "onBitStreamSelected");
    }

    @Override
    public void onBitStreamChanging(int oldbs, int newbs) {
        Logger.info(TAG, "onBitStreamChanging");
    }

    @Override
    public void onBitStreamChanged(int newbs) {
        Logger.info(TAG, "onBitStreamChanged");
    }

    @Override
    public void onPrepared() {
        if (!isActive()) {
            return;
        }
        Logger.info(TAG, "onPrepared");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // onDestroy may have released the player since the post.
                if (player == null) {
                    return;
                }
                boolean ret = player.start();
                Logger.info(TAG, "debug : player start : " + ret);
            }
        });
    }

    @Override
    public void onStarted() {
        if (isPreview && !isActive()) {
            return;
        }
        Logger.info(TAG, "onStarted");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Playback is live: all overlays and the background image are hidden so the
                // texture shows, and any pending seek is applied.
                isPlaying = true;
                isPaused = false;
                setLoadingVisible(false);
                setPauseButtonVisible(false);
                setPlayButtonVisible(false);
                setBackgroundVisible(false);

                if (seekPosition > 0 && player != null) {
                    boolean ret = player.seekTo(seekPosition);
                    Logger.info(TAG, "seek return: " + ret);
                }
            }
        });
    }

    @Override
    public void onPaused() {
        Logger.info(TAG, "onPaused");
        if (!isActive()) {
            return;
        }
        // isPaused is set at once while the play button appears later on the handler; a play tap
        // then resumes, because isPlaying stays true.
        isPaused = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                setLoadingVisible(false);
                setPauseButtonVisible(false);
                setPlayButtonVisible(true);
            }
        });
    }

    @Override
    public void onStopped() {
        Logger.info(TAG, "onStopped");
        if (!isActive()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                isPlaying = false;
                seekPosition = 0;
                setLoadingVisible(false);
                setPauseButtonVisible(false);
                setPlayButtonVisible(true);
                setBackgroundVisible(true);

                // Release frees the player and Surface, so the next play tap goes through
                // initPlayer and creates a new player.
                release();
            }
        });
    }

    @Override
    public void onCompleted() {
        Logger.info(TAG, "onCompleted");
        if (!isActive()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Same reset as onStopped, but the player is kept, so a replay reuses it in
                // initPlayer.
                isPlaying = false;
                seekPosition = 0;
                setLoadingVisible(false);
                setPauseButtonVisible(false);
                setPlayButtonVisible(true);
                setBackgroundVisible(true);
            }
        });
    }

    @Override
    public void onError(final VideoPlayer.IVideoError error) {
        Logger.info(TAG, "onError: " + error);
        if (!isActive()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Resets the view to its idle state and then shows a toast; the player is not
                // released here.
                isPlaying = false;
                seekPosition = 0;
                setLoadingVisible(false);
                setPauseButtonVisible(false);
                setPlayButtonVisible(true);
                setBackgroundVisible(true);

                showError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }

    @Override
    public void onBufferStart() {
        Logger.info(TAG, "onBufferStart");
    }

    @Override
    public void onBufferEnd() {
        Logger.info(TAG, "onBufferEnd");
    }

    @Override
    public void onSeekStart() {
        Logger.verbose(TAG, "onSeekStart");
    }

    @Override
    public void onSeekEnd() {
        Logger.verbose(TAG, "onSeekEnd");
    }

    @Override
    public void onVideoSizeChanged(int w, int h) {
        Logger.info(TAG, "onVideoSizeChanged: " + w + " * " + h);
    }

    @Override
    public void onSeekCompleted() {
        Logger.info(TAG, "onSeekCompleted");
    }

    /**
     * @param errorCode 播放器Callback方法的errorCode
     * @param errorMsg  播放器Callback方法的errorMsg
     */
    private void showError(String errorCode, String errorMsg) {
        if (isDestroyed) {
            return;
        }
        Logger.info(TAG, "playOnError" + errorCode + ", " + errorMsg);
        // The code is classified with an empty second argument; only the network type gets its own
        // toast text, and every other type gets the playback-failed text.
        PlayErrorCodeHelper.ErrorType type =
                PlayErrorCodeHelper.getType(errorCode, "");
        if (PlayErrorCodeHelper.ErrorType.NETWORK_ERROR == type) {
            CustomToast.create(getContext(), "请检查网络").show();
        } else {
            CustomToast.create(getContext(), "播放失败").show();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Logger.info(TAG, "WishScoreRelativeLayout.onCreate()");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Logger.info(TAG, "Lifecycle.onStart()");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Logger.info(TAG, "Lifecycle.onResume()");
        // handler is still null if addObserver in initViews replays lifecycle events before
        // bindListeners has run; only a player that had started playback is woken.
        if (handler == null || !isPlaying || player == null) {
            return;
        }

        // After a 100 ms delay the state is checked again, since a stop, error or destroy may land
        // in between; a fresh Surface is then attached because onPause detached the old one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isPlaying || player == null || isDestroyed) {
                    return;
                }
                surface = new Surface(textureView.getSurfaceTexture());
                player.setSurface(surface);
                player.wakeup();
            }
        }, 100);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Logger.info(TAG, "Lifecycle.onPause()");
        if (player != null) {
        }

        // Detaches the surface and sends the player to sleep rather than pausing it, so isPlaying
        // stays true and onResume can wake it.
        if (player != null && isPlaying) {
            player.setSurface(null);
            boolean ret = player.sleep();
            Logger.info(TAG, "player pause return: " + ret);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Logger.info(TAG, "Lifecycle.onStop()");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // stop is requested only while playing; release then runs regardless, and isDestroyed is
        // set last so isActive rejects any callbacks that follow.
        if (player != null && isPlaying) {
            Logger.info(TAG, "Lifecycle.onDestroy()");
            boolean ret = player.stop();
            Logger.info(TAG, "player pause return: " + ret);
        }
        release();
        isDestroyed = true;
    }
}
