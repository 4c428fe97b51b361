/*
 * Game card showing a game's name, size, tags, brief, icon and download button, plus a cover image
 * that an inline video preview can replace in place. setData picks one game from the module info,
 * setView binds it, and the play, pause and tap listeners wired in setVideoView drive
 * startPlayVideo and stopPlayVideo. A static field shared by every instance holds the card
 * currently playing, so starting a preview first stops any other. Each game's playback position is
 * kept in the GameModuleInfo so a stopped preview can resume, and release and onDetached stop
 * playback.
 */
package com.iqiyi.vr.ui.features.game.module;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.json.util.JsonUtils;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.BitmapMemoryCache;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.common.image.RoundedDrawable;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.view.CustomToast;
import com.iqiyi.vr.common.view.SimpleVideoPlayView;
import com.iqiyi.vr.systemservice.SystemInfo;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.features.game.activity.GameDetailActivity;
import com.iqiyi.vr.ui.features.game.bean.GameModuleInfo;
import com.iqiyi.vr.ui.features.game.manager.GameIconCache;
import com.iqiyi.vr.ui.features.game.download.GameDownloadManager;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.StringUtils;

public class Module106View extends ModuleBaseView {
    /**
     * The game bound to this card, set by setData; setView and setVideoView return without binding
     * while it is null.
     */
    private QiyiVideo.qv_game_abstract gameAbstract;
    private ImageView iv_icon, iv_play, iv_video_image, iv_pause;
    private TextView tv_download, tv_name, tv_size, tv_tags, tv_detail;
    private ProgressBar pb_download;
    private FrameLayout fl_download_btn, fl_container, fl_detail_bg;
    private SimpleVideoPlayView vpv_video;
    private View v_line, v_line_detail;
    private RelativeLayout rl_loading;
    /**
     * Shared across all instances: the card whose preview is playing, or null. startPlayVideo sets
     * it after stopping any other card, and stopPlayVideo clears it only while it still points at
     * the stopping card, so at most one preview plays at a time.
     */
    private static Module106View currentPlayVideoModule = null;
    /**
     * Holds the per-game saved video positions, read on start and written on stop and on
     * completion.
     */
    private GameModuleInfo gameModuleInfo;
    /**
     * Corner radius that, with the URL and iconWidth, forms the memory-cache key for the icon
     * bitmap.
     */
    private final int ICON_ROUND = 10;
    private int iconWidth;

    public Module106View(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public Module106View(Context context, ViewGroup parent, Integer statisticPosition) {
        super(context, parent, statisticPosition);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.module_layout_game_106;
    }

    @Override
    public void release() {
        // An invisible play button means a preview was started on this card, so its position is
        // saved and the player stopped; a card without a video also hides the button, but
        // stopPlayVideo returns at once for it.
        if (iv_play.getVisibility() == View.INVISIBLE){
            stopPlayVideo();
        }
    }

    @Override
    protected void initView(Context context, View view) {
        vpv_video = view.findViewById(R.id.vpv_video);
        iv_play = view.findViewById(R.id.iv_play);
        iv_pause = view.findViewById(R.id.iv_pause);
        iv_video_image = view.findViewById(R.id.iv_video_image);

        iv_icon = view.findViewById(R.id.iv_icon);
        v_line = view.findViewById(R.id.v_line);
        v_line_detail = view.findViewById(R.id.v_line_detail);
        tv_name = view.findViewById(R.id.tv_name);
        tv_size = view.findViewById(R.id.tv_size);
        tv_tags = view.findViewById(R.id.tv_tags);
        tv_detail = view.findViewById(R.id.tv_detail);
        fl_detail_bg = view.findViewById(R.id.fl_detail_bg);
        tv_download = view.findViewById(R.id.tv_download);
        pb_download = view.findViewById(R.id.pb_download);
        fl_download_btn = view.findViewById(R.id.fl_download_btn);
        fl_container = view.findViewById(R.id.fl_container);
        rl_loading = view.findViewById(R.id.rl_loading);
        // The cache key and request size both use this pixel size.
        iconWidth = getContext().getResources().getDimensionPixelSize(R.dimen.game_106_icon_width);
    }

    @Override
    protected void setView() {
        if (gameAbstract == null) {
            Logger.error(TAG, "106Card gameAbstract==null");
            return;
        }
        setText(tv_name, gameAbstract.gameName);
        setText(tv_size, gameAbstract.packageSize + "M");
        setText(tv_tags, gameAbstract.appTag);
        setText(tv_detail, gameAbstract.brief);
        // Puts the preview area back to its idle state for the newly bound game: cover shown,
        // player hidden.
        setVideoView();
        // Progress and label are reset to idle before the views are registered with the download
        // manager for this game.
        pb_download.setProgress(0);
        tv_download.setText(R.string.game_download);
        getView().setEnabled(true);
        getView().setOnClickListener(new ClickStatisticListener() {

            @Override
            public String getBlockName(View view) {
                return block;
            }

            @Override
            public String getSeatName(View view) {
                return "vr_gamedetail";
            }

            @Override
            public String getQpId(View view) {
                return gameAbstract.qipuId + "";
            }

            @Override
            public String getPositionName(View view) {
                return statisticPosition + "";
            }

            @Override
            public void onClick(View view) {
                super.onClick(view);
                // Any playing preview, on this card or another, is stopped and its saved position
                // reset before leaving for the detail page.
                stopOtherVideo();

                Bundle args = new Bundle();
                // The detail page receives the whole game as JSON under the key "gameAbstract".
                args.putString("gameAbstract", JsonUtils.toJson(gameAbstract));
                ((BaseActivity)getContext()).goToActivity(GameDetailActivity.class, args);
            }
        });

        // Hands the download label, progress bar and button to the shared download manager,
        // together with the statistics page, block and position for this game.
        GameDownloadManager.getInstance().register(rpage, block, "" + statisticPosition, gameAbstract, tv_download, pb_download, fl_download_btn);
        // A shared small rounded icon, when one is available, stands in until the real icon
        // arrives; otherwise the default drawable is used.
        RoundedDrawable icon = GameIconCache.getInstance().getSmallRoundIcon();
        if (icon == null){
            iv_icon.setImageResource(R.drawable.common_icon_bitmap);
        } else{
            iv_icon.setImageDrawable(icon);
        }
        // Clearing the tag first means a load callback still pending for a previously bound icon
        // finds a non-matching tag and leaves this view alone.
        iv_icon.setTag("");
        // The cache is keyed on URL, corner radius and the square iconWidth size; a hit is shown
        // at once and no request is made.
        Bitmap bitmap = BitmapMemoryCache.getInstance().getImage(gameAbstract.icon, ICON_ROUND, iconWidth, iconWidth);
        if (bitmap == null) {
            if (StringUtils.isNotEmpty(gameAbstract.icon)) {
                try {
                    // The tag records which URL this view now expects; the callback compares
                    // against it.
                    iv_icon.setTag(gameAbstract.icon);
                    final String iconUrl = gameAbstract.icon;
                    ImageLoadHelper.ImageRequest request = new ImageLoadHelper.ImageRequest(getContext(),
                            gameAbstract.icon, iv_icon, 0, 0, null, ImageLoadHelper.TransformType.GameRoundConorSmall, ImageLoadHelper.PicLayout.Default);
                    request.setWidth(iconWidth);
                    request.setHeight(iconWidth);
                    ImageLoadHelper.loadWithCallback(request,
                            new ImageLoadHelper.BitmapCallback() {
                                @Override
                                public void onBitmap(boolean success, Bitmap bitmap) {
                                    if (success) {
                                        // the view may have been rebound to another icon meanwhile
                                        if (iv_icon.getTag().toString().equals(iconUrl)) {
                                            iv_icon.setImageBitmap(bitmap);
                                        }
                                        // Stored even when the view was rebound, so the next bind
                                        // of this URL hits the cache.
                                        BitmapMemoryCache.getInstance().putImage(iconUrl, ICON_ROUND, iconWidth, iconWidth, bitmap);
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            iv_icon.setImageBitmap(bitmap);
        }
    }

    private void setVideoView() {
        if (gameAbstract == null) {
            Logger.error(TAG, "setVideoView gameAbstract==null");
            return;
        }

        // An empty listener makes the container clickable, so taps inside it are consumed here and
        // do not reach the root view's listener that opens the detail page.
        fl_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Idle state: cover image shown; player, pause button and spinner hidden.
        iv_pause.setVisibility(View.INVISIBLE);
        vpv_video.setVisibility(View.INVISIBLE);
        iv_video_image.setVisibility(View.VISIBLE);
        rl_loading.setVisibility(View.GONE);

        iv_video_image.setImageResource(R.drawable.default_logo_bg);

        if (StringUtils.isNotEmpty(gameAbstract.opPic)) {
            try {
                ImageLoadHelper.ImageRequest request = new ImageLoadHelper.ImageRequest(getContext(),
                        gameAbstract.opPic, iv_video_image, R.drawable.default_logo_bg, 0, null, ImageLoadHelper.TransformType.None, ImageLoadHelper.PicLayout.Default);
                ImageLoadHelper.load(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The play button appears only when the game has a preview video, meaning a non-zero
        // opVideoId.
        iv_play.setVisibility(hasVideo() ? View.VISIBLE : View.INVISIBLE);
        vpv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasVideo()) return;
                // Tapping the running player toggles the pause button: with both buttons invisible
                // the preview is playing with its controls hidden, so the pause button is shown,
                // and a second tap hides it again. While the play button is visible, nothing
                // changes.
                if (iv_play.getVisibility() == View.INVISIBLE && iv_pause.getVisibility() == View.INVISIBLE) {
                    iv_pause.setVisibility(View.VISIBLE);
                } else if (iv_pause.getVisibility() == View.VISIBLE) {
                    iv_pause.setVisibility(View.INVISIBLE);
                }
            }
        });

        iv_play.setOnClickListener(new ClickStatisticListener() {
            @Override
            public String getBlockName(View view) {
                return block;
            }

            @Override
            public String getSeatName(View view) {
                return "vr_play";
            }

            @Override
            public String getPositionName(View view) {
                return statisticPosition + "";
            }

            @Override
            public String getQpId(View view) {
                return gameAbstract != null ? gameAbstract.qipuId + "" : "";
            }

            @Override
            public void onClick(View view) {
                // With no network a toast is shown and the method returns before super.onClick, so
                // no click statistic is recorded and nothing starts.
                if (SystemInfo.getInstance().getNetworkType() == SystemInfo.NetworkType.NONE){
                    CustomToast.create(view.getContext(), "请检查网络").show();
                    return;
                }
                super.onClick(view);
                startPlayVideo();
            }
        });

        iv_pause.setOnClickListener(new ClickStatisticListener() {
            @Override
            public String getBlockName(View view) {
                return block;
            }

            @Override
            public String getSeatName(View view) {
                return "vr_play_pause";
            }

            @Override
            public String getPositionName(View view) {
                return statisticPosition + "";
            }

            @Override
            public String getQpId(View view) {
                return gameAbstract != null ? gameAbstract.qipuId + "" : "";
            }

            @Override
            public void onClick(View view) {
                super.onClick(view);
                stopPlayVideo();
            }
        });

        vpv_video.setSimpleVideoPlayListener(new SimpleVideoPlayView.PlayStateListener() {
            @Override
            public void onStarted(SimpleVideoPlayView simpleVideoPlayView) {
                rl_loading.setVisibility(View.GONE);
                iv_video_image.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onComplete(SimpleVideoPlayView simpleVideoPlayView) {
                Logger.info(TAG, "video onComplete");
                // stopPlayVideo saves the end position, which is then overwritten with 0 so the
                // next play starts from the beginning.
                stopPlayVideo();
                if (gameModuleInfo != null) {
                    gameModuleInfo.setVideoTime(gameAbstract, 0);
                }
            }
        });
    }

    private boolean hasVideo() {
        return gameAbstract != null && gameAbstract.opVideoId != 0;
    }

    private void stopOtherVideo() {
        // If this card is itself the one playing, it is stopped too.
        if (currentPlayVideoModule != null) {
            // keep a reference: stopPlayVideo() clears the static field
            Module106View playingModule = currentPlayVideoModule;
            playingModule.stopPlayVideo();
            // The saved position is reset to 0 after stopPlayVideo stored it, so a preview stopped
            // this way restarts from the beginning; e.g. a stop at position 15000 stores 15000,
            // then 0.
            playingModule.gameModuleInfo.setVideoTime(playingModule.gameAbstract, 0);
        }
    }

    private void startPlayVideo() {
        if (!hasVideo()) return;
        // Runs before the null check, so any other playing preview is stopped even if this card
        // then bails out.
        stopOtherVideo();
        if (gameModuleInfo == null || gameAbstract == null) {
            Logger.error(TAG, "onclick gameModuleInfo == null || gameAbstract == null");
            return;
        }
        iv_play.setVisibility(View.INVISIBLE);
        iv_pause.setVisibility(View.INVISIBLE);
        rl_loading.setVisibility(View.VISIBLE);
        vpv_video.setVisibility(View.VISIBLE);
        // Player set-up is posted to the view's message queue, so it runs after the visibility
        // changes above have been processed; the cover stays until onStarted hides it.
        vpv_video.post(new Runnable() {
            @Override
            public void run() {
                vpv_video.setIds(gameAbstract.qipuId, gameAbstract.opVideoId);
                vpv_video.start();
                // A saved position above 0 resumes the preview there; 0 (never played, completed,
                // or reset by stopOtherVideo) starts from the beginning.
                if (gameModuleInfo.getVideoTime(gameAbstract) > 0) {
                    vpv_video.seekTo(gameModuleInfo.getVideoTime(gameAbstract));
                }
            }
        });

        // Set at once, before the posted start runs, so another card starting meanwhile still
        // finds and stops this one.
        currentPlayVideoModule = this;
    }

    private void stopPlayVideo() {
        // A card without a video has nothing to stop and leaves the static field unchanged.
        if (!hasVideo()) return;
        iv_play.setVisibility(View.VISIBLE);
        iv_pause.setVisibility(View.INVISIBLE);
        rl_loading.setVisibility(View.GONE);
        iv_video_image.setVisibility(View.VISIBLE);
        if (gameModuleInfo != null){
            // The position is read before stop() so the saved resume point is where playback was.
            gameModuleInfo.setVideoTime(gameAbstract, vpv_video.getCurrentPosition());
        }
        vpv_video.stop();
        vpv_video.setVisibility(View.INVISIBLE);
        // Stopping a card that is not the current one leaves the other card registered.
        if (currentPlayVideoModule == this) {
            currentPlayVideoModule = null;
        }
    }

    @Override
    protected void setBgColorSystemView(int colorSystem) {
        // colorSystem 1 gets the dark palette and any other value the light one, each with a fixed
        // ARGB colour for the detail divider.
        Resources resources = getContext().getResources();
        if (colorSystem == 1) {//夜晚模式
            tv_name.setTextColor(resources.getColor(R.color.white));
            tv_size.setTextColor(resources.getColor(R.color.textMoreLightGray));
            v_line.setBackgroundColor(resources.getColor(R.color.textMoreLightGray));
            tv_tags.setTextColor(resources.getColor(R.color.textMoreLightGray));
            tv_detail.setTextColor(resources.getColor(R.color.textMoreLightGray));
            fl_detail_bg.setBackgroundResource(R.drawable.game_module106_detail_bg_dark);
            v_line_detail.setBackgroundColor(0xFFCCCCCC);
        } else {//白天模式
            tv_name.setTextColor(resources.getColor(R.color.textBlack));
            tv_size.setTextColor(resources.getColor(R.color.text4));
            v_line.setBackgroundColor(resources.getColor(R.color.text4));
            tv_tags.setTextColor(resources.getColor(R.color.text4));
            tv_detail.setTextColor(resources.getColor(R.color.text4));
            fl_detail_bg.setBackgroundResource(R.drawable.game_module106_detail_bg_light);
            v_line_detail.setBackgroundColor(0xFF98939F);
        }
    }

    @Override
    protected void setData(GameModuleInfo gameModuleInfo, int position, String data) {
        this.gameModuleInfo = gameModuleInfo;
        // gameModuleInfo is kept even when the position is out of range, and gameAbstract then
        // keeps its previous value; e.g. with 3 games, position 3 returns here and the card stays
        // bound to the game it showed before.
        if (gameModuleInfo == null || gameModuleInfo.getGameAbstracts() == null || gameModuleInfo.getGameAbstracts().size() <= position) {
            return;
        }
        gameAbstract = gameModuleInfo.getGameAbstracts().get(position);
    }

    @Override
    public void onDetached() {
        // Same check as release: a started preview is stopped and its position saved when the view
        // is detached.
        if (iv_play.getVisibility() == View.INVISIBLE){
            stopPlayVideo();
        }
    }

    /**
     * Static entry point that stops whichever card is playing; it clears the field itself because
     * stopPlayVideo returns early for a card without a video.
     */
    public static void stopVideo(){
        if (currentPlayVideoModule != null){
            currentPlayVideoModule.stopPlayVideo();
            currentPlayVideoModule = null;
        }
    }
}
