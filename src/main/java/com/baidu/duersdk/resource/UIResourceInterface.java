package com.baidu.duersdk.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duersdk.CommonInterface;

/**
 * 提供插件的strings.xml中的字符串
 *
 */
public interface UIResourceInterface extends CommonInterface {
    /**
     * The fallback named by CLASSDEFAULTNAME reads resources from the caller's context, not from
     * the plugin.
     */
    String CLASSIMPLNAME = "com.baidu.duersdk.resource.GetResImpl";
    String CLASSDEFAULTNAME = "com.baidu.duersdk.resource.NullGetResImpl";

    /**
     * 获取基础控件的drawable(写到插件中)
     *
     * @param context 源上下文
     * @param icon    资源名
     * @return
     */
    Drawable getBaseDrawable(final Context context, final String icon);

    /**
     * 返回资源
     *
     * @param context
     * @return
     */
    AssetManager getAssets(final Context context);

    /**
     * The no-op class returns the resources of the context that is passed in.
     */
    Resources getResources(final Context context);

    /**
     * 返回相应id的字符串
     *
     * @param context
     * @param id      对应字符串的id
     * @return
     */
    public String getString(final Context context, final int id);

    /**
     * 返回id对应的drawable
     *
     * @param context
     * @param id
     * @return
     */
    public Drawable getDrawable(final Context context, final int id);

    /**
     * 获取相应上下文的布局解析器
     *
     * @param context
     * @return
     */
    public LayoutInflater getInflater(final Context context);

    /**
     * 填充相应id的布局
     *
     * @param context
     * @param id      填充布局的id
     * @param vg      承载的viewgroup
     * @return
     */
    public View inflate(final Context context, final int id, final ViewGroup vg);

    /**
     * isAddVg decides whether the inflated view is attached to vg, as in LayoutInflater.inflate.
     */
    public View inflate(final Context context, final int id, final ViewGroup vg, final boolean isAddVg);

}
