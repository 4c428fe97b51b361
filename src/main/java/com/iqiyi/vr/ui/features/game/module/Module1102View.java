/*
 * Shows a title above a single-row, horizontally scrolling grid of entrance pictures. The base
 * class's updateView calls setData, which stores the entrance list and module info, and then
 * setView, which sizes the grid to one fixed-width column per entry and attaches a new
 * EntranceAdapter. The title color follows the card's background color system.
 */
package com.iqiyi.vr.ui.features.game.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.features.game.adapter.EntranceAdapter;
import com.iqiyi.vr.ui.features.game.bean.GameModuleInfo;
import com.iqiyi.vr.utils.DisplayUtils;

import java.util.ArrayList;

public class Module1102View extends ModuleBaseView {

    private TextView tv_title;
    private HorizontalScrollView hsv_pictures;
    private EntranceAdapter mAdapter;
    /**
     * Starts empty, so setPicturesLayout can still size the grid when no entrance list has
     * arrived. setData replaces it with the module's own list object.
     */
    private ArrayList<QiyiVideo.qv_entrance_info> entranceInfos=new ArrayList<>();
    private GridView gv_pic;
    /**
     * Kept here apart from the base class's private copy, because the adapter built in
     * setPicturesLayout needs it. It is only updated when the module has entrance infos.
     */
    protected GameModuleInfo gameModuleInfo;

    public Module1102View(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public Module1102View(Context context, ViewGroup parent, Integer pageLevel) {
        super(context, parent, pageLevel);
    }

    @Override
    public int attachLayoutId() {
        return R.layout.module_layout_game_1102;
    }

    @Override
    public void initView(Context context, View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        hsv_pictures= (HorizontalScrollView) view.findViewById(R.id.hsv_pictures);
        gv_pic= (GridView) view.findViewById(R.id.gv_pic);
    }

    @Override
    public void setView() {
        setPicturesLayout();
    }

    @Override
    protected void setBgColorSystemView(int bgColorSystem) {
        // System 1 is set by getBgColorSystem when the card's bgColorSystem string is "1", and it
        // gives white title text. Every other value falls back to black.
        switch (bgColorSystem) {
            case 1:
                tv_title.setTextColor(getContext().getResources().getColor(R.color.white));
                break;
            default:
                tv_title.setTextColor(getContext().getResources().getColor(R.color.textBlack));
                break;
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void setData(GameModuleInfo gameModuleInfo, int position, String title) {
        // setText clears the title on null or empty input, so a reused view never keeps an older
        // title.
        setText(tv_title, title);
        // When the module or its entrance list is null, both fields keep their previous values,
        // and the grid is rebuilt from the last data.
        if (gameModuleInfo != null) {
            if (gameModuleInfo.getEntranceInfos() != null) {
                entranceInfos =gameModuleInfo.getEntranceInfos();
                this.gameModuleInfo = gameModuleInfo;
            }
        }
    }


    private void setPicturesLayout() {

        // Each cell is a fixed fraction of the screen width and half as tall. For example, a 1080
        // px screen gives width 576 and height 288, and three entries make the grid 1728 px wide
        // so it scrolls inside hsv_pictures.
        int width = (int)(DisplayUtils.getScreenWidth(getContext()) * 0.53333336F);
        int height = (int)(width*0.5);
        int w=entranceInfos.size()*width;

        ViewGroup.LayoutParams param = hsv_pictures.getLayoutParams();
        // The cast requires gv_pic's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParam=(RelativeLayout.LayoutParams)gv_pic.getLayoutParams();

        layoutParam.width = w;
        layoutParam.height = height;
        gv_pic.setColumnWidth(width);
        // NO_STRETCH with one column per entry keeps every cell exactly width wide, so all entries
        // lie in one row.
        gv_pic.setStretchMode(GridView.NO_STRETCH);
        gv_pic.setNumColumns(entranceInfos.size());
        ((RelativeLayout.LayoutParams) param).height=height;
        mAdapter=new EntranceAdapter(getContext(),gameModuleInfo, width, height);
        gv_pic.setAdapter(mAdapter);

    }
}
