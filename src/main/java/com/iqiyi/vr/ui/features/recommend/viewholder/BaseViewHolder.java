/*
 * Base RecyclerView holder for recommend-page modules. It keeps the hosting fragment, the module
 * type decoded from its integer code, and a scroll-state helper built around the holder.
 * Subclasses override the empty bind, recycle, attach, detach and focus hooks. Fragment pause,
 * resume and hide events are routed onto attach and detach.
 */
package com.iqiyi.vr.ui.features.recommend.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.ui.features.recommend.modules.scroll.ScrollStateListener;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;

public class BaseViewHolder extends RecyclerView.ViewHolder{

    protected String tag = this.getClass().getSimpleName();

    protected BaseFragment adapter = null;
    protected ModuleType moduleType = ModuleType.None;
    protected ScrollStateListener helper;


    public BaseViewHolder(View itemView, BaseFragment adapter, int moduleValue) {
        super(itemView);
        this.helper = new ScrollStateListener(this);
        // Codes that ModuleType.fromCode does not know become None, so getModuleValue then returns
        // 0 rather than the value passed in.
        moduleType = ModuleType.fromCode(moduleValue);
        this.adapter = adapter;

    }

    public int getModuleValue() {
        return moduleType.code;
    }

    protected BaseActivity getActivity() {
        // Returns null when there is no fragment, when the fragment has no activity yet, or when
        // the activity is not a BaseActivity.
        if (adapter != null && adapter.getActivity() != null && adapter.getActivity() instanceof BaseActivity) {
            return (BaseActivity) adapter.getActivity();
        }else {
            return null;
        }
    }

    public void bindData(Object data) {
    }

    /**
     * Subclasses that hold a CardItem return it; the base holds none.
     */
    public CardItem getData() {
        return null;
    }

    public void onRecycled() {
    }

    public void onAttached() {
    }

    public void onDetached() {
    }

    // The hosting fragment pausing, resuming or hiding acts on the visible holders as a detach or
    // attach would.
    public void onFragmentPause() {
        onDetached();
    }

    public void onFragmentResume() {
        onAttached();
    }

    public void onFragmentHiddenChanged(boolean hidden) {
        if (hidden) {
            onDetached();
        } else {
            onAttached();
        }
    }

    public void setFocused(boolean focused) {

    }


    public ScrollStateListener getHelper() {
        return helper;
    }
}
