/*
 * Supplies list rows for a game module's entrance entries, each row a single rounded image that
 * opens a sub-page when clicked. getView recycles rows through a view holder and resets each image
 * to a placeholder. It then fills the image from the shared bitmap memory cache or, on a miss,
 * from an asynchronous load that writes its result back into that cache. Clicks report block, seat
 * and 1-based position through the statistics listener, then pass the entrance entry as JSON to
 * the sub-page activity.
 */
package com.iqiyi.vr.ui.features.game.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.json.core.JsonUtils;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.BitmapMemoryCache;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.features.game.activity.GameSubPageActivity;
import com.iqiyi.vr.ui.features.game.bean.GameModuleInfo;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.DisplayUtils;
import com.iqiyi.vr.utils.StringUtils;

import java.util.ArrayList;

public class EntranceAdapter extends BaseAdapter {

    private final String TAG = this.getClass().getSimpleName();
    private Context context;
    private ArrayList<QiyiVideo.qv_entrance_info> entranceInfos;
    /**
     * Corner radius used as part of the bitmap cache key on both lookup and store, so a lookup
     * only hits bitmaps stored with the same radius and size.
     */
    private final int roundCornerRadius = 14;
    /**
     * Cache key and decode size, set in the constructor from 340 x 208 dp; they are separate from
     * the on-screen size held in imageLayoutWidth and imageLayoutHeight.
     */
    private int thumbWidth = 0;
    private int thumbHeight = 0;
    /**
     * Pixel size given to each row's image view when the row is first inflated.
     */
    private int imageLayoutWidth = 0;
    private int imageLayoutHeight = 0;
    private GameModuleInfo moduleInfo;

    public EntranceAdapter(Context context, GameModuleInfo moduleInfo, int imageLayoutWidth, int imageLayoutHeight) {
        this.context = context;
        this.moduleInfo = moduleInfo;
        // Keeps the module's list reference; getCount reports zero when it is null.
        this.entranceInfos = moduleInfo.getEntranceInfos();
        this.imageLayoutWidth = imageLayoutWidth;
        this.imageLayoutHeight = imageLayoutHeight;
        thumbWidth = DisplayUtils.dpToPx(context, 340.0F);
        thumbHeight = DisplayUtils.dpToPx(context, 208.0F);
    }

    @Override
    public int getCount() {
        return entranceInfos == null ? 0 : entranceInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item object; rows read entranceInfos directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so ids change when the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EntranceViewHolder holder;
        if (convertView == null) {
            // The context is cast to Activity to reach its inflater, so the adapter must be built
            // with an Activity context.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_game_pic, parent, false);
            holder = new EntranceViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_pic);
            // Size and the 12 dp right margin are applied only on inflation; recycled rows keep
            // the params set here.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageLayoutWidth, imageLayoutHeight);
            params.setMargins(0, 0, DisplayUtils.dpToPx(context, 12.0F), 0);
            holder.image.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (EntranceViewHolder) convertView.getTag();
        }

        // Each bind clears the bitmap left from a previous position and shows the rounded
        // placeholder, so a recycled row does not show an old image while the new one loads.
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.image.setImageBitmap(null);
        holder.image.setBackgroundResource(R.drawable.common_default_round_bg_14);
        final ImageView image = holder.image;
        final String url = entranceInfos.get(position).pic;
        Logger.verbose(TAG, "getView:url = " + url + ",width = " + thumbWidth + ",height = " + thumbHeight);
        // The lookup key is url, radius and thumb size; a hit is drawn at once and the placeholder
        // background is removed.
        Bitmap bitmap = BitmapMemoryCache.getInstance().getImage(url, roundCornerRadius, thumbWidth, thumbHeight);
        if (bitmap == null) {
            // An empty url leaves the placeholder in place and starts no load.
            if (StringUtils.isNotEmpty(entranceInfos.get(position).pic)) {
                try {
                    // The request decodes at thumbWidth x thumbHeight, the same size used as the
                    // cache key when the result is stored.
                    ImageLoadHelper.ImageRequest request = new ImageLoadHelper.ImageRequest(context, url, image, 0, 0, null, ImageLoadHelper.TransformType.GameRoundConor14, ImageLoadHelper.PicLayout.Default);
                    request.setHeight(thumbHeight);
                    request.setWidth(thumbWidth);
                    ImageLoadHelper.loadWithCallback(request, new ImageLoadHelper.BitmapCallback() {
                        @Override
                        public void onBitmap(boolean success, Bitmap bitmap) {
                            // Only a successful load replaces the placeholder and is cached, so
                            // the next bind of this url is served from memory.
                            if (success) {
                                image.setImageBitmap(bitmap);
                                image.setBackground(null);
                                BitmapMemoryCache.getInstance().putImage(url, roundCornerRadius, thumbWidth, thumbHeight, bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            holder.image.setImageBitmap(bitmap);
            holder.image.setBackground(null);
        }

        convertView.setOnClickListener(new ClickStatisticListener() {
            @Override
            public String getBlockName(View view) {
                return moduleInfo.getBlock();
            }

            @Override
            public String getSeatName(View view) {
                return "vr_entrance";
            }

            @Override
            public String getPositionName(View view) {
                // Position is reported 1-based, e.g. row 0 reports "1".
                return "" + (position + 1);
            }

            @Override
            public void onClick(View v) {
                // Runs the base listener's click handling before navigating.
                super.onClick(v);
                if (moduleInfo != null) {
                    Intent intent = new Intent(context, GameSubPageActivity.class);
                    // Reads the entry through moduleInfo at click time and serializes it to JSON
                    // under "entrance_info" for the sub-page.
                    intent.putExtra("entrance_info", JsonUtils.toJson(moduleInfo.getEntranceInfos().get(position)));
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Keeps the row's image view so recycled rows skip findViewById.
     */
    public static class EntranceViewHolder {
        ImageView image;
    }
}
