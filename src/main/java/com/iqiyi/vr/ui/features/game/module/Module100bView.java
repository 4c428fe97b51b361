/*
 * Binds one game entry from a module's game list into a row showing icon, name, brief, size and
 * tags, plus a download button. setData picks the entry at the given position and must run with
 * non-null info before setView, because setView reads gameAbstract throughout. setView fills the
 * text, hands the download widgets to GameDownloadManager and sets a click that opens the detail
 * screen. It then shows the icon from the memory cache, or loads it asynchronously and uses the
 * view tag to ignore results that arrive late. setBgColorSystemView switches the text and divider
 * colors between two schemes.
 */
package com.iqiyi.vr.ui.features.game.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.BitmapMemoryCache;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.common.image.RoundedDrawable;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.features.game.activity.GameDetailActivity;
import com.iqiyi.vr.ui.features.game.bean.GameModuleInfo;
import com.iqiyi.vr.ui.features.game.manager.GameIconCache;
import com.iqiyi.vr.ui.features.game.download.GameDownloadManager;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.StringUtils;

public class Module100bView extends ModuleBaseView {
    public ImageView iv_icon; //游戏图标

    public TextView tv_name; //游戏名称

    public TextView tv_detail; //游戏简单介绍

    public ProgressBar pb_download;

    public TextView tv_download; //下载状态显示

    protected TextView tv_tags; //游戏类型

    protected TextView tv_size; //游戏大小

    protected ImageView iv_line;

    public View rl_download_btn;

    /**
     * The corner value is part of the memory-cache key together with the URL and size. The lookup
     * and putImage both use this constant, so a stored icon is found on a later bind.
     */
    private final int ICON_ROUND = 10;

    protected GameModuleInfo gameModuleInfo;

    protected QiyiVideo.qv_game_abstract gameAbstract;


    public Module100bView(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    public Module100bView(Context context, ViewGroup viewGroup, Integer layout) {
        super(context, viewGroup, layout);
    }

    @Override
    public int attachLayoutId() {
        return R.layout.module_layout_game_100b;
    }

    @Override
    public void initView(Context context, View rootView) {
        iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_detail = (TextView) rootView.findViewById(R.id.tv_detail);
        tv_download = (TextView) rootView.findViewById(R.id.tv_download);
        pb_download = (ProgressBar) rootView.findViewById(R.id.pb_download);
        rl_download_btn = (RelativeLayout) rootView.findViewById(R.id.rl_download_btn);
        tv_size = (TextView) rootView.findViewById(R.id.tv_size);
        tv_tags = (TextView) rootView.findViewById(R.id.tv_tags);
        iv_line = (ImageView) rootView.findViewById(R.id.iv_line);
    }

    @Override
    public void setView() {
        setText(tv_name, gameAbstract.gameName);
        // packageSize is joined with "M", so a size of 120 shows as "120M".
        setText(tv_size, gameAbstract.packageSize + "M");
        setText(tv_detail, gameAbstract.brief);
        setText(tv_tags, gameAbstract.appTag);
        // Progress is reset before registration so the bar starts empty for the newly bound game.
        pb_download.setProgress(0);

        // Enabled here because the click handler below turns the row off while it runs.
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
                return "" + gameAbstract.qipuId;
            }

            @Override
            public String getPositionName(View view) {
                return statisticPosition;
            }

            @Override
            public void onClick(View view) {
                // The row stays disabled only while this handler runs and is enabled again after
                // goToActivity returns.
                getView().setEnabled(false);
                super.onClick(view);
                Bundle bundle = new Bundle();
                // The whole entry is passed to GameDetailActivity as a fastjson string under the
                // key "gameAbstract". getContext() must be a BaseActivity, or the cast on the next
                // line throws ClassCastException.
                bundle.putString("gameAbstract", com.alibaba.fastjson.JSON.toJSONString(gameAbstract));
                ((BaseActivity) getContext()).goToActivity(GameDetailActivity.class, bundle);
                getView().setEnabled(true);
            }
        });

        // The download manager gets this row's label, progress bar and button container, along
        // with rpage, block and statisticPosition.
        GameDownloadManager.getInstance().register(rpage,block,statisticPosition,gameAbstract,tv_download, pb_download, rl_download_btn);
        //设置游戏icon,首先显示默认头像
        RoundedDrawable smallRoundIcon = GameIconCache.getInstance().getSmallRoundIcon();
        // A shared placeholder from GameIconCache is shown first. If it is null, the bundled
        // drawable is used, so the row never keeps a previous game's icon while loading.
        if (smallRoundIcon == null) {
            iv_icon.setImageResource(R.drawable.common_icon_bitmap);
        } else {
            iv_icon.setImageDrawable(smallRoundIcon);
        }
        //先清空控件上保存的图片url
        synchronized (iv_icon) {
            // An empty tag makes any callback from an earlier bind of this view fail its URL
            // check, so a stale icon cannot land here.
            iv_icon.setTag("");
        }
        // The cache key and request size both use this pixel size.
        int icon_width = getContext().getResources().getDimensionPixelSize(R.dimen.game_100b_icon_width);
        // The key is URL, corner value and icon_width squared, the same values putImage uses
        // below. A later bind of the same icon is therefore served without a request.
        Bitmap bitmap = BitmapMemoryCache.getInstance().getImage(gameAbstract.icon,
                ICON_ROUND,
                icon_width,
                icon_width);
        if (bitmap == null) {
            //游戏icon显示
            if (StringUtils.isNotEmpty(gameAbstract.icon)) {
                try {
                    final String iconUrl = gameAbstract.icon;
                    synchronized (iv_icon) {
                        // The tag is recorded before the request starts so the callback can tell
                        // whether this view still wants this URL.
                        iv_icon.setTag(iconUrl);
                    }
                    // The zero sizes given to the constructor are replaced just below by
                    // icon_width, the same size used in the cache key.
                    ImageLoadHelper.ImageRequest request = new ImageLoadHelper.ImageRequest(getContext(), gameAbstract.icon, iv_icon, 0, 0, null, ImageLoadHelper.TransformType.GameRoundConorSmall,
                            ImageLoadHelper.PicLayout.Default);
                    request.setWidth(icon_width);
                    request.setHeight(icon_width);
                    ImageLoadHelper.loadWithCallback(request, new ImageLoadHelper.BitmapCallback() {
                        @Override
                        public void onBitmap(boolean success, Bitmap bitmap) {
                            if (success) {
                                synchronized (iv_icon) {
                                    // The bitmap is applied only if the tag still equals this URL.
                                    // If the row was rebound to another game meanwhile, the bitmap
                                    // is not shown but is still cached below.
                                    if (iv_icon.getTag().toString().equals(iconUrl)) {
                                        iv_icon.setImageBitmap(bitmap);
                                    }
                                }
                                // The bitmap is cached whether or not it was displayed, under the
                                // key the lookup above uses.
                                BitmapMemoryCache.getInstance().putImage(iconUrl, ICON_ROUND, icon_width, icon_width, bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception while building or starting the request is printed, and the
                    // placeholder stays in place.
                    e.printStackTrace();
                }

            }
        } else {
            iv_icon.setImageBitmap(bitmap);
        }

    }

    @Override
    protected void setBgColorSystemView(int getBgColorSystem) {
        // A value of 1 selects white for the name and textMoreLightGray for everything else. Any
        // other value selects textBlack and textLightGray.
        switch (getBgColorSystem) {
            case 1:
                tv_name.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_tags.setTextColor(getContext().getResources().getColor(R.color.textMoreLightGray));
                tv_size.setTextColor(getContext().getResources().getColor(R.color.textMoreLightGray));
                iv_line.setBackgroundColor(getContext().getResources().getColor(R.color.textMoreLightGray));
                tv_detail.setTextColor(getContext().getResources().getColor(R.color.textMoreLightGray));
                break;
            default:
                tv_name.setTextColor(getContext().getResources().getColor(R.color.textBlack));
                tv_tags.setTextColor(getContext().getResources().getColor(R.color.textLightGray));
                tv_size.setTextColor(getContext().getResources().getColor(R.color.textLightGray));
                iv_line.setBackgroundColor(getContext().getResources().getColor(R.color.textLightGray));
                tv_detail.setTextColor(getContext().getResources().getColor(R.color.textLightGray));
                break;
        }
    }

    @Override
    public void setData(GameModuleInfo gameModuleInfo, int position, String
            rpages) {
        if (gameModuleInfo != null) {
            // position indexes getGameAbstracts(). A null gameModuleInfo leaves both fields
            // holding the previous binding.
            gameAbstract = gameModuleInfo.getGameAbstracts().get(position);
            this.gameModuleInfo = gameModuleInfo;
        }
    }

    @Override
    public void release() {

    }

}
