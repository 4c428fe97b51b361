/*
 * Renders one game from a module as a large cover card with an icon, a text block and a download
 * button. initView binds the views from the layout that attachLayoutId names and sizes the cover
 * to the screen width. setData then picks the game at the given position and shows the module
 * title only on the first item. setView fills the texts, wires a click that opens the game detail
 * page, and hands the download button to GameDownloadManager. It loads the cover, then shows the
 * icon from the memory cache or loads it asynchronously. setView reads gameAbstract and the bound
 * views, so initView and setData must both run before it.
 */
package com.iqiyi.vr.ui.features.game.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.features.game.activity.GameDetailActivity;
import com.iqiyi.vr.ui.features.game.bean.GameModuleInfo;
import com.iqiyi.vr.ui.features.game.manager.GameIconCache;
import com.iqiyi.vr.ui.features.game.download.GameDownloadManager;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.StringUtils;

/*
 * 纵向大封面 模块视图控制类
 */
public class Module100aView extends ModuleBaseView {

    /**
     * The game this card shows; it is set in setData and read throughout setView.
     */
    protected QiyiVideo.qv_game_abstract gameAbstract;
    protected TextView tv_moduleName;
    protected RelativeLayout rl_title;
    protected TextView tv_name;
    protected TextView tv_detail;
    protected ImageView iv_icon;
    protected TextView tv_download;
    protected ImageView iv_bg;
    protected ProgressBar pb_download;
    protected View rl_download_btn;
    protected TextView tv_tags;
    protected GameModuleInfo gameModuleInfo;
    protected int iconWidth;
    /**
     * The corner radius used as part of the BitmapMemoryCache key, together with iconWidth for
     * both width and height.
     */
    private final int ICON_ROUND = 10;
    protected TextView tv_size;
    protected ImageView iv_line;

    @Override
    public int attachLayoutId() {
        return R.layout.module_layout_game_100a;
    }

    @Override
    public void initView(Context context, View rootView) {
        tv_moduleName = (TextView) rootView.findViewById(R.id.tv_moduleName);
        rl_title = (RelativeLayout) rootView.findViewById(R.id.rl_title);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_detail = (TextView) rootView.findViewById(R.id.tv_detail);
        iv_bg = (ImageView) rootView.findViewById(R.id.iv_bg);
        iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
        tv_download = (TextView) rootView.findViewById(R.id.tv_download);
        pb_download = (ProgressBar) rootView.findViewById(R.id.pb_download);
        rl_download_btn = (RelativeLayout) rootView.findViewById(R.id.rl_download_btn);
        tv_tags = (TextView) rootView.findViewById(R.id.tv_tags);

        WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = windowMgr.getDefaultDisplay().getWidth();
        // The cover height is 40% of the screen width: a 1080 px wide display gives a 432 px tall
        // cover.
        float height = width * 0.4f;
        ViewGroup.LayoutParams lp = iv_bg.getLayoutParams();
        lp.height = (int) height;

        // The icon's pixel size is used both as the load request size and as part of the cache
        // key, so cached and freshly loaded icons match.
        iconWidth = getContext().getResources().getDimensionPixelSize(R.dimen.game_100a_icon_width);
        tv_size = (TextView) rootView.findViewById(R.id.tv_size);
        iv_line = (ImageView) rootView.findViewById(R.id.iv_line);
    }

    public Module100aView(Context context, ViewGroup container) {
        super(context, container);
    }

    public Module100aView(Context context, ViewGroup container, Integer statisticPosition) {
        super(context, container, statisticPosition);
    }

    @Override
    public void setView() {
        setText(tv_name, gameAbstract.gameName);
        setText(tv_detail, gameAbstract.brief);
        // The package size is shown with an "M" suffix, for example 120 becomes "120M".
        setText(tv_size, gameAbstract.packageSize + "M");
        setText(tv_tags, gameAbstract.appTag);

        // The progress bar is reset on every bind, so a reused card starts from zero until
        // GameDownloadManager updates it.
        pb_download.setProgress(0);
        getView().setEnabled(true);
        getView().setOnClickListener(new ClickStatisticListener() {

            @Override
            public String getBlockName(View v) {
                return block;
            }

            @Override
            public String getSeatName(View v) {
                return "vr_gamedetail";
            }

            @Override
            public String getQpId(View v) {
                // Converted to strings by concatenating with "", because the statistics listener
                // expects String values.
                return "" + gameAbstract.qipuId;
            }

            @Override
            public String getPositionName(View v) {
                return "" + statisticPosition;
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                Bundle bundle = new Bundle();
                // The game is passed to the detail page as a JSON string under the key
                // "gameAbstract".
                bundle.putString("gameAbstract", JsonUtils.toJsonString(gameAbstract));
                // The context must be a BaseActivity; any other context makes this cast throw.
                BaseActivity activity = (BaseActivity) getContext();
                activity.goToActivity(GameDetailActivity.class, bundle);
            }
        });

        getPicFromUrl();
        tv_download.setText(R.string.game_download);
        // GameDownloadManager receives the button, label and progress bar, so the download state
        // shown on this card is driven from there.
        GameDownloadManager.getInstance().register(rpage, block, statisticPosition + "", gameAbstract, tv_download, pb_download, rl_download_btn);
        // A shared rounded placeholder is shown first, or the plain default icon if none is
        // cached, so the card never keeps the previous game's icon while loading.
        RoundedDrawable roundedIcon = GameIconCache.getInstance().getLargeRoundIcon();
        if (roundedIcon == null) {
            iv_icon.setImageResource(R.drawable.common_icon_bitmap);
        } else {
            iv_icon.setImageDrawable(roundedIcon);
        }

        synchronized (iv_icon) {
            // The tag is cleared before any load, so a callback from an earlier bind no longer
            // matches this view.
            iv_icon.setTag("");
        }

        // A cache hit shows the icon at once and skips the network request.
        Bitmap cacheImage = BitmapMemoryCache.getInstance().getImage(gameAbstract.icon, ICON_ROUND, iconWidth, iconWidth);
        if (cacheImage != null) {
            iv_icon.setImageBitmap(cacheImage);
        } else {
            if (StringUtils.isNotEmpty(gameAbstract.icon)) {
                try {
                    final String iconUrl = gameAbstract.icon;
                    synchronized (iv_icon) {
                        iv_icon.setTag(iconUrl);
                    }
                    ImageLoadHelper.ImageRequest request = new ImageLoadHelper.ImageRequest(getContext(), gameAbstract.icon, iv_icon, 0, 0, null, ImageLoadHelper.TransformType.GameRoundConorSmall, ImageLoadHelper.PicLayout.Default);

                    request.setWidth(iconWidth);
                    request.setHeight(iconWidth);

                    ImageLoadHelper.loadWithCallback(request, new ImageLoadHelper.BitmapCallback() {
                        @Override
                        public void onBitmap(boolean isSuccess, Bitmap bitmap) {
                            if (isSuccess) {
                                synchronized (iv_icon) {
                                    // The bitmap is applied only if the view's tag still equals
                                    // this URL; if the view has since been bound to another game,
                                    // the late result is dropped. It is still cached below either
                                    // way.
                                    if (iv_icon.getTag().toString().equals(iconUrl)) {
                                        iv_icon.setImageBitmap(bitmap);
                                    }
                                }

                                BitmapMemoryCache.getInstance().putImage(iconUrl, ICON_ROUND, iconWidth, iconWidth, bitmap);
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    protected void getPicFromUrl() {
        // The default cover is set first and stays in place when waterfall is empty or the load
        // fails.
        iv_bg.setImageResource(R.drawable.default_logo_bg);
        if (StringUtils.isNotEmpty(gameAbstract.waterfall)) {
            try {
                ImageLoadHelper.ImageRequest request = new ImageLoadHelper.ImageRequest(getContext(), gameAbstract.waterfall, iv_bg, R.drawable.default_logo_bg, 0, null, ImageLoadHelper.TransformType.None, ImageLoadHelper.PicLayout.Default);
                ImageLoadHelper.load(request);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void setData(GameModuleInfo gameModulInfo, int pos, String gameName) {
        // With null module info, gameAbstract keeps its previous value. pos must be a valid index
        // into getGameAbstracts().
        if (gameModulInfo != null) {
            this.gameModuleInfo = gameModulInfo;
            this.gameAbstract = this.gameModuleInfo.getGameAbstracts().get(pos);
        }
        // Only the first item of a module shows the module title bar; the others hide it with GONE
        // so it takes no space.
        if (pos == 0) {
            setText(tv_moduleName, gameName);
            rl_title.setVisibility(View.VISIBLE);
        } else {
            rl_title.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
    }

    @Override
    protected void setBgColorSystemView(int bgColorSystem) {
        Logger.verbose(TAG, "setColorSystem：getBgColorSystem() = " + bgColorSystem);
        // Tags, size and divider line are white in every colour scheme; only the title, name and
        // detail colours depend on bgColorSystem.
        tv_tags.setTextColor(getContext().getResources().getColor(R.color.white));
        tv_size.setTextColor(getContext().getResources().getColor(R.color.white));
        iv_line.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        switch (bgColorSystem) {
            case 1://深色系统，颜色取白色
                tv_moduleName.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_name.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_detail.setTextColor(getContext().getResources().getColor(R.color.textMoreLightGray));
                break;
            default:
                tv_moduleName.setTextColor(getContext().getResources().getColor(R.color.textBlack));
                tv_name.setTextColor(getContext().getResources().getColor(R.color.textBlack));
                tv_detail.setTextColor(getContext().getResources().getColor(R.color.textLightGray));
                break;
        }
    }
}
