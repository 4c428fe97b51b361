/*
 * Flattens a list of game modules into one RecyclerView list: module i covers getCount()
 * consecutive positions after all earlier modules, and an optional foot view adds one last
 * position. getItemViewType maps each position to its module and local position and returns the
 * module id as the view type, with per-position variants for modules 100 and 102.
 * onCreateViewHolder builds module views reflectively from the class registered in
 * GameModuleManager for that type. onBindViewHolder then passes the module info, local position
 * and statistics parameters to that view. Attach, detach and recycle events are forwarded to
 * module views, and each module's block-show statistic is sent once until resetStatisticSent
 * clears the flags.
 */
package com.iqiyi.vr.ui.features.game.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.services.ServiceProvider;
import com.iqiyi.vr.ui.features.game.bean.GameModuleInfo;
import com.iqiyi.vr.ui.features.game.module.GameModuleManager;
import com.iqiyi.vr.ui.features.game.module.ModuleBaseView;
import com.iqiyi.vr.ui.features.game.viewholder.BaseViewHolder;
import com.iqiyi.vr.ui.features.game.viewholder.EmptyViewHolder;
import com.iqiyi.vr.ui.features.game.viewholder.ModuleTitleViewHolder;
import com.iqiyi.vr.utils.StringUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class GameModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * Foot view types; footViewAtEnd picks -1 over -2, and both wrap the same footView.
     */
    private final int TYPE_FOOT_VIEW = -2;
    private final int TYPE_FOOT_VIEW_ALT = -1;
    /**
     * Type for a missing game summary in module 102; it gets a blank placeholder view.
     */
    private final int TYPE_EMPTY = 0;
    private final int TYPE_TITLE = 2;
    /**
     * Returned for every non-foot position when moduleInfos is null; onBindViewHolder skips it.
     */
    private final int TYPE_INVALID = -2147483647;

    private final String TAG = this.getClass().getSimpleName();
    private ArrayList<GameModuleInfo> moduleInfos;
    private View footView = null;
    private boolean footViewAtEnd = false;
    /**
     * Passed to every reflectively built module view; this class never changes it from 1.
     */
    private int spanCount = 1;

    public GameModuleAdapter(Context context, ArrayList<GameModuleInfo> moduleInfos) {
        this.context = context;
        this.moduleInfos = moduleInfos;
    }

    /**
     * Lets each module's block-show statistic be sent again on its next bind.
     */
    public void resetStatisticSent() {
        if (moduleInfos != null) {
            for (int i = 0; i < moduleInfos.size(); i++) {
                moduleInfos.get(i).setIsStatisticSended(false);
            }
        }
    }

    /**
     * Calls clearVideoTime on every module; a null list is ignored.
     */
    public void clearVideoTimes() {
        if (moduleInfos != null) {
            for (GameModuleInfo moduleInfo : moduleInfos) {
                moduleInfo.clearVideoTime();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_FOOT_VIEW:
                // Both foot types wrap the current footView, so addFootView must have set it
                // before these types are requested.
                holder = new EmptyViewHolder(footView);
                return holder;

            case TYPE_FOOT_VIEW_ALT:
                holder = new EmptyViewHolder(footView);
                return holder;

            case TYPE_EMPTY:
                // Falls through to the blank placeholder view at the end.
                break;

            case TYPE_TITLE:
                View titleView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_game_title, parent, false);
                holder = new ModuleTitleViewHolder(context, titleView);
                return holder;

            default:
                // module views are registered by view type and built reflectively
                Class<?> moduleClass = GameModuleManager.getInstance().getModule(viewType);
                if (moduleClass != null) {
                    try {
                        // Module classes must declare a (Context, ViewGroup, Integer) constructor,
                        // and spanCount is boxed to match; the module view supplies the holder
                        // that is returned.
                        Constructor<?> constructor = moduleClass.getDeclaredConstructor(Context.class, ViewGroup.class, Integer.class);
                        constructor.setAccessible(true);
                        ModuleBaseView moduleView = (ModuleBaseView) constructor.newInstance(context, parent, spanCount);
                        holder = moduleView.getViewHolder();
                        return holder;
                    } catch (Exception e) {
                        // On failure, or when no class is registered, the method falls through to
                        // the blank placeholder view.
                        e.printStackTrace();
                    }
                }
                break;
        }
        if (holder == null) {
            holder = new EmptyViewHolder(new View(parent.getContext()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            Logger.error(TAG, "onBindViewHolder holder==null");
            return;
        }

        int holderType = holder.getItemViewType();
        Logger.verbose(TAG, "onBindViewHolder:position=" + position + ",holder.getItemViewType()=" + holderType);
        switch (holderType) {
            // Placeholder and foot holders carry no module data, so binding stops here.
            case TYPE_EMPTY:
            case TYPE_FOOT_VIEW:
            case TYPE_FOOT_VIEW_ALT:
            case TYPE_INVALID:
                return;
            default:
                break;
        }

        // -1 means the position lies beyond all modules.
        int index = getModuleIndex(position);
        if (index == -1) {
            return;
        }
        // Position inside the module: the global position minus the counts of all earlier modules.
        int localPosition = getLocalPosition(position);
        GameModuleInfo moduleInfo = moduleInfos.get(index);
        String block = moduleInfo.getBlock();
        String rpage = moduleInfo.getRpage();

        Logger.debug(TAG, "position = " + position + ",index = " + index + ",localPosition = " + localPosition + ",holder.getItemViewType() = " + holder.getItemViewType());
        switch (holder.getItemViewType()) {
            case TYPE_TITLE:
                ModuleTitleViewHolder titleViewHolder = (ModuleTitleViewHolder) holder;
                titleViewHolder.setModuleInfo(moduleInfo);
                titleViewHolder.bindView();
                break;

            case TYPE_EMPTY:
                return;

            default:
                // module 102 starts with a title item, so its data index is shifted by one
                if (holder.getItemViewType() == 102) {
                    localPosition--;
                }
                BaseViewHolder viewHolder = (BaseViewHolder) holder;
                // The statistics position is 1-based on the adjusted local position, e.g. local 3
                // in module 102 becomes index 2 and reports "3".
                viewHolder.getModuleView().setStatisticParams(rpage, block, "" + (localPosition + 1));
                viewHolder.getModuleView().updateView(moduleInfo, localPosition, moduleInfo.getName());
                Logger.verbose(TAG, "onBindViewHolder:viewName = " + viewHolder.getModuleView().getClass().getSimpleName());
                break;
        }

        // Sent at most once per module until resetStatisticSent, and only when the module has a
        // block name; any bound item of the module, its title included, can trigger it.
        if (!moduleInfo.getIsStatisticSended() && StringUtils.isNotEmpty(moduleInfo.getBlock())) {
            Logger.verbose(TAG, "OnBlockShow:rpage = " + rpage + ",block = " + block);
            ServiceProvider.getInstance().getReporter().recordBlockShow(rpage, block, "");
            moduleInfo.setIsStatisticSended(true);
        }
    }

    @Override
    public int getItemCount() {
        // The sum of every module's count plus one for the foot view, e.g. counts 3 and 5 with a
        // foot view give 9.
        int sum = 0;
        if (moduleInfos != null) {
            for (int i = 0; i < moduleInfos.size(); i++) {
                sum += moduleInfos.get(i).getCount();
            }
        }
        if (footView != null) {
            sum += 1;
        }
        Logger.verbose(TAG, "getItemCount()=" + sum);
        return sum;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (footView != null) {
            // The foot always takes the last position, checked before any module lookup.
            if (position == getItemCount() - 1) {
                return footViewAtEnd ? TYPE_FOOT_VIEW_ALT : TYPE_FOOT_VIEW;
            }
        }
        if (moduleInfos != null) {
            int index = getModuleIndex(position);
            GameModuleInfo moduleInfo = moduleInfos.get(index);
            // Modules other than 100 and 102 use their module id directly as the view type.
            viewType = moduleInfo.getModuleId();
            switch (viewType) {
                case 102:
                    // first item is the module title, the rest map to game abstracts
                    int localPosition = getLocalPosition(position);
                    if (localPosition == 0) {
                        viewType = TYPE_TITLE;
                    } else {
                        // A null summary gets TYPE_EMPTY instead of 102, so it is bound to a blank
                        // placeholder.
                        if (moduleInfo.getGameAbstracts().get(localPosition-1) == null) {
                            viewType = TYPE_EMPTY;
                        }
                    }
                    break;
                case 100:
                    // the first two of every five items use one layout, the other three another
                    localPosition = getLocalPosition(position);
                    // E.g. local 5 gives 0 and type -100, local 7 gives 2 and type -101; both
                    // types are then looked up in GameModuleManager like any module id.
                    viewType = localPosition % 5 <= 1 ? -100 : -101;
                    break;
                default:
                    break;
            }
        } else {
            viewType = TYPE_INVALID;
        }

        return viewType;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder != null) {
            Logger.verbose(TAG, "onViewRecycled:holder.getItemViewType = " + holder.getItemViewType());
            switch (holder.getItemViewType()) {
                case TYPE_EMPTY:
                case TYPE_FOOT_VIEW:
                case TYPE_FOOT_VIEW_ALT:
                case TYPE_TITLE:
                    break;
                default:
                    // Any other type is treated as a module holder, and its module view is
                    // released.
                    BaseViewHolder viewHolder = (BaseViewHolder) holder;
                    viewHolder.getModuleView().release();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder != null) {
            Logger.verbose(TAG, "onViewAttachedToWindow:holder.getItemViewType = " + holder.getItemViewType());
            switch (holder.getItemViewType()) {
                case TYPE_EMPTY:
                case TYPE_FOOT_VIEW:
                case TYPE_FOOT_VIEW_ALT:
                case TYPE_TITLE:
                    break;
                default:
                    BaseViewHolder viewHolder = (BaseViewHolder) holder;
                    // Module views are told when their item enters the window, and told again on
                    // detach below.
                    viewHolder.getModuleView().onAttached();
                    break;
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder != null) {
            Logger.verbose(TAG, "onViewDetachedFromWindow:holder.getItemViewType = " + holder.getItemViewType());
            switch (holder.getItemViewType()) {
                case TYPE_EMPTY:
                case TYPE_FOOT_VIEW:
                case TYPE_FOOT_VIEW_ALT:
                case TYPE_TITLE:
                    break;
                default:
                    BaseViewHolder viewHolder = (BaseViewHolder) holder;
                    viewHolder.getModuleView().onDetached();
                    break;
            }
        }
    }

    /**
     * Replaces any earlier foot view and refreshes the whole list, since the item count grows by
     * one.
     */
    public void addFootView(boolean viewAtEnd, View view) {
        Logger.verbose(TAG, "addFootView()");
        footView = view;
        footViewAtEnd = viewAtEnd;
        notifyDataSetChanged();
    }

    public void removeFootView() {
        Logger.verbose(TAG, "removeFootView()");
        footViewAtEnd = false;
        if (footView != null) {
            // Detaches the view from its current parent before the reference is dropped; the list
            // is refreshed only if a foot view existed.
            if (footView.getParent() != null) {
                ((ViewGroup) footView.getParent()).removeView(footView);
            }
            footView = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan over module counts, e.g. counts 3 and 5 with position 4: 4 > 2 so total becomes
     * 3, then 4 <= 7 returns 1. Positions past the last module return -1.
     */
    public int getModuleIndex(int position) {
        int total = 0;
        for (int i = 0; i < moduleInfos.size(); i++) {
            if (position <= total + moduleInfos.get(i).getCount() - 1) {
                return i;
            }
            total += moduleInfos.get(i).getCount();
        }
        return -1;
    }

    public int getLocalPosition(int position) {
        return position - getModuleOffset(position);
    }

    /**
     * For index -1 the loop adds nothing and the offset is 0.
     */
    private int getModuleOffset(int position) {
        int index = getModuleIndex(position);
        int total = 0;
        for (int i = 0; i < moduleInfos.size() && i < index; i++) {
            total += moduleInfos.get(i).getCount();
        }
        return total;
    }
}
