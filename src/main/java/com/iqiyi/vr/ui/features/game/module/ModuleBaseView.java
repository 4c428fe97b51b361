/*
 * Base for game-page module views. Each constructor inflates the subclass layout, wraps it in a
 * BaseViewHolder and then calls initView, so subclass fields bound there must have no
 * initializers, because those run after the super constructor and would overwrite them. updateView
 * then drives a fixed sequence: store the module info, add a separator, then setData, setView, the
 * background and text colors. getBgColorSystem reads the card background to pick light or dark
 * styling for the separator and for subclasses.
 */
package com.iqiyi.vr.ui.features.game.module;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.features.game.bean.GameModuleInfo;
import com.iqiyi.vr.ui.features.game.viewholder.BaseViewHolder;
import com.iqiyi.vr.utils.DisplayUtils;
import com.iqiyi.vr.utils.StringUtils;

/**
 * 视图基类
 */
public abstract class ModuleBaseView {

    private Context context;
    private View view;
    private BaseViewHolder viewHolder;
    private ViewGroup parent;
    /**
     * Simple name of the runtime subclass, used as the log tag.
     */
    protected final String TAG = getClass().getSimpleName();
    protected String rpage, block, statisticPosition;

    /**
     * Set only by updateView and null before it. While null, getBgColorSystem returns 0 and
     * setBackground leaves the view white.
     */
    private GameModuleInfo gameModuleInfo;
    //页面的层级
    private int pageLevel = 1;

    public ModuleBaseView(Context mContext, ViewGroup mParent) {
        this.context = mContext;
        this.parent = mParent;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a root, so the layout's own root layout attributes are not applied;
        // parent is only stored.
        view = inflater.inflate(attachLayoutId(), null);

        viewHolder = new BaseViewHolder(this, context, view);

        // Called last, once view and viewHolder exist, so subclasses can find their child views
        // here.
        initView(mContext, view);
    }

    public ModuleBaseView(Context mContext, ViewGroup mParent, Integer pageLevel) {
        this.context = mContext;
        this.parent = mParent;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(attachLayoutId(), null);

        viewHolder = new BaseViewHolder(this, context, view);

        // Assigned before initView so that subclasses can already read the level there.
        this.pageLevel = pageLevel;

        initView(mContext, view);
    }

    public View getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    public BaseViewHolder getViewHolder() {
        return viewHolder;
    }

    public ViewGroup getParent() {
        return parent;
    }

    /**
     * Runs inside the base constructor, so it must not rely on subclass field values.
     */
    protected abstract int attachLayoutId();

    /**
     * 初始化视图
     */
    protected abstract void initView(Context context, View view);

    protected abstract void setData(GameModuleInfo gameModuleInfo, int position, String title);

    protected abstract void setView();

    protected abstract void setBgColorSystemView(int bgColorSystem);

    /**
     * 释放内存
     */
    public abstract void release();

    /**
     * 销毁
     */
    public void onDetached() {

    }

    /**
     * 展示
     */
    public void onAttached() {

    }

    /**
     * 统计参数
     */
    public void setStatisticParams(String rpage, String block, String statisticPosition) {
        this.rpage = rpage;
        this.block = block;
        this.statisticPosition = statisticPosition;
    }

    public GameModuleInfo getGameModuleInfo() {
        return gameModuleInfo;
    }

    /**
     * The module info is stored first because showSeparator, setBackground and getBgColorSystem
     * read it. The separator is shown before setView, so a subclass can hide it again in setView.
     */
    public void updateView(GameModuleInfo gameModuleInfo, int position, String title) {
        this.gameModuleInfo = gameModuleInfo;
        showSeparator(true);
        setData(gameModuleInfo, position, title);
        setView();
        setBackground();
        // Color styling runs last, after setData and setView have bound the subclass's views.
        setBgColorSystemView(getBgColorSystem());
    }

    public void setText(TextView tv, String text) {
        if (tv != null) {
            if (StringUtils.isNotEmpty(text)) {
                tv.setText(text);
            } else {
                tv.setText("");
            }
        }
    }

    /**
     * 页面层级
     */
    public int getPageLevel() {
        Logger.verbose(TAG, "getPageLevel:pageLevel = " + pageLevel);
        return pageLevel;
    }

    public void setPageLevel(int pageLevel) {
        this.pageLevel = pageLevel;
    }

    private ImageView iv_separator;
    /**
     * The separator is created once: full width and 0.5 dp tall. It is recolored on every call and
     * only removed, never discarded, when hidden.
     */
    public void showSeparator(boolean show) {
        if (show) {
            if (iv_separator == null) {
                iv_separator = new ImageView(context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dpToPx(context, 0.5f));
                iv_separator.setLayoutParams(params);
            }

            if(getBgColorSystem()== 1){
                iv_separator.setBackgroundColor(context.getResources().getColor(R.color.separatorLight));
            }else{
                iv_separator.setBackgroundColor(context.getResources().getColor(R.color.separatorDark));
            }

            // The parent check keeps repeated updateView calls from adding the separator twice.
            if (iv_separator.getParent() == null) {
                ((ViewGroup) view).addView(iv_separator);
            }
        } else {
            if (iv_separator != null && iv_separator.getParent() != null) {
                ((ViewGroup) view).removeView(iv_separator);
            }
        }
    }

    /**
     * Returns 1 only when the card background's bgColorSystem is exactly "1". A missing card, a
     * missing background or any other string gives 0.
     */
    protected int getBgColorSystem() {
        int bgColorSysType = 0;
        if (gameModuleInfo != null && gameModuleInfo.getCardInfo() != null
                && gameModuleInfo.getCardInfo().background != null) {
            String bgColorSysTypeStr = gameModuleInfo.getCardInfo().background.bgColorSystem;
            if (StringUtils.isNotEmpty(bgColorSysTypeStr)) {
                if (bgColorSysTypeStr.equals("1")) {
                    bgColorSysType = 1;
                }
            }
        }
        return bgColorSysType;
    }

    private void setBackground() {
        if (view != null) {
            // White is applied first, so a missing or unparseable color ends white instead of
            // keeping the previous module's color.
            view.setBackgroundColor(Color.WHITE);
        }

        if (view != null && gameModuleInfo != null
                && gameModuleInfo.getCardInfo() != null
                && gameModuleInfo.getCardInfo().background != null) {
            String bgColorStr = gameModuleInfo.getCardInfo().background.bgColor;
            Logger.verbose(TAG, "setBackground:" + bgColorStr);
            if (StringUtils.isNotEmpty(bgColorStr)) {
                // Color.parseColor needs the leading '#', so for example "FF0000" becomes
                // "#FF0000".
                if (!bgColorStr.startsWith("#")) {
                    bgColorStr = "#" + bgColorStr;
                }
                try {
                    // An invalid color string throws here; the exception is caught and the view
                    // stays white.
                    view.setBackgroundColor(Color.parseColor(bgColorStr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
