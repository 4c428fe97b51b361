/*
 * Feeds a list of CardItem modules to a RecyclerView, turning each card's source code into a view
 * type and then into a holder with its own layout. On attach, the adapter stores the RecyclerView
 * and, for a grid, installs a span lookup that reads each card's span count. ModuleItemDecoration
 * later reads those span sizes and getModule to place its gaps. Binding hands the card to its
 * holder, keeps danmu holders' scroll helpers registered on the stored RecyclerView, and may call
 * into a ChannelFragment host. Recycling unregisters those helpers and lets the holder release
 * itself.
 */
package com.iqiyi.vr.ui.features.recommend.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.ui.features.recommend.viewholder.BackgroundViewHolder;
import com.iqiyi.vr.ui.features.recommend.viewholder.BaseViewHolder;
import com.iqiyi.vr.ui.features.recommend.viewholder.CarouselModuleHolder;
import com.iqiyi.vr.ui.features.recommend.viewholder.DanmuViewHolder;
import com.iqiyi.vr.ui.features.recommend.viewholder.EmptyModuleHolder;
import com.iqiyi.vr.ui.features.recommend.viewholder.ImagePanoViewHolder;
import com.iqiyi.vr.ui.features.recommend.viewholder.Module55ViewHolder;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.viewholder.OverlayViewHolder;
import com.iqiyi.vr.ui.features.recommend.viewholder.PlaceholderModuleHolder;
import com.iqiyi.vr.ui.features.recommend.viewholder.QuickEntryHolder;
import com.iqiyi.vr.ui.features.recommend.viewholder.RecommendAlbumHolder;
import com.iqiyi.vr.ui.features.recommend.viewholder.RecommendModuleHolder;
import com.iqiyi.vr.ui.features.recommend.viewholder.RefreshViewHolder;
import com.iqiyi.vr.ui.features.recommend.viewholder.SubscribeViewHolder;
import com.iqiyi.vr.ui.features.recommend.viewholder.TitleModuleHolder;
import com.iqiyi.vr.ui.features.recommend.fragment.ChannelFragment;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;

import java.util.ArrayList;

public class ModulesAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list object itself is kept, so its order and size define the adapter's
     * positions.
     */
    private ArrayList<CardItem> modules = null;
    private BaseFragment host = null;
    private View headerView = null;
    private View footerView = null;
    /**
     * Set in onAttachedToRecyclerView; bindModule and releaseViewHolder dereference it for danmu
     * holders, so the adapter must be attached before those run.
     */
    private RecyclerView recyclerView = null;

    public ModulesAdapter(BaseFragment host, ArrayList<CardItem> data) {
        this.host = host;
        this.modules = data;

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read at attach time, so it must already be set on the RecyclerView
        // for the span lookup to be installed; a non-grid manager gets no lookup.
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int i) {
                    // A card with span count 2 takes 2 of the grid's spans. A null list or a
                    // position past the end falls back to 6, which ModuleItemDecoration.isRowEnd
                    // treats as ending a row.
                    if (modules != null && modules.size() > i) {
                        return modules.get(i).getSpanCount();
                    }
                    return 6;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createModuleHolder(viewGroup, i);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseViewHolder((BaseViewHolder) holder);
    }

    /**
     * i is the view type from getItemViewType, that is a card's source code. ModuleType.fromCode
     * maps it back, and every holder also receives it. Several types share a layout and holder
     * class and differ only in the ratios they give RecommendAlbumHolder. A type with no case here
     * leaves viewHolder null.
     */
    public BaseViewHolder createModuleHolder(ViewGroup parent, int i) {
        Logger.verbose("ModulesAdapter", "onCreateViewHolder");
        BaseViewHolder viewHolder = null;
        ModuleType moduleType = ModuleType.fromCode(i);
        View view;
        switch (moduleType) {
            // All five title types share one header layout and holder class.
            case Module_One_Title_11:
            case Module_Two_Title_21:
            case Module_Three_Title_31:
            case Module_Four_Title_41:
            case Module_Six_Title_61:
            {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_layout_top, parent, false);
                viewHolder = new TitleModuleHolder(view, host, i);
            }
            break;
            case Module_One_ViewPagerData_12:
            {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_layout_viewpager, parent, false);
                viewHolder = new CarouselModuleHolder(view, host, i);
            }
            break;
            case Module_One_2by2_data_13: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_laytout_album, parent, false);
                // Each anonymous subclass supplies its own width and height ratios. Cases 42 and
                // 82 repeat this exact pair, cases 62 and 91 share another pair, and cases 71 and
                // 81 share a third.
                viewHolder = new RecommendAlbumHolder(view, host, i) {

                    @Override
                    protected float getWidthRatio() {
                        return 1.2384106f;
                    }

                    @Override
                    protected float getHeightRatio() {
                        return 1.764151f;
                    }
                };
            }
            break;
            case Module_Two_Data_22: {
                // Module_54_Data also uses RecommendModuleHolder, but with a different layout.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_layout_horizontalscroll, parent, false);
                viewHolder = new RecommendModuleHolder(view, host, i);
            }
            break;
            case Module_Three_3by2_data_32: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_layout_album_3, parent, false);
                viewHolder = new SubscribeViewHolder(view, host, i);
            }
            break;
            case Module_Four_2by2_data_42: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_laytout_album, parent, false);
                viewHolder = new RecommendAlbumHolder(view, host, i) {

                    @Override
                    protected float getWidthRatio() {
                        return 1.2384106f;
                    }

                    @Override
                    protected float getHeightRatio() {
                        return 1.764151f;
                    }
                };
            }
            break;
            case Module_Five_Data_51: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_laytout_album_5, parent, false);
                viewHolder = new OverlayViewHolder(view, host, i);
            }
            break;
            case Module_Six_2by2_data_62: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_laytout_album, parent, false);
                viewHolder = new RecommendAlbumHolder(view, host, i) {

                    @Override
                    protected float getWidthRatio() {
                        return 0.8060345f;
                    }

                    @Override
                    protected float getHeightRatio() {
                        return 1.0f;
                    }

                };
            }
            break;
            case Module_Seven_1by1_data_71:
            {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_laytout_album, parent, false);
                viewHolder = new RecommendAlbumHolder(view, host, i) {

                    @Override
                    protected float getWidthRatio() {
                        return 1.4648438f;
                    }

                    @Override
                    protected float getHeightRatio() {
                        return 1.7772512f;
                    }

                };
            }
            break;
            case Module_Seven_3by2_data_72: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_laytout_album, parent, false);
                viewHolder = new RecommendAlbumHolder(view, host, i) {

                    @Override
                    protected float getWidthRatio() {
                        return 0.5694444f;
                    }

                    @Override
                    protected float getHeightRatio() {
                        return 0.71929824f;
                    }

                };
            }
            break;
            case Module_Eight_1by1_data_81: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_laytout_album, parent, false);
                viewHolder = new RecommendAlbumHolder(view, host, i) {

                    @Override
                    protected float getWidthRatio() {
                        return 1.4648438f;
                    }

                    @Override
                    protected float getHeightRatio() {
                        return 1.7772512f;
                    }

                };
            }
            break;
            case Module_Eight_2byN_data_82: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_laytout_album, parent, false);
                viewHolder = new RecommendAlbumHolder(view, host, i) {

                    @Override
                    protected float getWidthRatio() {
                        return 1.2384106f;
                    }

                    @Override
                    protected float getHeightRatio() {
                        return 1.764151f;
                    }

                };
            }
            break;
            case Module_Nine_2byN_data_91: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_laytout_album, parent, false);
                viewHolder = new RecommendAlbumHolder(view, host, i) {

                    @Override
                    protected float getWidthRatio() {
                        return 0.8060345f;
                    }

                    @Override
                    protected float getHeightRatio() {
                        return 1.0f;
                    }

                };
            }
            break;
            // All three button types share one refresh layout and RefreshViewHolder.
            case Module_One_Button_14:
            case Module_Four_Button_43:
            case Module_Six_Button_63: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_layout_refresh, parent, false);
                viewHolder = new RefreshViewHolder(view, host, i);
            }
            break;
            case Module_Ten_Data_100: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_layout_quickentry, parent, false);
                viewHolder = new QuickEntryHolder(view, host, i);
            }
            break;
            case Module_51_Data: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_layout_51, parent, false);
                viewHolder = new ImagePanoViewHolder(view, host, i);
            }
            break;
            case Module_52_Data: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_layout_52, parent, false);
                viewHolder = new BackgroundViewHolder(view, host, i);
            }
            break;
            case Module_53_Data: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_layout_53, parent, false);
                viewHolder = new DanmuViewHolder(view, host, i);
            }
            break;
            case Module_54_Data: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_layout_horizontalscroll_54, parent, false);
                viewHolder = new RecommendModuleHolder(view, host, i);
            }
            break;
            case Module_55_Data: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_layout_55, parent, false);
                viewHolder = new Module55ViewHolder(view, host, i);
            }
            break;
            // Bottom rows wrap a view supplied through setHeaderView or setFooterView instead of
            // inflating one. If the matching setter was never called, viewHolder stays null, and
            // every holder of this type wraps the same view object.
            case Module_Bottom_Refreshing: {
                if (headerView != null) {
                    viewHolder = new EmptyModuleHolder(headerView, host, i);
                }
            }
            break;
            case Module_Bottom_NoData: {
                if(footerView != null) {
                    viewHolder = new PlaceholderModuleHolder(footerView, host, i);
                }
            }
            break;
        }
        return viewHolder;
    }

    /**
     * The code returned here must be one that ModuleType.fromCode recognises and that
     * createModuleHolder handles, because that is where it becomes a holder.
     */
    @Override
    public int getItemViewType(int position) {
        return modules.get(position).getSource().code;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindModule((BaseViewHolder) viewHolder, i);
    }

    /**
     * Looks up the card at position i, so i must be inside the list. The danmu scroll hookup runs
     * before bindData, and the host callback runs after it.
     */
    public void bindModule(BaseViewHolder viewHolder, final int i) {
        Logger.verbose("ModulesAdapter", "onBindViewHolder " + i);
        final CardItem module = modules.get(i);

        // Removing before adding stops a rebound danmu holder from registering its helper twice;
        // removing a listener that is not registered has no effect.
        if (viewHolder instanceof DanmuViewHolder) {
            recyclerView.removeOnScrollListener(viewHolder.getHelper());
            recyclerView.addOnScrollListener(viewHolder.getHelper());
        }
        viewHolder.bindData(module);

        // Binding an unselected item on a ChannelFragment host goes straight into the fragment's
        // click handling, so binding alone can have side effects. host.getActivity() must be non-null, which
        // stops calls while the fragment is detached.
        if (!module.isSelected() && host != null && host.getActivity() != null && host instanceof ChannelFragment) {
            ((ChannelFragment) host).onItemClicked(module);
        }
    }

    /**
     * The header and footer views add no positions of their own; they appear only where a card in
     * the list has a bottom-row source type.
     */
    @Override
    public int getItemCount() {
        return modules.size();
    }

    /**
     * Reached from onViewRecycled. The scroll helper is unregistered before the holder's own
     * onRecycled cleanup, so a recycled danmu holder stops getting scroll events from this
     * RecyclerView.
     */
    public void releaseViewHolder(BaseViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        if (viewHolder instanceof DanmuViewHolder) {
            recyclerView.removeOnScrollListener(viewHolder.getHelper());
        }
        if (viewHolder != null) {
            viewHolder.onRecycled();
        }
    }

    /**
     * Only holders created after this call wrap the new view; existing bottom-row holders keep the
     * one they were built with.
     */
    public void setHeaderView(View view) {
        headerView = view;
    }

    public void setFooterView(View view) {
        footerView = view;
    }


    /**
     * Used by ModuleItemDecoration.isRowEnd to read a card's page number; position must be inside
     * the list.
     */
    public CardItem getModule(int position) {
        return modules.get(position);
    }
}
