/*
 * Fallback resource provider that forwards each lookup to the Context passed in, using its
 * Resources, assets and LayoutInflater. It reports itself available, and getBaseDrawable is the
 * one lookup that returns nothing.
 */
package com.baidu.duersdk.resource;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 将getX方法转发到传入的上下文
 */
public class NullGetResImpl implements UIResourceInterface {

    public NullGetResImpl(Context context) {

    }

    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Drawable getBaseDrawable(Context context, String icon) {
        // Named icons are not resolved here; callers always get null.
        return null;
    }

    @Override
    public AssetManager getAssets(Context context) {
        return context.getResources().getAssets();
    }

    @SuppressWarnings("deprecation")
    public Resources getResources(Context context) {
        return context.getResources();
    }

    @SuppressWarnings("deprecation")
    @Override
    public String getString(Context context, int id) {
        return getResources(context).getString(id);
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public Drawable getDrawable(Context context, int id) {
        // From API 21 the theme-aware overload resolves theme attributes inside the drawable;
        // older versions only offer the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(id, context.getTheme());
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    @Override
    public LayoutInflater getInflater(Context context) {
        return LayoutInflater.from(context);
    }

    @Override
    public View inflate(Context context, int id, ViewGroup vg) {
        // With a non-null vg the inflated layout is attached to vg and vg is returned; with null
        // the new root view is returned unattached.
        return LayoutInflater.from(context).inflate(id, vg);
    }

    @Override
    public View inflate(Context context, int id, ViewGroup vg, boolean isAddVg) {
        // When isAddVg is false, vg only supplies layout params and the inflated root is returned
        // unattached.
        return LayoutInflater.from(context).inflate(id, vg, isAddVg);
    }
}
