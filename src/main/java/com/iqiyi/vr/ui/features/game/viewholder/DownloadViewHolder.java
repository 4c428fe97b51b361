/*
 * Holds the views of one game row in a download list: icon, name, tags, detail, size, download
 * button, label and progress bar. Each is looked up once when the holder is built.
 * setDividerVisible adds or removes a thin divider view on the root, creating it the first time it
 * is needed and reusing it afterwards. The root view must be a ViewGroup for the divider to be
 * attached.
 */
package com.iqiyi.vr.ui.features.game.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.utils.DisplayUtils;

public class DownloadViewHolder extends ContextViewHolder{

    private boolean dividerVisible = false;

    private ImageView divider;
    //游戏图标
    public ImageView icon;
    //游戏名称
    public TextView name;
    //游戏标签
    public TextView tags;
    //游戏描述信息
    public TextView detail;
    //游戏下载按钮
    public View downloadButton;
    //游戏下载按钮的文字
    public TextView downloadText;
    //下载进度条
    public ProgressBar progressBar;
    public TextView size;
    public ImageView line;

    public DownloadViewHolder(Context context, View view) {
        super(context,view);
        this.rootView = view;
        this.icon = (ImageView) view.findViewById(R.id.iv_icon);
        this.name = (TextView) view.findViewById(R.id.tv_name);
        this.tags = (TextView) view.findViewById(R.id.tv_tags);
        this.detail = (TextView) view.findViewById(R.id.tv_detail);
        this.downloadText = (TextView) view.findViewById(R.id.tv_download);
        this.progressBar = (ProgressBar) view.findViewById(R.id.pb_download);
        this.size = (TextView) this.rootView.findViewById(R.id.tv_size);
        this.line = (ImageView) this.rootView.findViewById(R.id.iv_line);
        this.downloadButton = (RelativeLayout) view.findViewById(R.id.rl_download_btn);
        // Every row starts with a white background.
        this.rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
    }

    public void setDividerVisible(boolean dividerVisible){
        if(dividerVisible){
            if (divider == null) {
                // Created once and reused; it is 0.5 dp high and spans the full width of its
                // parent.
                divider = new ImageView(context);

                RelativeLayout.LayoutParams DividerParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(context,0.5f));
                divider.setLayoutParams(DividerParams);

            }
            divider.setBackgroundColor(context.getResources().getColor(R.color.bgWhiteGrey));
            // Adding only when the divider has no parent prevents a second addView of the same
            // child, which Android rejects with an exception.
            if(divider.getParent() == null)((ViewGroup) rootView).addView(divider);
        }else{
            // Removal happens only when the divider exists and is attached, so hiding an already
            // hidden divider does nothing.
            if(divider != null && divider.getParent() != null ){
                ((ViewGroup) rootView).removeView(divider);
            }
        }
    }
}
