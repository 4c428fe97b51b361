/*
 * Binds one game entry into a grid cell with an icon, a name and a download control. setData picks
 * the entry by position and must run before setView. setView resets the download label and
 * progress and fills the name. It then shows a placeholder followed by the cached or
 * asynchronously loaded icon, guarded by the view tag. Finally it sets the detail-screen click and
 * registers the download widgets with GameDownloadManager. The icon uses the large placeholder, a
 * corner value of 15 and the middle rounding transform.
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

public class Module102View extends ModuleBaseView {
    public ImageView iv_icon;

    public ProgressBar pb_download;

    public TextView tv_download;

    public TextView tv_name;

    public RelativeLayout rl_download;

    /**
     * The corner value is part of the memory-cache key with the URL and size, and the lookup and
     * putImage share it.
     */
    private final int ICON_ROUND = 15;

    protected GameModuleInfo gameModuleInfo;

    private QiyiVideo.qv_game_abstract gameAbstract;

    public Module102View(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    public Module102View(Context context, ViewGroup viewGroup, Integer layout) {
        super(context, viewGroup, layout);
    }

    @Override
    public int attachLayoutId() {
        return R.layout.item_game_gridview_item;
    }

    @Override
    public void initView(Context context, View rootView) {
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_download = (TextView) rootView.findViewById(R.id.tv_download);
        pb_download = (ProgressBar) rootView.findViewById(R.id.pb_download);
        rl_download = (RelativeLayout) rootView.findViewById(R.id.rl_download);
        iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
    }

    @Override
    public void setView() {
        // Label and progress are reset before registration, so a reused cell starts from the plain
        // download text and an empty bar.
        tv_download.setText(getContext().getText(R.string.game_download));
        pb_download.setProgress(0);

        showSeparator(false);

        // An empty or missing name clears the text rather than leaving the previous game's name.
        if (StringUtils.isNotEmpty(gameAbstract.gameName)) {
            tv_name.setText(gameAbstract.gameName);
        } else {
            tv_name.setText("");
        }

        RoundedDrawable largeRoundIcon = GameIconCache.getInstance().getLargeRoundIcon();
        if (largeRoundIcon == null) {
            iv_icon.setImageResource(R.drawable.common_icon_bitmap);
        } else {
            iv_icon.setImageDrawable(largeRoundIcon);
        }
        // An empty tag makes any callback from an earlier bind of this cell fail its URL check.
        synchronized (iv_icon) {
            iv_icon.setTag("");
        }
        // This one pixel size serves as both the cache-lookup key and the request size, which
        // keeps the key consistent.
        int icon_width = getContext().getResources().getDimensionPixelSize(R.dimen.game_102_icon_width);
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
                        // The tag is set first so the callback below can confirm the cell still
                        // wants this URL.
                        iv_icon.setTag(iconUrl);
                    }
                    ImageLoadHelper.ImageRequest request = new ImageLoadHelper.ImageRequest(getContext(), gameAbstract.icon, iv_icon, 0, 0, null, ImageLoadHelper.TransformType.GameRoundConorMiddle,
                            ImageLoadHelper.PicLayout.Default);
                    request.setWidth(icon_width);
                    request.setHeight(icon_width);
                    ImageLoadHelper.loadWithCallback(request, new ImageLoadHelper.BitmapCallback() {
                        @Override
                        public void onBitmap(boolean success, Bitmap bitmap) {
                            if (success) {
                                synchronized (iv_icon) {
                                    // The bitmap is skipped if the cell has been rebound to
                                    // another URL, but it is still cached on the next step.
                                    if (iv_icon.getTag().toString().equals(iconUrl)) {
                                        iv_icon.setImageBitmap(bitmap);
                                    }
                                }
                                // The bitmap is stored under the key the lookup above uses, so the
                                // next bind of this icon hits memory.
                                BitmapMemoryCache.getInstance().putImage(iconUrl, ICON_ROUND, icon_width, icon_width, bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // If an exception is thrown, it is printed and the placeholder icon stays.
                    e.printStackTrace();
                }

            }
        } else {
            iv_icon.setImageBitmap(bitmap);
        }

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
                return    statisticPosition +"";
            }

            @Override
            public void onClick(View view) {
                // The cell is disabled only while this handler runs and is enabled again after
                // goToActivity returns.
                getView().setEnabled(false);
                super.onClick(view);
                Bundle bundle = new Bundle();
                // The entry travels as a fastjson string under "gameAbstract". getContext() must
                // be a BaseActivity, or the cast that follows throws.
                bundle.putString("gameAbstract", com.alibaba.fastjson.JSON.toJSONString(gameAbstract));
                ((BaseActivity) getContext()).goToActivity(GameDetailActivity.class, bundle);
                getView().setEnabled(true);
            }
        });
        // The widgets are registered last, after the label and progress reset above, with
        // rl_download as the button container.
        GameDownloadManager.getInstance().register(rpage,block,statisticPosition,gameAbstract,tv_download, pb_download, rl_download);
    }

    @Override
    protected void setBgColorSystemView(int getBgColorSystem) {
        // A value of 1 makes the name white, and any other value makes it black.
        switch (getBgColorSystem) {
            case 1:
                tv_name.setTextColor(getContext().getResources().getColor(R.color.white));
                break;
            default:
                tv_name.setTextColor(getContext().getResources().getColor(R.color.black));
                break;
        }
    }

    @Override
    public void setData(GameModuleInfo gameModuleInfo, int position, String
            rpages) {
        if (gameModuleInfo != null) {
            // A null gameModuleInfo keeps the previous binding. position indexes
            // getGameAbstracts().
            gameAbstract = gameModuleInfo.getGameAbstracts().get(position);
            this.gameModuleInfo = gameModuleInfo;
        }
    }

    @Override
    public void release() {

    }

}
