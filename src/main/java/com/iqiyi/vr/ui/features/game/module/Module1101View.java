/*
 * Entrance banner card: each instance shows one picture from the module's entrance list, sized to
 * the screen width, and opens the game sub-page when tapped. setData picks the entrance for a
 * position and sets the section title, separator and bottom margin from that position; setView
 * loads the picture, either from the memory cache or asynchronously, and wires the click. The
 * picture view's tag, read and written while synchronized on the view, records which URL the view
 * currently expects, so late load callbacks for an earlier entrance are ignored.
 */
package com.iqiyi.vr.ui.features.game.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.json.util.JsonUtils;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.BitmapMemoryCache;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.features.game.activity.GameSubPageActivity;
import com.iqiyi.vr.ui.features.game.bean.GameModuleInfo;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.DisplayUtils;
import com.iqiyi.vr.utils.StringUtils;

public class Module1101View extends ModuleBaseView {
    private QiyiVideo.qv_entrance_info entraceInfo;
    private ImageView iv_pic;
    private TextView tv_title;
    protected GameModuleInfo gameModuleInfo;
    /**
     * Corner radius that, with the URL and picture size, keys the memory cache.
     */
    private final int PIC_ROUND = 4;
    /**
     * Picture size in pixels, computed in initView; both stay 0 until then.
     */
    private int mPicWidth = 0;
    private int mPicHeight = 0;
    /**
     * Index of the bound entrance, used by setView to decide the bottom margin.
     */
    private int mPosition;

    public Module1101View(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public Module1101View(Context context, ViewGroup parent, Integer statisticPosition) {
        super(context, parent, statisticPosition);
    }

    @Override
    public int attachLayoutId() {
        return R.layout.module_layout_game_1101;
    }

    @Override
    public void initView(Context context, View view) {
        tv_title = view.findViewById(R.id.tv_title);
        iv_pic = view.findViewById(R.id.iv_pic);
        // Width is the display width minus 24dp and height a fixed fraction of it: on a 1080px
        // screen where 24dp is 48px, the width is 1032 and the height (int)(1032 × 0.42735043) =
        // 441.
        int picWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - DisplayUtils.dipToPx(context, 24);
        mPicHeight = (int) (picWidth * 0.42735043F);
        mPicWidth = picWidth;
        // Only the height is forced here; the view's width comes from the layout.
        iv_pic.getLayoutParams().height = mPicHeight;
    }

    @Override
    public void setView() {
        // Clears the previous entrance's picture and shows the rounded placeholder background
        // before anything loads.
        iv_pic.setImageBitmap(null);
        iv_pic.setBackgroundResource(R.drawable.common_default_round_bg_4);
        iv_pic.setScaleType(ImageView.ScaleType.FIT_XY);
        synchronized (iv_pic){
            // An empty tag invalidates any callback still pending for a previous entrance.
            iv_pic.setTag("");
        }

        Bitmap bitmap = BitmapMemoryCache.getInstance().getImage(entraceInfo.pic, PIC_ROUND, mPicWidth, mPicHeight);
        if (bitmap == null) {
            if (StringUtils.isNotEmpty(entraceInfo.pic)) {
                final String pic = entraceInfo.pic;
                try {
                    synchronized (iv_pic){
                        iv_pic.setTag(entraceInfo.pic);
                    }
                    ImageLoadHelper.ImageRequest request = new ImageLoadHelper.ImageRequest(getContext(),
                            entraceInfo.pic, iv_pic, 0, 0, null, ImageLoadHelper.TransformType.RoundConor4dp, ImageLoadHelper.PicLayout.Default);
                    ImageLoadHelper.loadWithCallback(request,
                            new ImageLoadHelper.BitmapCallback() {
                                @Override
                                public void onBitmap(boolean success, Bitmap bitmap) {
                                    if (success) {
                                        synchronized (iv_pic){
                                            // Applies the bitmap only if the view still expects
                                            // this URL; the background is dropped so the
                                            // placeholder does not show behind the picture.
                                            if (iv_pic.getTag().toString().equals(pic)) {
                                                iv_pic.setImageBitmap(bitmap);
                                                iv_pic.setBackground(null);
                                            }
                                        }
                                        // Cached whether or not it was shown, under the same key
                                        // setView looks up.
                                        BitmapMemoryCache.getInstance().putImage(pic, PIC_ROUND, mPicWidth, mPicHeight, bitmap);
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            iv_pic.setImageBitmap(bitmap);
            iv_pic.setBackground(null);
        }
        iv_pic.setOnClickListener(new ClickStatisticListener() {
            @Override
            public String getBlockName(View view) {
                return block;
            }

            @Override
            public String getSeatName(View view) {
                return "vr_entrance";
            }

            @Override
            public String getPositionName(View view) {
                return statisticPosition + "";
            }

            @Override
            public void onClick(View view) {
                super.onClick(view);
                // The sub-page receives the entrance as JSON under "entrance_info".
                if (entraceInfo != null){
                    Intent intent = new Intent(getContext(), GameSubPageActivity.class);
                    intent.putExtra("entrance_info", JsonUtils.toJson(entraceInfo));
                    getContext().startActivity(intent);
                }
            }
        });

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iv_pic.getLayoutParams();
        // Only the last entrance gets a 24dp bottom margin: with 3 entrances, position 2 gets it
        // and positions 0 and 1 get 0.
        if (mPosition == (gameModuleInfo.getEntranceInfos().size() - 1)){
            lp.bottomMargin = DisplayUtils.dipToPx(getContext(), 24.0F);
        } else{
            lp.bottomMargin = 0;
        }
    }

    @Override
    protected void setBgColorSystemView(int colorSystem) {
        switch (colorSystem) {
            case 1:// 夜晚模式
                tv_title.setTextColor(getContext().getResources().getColor(R.color.white));
                break;
            default:// 白天模式
                tv_title.setTextColor(getContext().getResources().getColor(R.color.textBlack));
                break;
        }
    }

    @Override
    public void release() {}

    @Override
    public void setData(GameModuleInfo gameModuleInfo, int position, String data) {
        // Only a null module or game list stops binding; position is then used directly as an
        // index into the entrance list.
        if (gameModuleInfo == null || gameModuleInfo.getGameAbstracts() == null){
            return;
        }
        mPosition = position;
        this.gameModuleInfo = gameModuleInfo;
        entraceInfo = gameModuleInfo.getEntranceInfos().get(position);
        // The first entrance starts a section: the separator is shown, and the title text from
        // data is shown only when there is more than one entrance.
        if (position == 0){
            showSeparator(true);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iv_pic.getLayoutParams();
            lp.bottomMargin = DisplayUtils.dipToPx(getContext(), 0);
            if (gameModuleInfo.getEntranceInfos().size() > 1){
                setText(tv_title, data);
                tv_title.setVisibility(View.VISIBLE);
            } else{
                tv_title.setVisibility(View.GONE);
            }
        } else{
            tv_title.setVisibility(View.GONE);
            showSeparator(false);
            int margin = 0;
            // A later entrance gets the 24dp margin when its position is the last index of the
            // game list.
            if (position == (gameModuleInfo.getGameAbstracts().size() - 1)){
                margin = DisplayUtils.dipToPx(getContext(), 24.0F);
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iv_pic.getLayoutParams();
            lp.bottomMargin = margin;
        }
    }
}
