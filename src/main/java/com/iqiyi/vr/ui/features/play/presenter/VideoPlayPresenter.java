/*
 * Drives one VR playback screen: it reads the play data passed in the intent, settles which album
 * and episode to play, fetches pay, authentication, coupon, cloud-control and play-record data
 * through PlayDataManager callbacks, and then prepares the player on the SurfaceView's surface. A
 * load runs as a chain in which each callback starts the next step: start, initParamsFromIntent,
 * getPlayData, then topic, episode, authentication or buy-info lookups, initPlayer2, the
 * cloud-control and record lookups, and finally startPlayer, either at once or when a polling
 * timer sees the surface ready. Most player callbacks set fields such as playState at once and
 * hand view updates to mainHandler. Each stop made by releasePlayer and each start made by
 * startPlayer advances playerTurn, which lets callbacks from an overtaken start drop out. When
 * playback completes, resume picks the next episode or topic item, or reloads the same content.
 */
package com.iqiyi.vr.ui.features.play.presenter;

import android.app.Activity;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.app.VRApplicationController;
import com.iqiyi.vr.common.handler.MainThreadHandler;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.passport.PassportManager;
import com.iqiyi.vr.common.shareprefs.SharedPrefsHelper;
import com.iqiyi.vr.services.player.PlayerService;
import com.iqiyi.vr.services.player.QiyiPlayerService;
import com.iqiyi.vr.services.player.QiyiVideoPlayer;
import com.iqiyi.vr.services.player.SensorHelper;
import com.iqiyi.vr.services.player.VideoPlayer;
import com.iqiyi.vr.systemservice.SystemInfo;
import com.iqiyi.vr.tvapi.convert.TvApiTypes;
import com.iqiyi.vr.tvapi.convert.TvApiUtil;
import com.iqiyi.vr.tvapi.videoplay.VideoInputData;
import com.iqiyi.vr.tvapi.videoplay.VideoPlayInfoData;
import com.iqiyi.vr.tvapi.videoplay.VideoStatisticParam;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.features.play.activity.PlayView;
import com.iqiyi.vr.ui.features.play.helper.PlayErrorCodeHelper;
import com.iqiyi.vr.ui.features.play.helper.PlayHelper;
import com.iqiyi.vr.ui.features.play.model.CloudControlCache;
import com.iqiyi.vr.ui.features.play.model.PlayDataManager;
import com.iqiyi.vr.ui.features.play.model.Payload;
import com.iqiyi.vr.ui.features.play.state.PlaybackState;
import com.iqiyi.vr.ui.features.play.view.PlayShareView;
import com.iqiyi.vr.utils.JsonUtil;
import com.iqiyi.vr.utils.NetworkUtil;
import com.iqiyi.vr.utils.PlayUtil;
import com.iqiyi.vr.utils.StringUtils;
import com.iqiyi.vr.utils.TimeFormatUtils;
import com.iqiyi.vr.utils.TimeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps all state of one playback screen in plain fields; view work and callback follow-ups go
 * through mainHandler, while the surface wait and showControls use java.util.Timer threads that
 * post back to it.
 */
public class VideoPlayPresenter implements PlayControl {
    private final String tag = "VideoPlayPresenter";

    private PlayView playView;
    private SurfaceView surfaceView;
    private Intent intent;
    /**
     * Re-read from the play_file/first_enter preference by start; while it is true, start shows
     * the guide instead of loading, and switchDefinition writes false under the same key and
     * starts again.
     */
    private boolean firstEnter = true;
    /**
     * Set from the parsed OutputData in initParamsFromIntent and cleared by resetState; the load
     * chain, prepareVod and the purchase paths dereference it without checks, so they run only
     * after a successful parse.
     */
    private QiyiVideo.qv_album_info albumInfo;
    /**
     * The negative start value makes the first initParamsFromIntent choose an episode; resetState
     * does not touch it, so a reload after switchEpisode or a latest-episode record keeps the
     * index already set.
     */
    private int episodeId = Integer.MIN_VALUE + 1;
    /**
     * Computed in initPlayer2 as the episode's qpId when that is nonzero, else the album's; it
     * keys the cloud-control cache, goes to prepareVod and play records, and getVideoId returns it
     * (0 before the first computation).
     */
    private long tvId;
    /**
     * True for the Variety category or albumSourceType 1; such albums start at the last episode
     * and step downward, so having a next episode means episodeId > 0 instead of episodeId <
     * tvCount - 1.
     */
    private boolean isVariety;
    /**
     * Definition last reported by the player through onBitStreamSelected or onBitStreamChanged; -1
     * after resetState; saved in play records and used as the anchor for getSuggestedBitStream.
     */
    private int selectedBitStream;
    /**
     * Definition the user picked last; the stream menu highlights it instead of selectedBitStream
     * while userSwitchedStream is true.
     */
    private int selectedStream = -1;
    private QiyiVideo.qv_content_buy_info contentBuyInfo;
    private QiyiVideo.qv_batch_authent_info batchAuthentInfo;
    private QiyiVideo.qv_content_buy_data buyData;
    private QiyiVideo.qv_content_buy_data extraBuyData;
    private QiyiVideo.qv_episode_info episodeInfo;
    /**
     * Resume position from the play record, passed to prepareVod as the starting point and used by
     * the resume prompt; resetState sets 0, and a failed record lookup leaves that 0 in place.
     */
    private int curPlayTimestamp;
    /**
     * When true, start stops on a Net or Wap network type and shows the confirmation dialog
     * instead of loading; setMuted sets it, and resume sets it back to true.
     */
    private boolean autoPlay = true;
    /**
     * Once resume has set it, every later prepareVod sends continue_to_play as the charge id
     * instead of the statistic parameter's videoSourceL2; no method of this class clears it.
     */
    private boolean continueToPlay;
    /**
     * Set by requestPurchase and cleared by resetState; while set, a valid subscription reloads
     * through start and the buy-info callback opens the purchase dialog, except that logged-in VIP
     * coupon users still go on to the coupon count.
     */
    private boolean purchaseRequested;
    /**
     * Last type mapped by showErrorView; cleared by resetState.
     */
    private PlayErrorCodeHelper.ErrorType errorType;
    private String playDataString;
    /**
     * Filled only for logged-in VIP users on coupon content; nextVideo shows its count, or 0 when
     * it is null.
     */
    private QiyiVideo.qv_count couponCount;

    private QiyiVideoPlayer player;
    /**
     * Counts releasePlayer's stops and startPlayer's starts. A start's callback keeps the count of
     * its start, so its prepared report acts only while no stop or start has come since, and its
     * stopped report only for the stop right after that start.
     */
    private int playerTurn;
    /**
     * True from construction until the first cloud-control answer, which clears it whatever the
     * outcome; only while it is true can initPlayer2's callback go to loadLatestEpisodeRecord, and
     * no method sets it again.
     */
    private volatile boolean infoLoading;
    private Handler mainHandler;
    /**
     * Set when a surface wait starts; each timer tick needs it together with surfaceReady before
     * starting the player.
     */
    private boolean surfaceCheckPending;
    /**
     * Current polling timer, replaced on every startSurfaceCheckTimer call after the old one is
     * cancelled.
     */
    private Timer surfaceCheckTimer;
    /**
     * Written by the player callbacks as soon as they fire, before their posted view work;
     * getPlayStatus returns it and setViewport forwards gestures only in STARTED.
     */
    private PlaybackState playState = PlaybackState.NONE;
    private boolean isDestroyed;
    /**
     * Parsed once from the intent; initParamsFromIntent skips parsing while it is non-null, which
     * is how playNextVideo's replacement data reaches the next start.
     */
    private VideoPlayInfoData playInfoData;
    /**
     * Parsed from albumInfo.payMark in getPlayData; selects the pay-check path, the preview
     * dialogs, the preview-end handling in nextVideo and the flag passed to prepareVod.
     */
    private TvApiTypes.PayMark payMode;
    /**
     * Topic playlist, loaded once per presenter; topicIndex is the position of the current album
     * in it, and resume plays the next entry while topicIndex < size - 1.
     */
    private ArrayList<QiyiVideo.qv_play_menu_item> topicMenuItems;
    private int topicIndex;
    private UiAlbumAbstractNormal albumAbstract;
    /**
     * One entry per definition, built by onBitStreamListUpdated; feeds the stream menu, the lookup
     * in seekTo(int) and the suggestion after a slow seek.
     */
    private ArrayList<QiyiVideoPlayer.IVideoBitStream> bitStreams;
    /**
     * Created on first use and reused, so cancelStumbleTimer can remove the one pending post by
     * identity.
     */
    private Runnable stumbleRunnable;
    /**
     * True from a user's stream switch request until the player reports onBitStreamChanged.
     */
    private boolean userSwitchedStream = false;
    /**
     * True between surfaceChanged and surfaceDestroyed; loadPlayRecord waits for it before
     * startPlayer, and showControls waits for it before waking the player.
     */
    private boolean surfaceReady = false;
    /**
     * Set by resetState so one resume prompt can show after each load; cleared once the prompt has
     * been shown.
     */
    private boolean showResumePrompt = false;
    /**
     * Set when a VIP preview ends for a non-VIP user and cleared before each prepareVod; isPlaying
     * reports it.
     */
    private boolean previewEnded = false;
    /**
     * Preview flag and length from onPreviewInfoReady; the flag also decides whether a stop or
     * completion goes to nextVideo.
     */
    private boolean isPreview;
    private long previewTimeMs;
    /**
     * Cloud-control switch; when false, onStarted leaves the saved barrage setting unapplied.
     */
    private boolean inputBoxEnabled = true;
    /**
     * Local like flag for users who are not logged in; it adds one to the shown like count and
     * makes a second like show the repeat message.
     */
    private boolean liked;

    /**
     * Only wires collaborators: the share helper becomes PlayDataManager's task executor and
     * surface callbacks start tracking readiness; nothing loads until start is called.
     */
    public VideoPlayPresenter(PlayView playView, SurfaceView surfaceView, Intent intent) {
        this.playView = playView;
        this.surfaceView = surfaceView;
        PlayDataManager.getInstance().setTaskExecutor(playView.getShareHelper());
        mainHandler = new MainThreadHandler();
        this.intent = intent;
        infoLoading = true;
        // surfaceCreated only logs; readiness is taken from surfaceChanged, when the surface has a
        // size.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Logger.verbose(tag, "surfaceCreated");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Logger.verbose(tag, "surfaceChanged");
                surfaceReady = true;
                // With a player already present, the display rect follows the view's new size and
                // updateView pushes the current orientation; without one, startPlayer sizes the
                // rect itself after prepareVod.
                if (player != null) {
                    Logger.verbose(tag, "surface:" + VideoPlayPresenter.this.surfaceView.getWidth() + "," + VideoPlayPresenter.this.surfaceView.getHeight());
                    player.setDisplayRect(0, 0, VideoPlayPresenter.this.surfaceView.getWidth(), VideoPlayPresenter.this.surfaceView.getHeight());
                    updateView();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Logger.verbose(tag, "surfaceDestroyed");
                // Marks the surface unusable, so a pending surface wait and showControls hold off
                // until the next surfaceChanged.
                surfaceReady = false;
            }
        });
    }

    /**
     * Last step before the player: called when free or VIP content needs no check, or after the
     * charge and coupon checks pass. It sets the subtitle and tvId, refreshes the trailer or VIP
     * tip, then requests cloud control for tvId; that callback stores the input-box switch and
     * continues with the latest-episode record or the play record.
     */
    private void initPlayer2() {
        Logger.verbose(tag, "initPlayer()");

        // Episode data wins when present; otherwise the album name is shown, so albumInfo must
        // already be set.
        if (episodeInfo != null) {
            playView.showSubtitle(episodeInfo.name);
        } else {
            playView.showSubtitle(albumInfo.name);
        }

        tvId = 0;
        // Example: an episode with qpId 0 falls back to the album's qpId, as does the case where
        // no episode info was loaded.
        if (episodeInfo != null && episodeInfo.qpId != 0) {
            tvId = episodeInfo.qpId;
        } else {
            tvId = albumInfo.qpId;
        }

        // Set before the request so the cache already names this id while the answer is pending;
        // the answer is then stored under the same tvId.
        CloudControlCache.getInstance().setTvId(tvId);

        setNextVideoView();
        PlayDataManager.getInstance().getCloudControlInfo(tvId, new Payload.Listener() {
            @Override
            public void onResult(boolean success, int responseCode, Object data) {
                // Any of failure, a nonzero code or null data shows the loading view and ends this
                // load; infoLoading is still cleared below.
                if (success && responseCode == 0 && data != null) {
                    QiyiVideo.qv_bs_colud_ctrl_info cloudCtrlInfo = (QiyiVideo.qv_bs_colud_ctrl_info) data;
                    // 0 disables the input box; any other value enables it.
                    if(cloudCtrlInfo.inputBoxEnable == 0) {
                        inputBoxEnabled = false;
                    } else {
                        inputBoxEnabled = true;
                    }
                    playView.setInputBoxEnabled(inputBoxEnabled);
                    CloudControlCache.getInstance().setCloudControlInfo(tvId, cloudCtrlInfo);
                    // Example: a series opened with SelectedEpisode -1 on the first cloud-control
                    // answer goes to loadLatestEpisodeRecord; a chosen episode, a non-series album
                    // or any later answer goes straight to loadPlayRecord. playInfoData.InputData
                    // must be non-null here.
                    if (albumInfo.isSeries == 1 && playInfoData.InputData.SelectedEpisode < 0 && isInfoLoading()) {
                        loadLatestEpisodeRecord();
                    } else {
                        loadPlayRecord();
                    }
                } else {
                    playView.showLoading();
                }
                // Cleared after the branch, so the check above still sees the constructor's true
                // on the first answer.
                infoLoading = false;
            }
        });
    }

    private boolean isInfoLoading() {
        return infoLoading;
    }

    /**
     * Looks up the album's latest episode record; a record with episodeId >= 0 becomes the current
     * episode and the trailer or tip is refreshed. start() follows in every case, so the whole
     * load runs again with that episode; initParamsFromIntent keeps a non-negative episodeId, and
     * once infoLoading is false the next cloud-control answer takes the loadPlayRecord branch.
     */
    private void loadLatestEpisodeRecord() {
        Logger.info(tag, "getLatestEpisodePlayRecord: " + albumInfo.qpId);
        PlayDataManager.getInstance().getLatestEpisodeRecord(albumInfo.qpId, new Payload.Listener() {
            @Override
            public void onResult(boolean success, int responseCode, Object data) {
                if (success && responseCode == 0 && data != null) {
                    QiyiVideo.qv_record record = (QiyiVideo.qv_record) data;
                    if (record != null && record.episodeId >= 0) {
                        episodeId = record.episodeId;
                        Logger.info(tag, "getLatestEpisodePlayRecord: mEpisodeId: " + episodeId);
                        setNextVideoView();
                    }
                }

                start();
            }
        });
    }

    /**
     * Fetches the saved position for this album and episode, then starts the player at once if the
     * surface is ready, else waits for it with the polling timer. A failed lookup keeps
     * curPlayTimestamp as it is, 0 after resetState.
     */
    private void loadPlayRecord() {
        Logger.info(tag, "getPlayRecord qpId = " + albumInfo.qpId + ",mEpisodeId = " + episodeId);
        PlayDataManager.getInstance().getEpisodeRecord(albumInfo.qpId, episodeId, new Payload.Listener() {
            @Override
            public void onResult(boolean success, int responseCode, Object data) {
                if (success && responseCode == 0 && data != null) {
                    QiyiVideo.qv_record record = (QiyiVideo.qv_record) data;
                    curPlayTimestamp = record.cur_play_timestamp;
                }

                Logger.verbose(tag, "getPlayRecord end");
                if (!surfaceReady) {
                    startSurfaceCheckTimer();
                } else {
                    startPlayer();
                }
            }
        });
    }

    /**
     * Polls surfaceReady once a second from a Timer thread, starting with no delay; each tick
     * posts the check to mainHandler, so startPlayer is called from the handler rather than from
     * the timer thread.
     */
    private void startSurfaceCheckTimer() {
        Logger.verbose(tag, "startSurfaceCheckTimer");
        // Cancels any earlier wait, so only one polling timer exists at a time.
        cancelSurfaceCheckTimer();
        // With the play activity disabled or no handler there is no wait, so the player is not
        // started for this load.
        if (!PlayHelper.isPlayActivityEnable() || mainHandler == null) {
            return;
        }
        surfaceCheckPending = true;
        surfaceCheckTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (surfaceReady && surfaceCheckPending) {
                                // Stops the timer after the first hit so startPlayer runs once
                                // for this wait. surfaceCheckPending itself is never cleared here.
                                surfaceCheckTimer.cancel();
                                startPlayer();
                            }
                        }
                    });
                } catch (Exception e) {
                    // An exception from post is printed and the timer keeps ticking.
                    e.printStackTrace();
                }
            }
        };
        surfaceCheckTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * Null-safe and clears the field, so it can be called again when no timer exists.
     */
    private void cancelSurfaceCheckTimer() {
        Logger.verbose(tag, "cancelSurfaceCheckTimer");
        if (surfaceCheckTimer != null) {
            surfaceCheckTimer.cancel();
            surfaceCheckTimer = null;
        }
    }

    /**
     * Initializes the player service asynchronously. Its callback creates the player once and
     * reuses it, advances playerTurn, initializes it, installs the callback set, then calls
     * prepareVod with the surface, ids, video type, pay flag, resume position, saved stream and
     * statistic fields; playback itself begins only when onPrepared calls player.start.
     */
    private void startPlayer() {
        Logger.verbose(tag, "startPlayer()");
        QiyiPlayerService.getInstance().initialize(new PlayerService.InitCallback() {
            @Override
            public void onInitResult(boolean result) {
                Logger.verbose(tag, "initialize.onResult : " + result);
                if (!PlayHelper.isPlayActivityEnable()) {
                    return;
                }
                // Player log level derived from the app's log level through getRenderMode.
                QiyiPlayerService.getInstance().setLogLevel(getRenderMode());
                // releasePlayer only stops the player and onStopped nulls it later, so a restart
                // that comes before onStopped reuses the same instance.
                if (player == null) {
                    player = (QiyiVideoPlayer) QiyiPlayerService.getInstance().createPlayer();
                }
                // Example: if this start takes turn 3, a later releasePlayer makes playerTurn 4,
                // so this start's onStopped (needs 3 + 1) uninitializes the player while a late
                // onPrepared (needs 3) is ignored; a further startPlayer makes it 5 and both are
                // ignored.
                final int turn = ++playerTurn;
                boolean retPlayerInitialize = player.initialize();
                Logger.verbose(tag, "retPlayerInitialize : " + retPlayerInitialize);
                // Returns after playerTurn has advanced, so posted callbacks of earlier starts are
                // ignored even though nothing was prepared.
                if (!retPlayerInitialize) {
                    return;
                }
                if (player == null) {
                    return;
                }
                // Most callbacks return early while the play activity is disabled; they store
                // state at once and post view work to mainHandler.
                player.setCallback(new QiyiVideoPlayer.QiyiVideoPlayerCallback() {
                    // Stores the preview flag and length, then for a preview shows its length in
                    // whole minutes and a dialog chosen by payMode; other pay marks get no dialog.
                    @Override
                    public void onPreviewInfoReady(boolean isPreview, long previewTimeMS) {
                        Logger.verbose(tag, "onPreviewInfoReady:isPreview = " + isPreview + ",previewTimeMS = " + previewTimeMS);
                        if (!PlayHelper.isPlayActivityEnable() || mainHandler == null) {
                            return;
                        }
                        VideoPlayPresenter.this.isPreview = isPreview;
                        VideoPlayPresenter.this.previewTimeMs = previewTimeMS;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (VideoPlayPresenter.this.isPreview) {
                                    // Integer division truncates: 360000 ms gives 6, 359999 ms
                                    // gives 5.
                                    int previewMinutes = (int) (previewTimeMs / (1000 * 60));
                                    playView.setPlayPosition(previewMinutes);

                                    // 根据付费类型弹出不同弹出框
                                    if(payMode == TvApiTypes.PayMark.Vip) {
                                        playView.showVipPreviewDialog();
                                    } else if(payMode == TvApiTypes.PayMark.Coupon) {
                                        playView.showCouponPreviewDialog();
                                    } else if(payMode == TvApiTypes.PayMark.Charge) {
                                        try {
                                            // The price string is divided by 100, so 1990 gives
                                            // 19.9; a null buyData or a price that is not an
                                            // integer string throws and skips the dialog.
                                            float price = Integer.parseInt(buyData.price) / 100f;
                                            playView.showOpenDialog(price + "", buyData.payUrl, albumInfo.qpId + "",
                                                    buyData.pid);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                    }

                    // Rebuilds bitStreams from the player's list, walking it from last to first
                    // and keeping one entry per definition. A later-walked duplicate replaces the
                    // kept entry in place only if its audio is Dolby. Example: [720 stereo, 1080,
                    // 720 Dolby] gives [720 Dolby, 1080]; [720 Dolby, 720 stereo] gives [720
                    // Dolby].
                    @Override
                    public void onBitStreamListUpdated(ArrayList<QiyiVideoPlayer.IVideoBitStream> bitStreamList) {
                        Logger.verbose(tag, "onBitStreamListUpdated()");
                        if (!PlayHelper.isPlayActivityEnable()) {
                            return;
                        }
                        if (bitStreamList != null) {
                            // A null list only logs and keeps the previous bitStreams.
                            bitStreams = new ArrayList<QiyiVideoPlayer.IVideoBitStream>();
                            for (int i = bitStreamList.size() - 1; i >= 0; i--) {
                                boolean containsBitstream = false;
                                int nIndex = 0;
                                for (nIndex = 0; nIndex < bitStreams.size(); ++nIndex) {
                                    if (bitStreams.get(nIndex).getDefinition() == bitStreamList.get(i).getDefinition()) {
                                        containsBitstream = true;
                                        break;
                                    }
                                }
                                if (!containsBitstream) {
                                    bitStreams.add(bitStreamList.get(i));
                                } else {
                                    if (bitStreamList.get(i).getAudioType().equals(QiyiVideoPlayer.AudioType.Dolby)) {
                                        bitStreams.set(nIndex, bitStreamList.get(i));
                                    }
                                }

                            }
                            Logger.verbose(tag, "onBitStreamListUpdated:bitStreamList = " + JsonUtil.toJson(bitStreamList));
                        } else {
                            Logger.verbose(tag, "onBitStreamListUpdated:bitStreamList = null");
                        }
                    }

                    // The posted work reads the field again, so it shows the label of the latest
                    // selection by the time it runs.
                    @Override
                    public void onBitStreamSelected(int selectedBitStream) {
                        Logger.verbose(tag, "onBitStreamSelected:selectedBitStream = " + selectedBitStream);
                        if (!PlayHelper.isPlayActivityEnable() || mainHandler == null) {
                            return;
                        }
                        VideoPlayPresenter.this.selectedBitStream = selectedBitStream;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                playView.showTitle(PlayUtil.getVideoQualityLabel(VideoPlayPresenter.this.selectedBitStream));
                            }
                        });
                    }

                    // Only shows the switching indicator; the stored selection changes in
                    // onBitStreamChanged.
                    @Override
                    public void onBitStreamChanging(int fromBitStream, int toBitStream) {
                        Logger.verbose(tag, "onBitStreamChanging :fromBitStream = " + fromBitStream + ",fromName = "
                                + PlayUtil.getVideoQualityLabel(fromBitStream) + ",toBitStream = " + toBitStream
                                + ",toName = " + PlayUtil.getVideoQualityLabel(toBitStream));
                        if (!PlayHelper.isPlayActivityEnable() || mainHandler == null) {
                            return;
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                playView.showBitStreamSwitching();
                            }
                        });
                    }

                    // Records the stream actually playing and clears userSwitchedStream, so the
                    // menu goes back to the player's stream.
                    @Override
                    public void onBitStreamChanged(int toBitStream) {
                        Logger.verbose(tag, "onBitStreamChanged :toBitStream = " + toBitStream + ",toName = "
                                + PlayUtil.getVideoQualityLabel(toBitStream));
                        if (!PlayHelper.isPlayActivityEnable() || mainHandler == null) {
                            return;
                        }
                        selectedBitStream = toBitStream;
                        userSwitchedStream = false;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                playView.hideBitStreamSwitching();
                            }
                        });
                    }

                    // Marks PREPARED at once, but starts playback only from the posted work and
                    // only if no stop or start has come since this start.
                    @Override
                    public void onPrepared() {
                        Logger.verbose(tag, "player.onPrepared()");
                        if (!PlayHelper.isPlayActivityEnable() || mainHandler == null) {
                            return;
                        }

                        playState = PlaybackState.PREPARED;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A later stop or start has overtaken this start.
                                if (playerTurn != turn) {
                                    return;
                                }
                                // A refused start shows the loading view; the state shown is still
                                // PREPARED.
                                boolean retPlayerStart = player.start();
                                Logger.verbose(tag, "player.onPrepared: retPlayerStart = " + retPlayerStart);
                                if (!retPlayerStart) {
                                    playView.showLoading();
                                }
                                playView.updatePlaybackState(playState);
                            }
                        });
                    }

                    // Posted once playback runs: refreshes the like count, updates controls, shows
                    // either the first-time right guide or a single resume prompt, resets sensor
                    // and gesture input, routes rotation-vector events to the player and restores
                    // the saved barrage setting when cloud control allows input.
                    @Override
                    public void onStarted() {
                        Logger.verbose(tag, "player.onStarted()");
                        if (!PlayHelper.isPlayActivityEnable() || mainHandler == null) {
                            return;
                        }

                        playState = PlaybackState.STARTED;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshUpDownCount();
                                playView.showExitDialog();
                                playView.finishActivity();
                                playView.showControls();
                                if (PlayDataManager.getInstance().isFirstShowRightGuide(playView.getContext())) {
                                    playView.showTrailer();
                                } else {
                                    playView.hideVipTip();
                                    // Example: with a saved position of 90000 and a duration of
                                    // 1200000 the prompt shows once; 0, or a position at or past
                                    // the duration, shows nothing and leaves the prompt pending.
                                    if (showResumePrompt && curPlayTimestamp > 0 && curPlayTimestamp < getDuration()) {
                                        playView.showPicture("上次播放至" + TimeFormatUtils.formatDuration(curPlayTimestamp) + "，继续播放");
                                        showResumePrompt = false;
                                    }
                                }
                                player.resetSensor();
                                player.resetGesture();
                                SensorHelper.getInstance().setListener(new SensorHelper.SensorListener() {
                                    @Override
                                    public void onOrientationChanged(float[] origialMatrix, float[] gravity, float[] geomagnetic, long timestamp) {
                                        Logger.debug(tag, "onSensorEvent");
                                    }

                                    @Override
                                    public void onRotationVectorChanged(float[] rotationVectorValues) {
                                        Logger.debug(tag, "onSensorEvent");
                                        // Events are dropped while the activity is disabled or
                                        // once the player is gone.
                                        if (!PlayHelper.isPlayActivityEnable() || player == null) {
                                            return;
                                        }
                                        // SensorManager.getRotationMatrixFromVector fills a 4x4
                                        // matrix when the array has 16 entries.
                                        float[] rotationMatrix = new float[16];

                                        SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVectorValues);
                                        player.updateSensorRotationMatrix(rotationMatrix);
                                    }
                                });
                                // The listener is set before starting, so the first events already
                                // reach the player.
                                SensorHelper.getInstance().start();
                                playView.updatePlaybackState(playState);
                                if(inputBoxEnabled) {
                                    playView.setBarrageShown(PlayDataManager.getInstance().getBarrageEnable(playView.getContext()));
                                }
                            }
                        });
                    }

                    // Pausing saves the play record, so the saved position is the paused one.
                    @Override
                    public void onPaused() {
                        Logger.verbose(tag, "player.onPaused()");
                        if (!PlayHelper.isPlayActivityEnable() || mainHandler == null) {
                            return;
                        }

                        playState = PlaybackState.PAUSED;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                savePlayRecord();
                                playView.showSettingsMenu();
                                playView.updatePlaybackState(playState);
                            }
                        });
                    }

                    // Unlike the others, this runs even when the play activity is disabled, so a
                    // stop during teardown still reaches the turn check.
                    @Override
                    public void onStopped() {
                        Logger.verbose(tag, "player.onStopped()");
                        if (mainHandler == null) {
                            return;
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A later stop or start has overtaken this stop and leaves the
                                // player to it.
                                if (playerTurn != turn + 1) {
                                    return;
                                }
                                // The first stop report for the current turn uninitializes the
                                // player and drops it; the else branch runs only when player is
                                // already null at that point, and then marks STOPPED and handles a
                                // preview end.
                                if (player != null) {
                                    Logger.verbose(tag, "onStopped:player.uninitialize()");
                                    player.uninitialize();
                                    player = null;
                                } else {

                                    playState = PlaybackState.STOPPED;
                                    cancelStumbleTimer();
                                    playView.showSettingsMenu();
                                    stopSensor();
                                    if (isPreview) {
                                        nextVideo();
                                    }
                                    playView.updatePlaybackState(playState);
                                }
                            }
                        });
                    }

                    // Releases first, then handles a preview end through nextVideo, or for full
                    // content calls resume, which saves the record and moves on.
                    @Override
                    public void onCompleted() {
                        Logger.verbose(tag, "player.onCompleted()");
                        if (!PlayHelper.isPlayActivityEnable() || mainHandler == null) {
                            return;
                        }

                        playState = PlaybackState.COMPLETED;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                releasePlayer();
                                if (isPreview) {
                                    nextVideo();
                                } else {
                                    resume();
                                }
                                playView.updatePlaybackState(playState);
                            }
                        });
                    }

                    // A non-null error is cast to the richer error type; a null one stays null and
                    // makes showErrorView show the loading view.
                    @Override
                    public void onError(final VideoPlayer.IVideoError videoError) {
                        Logger.verbose(tag, "player.onError： videoError = " + JsonUtil.toJson(videoError));
                        if (!PlayHelper.isPlayActivityEnable() || mainHandler == null) {
                            return;
                        }

                        playState = PlaybackState.ERROR;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                QiyiVideoPlayer.IQiyiVideoError error = null;
                                if (videoError != null) {
                                    error = (QiyiVideoPlayer.IQiyiVideoError) videoError;
                                }
                                // Stops the player and advances playerTurn before showing the
                                // error, so a late prepared report of this start cannot restart
                                // playback behind the error view.
                                releasePlayer();
                                showErrorView(error);
                            }
                        });
                    }

                    // Buffer events are logged only.
                    @Override
                    public void onBufferStart() {
                        Logger.verbose(tag, "player.onBufferStart()");
                    }

                    @Override
                    public void onBufferEnd() {
                        Logger.verbose(tag, "player.onBufferEnd()");
                    }

                    // Offline, the view's resume path is shown and the player released; online, a
                    // seek that starts inside the video arms the 5 s stumble timer. Example:
                    // position 600000 with duration 600000 fails duration > position and sets no
                    // timer.
                    @Override
                    public void onSeekStart() {
                        Logger.verbose(tag, "player.onSeekStart()");
                        if (!PlayHelper.isPlayActivityEnable() || mainHandler == null) {
                            return;
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!NetworkUtil.isNetworkAvailable()) {
                                    playView.resumePlayback();
                                    unlock();
                                    return;
                                }
                                long duration = getDuration();
                                long position = getCurrentPosition();
                                if (position >= 0 && duration > position) {
                                    startStumbleTimer();
                                }
                            }
                        });
                    }

                    // showReplayView is called directly from the callback, before posting; the
                    // posted part cancels the stumble timer, so the stream suggestion appears only
                    // for seeks lasting more than 5 s.
                    @Override
                    public void onSeekEnd() {
                        Logger.verbose(tag, "player.onSeekEnd()");
                        if (!PlayHelper.isPlayActivityEnable() || mainHandler == null) {
                            return;
                        }
                        playView.showReplayView();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                playView.showNetworkError();
                                cancelStumbleTimer();
                            }
                        });
                    }

                    // Only logged.
                    @Override
                    public void onVideoSizeChanged(int width, int height) {
                        Logger.verbose(tag, "player.onVideoSizeChanged : " + width + ", " + height);
                        if (!PlayHelper.isPlayActivityEnable()) {
                            return;
                        }
                    }

                    // Calls the view directly rather than through mainHandler.
                    @Override
                    public void onSeekCompleted() {
                        Logger.verbose(tag, "player.onSeekCompleted()");
                        if (!PlayHelper.isPlayActivityEnable()) {
                            return;
                        }
                        playView.showExitDialog();
                    }

                });
                // chargeID stays null without InputData; otherwise it is the statistic
                // videoSourceL2, replaced by continue_to_play after any resume.
                String chargeID = null;
                if (playInfoData != null && playInfoData.InputData != null) {
                    if (playInfoData.InputData.PlayStatisticParam == null) {
                        // A default parameter object is filled in because prepareVod reads
                        // originChnId and videoSourceChnId from it.
                        playInfoData.InputData.PlayStatisticParam = VideoStatisticParam.DefaultVideoStatisticParam();
                    }
                    chargeID = playInfoData.InputData.PlayStatisticParam.videoSourceL2;
                    if (continueToPlay) {
                        chargeID = "continue_to_play";
                    }
                }
                // True for Vip, Charge and Coupon pay marks, false for the rest.
                boolean isFreeMode = payMode == TvApiTypes.PayMark.Vip || payMode == TvApiTypes.PayMark.Charge ||payMode == TvApiTypes.PayMark.Coupon;
                previewEnded = false;
                // The saved stream is looked up by the album's videoType and is3D, the same key
                // seekTo(int) saves under.
                boolean retPlayerPrepareVod = player.prepareVod(surfaceView.getHolder().getSurface(), albumInfo.qpId + "", tvId + "", "", getPrepareVideoType(), isFreeMode,
                        curPlayTimestamp, PlayDataManager.getInstance().getBitStreamRecord(playView.getContext(), albumInfo.videoType, albumInfo.is3D),
                        playInfoData.InputData.PlayStatisticParam.originChnId + "", "", "4", chargeID, playInfoData.InputData.PlayStatisticParam.videoSourceChnId + "",
                        SystemInfo.getInstance().getAdplt(), SystemInfo.getInstance().getAdcrid());
                Logger.verbose(tag, "player : mAlbumInfo.qpId =" + albumInfo.qpId + ",tvId = " + tvId
                        + ",retPlayerPrepareVod = " + retPlayerPrepareVod);
                // If mainHandler were null with no player, the else branch would dereference null.
                if (player == null && mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playView.showLoading();
                        }
                    });
                } else {
                    // Sizes the render area to the view as it is now and pushes orientation; later
                    // surface changes resize it again.
                    player.setDisplayRect(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
                    updateView();
                }

            }
        });
    }

    /**
     * Handles the end of a preview by payMode: VIP content for a non-VIP user shows tips, passes
     * isPreview to the view's setMuted and sets previewEnded; Charge shows the buy message with
     * the price; Coupon stops playback and shows the coupon count and price. Other pay marks do
     * nothing.
     */
    @Override
    public void nextVideo() {
        Logger.verbose(tag, "onPreviewed:mAlbumInfo = " + JsonUtil.toJson(albumInfo));

        if(payMode == TvApiTypes.PayMark.Vip && !PassportManager.isVip()) { // 非VIP用户，播放预览片后弹出提示框。
            playView.showPlaybackTips();
            playView.setMuted(isPreview);
            previewEnded = true;
        } else if (payMode == TvApiTypes.PayMark.Charge) { // 用户购买单片，播放预览片后弹出提示框。
            try {
                // Same division by 100 as the preview dialog; a failure shows the loading view
                // instead.
                float price = Integer.parseInt(buyData.price) / 100f;
                playView.showMessage(price + "", buyData.payUrl, albumInfo.qpId + "", buyData.pid);
            } catch (Exception e) {
                playView.showLoading();
                e.printStackTrace();
            }
        } else if (payMode == TvApiTypes.PayMark.Coupon) { // 优惠券预览片结束
            playView.stopPlayback();
            try {
                float price = Integer.parseInt(buyData.price) / 100f;
                // Only a logged-in VIP with a loaded couponCount sees a nonzero count; everyone
                // else sees 0.
                int couponcount = 0;
                if(PassportManager.isVip() && couponCount != null) {
                    couponcount = couponCount.count; // 优惠券数量
                }
                playView.showVideoInfo(couponcount, price + "", albumInfo.qpId + "", buyData.pid);
            } catch (Exception e) {
                playView.showLoading();
                Logger.error(tag, "onPreviewed:mBuyVideoData = " + JsonUtil.toJson(buyData));
                e.printStackTrace();
            }
        }

    }

    /**
     * Stores the flag as autoPlay; nothing else changes here.
     */
    @Override
    public void setMuted(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Entry point of every load and reload. It checks the network, may stop for the mobile-network
     * dialog or the first-run guide, then clears per-load state, parses the intent data and hands
     * on to getPlayData; each failure shows the loading or resume view and ends there.
     */
    @Override
    public void start() {
        Logger.verbose(tag, "onLoading()");
        cancelStumbleTimer();
        // Offline ends the load before anything is reset, so the current fields stay as they were.
        if (!NetworkUtil.isNetworkAvailable()) {
            playView.resumePlayback();
            return;
        }
        if(autoPlay) {
            NetworkUtil.NetworkType networkType = NetworkUtil.getNetworkType(playView.getContext());
            // Net and Wap types ask first; other network types go on.
            if(networkType == NetworkUtil.NetworkType.Net || networkType == NetworkUtil.NetworkType.Wap) {
                playView.showMobileNetworkDialog();
                return;
            }
        }

        firstEnter = SharedPrefsHelper.getBoolean3(playView.getContext(), "play_file", "first_enter", true);

        if (firstEnter) {
            playView.showNextVideo();
        } else {
            playView.hidePlayButton();
            playView.setBarrageEnabled(false);
            // Intent extras are required; without them the loading view is shown.
            if (surfaceView == null || intent == null || intent.getExtras() == null) {
                Logger.error(tag, "onLoading error!");
                playView.showLoading();
                return;
            }
            // Clears per-load fields, including albumInfo, but not episodeId or playInfoData,
            // which initParamsFromIntent reuses.
            resetState();

            if (!initParamsFromIntent()) {
                playView.showLoading();
            } else {
                playView.showSubtitle(albumInfo.name);
                getPlayData();
            }
        }
    }

    /**
     * Restart: stops the current player through unlock, then runs start again.
     */
    @Override
    public void hideLoading() {
        unlock();
        start();
    }

    /**
     * Spends a coupon on this album, then restarts on success so the new load goes through the pay
     * checks again; failure only shows the failure message.
     */
    @Override
    public void consumeCoupon() {
        Logger.verbose(tag, "consumeCoupon()");
        playView.hideLoading();
        PlayDataManager.getInstance().consumeCoupon(PassportManager.getAuthCookie(),0,albumInfo.qpId+"", PlayUtil.getAppKey(), new Payload.Listener() {
            @Override
            public void onResult(boolean success, int responseCode, Object data) {
                // Called for both outcomes, before the message.
                playView.showNetworkError();
                if(success && responseCode == 0) {
                    playView.showPicture(playView.getContext().getString(R.string.play_coupon_success));
                    hideLoading();
                } else {
                    playView.showPicture(playView.getContext().getString(R.string.play_coupon_failed));
                }
            }
        });
    }

    /**
     * Runs after full playback. It saves the record, turns on autoPlay and continueToPlay, then
     * moves to the next episode of a series, the next topic item, or reloads the same content.
     */
    @Override
    public void resume() {
        cancelStumbleTimer();
        savePlayRecord();
        autoPlay = true;
        continueToPlay = true;
        // Example for a SPECIAL non-variety series with tvCount 10: episodeId 3 switches to 4,
        // episodeId 9 falls through. A variety series moves down while episodeId > 0. This first
        // check classifies albumInfo.qpId; the switch below classifies albumAbstract.qpId.
        if (albumInfo != null && PlayUtil.getVideoClassify(albumInfo.qpId) == PlayUtil.VideoClassify.SPECIAL && albumInfo.isSeries == 1) {
            if (isVariety && episodeId > 0) {
                switchEpisode();
                return;
            }
            if (!isVariety && episodeId < albumInfo.tvCount - 1) {
                switchEpisode();
                return;
            }
        }
        // With albumAbstract or albumInfo null nothing further happens, and the stopped player
        // stays released.
        if (albumAbstract != null && albumInfo != null) {
            switch (PlayUtil.getVideoClassify(albumAbstract.qpId)) {
                case SPECIAL:
                    if (albumInfo.isSeries == 1) {
                        if (isVariety && episodeId > 0) {
                            switchEpisode();
                            break;
                        }
                        if (!isVariety && episodeId < albumInfo.tvCount - 1) {
                            switchEpisode();
                            break;
                        }
                    }
                    hideLoading();
                    break;
                case TOPIC:
                    if (topicMenuItems != null && topicIndex < topicMenuItems.size() - 1) {
                        playNextVideo();
                        break;
                    }
                    hideLoading();
                    break;
                default:
                    hideLoading();
                    break;
            }
        }
    }

    /**
     * Detaches the surface and puts the player to sleep without stopping it, so showControls can
     * attach the surface and wake it; sensors stop either way.
     */
    @Override
    public void release() {

        if (player != null) {
            player.setSurface(null);
            player.sleep();
        } else {
            Logger.error(tag, "sleepVideo:mPlayer = null");
        }

        stopSensor();
    }

    /**
     * Polls every 100 ms on a Timer thread, posting to mainHandler, until the surface is ready;
     * then it attaches the surface, wakes the player and cancels the timer, whether or not a
     * player exists.
     */
    @Override
    public void showControls() {
        Logger.verbose(tag, "wakeupVideo()");
        if (!PlayHelper.isPlayActivityEnable() || mainHandler == null) {
            return;
        }
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!surfaceReady) {
                            return;
                        }
                        if (player != null) {
                            player.setSurface(surfaceView.getHolder().getSurface());
                            player.wakeup();
                            Logger.verbose(tag, "wakeupVideo finished.");
                        } else {
                            Logger.error(tag, "wakeupVideo:mPlayer = null");
                        }
                        // Reached only with a ready surface, so the timer keeps polling until
                        // then.
                        timer.cancel();
                    }
                });
            }
        }, 0, 100);
    }

    /**
     * Locks the view and pauses the player; the state changes later, when onPaused sets PAUSED.
     */
    @Override
    public void hideControls() {
        playView.setLocked(true);
        if (player != null) {
            player.pause();
        } else {
            Logger.error(tag, "pauseVideo:mPlayer = null");
        }
    }

    /**
     * Enables barrage and resumes a paused player.
     */
    @Override
    public void lock() {
        playView.setBarrageEnabled(true);
        if (player != null) {
            player.resume();
        } else {
            Logger.error(tag, "resumeVideo:mPlayer = null");
        }
    }

    /**
     * Stops through releasePlayer when a player exists; with none it only logs, so playerTurn does
     * not move.
     */
    @Override
    public void unlock() {
        if (player != null) {
            releasePlayer();
        } else {
            Logger.error(tag, "stopVideo:mPlayer = null");
        }
    }

    /**
     * Seeks, clamped to the duration. Example: duration 600000 and position 700000 seek to 600000,
     * and the loading view stays because the position was not before the end.
     */
    @Override
    public void seekToTime(long position) {
        Logger.error(tag, "seekTo:position = " + position);
        if (!PlayHelper.isPlayActivityEnable()) {
            return;
        }
        if (player != null) {
            if(position < getDuration()) {
                playView.hideLoading();
            }
            Logger.info(tag, "seekTo111111: = " + player.seekTo(position>getDuration()?getDuration():position));
            playView.showSettingsMenu();
        } else {
            Logger.error(tag, "seekTo:mPlayer = null");
        }
    }

    /**
     * 0 when there is no player; savePlayRecord and onSeekStart compare this with getDuration.
     */
    @Override
    public long getCurrentPosition() {
        long position = 0;
        if (player != null) {
            position = player.getCurrentPosition();
            Logger.debug(tag, "getCurrentPosition:position = " + position);
        } else {
            Logger.error(tag, "getCurrentPosition:mPlayer = null");
        }
        return position;
    }

    /**
     * 0 when there is no player; seekToTime clamps against it and the resume prompt compares with
     * it.
     */
    @Override
    public long getDuration() {
        long duration = 0;
        if (player != null) {
            duration = player.getDuration();
            Logger.debug(tag, "getDuration:duration = " + duration);
        } else {
            Logger.error(tag, "getDuration:mPlayer = null");
        }
        return duration;
    }

    /**
     * Returns the player's cache percent, not a position; 0 without a player.
     */
    @Override
    public long getBufferPosition() {
        long duration = 0;
        if (player != null) {
            duration = player.getCachePercent();
            Logger.debug(tag, "getBufferPercent:duration = " + duration);
        } else {
            Logger.error(tag, "getBufferPercent:mPlayer = null");
        }
        return duration;
    }

    /**
     * Writes the current episode into InputData.SelectedEpisode before binding, which also makes
     * later cloud-control answers skip the latest-episode lookup.
     */
    @Override
    public void toggleLock() {
        if (playInfoData != null && playInfoData.InputData != null) {
            playInfoData.InputData.SelectedEpisode = episodeId;
            playView.bindVideoInfo(playInfoData);
        }
    }

    /**
     * Shows the user's pick while a switch is pending, else the stream the player reports.
     */
    @Override
    public void onPause() {
        if (userSwitchedStream) {
            playView.showBitStreams(bitStreams, selectedStream);
        } else {
            playView.showBitStreams(bitStreams, selectedBitStream);
        }
    }

    /**
     * Handles a stream pick: records and titles it, switches the player to the first bitStreams
     * entry with that definition, and saves it as the preferred stream. With bitStreams null or
     * empty it returns before saving; with no match or no player it saves without switching.
     */
    @Override
    public void seekTo(int streamSelected) {
        Logger.verbose(tag, "clickStreamItem:streamSelected = " + streamSelected);
        if (!PlayHelper.isPlayActivityEnable()) {
            return;
        }
        playView.hideMenus();
        selectedStream = streamSelected;
        playView.showTitle(PlayUtil.getVideoQualityLabel(selectedStream));
        if (bitStreams == null || bitStreams.size() <= 0) {
            return;
        }
        QiyiVideoPlayer.IVideoBitStream videoBitStream = null;
        for (int i = 0; i < bitStreams.size(); i++) {
            if (bitStreams.get(i).getDefinition() == streamSelected) {
                videoBitStream = bitStreams.get(i);
                break;
            }
        }
        if (player != null && null != videoBitStream) {
            // Set only when a switch is actually requested, so the menu keeps showing the pick
            // until onBitStreamChanged.
            userSwitchedStream = true;
            player.switchBitStream(videoBitStream.getDefinition(), videoBitStream.getCodecType().getCodecType(), videoBitStream.getAudioType().getAudioType());
        }
        PlayDataManager.getInstance().saveBitStreamRecord(playView.getContext(), selectedStream, albumInfo.videoType, albumInfo.is3D);
    }

    /**
     * Delegates to the view's back handling.
     */
    @Override
    public void onResume() {
        playView.onBackPressed2();
    }

    @Override
    public PlaybackState getPlayStatus() {
        return playState;
    }

    /**
     * Teardown: marks the presenter destroyed, stops the player, removes every pending message and
     * callback on mainHandler and cancels the stumble timer.
     */
    @Override
    public void exitFullscreen() {
        isDestroyed = true;
        unlock();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        cancelStumbleTimer();
    }

    /**
     * Only saves the play record.
     */
    @Override
    public void previousVideo() {
        savePlayRecord();
    }

    /**
     * Dismisses the first-run guide, stores false so later starts skip it, and starts loading.
     */
    @Override
    public void switchDefinition() {
        Logger.verbose(tag, "onFirstGuideClicked()");
        playView.hideNextVideo();
        firstEnter = false;
        SharedPrefsHelper.setBoolean(playView.getContext(), "play_file", "first_enter", firstEnter);
        start();
    }

    /**
     * Gestures reach the player only while it exists and playState is STARTED.
     */
    @Override
    public void setViewport(float ratio, float onScreenPos, int direction, int screenOrientation) {

        if (player == null) {
            return;
        }
        if (playState != PlaybackState.STARTED) {
            return;
        }
        player.updateGesture(ratio, onScreenPos, direction, screenOrientation);
    }

    /**
     * Stops without uninitializing, so startPlayer can reuse the same player; onStopped then
     * uninitializes it unless a later stop or start has come first.
     */
    private void releasePlayer() {
        playView.showSettingsMenu();
        cancelStumbleTimer();
        stopSensor();
        if (player != null) {
            player.setSurface(null);
            player.stop();
            // Advanced only when a player was stopped; with no player, callbacks of the last start
            // stay current.
            playerTurn++;
        }
    }

    /**
     * Moves to the adjacent episode and reloads; episodeInfo is cleared so the next load fetches
     * the new episode. Example with tvCount 5: a non-variety album at 4 stays at 4, and a variety
     * album at 0 stays at 0.
     */
    private void switchEpisode() {
        unlock();
        episodeInfo = null;
        if (isVariety) {
            episodeId--;
            if (episodeId < 0) {
                episodeId = 0;
            }
        } else {
            episodeId++;
            if (episodeId >= albumInfo.tvCount) {
                episodeId = albumInfo.tvCount - 1;
            }
        }
        start();
    }

    /**
     * Advances to the next topic item: releases the player, bumps topicIndex, fetches that item's
     * play data, replaces playInfoData and starts, which uses the new data instead of parsing the
     * intent. A failed fetch shows the loading view.
     */
    private void playNextVideo() {
        unlock();
        topicIndex++;
        // 遍历专题专辑
        VideoInputData inputData = playInfoData.InputData;
        final int index = topicIndex;
        PlayDataManager.getInstance().getVideoInfoData(inputData, topicIndex, new Payload.Listener() {
            @Override
            public void onResult(boolean success, int responseCode, Object data) {
                // A later next has moved past this item; its own result plays.
                if (index != topicIndex) {
                    return;
                }
                if (success && data != null) {
                    playInfoData = (VideoPlayInfoData) data;
                    Logger.verbose(tag, "nextVideo:mVideoInfoData = " + JsonUtil.toJson(playInfoData));
                    start();
                } else {
                    playView.showLoading();
                }
            }
        });
    }

    /**
     * Clears per-load results before parsing. episodeId, tvId, playInfoData, topic data, autoPlay,
     * continueToPlay and liked are left as they are, so navigation state carries into the next
     * load.
     */
    private void resetState() {
        episodeInfo = null;
        contentBuyInfo = null;
        batchAuthentInfo = null;
        couponCount = null;
        bitStreams = null;
        playState = PlaybackState.NONE;
        selectedStream = -1;
        selectedBitStream = -1;
        userSwitchedStream = false;
        errorType = null;
        curPlayTimestamp = 0;
        purchaseRequested = false;
        buyData = null;
        extraBuyData = null;
        albumInfo = null;
        albumAbstract = null;
        // Arms the one-time resume prompt for the coming load.
        showResumePrompt = true;
    }

    /**
     * Parses play_data once, fills albumAbstract and albumInfo, and picks the episode on the first
     * pass. Returns false when parsing throws or when InputData, the album abstract or album info
     * is missing.
     */
    private boolean initParamsFromIntent() {
        if (playInfoData == null) {
            playDataString = intent.getExtras().getString("play_data");
            Logger.verbose(tag, "initParamsFromIntent: dataString = " + playDataString);
            try {
                JSONObject jsonObject = JSONObject.parseObject(playDataString);

                // 将 UiAlbumAbstractBase 按子类 UiAlbumAbstractNormal 解析
                JSONObject innerJson = JSONObject.parseObject(JsonUtil.toJson(jsonObject.get("InputData")));
                // Without the UiAlbumAbstractName key nothing is parsed and playInfoData stays
                // null, so the method returns false below.
                if(innerJson.containsKey("UiAlbumAbstractName")) {
                    String name = (String)innerJson.get("UiAlbumAbstractName");
                    if(name.equals(UiAlbumAbstractNormal.class.getSimpleName())) {
                        // Maps the base type to the Normal subtype's deserializer in fastjson's
                        // global config, so the abstract field is built as the subtype the cast
                        // below needs.
                        ParserConfig.getGlobalInstance().putDeserializer(UiAlbumAbstractBase.class, ParserConfig.getGlobalInstance().getDeserializer((Type) UiAlbumAbstractNormal.class));
                    }

                    playInfoData = JSON.parseObject(playDataString, VideoPlayInfoData.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(tag, "initParamsFromIntent:initParamsFromIntent: JSON.parseObject error! ");
                return false;
            } finally {
                // The global config is shared, so the base mapping is restored after success or
                // failure.
                ParserConfig.getGlobalInstance().putDeserializer(UiAlbumAbstractBase.class, ParserConfig.getGlobalInstance().getDeserializer((Type) UiAlbumAbstractBase.class));
            }
        }
        if (playInfoData != null && playInfoData.InputData != null && playInfoData.InputData.UiAlbumAbstract != null) {
            // The cast relies on the subtype mapping above; the album info comes from OutputData.
            albumAbstract = (UiAlbumAbstractNormal) playInfoData.InputData.UiAlbumAbstract;
            albumInfo = playInfoData.OutputData.QvAlbumInfo;
            Logger.verbose(tag, "mVideoInfoData = " + JsonUtil.toJson(playInfoData));
            Logger.verbose(tag, "mUiAlbumAbstractNormal = " + JsonUtil.toJson(albumAbstract));
            Logger.verbose(tag, "mAlbumInfo = " + JsonUtil.toJson(albumInfo));
        }
        if (playInfoData != null && playInfoData.InputData != null && albumAbstract != null && albumInfo != null) {
            // Runs only while episodeId is still negative. Example: a variety album with tvCount
            // 12 and no selection starts at 11; a non-variety album starts at 0; a SelectedEpisode
            // of 3 is used as given.
            if (episodeId < 0) {
                if (TvApiUtil.getCategoryById(albumInfo.chnId) == TvApiTypes.AlbumCategory.Variety
                        || albumInfo.albumSourceType == 1) {
                    isVariety = true;
                    if (playInfoData.InputData.SelectedEpisode >= 0) {
                        episodeId = playInfoData.InputData.SelectedEpisode;
                    } else {
                        episodeId = albumInfo.tvCount - 1;
                    }
                } else {
                    isVariety = false;
                    if (playInfoData.InputData.SelectedEpisode >= 0) {
                        episodeId = playInfoData.InputData.SelectedEpisode;
                    } else {
                        episodeId = 0;
                    }
                }
            }
            // Example: a variety album with tvCount 0 gets -1 above and is raised to 0 here.
            if (this.episodeId < 0) {
                this.episodeId = 0;
            }
            Logger.verbose(tag, "mIsVariety = " + isVariety);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sets payMode and picks the first lookup: the topic list when it is not loaded yet and the
     * abstract is a topic, episode info for a series with episodes, else the pay checks.
     */
    private void getPlayData() {
        Logger.verbose(tag, "getPlayData()");
        payMode = TvApiUtil.parsePayMark(albumInfo.payMark);
        if (topicMenuItems == null && PlayUtil.getVideoClassify(albumAbstract.qpId) == PlayUtil.VideoClassify.TOPIC) {
            loadTopicData();
        } else if (albumInfo.isSeries == 1 && albumInfo.tvCount > 0) {
            loadEpisodeInfo();
        } else {
            loadBatchAuthenticationAndBuyInfo();
        }
    }

    /**
     * Hides the trailer when a next episode or topic item exists, else shows the VIP tip. Example:
     * a non-variety series with tvCount 10 at episodeId 9 fails the first check; if the abstract
     * is a SPECIAL series too, the switch shows the tip. albumAbstract must be non-null.
     */
    private void setNextVideoView() {
        Logger.verbose(tag, "setNextVideoView()");
        // 电视剧和综艺
        if (albumInfo != null && albumInfo.isSeries == 1 && PlayUtil.getVideoClassify(albumInfo.qpId) == PlayUtil.VideoClassify.SPECIAL) {
            if (!isVariety && episodeId < albumInfo.tvCount - 1) {
                playView.hideTrailer();
                return;
            } else if (isVariety && episodeId > 0) {
                playView.hideTrailer();
                return;
            }
        }
        switch (PlayUtil.getVideoClassify(albumAbstract.qpId)) {
            case SPECIAL:
                // 电视剧和综艺
                if (albumInfo != null && albumInfo.isSeries == 1) {
                    if (!isVariety && episodeId < albumInfo.tvCount - 1) {
                        playView.hideTrailer();
                    } else if (isVariety && episodeId > 0) {
                        playView.hideTrailer();
                    } else {
                        playView.showVipTip();
                    }
                }
                break;
            case TOPIC: // 专题
                // Example: with 5 items, topicIndex 3 hides the trailer and topicIndex 4 shows the
                // tip.
                if (topicMenuItems != null && topicIndex < topicMenuItems.size() - 1) {
                    playView.hideTrailer();
                } else {
                    playView.showVipTip();
                }
                break;
            default:
                playView.showVipTip();
                break;
        }
    }

    /**
     * Loads the topic list, sets topicIndex to the first item whose qpId matches the album
     * (keeping the old index when none does), then continues with episode info or the pay checks.
     */
    private void loadTopicData() {
        Logger.verbose(tag, "getTopicData()");
        PlayDataManager.getInstance().getTopicData(albumAbstract.qpId, new Payload.Listener() {
            @Override
            public void onResult(boolean success, int responseCode, Object data) {
                if (success && data != null) {
                    topicMenuItems = (ArrayList<QiyiVideo.qv_play_menu_item>) data;
                    for (int i = 0; i < topicMenuItems.size(); i++) {
                        if (topicMenuItems.get(i).qpId == albumInfo.qpId) {
                            topicIndex = i;
                            break;
                        }
                    }
                    if (albumInfo.isSeries == 1 && albumInfo.tvCount > 0) {
                        loadEpisodeInfo();
                    } else {
                        loadBatchAuthenticationAndBuyInfo();
                    }
                } else {
                    playView.showLoading();
                }
            }
        });
    }

    /**
     * Loads the current episode's info. An episode with videoType 0 is not played: resume moves on
     * to the next episode or item. Others continue to the pay checks.
     */
    private void loadEpisodeInfo() {
        Logger.verbose(tag, "getEpisodeInfo()");
        PlayDataManager.getInstance().getEpisodeInfo(albumInfo.qpId, episodeId, new Payload.Listener() {
            @Override
            public void onResult(boolean success, int responseCode, Object data) {
                if (success && data != null && responseCode == 0) {
                    episodeInfo = (QiyiVideo.qv_episode_info) data;
                    if (episodeInfo.videoType == 0) {
                        Logger.info(tag, "videoType == 0");
                        resume();
                    } else {
                        loadBatchAuthenticationAndBuyInfo();
                    }
                } else {
                    playView.showLoading();
                }
            }
        });
    }

    /**
     * Only Charge and Coupon content needs checks. Logged-in users are authenticated first; others
     * go straight to the buy info.
     */
    private void loadBatchAuthenticationAndBuyInfo() {
        Logger.verbose(tag, "getBatchAuthenticationAndBuyInfo()");
        if (payMode != TvApiTypes.PayMark.Charge && payMode != TvApiTypes.PayMark.Coupon) {
            // 免费和VIP直接播放
            initPlayer2();
            return;
        }
        if(PassportManager.isLogin()) {
            loadBatchAuthentication();
        } else {
            loadContentBuyInfo();
        }
    }
    /**
     * Starts the pay-check chain with purchaseRequested set, so its callbacks can reload or open
     * the purchase dialog.
     */
    @Override
    public void requestPurchase() {
        purchaseRequested = true;
        loadBatchAuthentication();
    }

    /**
     * Sends the configured orientation and whether the display is rotated 270 degrees to the
     * player.
     */
    @Override
    public void updateView() {
        if (PlayHelper.isPlayActivityEnable() && player != null) {

            int orientation = VRApplicationController.getAppContext().getResources().getConfiguration().orientation;
            boolean isReverse = isReverseOrientation();
            Logger.verbose(tag, "onOrientationChanged:orientation = " + orientation + ",isReverse = " + isReverse);
            player.updateScreenOrientation(orientation, isReverse);
        }
    }

    /**
     * Resets the player's view orientation.
     */
    @Override
    public void retryPlayback() {
        if (player != null) {
            player.resetOrientation();
        }
    }

    /**
     * Returns the player's current orientation value, or 0 without a player.
     */
    @Override
    public float getPlaybackSpeed() {
        float currentOrientation = 0;
        if (player != null) {
            currentOrientation = player.getCurrentOrientation();
        }
        Logger.debug(tag, "getCurrentOrientation:currentOrientation = " + currentOrientation);
        return currentOrientation;
    }

    /**
     * Stores the barrage preference only.
     */
    @Override
    public void setLooping(boolean enable) {
        PlayDataManager.getInstance().saveBarrageEnable(playView.getContext(), enable);
    }

    @Override
    public long getVideoId() {

        return tvId;
    }

    /**
     * 0 when no album is loaded.
     */
    @Override
    public int getChannelId() {
        return albumInfo != null ? albumInfo.chnId : 0;
    }

    /**
     * 刷新同步点赞次数
     */
    public void refreshUpDownCount() {
        // Fetches the album's like counts and shows up minus down; a user who is not logged in but
        // liked locally sees one more. Example: up 10, down 3 shows 7, or 8 for that user. On
        // failure a logged-in user sees 0, and a user who is not logged in sees 0 if liked, else
        // 1.
        if (albumInfo == null) {
            return;
        }
        PlayDataManager.getInstance().getLikeCount(albumInfo.qpId, new Payload.Listener() {
            @Override
            public void onResult(boolean success, int responseCode, Object data) {
                if (success && responseCode == 0 && data != null) {
                    QiyiVideo.qv_video_info_updown updownInfo = (QiyiVideo.qv_video_info_updown) data;
                    // Set once here and then again by the branch below, which decides the final
                    // value.
                    playView.setVolume(updownInfo.up - updownInfo.down);
                    if(PassportManager.isLogin()) {
                        playView.setVolume(updownInfo.up - updownInfo.down);
                    } else {
                        if(liked) {
                            playView.setVolume(updownInfo.up - updownInfo.down + 1);
                        } else {
                            playView.setVolume(updownInfo.up - updownInfo.down);
                        }
                    }
                } else {
                    if(PassportManager.isLogin()) {
                        playView.setVolume(0);
                    }else {
                        if (liked) {
                            playView.setVolume(0);
                        } else {
                            playView.setVolume(1);
                        }
                    }
                }
            }
        });
    }

    /**
     * 点赞
     */
    @Override
    public void pause() {
        // Sends a like for the album, then refreshes the counts unless the local liked flag turns
        // it into a repeat message. A failed request only refreshes.
        if (albumInfo == null) return;
        PlayDataManager.getInstance().giveLike(albumInfo.qpId, new Payload.Listener() {
            @Override
            public void onResult(boolean success, int responseCode, Object data) {
                if (success && responseCode == 0 && data != null) {
                    playView.setFollowed(true);
                    // repeat：2
                    if (((QiyiVideo.qv_int_value) data).intValue == 2) {
                        // A logged-in repeat shows the message and still refreshes.
                        if(PassportManager.isLogin()) { // 已登录用户，重复点赞
                            playView.showPicture(playView.getContext().getString(R.string.play_givelike_repeat));
                        } else {
                            if (liked) {
                                playView.showPicture(playView.getContext().getString(R.string.play_givelike_repeat));
                                return;
                            }
                            liked = true;
                        }
                    } else {
                        // Any other reply: a second local like shows the repeat message and skips
                        // the refresh; the first sets liked.
                        if (liked) {
                            playView.showPicture(playView.getContext().getString(R.string.play_givelike_repeat));
                            return;
                        }
                        liked = true;
                    }
                }

                refreshUpDownCount();
            }
        });
    }

    /**
     * True during a preview or after a VIP preview ended for a non-VIP user.
     */
    @Override
    public boolean isPlaying() {
        return isPreview || previewEnded;
    }

    /**
     * Stores the first-show right-guide flag that onStarted reads.
     */
    @Override
    public void setSubtitleEnabled(boolean isEnable) {
        PlayDataManager.getInstance().setFirstShowRightGuide(playView.getContext(), isEnable);
    }

    /**
     * Delegates to the view.
     */
    @Override
    public void stop() {
        playView.onPlayCompleted();
    }

    @Override
    public void setShareAnimationEndListener(PlayShareView.ShareAnimationEndListener listener) {
        playView.setPlayListener(listener);

    }

    @Override
    public QiyiVideo.qv_album_info getAlbumInfo() {
        return albumInfo;
    }

    /**
     * false without a player; otherwise the player fills point from the screen position.
     */
    @Override
    public boolean hitTestRegion(int x, int y, QiyiVideoPlayer.VRPoint point) {
        return player != null ? player.getBullet3DPos(x, y, point) : false;
    }

    /**
     * false without a player; otherwise the player fills point from the 3D position.
     */
    @Override
    public boolean hitTestPoint(float x, float y, float z, QiyiVideoPlayer.VRPoint point) {
        return player != null ? player.getBullet2DPos(x, y, z, point) : false;
    }

    /**
     * The view's context must be an Activity; only ROTATION_270 counts as reversed.
     */
    private boolean isReverseOrientation() {
        return ((Activity) playView.getContext()).getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270;
    }

    /**
     * Fetches buy options for the episode when one with a nonzero qpId is loaded, else for the
     * album, and sorts them with parseBuyData. Logged-in VIP users on coupon content first query
     * their coupon count; otherwise a purchase request opens the purchase dialog and a normal load
     * starts the player.
     */
    private void loadContentBuyInfo() {
        Logger.verbose(tag, "getContentBuyInfo()");
        String qpId = albumInfo.qpId + "";
        if (episodeInfo != null && episodeInfo.qpId != 0) {
            qpId = episodeInfo.qpId + "";
        }
        PlayDataManager.getInstance().getContentBuyInfo(qpId, new Payload.Listener() {
            @Override
            public void onResult(boolean success, int responseCode, Object data) {
                if (success && responseCode == 0 && data != null) {
                    contentBuyInfo = (QiyiVideo.qv_content_buy_info) data;
                    parseBuyData();
                    if (payMode == TvApiTypes.PayMark.Coupon && PassportManager.isLogin() && PassportManager.isVip()) {
                        queryAvailableCouponCount2();
                    } else {
                        if (purchaseRequested) {
                            // buyData must have been set by parseBuyData for the dialog's pid.
                            playView.showPurchaseDialog(albumInfo.qpId + "", buyData.pid);
                        } else {
                            initPlayer2();
                        }
                    }
                } else {
                    playView.showLoading();
                }
            }
        });
    }

    /**
     * Authenticates the album. On a purchase request with a valid, subscribed item it reloads
     * through start; every other success goes on to the buy info.
     */
    private void loadBatchAuthentication() {
        Logger.verbose(tag, "getBatchAuthentication()");
        PlayDataManager.getInstance().getBatchAuthentication(albumInfo.qpId + "", new Payload.Listener() {
            @Override
            public void onResult(boolean success, int responseCode, Object data) {
                if (success && responseCode == 0 && data != null) {
                    batchAuthentInfo = (QiyiVideo.qv_batch_authent_info) data;
                    if (purchaseRequested) {
                        if (batchAuthentInfo.batchAuthentInfoItem != null && batchAuthentInfo.batchAuthentInfoItem.is_valid == 1
                                && batchAuthentInfo.batchAuthentInfoItem.subscribe == 1) {
                            start();
                            playView.showNetworkError();
                        } else {
                            loadContentBuyInfo();
                        }
                    } else {
                        loadContentBuyInfo();
                    }
                } else {
                    playView.showLoading();
                }
            }
        });
    }

    /**
     * Stores the coupon count for nextVideo's dialog and then starts the player; failure shows the
     * loading view.
     */
    private void queryAvailableCouponCount2() {
        Logger.verbose(tag, "queryAvailableCouponCount()");
        PlayDataManager.getInstance().queryAvailableCouponCount(PassportManager.getAuthCookie(),0,new Payload.Listener() {
            @Override
            public void onResult(boolean success, int responseCode, Object data) {
                if(success && responseCode == 0 && data != null) {
                    couponCount = (QiyiVideo.qv_count) data;
                    initPlayer2();
                } else {
                    playView.showLoading();
                }
            }
        });
    }

    /**
     * Saves album, episode, tvId, current stream, position and the current time fields. A position
     * equal to the duration is stored as 0, so finished content starts over; without a player both
     * are 0 and 0 is stored. The position is narrowed to int.
     */
    private void savePlayRecord() {
        if (albumInfo == null) {
            return;
        }
        Logger.info(tag, "savePlayRecord：qpId = " + albumInfo.qpId + ",episodeId = " + episodeId);
        QiyiVideo.qv_record record = new QiyiVideo.qv_record();
        record.chnId = albumInfo.chnId;
        record.qpId = albumInfo.qpId;
        record.episodeId = episodeId;
        if (getCurrentPosition() == getDuration()) {
            record.cur_play_timestamp = 0;
        } else {
            record.cur_play_timestamp = (int) getCurrentPosition();
        }
        record.stream = selectedBitStream;
        record.tvId = tvId;
        record.year = TimeUtils.getYear();
        record.month = TimeUtils.getMonth();
        record.day = TimeUtils.getDay();
        record.hour = TimeUtils.getHour();
        record.minute = TimeUtils.getMinute();
        record.second = TimeUtils.getSecond();
        PlayDataManager.getInstance().savePlayRecord(PassportManager.getAuthCookie(), record);
    }

    /**
     * Shows the error view and pauses, then maps the error and HTTP codes to a type and stores it.
     * Most listed types show a fixed message, PREVIEW_END goes through nextVideo, network errors
     * show the resume view, and other types and a null error show loading.
     */
    private void showErrorView(QiyiVideoPlayer.IQiyiVideoError videoError) {
        Logger.verbose(tag, "showErrorView:" + JsonUtil.toJson(videoError));
        playView.showNetworkError();
        playView.pausePlayback();
        if (videoError == null) {
            playView.showLoading();
            return;
        }
        PlayErrorCodeHelper.ErrorType errorType = PlayErrorCodeHelper.getType(videoError.getErrorCode(), videoError.getHttpCode());
        this.errorType = errorType;
        switch (errorType) {
            case ACCOUNT_FOBBIT_FOREVER:
                playView.updateProgress(R.string.play_account_forbbit);
                break;
            case ACCOUNT_FOBBIT_MORE_DEVICE:
                playView.hideDanmuView();
                break;
            case ACCOUNT_FOBBIT_MORE_PERSON:
                playView.dismissDialog();
                break;
            case PROGRAM_OFFLINE:
                playView.updateProgress(R.string.play_program_offline);
                break;
            case COPYRIGHT_OFFLINE:
                playView.updateProgress(R.string.play_copyright_offline);
                break;
            case CHANNEL_OFFLINE:
                playView.updateProgress(R.string.play_channel_offline);
                break;
            case PLACE_ERROR:
                playView.updateProgress(R.string.play_error_place);
                break;
            case ONLY_MAINLAND:
                playView.updateProgress(R.string.play_only_mainland);
                break;
            case NETWORK_ERROR:
                playView.resumePlayback();
                break;
            case PREVIEW_END:
                nextVideo();
                break;
            case LACK_SO:
                playView.updateProgress(R.string.play_loading_so);
                break;
            default:
                playView.showLoading();
                break;
        }
    }

    /**
     * Checks data1 then data2 by type: 1 and 6 go to extraBuyData, 0 and 2 to buyData, others are
     * ignored. When both match the same field, data2 wins. Fields not matched keep their earlier
     * values, which resetState clears before each load.
     */
    private void parseBuyData() {
        for (int i = 0; i < 2; i++) {
            QiyiVideo.qv_content_buy_data data = null;
            if (i == 0) {
                data = contentBuyInfo.data1;
            } else {
                data = contentBuyInfo.data2;
            }
            if (data == null) {
                continue;
            }
            String product = data.type;
            if (!StringUtils.isNotEmpty(product)) {
                continue;
            }
            if (product.equals("1") || product.equals("6")) {
                extraBuyData = data;
            } else if (product.equals("0") || product.equals("2")) {
                buyData = data;
            }
        }
    }

    /**
     * Posts one suggestion check 5000 ms out, after removing any pending one. When it fires it
     * shows the entry after the current stream in bitStreams, if any.
     */
    private void startStumbleTimer() {
        Logger.verbose(tag, "startStumbleTimer");
        cancelStumbleTimer();
        if (stumbleRunnable == null) {
            stumbleRunnable = new Runnable() {
                @Override
                public void run() {
                    int suggestedBitStream = getSuggestedBitStream();
                    if (suggestedBitStream > -1) {
                        playView.showPicture(playView.getContext().getString(R.string.play_suggest_bitstream) + PlayUtil.getVideoQualityLabel(suggestedBitStream));
                    }
                    cancelStumbleTimer();
                }
            };
        }
        if (mainHandler != null) {
            mainHandler.postDelayed(stumbleRunnable, 1000 * 5);
        }
    }

    private void cancelStumbleTimer() {
        Logger.verbose(tag, "cancelStumbleTimer");
        if (stumbleRunnable != null && mainHandler != null) {
            mainHandler.removeCallbacks(stumbleRunnable);
        }
    }

    /**
     * Returns the definition following selectedBitStream in bitStreams. Example: with [720, 1080]
     * and 720 selected it returns 1080; with 1080 selected, as the last entry, or with an unlisted
     * stream it returns -1.
     */
    private int getSuggestedBitStream() {
        if (bitStreams != null) {
            for (int i = 0; i < bitStreams.size() - 1; i++) {
                if (bitStreams.get(i).getDefinition() == selectedBitStream) {
                    return bitStreams.get(i + 1).getDefinition();
                }
            }
        }
        return -1;
    }

    /**
     * Removes the listener before stopping, so no further events reach the player.
     */
    private void stopSensor() {
        SensorHelper.getInstance().setListener(null);
        SensorHelper.getInstance().stop();
    }

    /**
     * 根据剧集或专辑的3D信息返回prepareVod使用的视频类型
     */
    private int getPrepareVideoType() {
        int type = 3;
        // Episode data decides when its qpId is nonzero: 3D with typeOf3D 2 gives 3, other 3D
        // gives 4, and 2D gives 2. The album's fields are used the same way otherwise.
        if (episodeInfo != null && episodeInfo.qpId != 0) {
            Logger.verbose(tag, "getPrepareParamVideoType : episode : "+ episodeInfo.is3D+", "+episodeInfo.typeOf3D);
            if (episodeInfo.is3D != 0) {
                if (episodeInfo.typeOf3D == 2) {
                    type = 3;
                } else {
                    type = 4;
                }
            } else {
                type = 2;
            }
        } else {
            Logger.verbose(tag, "getPrepareParamVideoType : album : "+ albumInfo.is3D+", "+albumInfo.typeOf3D);
            // A null album gives 2.
            if (albumInfo != null && albumInfo.is3D != 0) {
                if (albumInfo.typeOf3D == 2) {
                    type = 3;
                } else {
                    type = 4;
                }
            } else {
                type = 2;
            }
        }
        return type;
    }

    /**
     * Maps the logger level to the player's log level: 2 gives 1, 3 gives 2, 4 and 6 give 4, and
     * any other level keeps 3.
     */
    private int getRenderMode() {
        int renderDebug = 3;
        switch (Logger.getLogLevel()) {
            case 2:
                renderDebug = 1;
                break;
            case 3:
                renderDebug = 2;
                break;
            case 4:
                renderDebug = 4;
                break;
            case 6:
                renderDebug = 4;
                break;
            default:
                break;
        }

        return renderDebug;
    }
}
