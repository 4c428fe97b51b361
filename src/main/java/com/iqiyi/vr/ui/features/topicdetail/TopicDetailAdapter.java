/*
 * Shows a topic's detail list in a RecyclerView: a poster row, a description row, one row per
 * play-menu item, then an optional footer. Until setData or setDataWithAlbum supplies the items
 * and album info, only the poster row is counted, and it stays blank. getItemViewType picks each
 * row's layout in onCreateViewHolder, and onBindViewHolder fills the row by its position. Item
 * images load through ImageLoadHelper with one fallback retry. Clicks on the poster or on an item
 * image record a statistic and post a CinemaEvent on the default EventBus.
 */
package com.iqiyi.vr.ui.features.topicdetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.tvapi.convert.TvApiTypes;
import com.iqiyi.vr.tvapi.convert.TvApiUtil;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.ui.features.recommend.view.CornerMarkView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TopicDetailAdapter extends RecyclerView.Adapter<TopicDetailAdapter.ItemViewHolder> {

    /**
     * Stays null until a setter receives a non-null list. Index i in this list is shown at adapter
     * position i + 2.
     */
    private ArrayList<QiyiVideo.qv_play_menu_item> menuItems;

    private Context context;

    /**
     * Album data used by both the poster row and the description row.
     */
    private QiyiVideo.qv_album_info albumInfo;

    /**
     * While false, getItemCount reports a single row.
     */
    private boolean dataLoaded = false;

    private boolean hasFooterView = false;
    private View footerView;

    /**
     * Shared by the whole adapter, not per holder, so the line-count check in bindDescription runs
     * only on the first pre-draw after the first description bind.
     */
    private boolean descriptionMeasured = false;

    /**
     * Set together with dataLoaded by both setters. Until then the poster and description rows
     * bind nothing.
     */
    private boolean albumLoaded = false;

    public TopicDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public TopicDetailAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types match getItemViewType: 0 poster, 1 description, 2 menu item, 3 placeholder,
        // and anything else the supplied footer view. Types 3 and 4 reuse the single view instance
        // handed to the setter instead of inflating one.
        if (viewType == 0) {
            return new TopicDetailAdapter.ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_topic_detail_poster, parent, false));
        } else if (viewType == 1) {
            return new TopicDetailAdapter.ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_topic_detail_description, parent, false));
        } else if (viewType == 2) {
            return new TopicDetailAdapter.ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_topic_detail_item, parent, false));
        } else if (viewType == 3) {
            return new TopicDetailAdapter.ItemViewHolder(placeholderView);
        } else {
            return new TopicDetailAdapter.ItemViewHolder(footerView);
        }
    }

    @Override
    public void onBindViewHolder(TopicDetailAdapter.ItemViewHolder holder, int position) {
        // Rows from position 2 onward are shifted by two to index menuItems. A footer position
        // yields an index equal to the list size, so the bind helpers' bounds checks leave it
        // untouched.
        if (position == 0) {
            bindPoster(holder);
        } else if (position == 1) {
            bindDescription(holder);
        } else {
            View itemView = holder.itemView;
            bindMenuItem(itemView, position - 2);
            bindItemClick(holder, position - 2);
        }
    }

    @Override
    public int getItemCount() {
        // Example: with 5 menu items and a footer, the count is 5 + 2 + 1 = 8. Before data arrives
        // it is 1, the poster row only. A placeholder set through setPlaceholderView does not add
        // to this count.
        return dataLoaded ? menuItems.size() + 2 + (hasFooterView ? 1 : 0) : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else if (menuItems != null && position <= menuItems.size() + 1) {
            return 2;
        } else if (menuItems != null && position > menuItems.size() + 1) {
            // The placeholder takes precedence over the footer when both are set.
            if (hasPlaceholderView) {
                return 3;
            }
            if (hasFooterView) {
                return 4;
            }
            return -1;
        } else {
            return -1;
        }
    }

    private void bindPoster(ItemViewHolder holder) {
        // Does nothing until album info has been supplied. The poster row stays blank before that.
        if (albumLoaded) {
            final ImageView imageView = (ImageView)holder.itemView.findViewById(R.id.topic_detail_poster_image);

            ImageLoadHelper.LoadCallback callback = new ImageLoadHelper.LoadCallback() {
                @Override
                public void onResult(boolean success) {
                    // On failure the album image is requested again with the Landscape layout and
                    // no callback, so no further retry follows.
                    if (!success) {
                        ImageLoadHelper.ImageRequest request = new ImageLoadHelper.ImageRequest(context,
                                "",
                                imageView,
                                0, 0, null,
                                ImageLoadHelper.TransformType.None,
                                ImageLoadHelper.PicLayout.Landscape);
                        ImageLoadHelper.loadVideoAlbum(albumInfo, request);
                    } else {
                        // On success the view's background is cleared.
                        imageView.setBackground(null);
                    }
                }
            };

            imageView.setOnClickListener(new ClickStatisticListener() {
                @Override
                public String getBlockName(View v) {
                    return StatisticKeys.BlockKeys.topicDetailList;
                }

                @Override
                public String getSeatName(View v) {
                    return StatisticKeys.ButtonKeys.play;
                }

                @Override
                public String getPositionName(View v) {
                    // The poster reports statistic position 0 and posts index 0, the same index
                    // the first menu item posts.
                    return "" + 0;
                }

                @Override
                public void onClick(View v) {
                    super.onClick(v);

                    TopicDetailActivity.CinemaEvent event = new TopicDetailActivity.CinemaEvent(false, 0);
                    EventBus.getDefault().post(event);
                }
            });

            // The first attempt uses the TopicDetailPic layout with the fallback callback above.
            // The empty string is passed as the URL, and loadVideoAlbum receives albumInfo
            // alongside the request.
            ImageLoadHelper.ImageRequest request = new ImageLoadHelper.ImageRequest(context,
                                                            "",
                                                            imageView,
                                                            0, 0, callback,
                                                            ImageLoadHelper.TransformType.None,
                                                            ImageLoadHelper.PicLayout.TopicDetailPic);
            ImageLoadHelper.loadVideoAlbum(albumInfo, request);
        }
    }

    private void bindMenuItem(View itemView, final int position) {
        // The bounds check keeps footer and placeholder positions, whose index equals or exceeds
        // the size, from reaching menuItems.get.
        if (position < menuItems.size()) {
            QiyiVideo.qv_play_menu_item menuItem = menuItems.get(position);
            if (menuItem != null) {
                ImageView imageView = (ImageView) itemView.findViewById(R.id.topic_detail_item_image);
                loadImage(menuItem.pic, imageView);
                TextView name = (TextView) itemView.findViewById(R.id.topic_detail_item_name);
                name.setText(menuItem.name);

                bindTime(itemView, menuItem);
                bindScore(itemView, menuItem);
                bindCornerMark(itemView, menuItem);
            }
        }
    }

    private void bindScore(View itemView, QiyiVideo.qv_play_menu_item menuItem) {
        String score = menuItem.score;
        // The score is shown only for items whose channel maps to the Movie category and whose
        // score is non-empty. Every other item hides it with INVISIBLE, which keeps its layout
        // space.
        if (score.isEmpty() || TvApiUtil.getCategoryById(menuItem.chnId) != TvApiTypes.AlbumCategory.Movie) {
            TextView view = (TextView)itemView.findViewById(R.id.topic_detail_item_score);
            view.setVisibility(View.INVISIBLE);
        } else {
            TextView view = (TextView)itemView.findViewById(R.id.topic_detail_item_score);
            view.setText(score);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void bindTime(View itemView, QiyiVideo.qv_play_menu_item menuItem) {
        TextView view = (TextView)itemView.findViewById(R.id.topic_detail_item_time);
        StringBuilder sb = new StringBuilder();
        // Series (tvsets > 0) prefer the latest-update text. Without it they show the episode
        // count, e.g. 24 becomes "24集". Other items show their length formatted by formatDuration.
        if (menuItem.tvsets > 0) {
            if (menuItem.latesttime.isEmpty()) {
                sb.append(menuItem.tvsets).append("集");
            } else {
                sb.append(menuItem.latesttime);
            }
            view.setText(sb.toString());
        } else {
            long duration = menuItem.len;
            view.setText(formatDuration(duration));
        }
    }

    private void bindCornerMark(View itemView, QiyiVideo.qv_play_menu_item menuItem) {
        CornerMarkView cornerMarkView = (CornerMarkView)itemView.findViewById(R.id.topic_detail_item_corner_mark);

        // A layout without the corner mark view skips all mark handling.
        if (cornerMarkView != null) {
            // Live and content marks are always hidden here. Only the pay and type marks are
            // decided per item.
            cornerMarkView.hideLiveMark();
            cornerMarkView.hideContentMark();

            String markPay = "";
            int markLevel;
            TvApiTypes.PayMark payMarkType = TvApiUtil.parsePayMark(menuItem.payMark);
            // Vip, Coupon and Charge each get a label string and colour resource. Any other
            // non-None pay mark shows an empty label with colour level 0.
            if (payMarkType != TvApiTypes.PayMark.None) {
                if (payMarkType == TvApiTypes.PayMark.Vip) {
                    markPay = context.getString(R.string.corner_vip);
                    markLevel = R.color.corner_yellow;
                } else if (payMarkType == TvApiTypes.PayMark.Coupon) {
                    markPay = context.getString(R.string.corner_ticket);
                    markLevel = R.color.vrLightOrange;
                } else if (payMarkType == TvApiTypes.PayMark.Charge) {
                    markPay = context.getString(R.string.corner_pay);
                    markLevel = R.color.vrOrange;
                } else {
                    markLevel = 0;
                }

                cornerMarkView.showPayMark(markPay, markLevel);
            } else {
                cornerMarkView.hidePayMark();
            }

            String markType = "";
            // The type mark is computed from the qpId as a string, a 3D flag (is3D > 0), the video
            // type and the pano type. A result other than the three handled values shows an empty
            // label.
            TvApiTypes.PayMark typeMarkFlag = TvApiUtil.computePayMarkFlag(menuItem.qpId + "", menuItem.is3D > 0, menuItem.videoType, menuItem.panoType);
            if (typeMarkFlag != TvApiTypes.PayMark.None) {
                if (typeMarkFlag == TvApiTypes.PayMark.Panorama) {
                    markType = context.getString(R.string.panorama);
                } else if (typeMarkFlag == TvApiTypes.PayMark.ThreeDPanorama) {
                    markType = context.getString(R.string.threed_panorama);
                } else if (typeMarkFlag == TvApiTypes.PayMark.ThreeD) {
                    markType = context.getString(R.string.threed);
                }

                cornerMarkView.showTypeMark(markType);
            } else {
                cornerMarkView.hideTypeMark();
            }
        }
    }

    private void bindItemClick(ItemViewHolder holder, final int position) {
        // The statistic position is the item index plus one, because the poster takes position 0.
        // The event carries the zero-based item index.
        if (position < menuItems.size()) {
            ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.topic_detail_item_image);
            if (imageView != null) {
                imageView.setOnClickListener(new ClickStatisticListener() {
                    @Override
                    public String getBlockName(View v) {
                        return StatisticKeys.BlockKeys.topicDetailList;
                    }

                    @Override
                    public String getSeatName(View v) {
                        return StatisticKeys.ButtonKeys.play;
                    }

                    @Override
                    public String getPositionName(View v) {
                        return "" + (position + 1);
                    }

                    @Override
                    public void onClick(View v) {
                        super.onClick(v);

                        TopicDetailActivity.CinemaEvent event = new TopicDetailActivity.CinemaEvent(false, position);
                        EventBus.getDefault().post(event);
                    }
                });
            }
        }
    }

    /**
     * The first attempt uses the LargeLandscape layout, and its callback may retry once.
     */
    private void loadImage(String pic, ImageView imageView) {
        ImageLoadHelper.ImageRequest request = new ImageLoadHelper.ImageRequest(context,
                pic,
                imageView,
                0, 0, createImageCallback(pic, imageView, false),
                ImageLoadHelper.TransformType.None,
                ImageLoadHelper.PicLayout.LargeLandscape);
        ImageLoadHelper.load(request);
    }

    /**
     * With hasRetried false, a failure reloads the same URL with the Landscape layout and a
     * callback built with hasRetried true, which never reloads. At most two requests are made per
     * bind. Either success clears the image view's background.
     */
    private ImageLoadHelper.LoadCallback createImageCallback(final String pic, final ImageView imageView, boolean hasRetried) {
        if (!hasRetried) {

            return new ImageLoadHelper.LoadCallback() {
                @Override
                public void onResult(boolean success) {
                    if (!success) {
                        ImageLoadHelper.load(new ImageLoadHelper.ImageRequest(context,
                                pic,
                                imageView,
                                0, 0, createImageCallback(pic, imageView, true),
                                ImageLoadHelper.TransformType.None,
                                ImageLoadHelper.PicLayout.Landscape));
                    } else {
                        imageView.setBackground(null);
                    }
                }
            };
        } else {
            return new ImageLoadHelper.LoadCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        imageView.setBackground(null);
                    }
                }
            };
        }
    }

    /**
     * Treats len as seconds. Example: 3725 gives h = 1, m = 2, s = 5, formatted as "01:02:05". 125
     * gives "02:05", because the hour part is omitted when it is zero. Minutes and seconds are
     * always two digits.
     */
    private String formatDuration(long len) {
        StringBuilder sb = new StringBuilder();
        int second = (int)len;
        int h = second / 3600;
        int m = (second % 3600) / 60;
        int s = second % 60;

        if (h > 0) {
            if (h < 10) {
                sb.append("0");
            }
            sb.append(h).append(":");
        }

        if (m < 10) {
            sb.append("0");
        }
        sb.append(m).append(":");

        if (s < 10) {
            sb.append("0");
        }
        sb.append(s);
        return sb.toString();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A null list is ignored and leaves all state unchanged. Otherwise the list and album info are
     * stored by reference and every row is rebound.
     */
    public void setData(ArrayList<QiyiVideo.qv_play_menu_item> itemArray, QiyiVideo.qv_album_info info) {
        if (itemArray != null) {
            menuItems = itemArray;
            albumInfo = info;
            albumLoaded = true;
            dataLoaded = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the same state as setData: album info, both loaded flags, and the list, then rebinds. A
     * null list again leaves the adapter unchanged.
     */
    public void setDataWithAlbum(ArrayList<QiyiVideo.qv_play_menu_item> itemArray, UiAlbumAbstractNormal album, QiyiVideo.qv_album_info info) {
        if (itemArray != null) {
            albumInfo = info;
            albumLoaded = true;

            menuItems = itemArray;
            dataLoaded = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Makes getItemViewType return 4 past the item rows, which onCreateViewHolder serves with this
     * view. getItemCount grows by one once data has loaded.
     */
    public void setFooterView(View footer) {
        hasFooterView = true;
        footerView = footer;
        notifyDataSetChanged();
    }

    private boolean hasPlaceholderView = false;
    private View placeholderView;
    /**
     * While set, positions after the item rows get view type 3, served with this view.
     */
    public void setPlaceholderView(View placeholder) {
        hasPlaceholderView = true;
        placeholderView = placeholder;
        notifyDataSetChanged();
    }

    /**
     * Clearing the flag sends positions after the item rows back to the footer type, when a footer
     * is set.
     */
    public void removePlaceholderView() {
        hasPlaceholderView = false;
        placeholderView = null;
        notifyDataSetChanged();
    }

    private void bindDescription(ItemViewHolder holder) {
        // Binds nothing until album info is present.
        if (albumLoaded && albumInfo != null) {
            final TextView descriptionText = (TextView) holder.itemView.findViewById(R.id.topic_detail_description_text);
            final ImageView expandBak = (ImageView) holder.itemView.findViewById(R.id.topic_detail_description_expand_bak);
            final ImageView expand = (ImageView) holder.itemView.findViewById(R.id.topic_detail_description_expand);
            final ImageView reduce = (ImageView) holder.itemView.findViewById(R.id.topic_detail_description_reduce);

            String desc = null;
            // Prefers opDesc when it is non-empty, falls back to desc, and shows an empty string
            // when desc is also null.
            if (albumInfo.opDesc != null && !albumInfo.opDesc.isEmpty()) {
                desc = albumInfo.opDesc;
            } else {
                desc = albumInfo.desc;
            }

            if (desc != null) {
                descriptionText.setText(desc);
            } else {
                descriptionText.setText("");
            }
            // Show the expand controls only once, when the laid-out text has at least three lines
            descriptionText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The line count is only valid after layout, so it is read in the first
                    // pre-draw pass. Fewer than three lines hide every control. Otherwise the
                    // expand button and its background are shown, with reduce hidden.
                    if (!descriptionMeasured) {
                        descriptionMeasured = true;
                        int line = descriptionText.getLineCount();
                        if (line < 3) {
                            expandBak.setVisibility(View.GONE);
                            expand.setVisibility(View.GONE);
                            reduce.setVisibility(View.GONE);
                        } else {
                            expandBak.setVisibility(View.VISIBLE);
                            expand.setVisibility(View.VISIBLE);
                            reduce.setVisibility(View.GONE);
                        }
                    }
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            });

            // Expanding lifts the line limit to 100 and swaps the expand button for reduce.
            expand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandBak.setVisibility(View.GONE);
                    reduce.setVisibility(View.VISIBLE);
                    descriptionText.setMaxLines(100);
                    v.setVisibility(View.GONE);
                }
            });
            // Collapsing restores the three-line limit and swaps back to the expand button and its
            // background.
            reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandBak.setVisibility(View.VISIBLE);
                    expand.setVisibility(View.VISIBLE);
                    descriptionText.setMaxLines(3);
                    v.setVisibility(View.GONE);
                }
            });
        }
    }
}
