/*
 * Base for the play screen's overlay views. The constructor inflates the subclass's layout and
 * passes it to initViews. After that, show() attaches the inflated view to the given container and
 * dismiss() detaches it, and a flag records which of the two ran last. Subclasses supply the
 * layout id and the view setup, and may react to orientation changes.
 */
package com.iqiyi.vr.ui.features.play.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.vr.common.logging.Logger;

public abstract class PlayBaseView {

    protected final String tag = getClass().getSimpleName();

    private Context context;                // 上下文
    private ViewGroup container;            // 父布局
    private View contentView;               // 布局视图
    private boolean shown;                  // 显示状态

    public PlayBaseView(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no root, so the view starts detached and joins the container only in
        // show().
        this.contentView = mInflater.inflate(getLayoutId(), null);

        // This runs inside the base constructor, before any subclass field initializer or
        // constructor body, so initViews must not depend on subclass instance fields set there.
        initViews(context, contentView);
    }

    public Context getContext() {
        return context;
    }

    /**
     * 获取布局资源ID
     * @return 布局资源ID
     */
    public abstract int getLayoutId();

    /**
     * 布局资源已绑定，初始化布局资源
     * @param context 上下文
     * @param contentView 布局视图
     */
    public abstract void initViews(Context context, View contentView);

    /**
     * 播放页屏幕方向切换时此方法被调用
     * @param newConfig 新的配置
     */
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * 展示View
     */
    public void show() {
        if (container != null && contentView != null) {
            Logger.info(tag, "show()");
            // Removing the view first keeps a second show() from adding a view that the container
            // already holds.
            if (container.getParent() != null) {
                container.removeView(contentView);
            }
            this.shown = true;
            container.addView(contentView);
        }
    }

    /**
     * 隐藏View
     */
    public void dismiss() {
        if (container != null && contentView != null) {
            Logger.info(tag, "dismiss()");
            this.shown = false;
            if (container.getParent() != null) {
                container.removeView(contentView);
            }
        }
    }

    /**
     * 判断View当前展示状态
     * @return true / false
     */
    public boolean isShowing() {
        return this.shown;
    }
}
