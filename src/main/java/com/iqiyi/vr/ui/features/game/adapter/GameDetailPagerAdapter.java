/*
 * Builds all detail pages up front in the constructor, one per entry in imageUrls, and hands them
 * to a ViewPager from the pageViews list. Each page wraps a fixed-size container holding the video
 * layout at position 0 when hasVideo is set, or otherwise a picture loaded asynchronously from its
 * url. instantiateItem re-parents the prebuilt view and destroyItem keeps it, so views live as
 * long as the adapter. releaseVideo pauses the video view kept from binding, if one was created.
 */
package com.iqiyi.vr.ui.features.game.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.view.VideoPlayView;
import com.iqiyi.vr.utils.JsonUtil;

import java.util.ArrayList;

public class GameDetailPagerAdapter extends PagerAdapter {

    /**
     * Prebuilt page roots, one per imageUrls entry, filled only by the constructor.
     */
    private ArrayList<View> pageViews = new ArrayList<>();
    private final String TAG = this.getClass().getSimpleName();
    protected Context context;
    private ArrayList<String> imageUrls;
    private int pageWidth;
    private int pageHeight;
    /**
     * When true, page 0 is the video page and imageUrls entry 0 is parsed as a number instead of
     * being loaded as a picture.
     */
    private boolean hasVideo = false;
    private long videoQpId = 0;
    /**
     * Set only when the video page is bound; stays null when hasVideo is false.
     */
    private VideoPlayView videoView;

    public GameDetailPagerAdapter(Context context, ArrayList<String> imageUrls, int pageWidth, int pageHeight, boolean hasVideo, long videoQpId) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.hasVideo = hasVideo;
        this.videoQpId = videoQpId;
        Logger.debug(TAG, "list =" + JsonUtil.toJson(imageUrls));
        Logger.debug(TAG, "width =" + pageWidth + ",height = " + pageHeight);
        // Every page is created and bound here, so the context and size fields must be assigned
        // before this loop.
        for (int i = 0; i < imageUrls.size(); i++) {
            addPage(i);
        }
    }

    public Context getContext() {
        return context;
    }

    public View createItemView(ViewGroup container, int position) {
        if (hasVideo && position == 0) {
            // With attachToRoot true, inflate returns container itself, so the returned view is
            // the sized child container from addPage.
            return LayoutInflater.from(getContext()).inflate(R.layout.item_gamedetail_video, container, true);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_gamedetail_pic, container, true);
        }
    }

    public void bindItemView(View itemView, int position) {
        if (hasVideo && position == 0) {
            videoView = (VideoPlayView) itemView.findViewById(R.id.vpv_video);
            Logger.verbose(TAG, "onBindView:VideoPlayView.setBackground = " + imageUrls.get(imageUrls.size() - 1));
            // The last entry of imageUrls is the video background, e.g. with three entries, entry
            // 2.
            videoView.setBackground(imageUrls.get(imageUrls.size() - 1));
            try {
                // Entry 0 is parsed as a long and passed with videoQpId to setIds; if parsing
                // fails the exception is printed and setIds is skipped.
                Long tid = Long.parseLong(imageUrls.get(0));
                Logger.verbose(TAG, "onBindView:VideoPlayView.videoQpId = " + tid);
                videoView.setIds(videoQpId, tid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            final ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_image);

            try {
                // Loads the url at this position with no transform; a failed load leaves the image
                // view empty.
                ImageLoadHelper.ImageRequest request = new ImageLoadHelper.ImageRequest(getContext(), imageUrls.get(position), imageView, 0, 0, null, ImageLoadHelper.TransformType.None, ImageLoadHelper.PicLayout.Default);
                ImageLoadHelper.loadWithCallback(request, new ImageLoadHelper.BitmapCallback() {
                    @Override
                    public void onBitmap(boolean success, Bitmap bitmap) {
                        if (success) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addPage(int position) {
        // Without a context no page is added, so pageViews and getCount end up shorter than
        // imageUrls.
        if (context != null) {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // The inner container carries the pageWidth x pageHeight size, while the outer layout
            // fills the pager.
            RelativeLayout childContainer = new RelativeLayout(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    pageWidth,
                    pageHeight);
            childContainer.setLayoutParams(params);

            // Because createItemView returns childContainer, itemView is that sized container with
            // the inflated layout inside.
            View itemView = createItemView(childContainer, position);
            bindItemView(itemView, position);

            relativeLayout.addView(itemView);
            pageViews.add(relativeLayout);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.info(TAG, "instantiateItem:position = " + position);
        // The modulo keeps the index inside pageViews, e.g. position 5 with 3 pages returns page
        // 2.
        View view = pageViews.get(position % pageViews.size());
        // A prebuilt view can have only one parent, so it is removed from its previous ViewPager
        // before being added again.
        ViewPager parent = (ViewPager) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Zero pages when the list is empty.
        if (this.pageViews != null && this.pageViews.size() > 0) count = this.pageViews.size();
        Logger.debug(TAG, "getCount = " + count);
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // pages are kept for reuse, nothing is removed here
    }

    /**
     * Only pauses; the view stays in its page for later reuse.
     */
    public void releaseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }
}
