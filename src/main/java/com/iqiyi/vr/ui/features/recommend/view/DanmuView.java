/*
 * A single danmu bubble: a head image and a line of text inflated into this RelativeLayout. It
 * starts invisible and can switch between green and black rounded backgrounds. The
 * animatingOngoing flag is only stored here, for whatever code animates the bubble to set and
 * read.
 */
package com.iqiyi.vr.ui.features.recommend.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;

public class DanmuView extends RelativeLayout {
	private ImageView imageView = null;
	private TextView textView  = null;
	private RelativeLayout rootLayout = null;
	
	private boolean animatingOngoing = false;
	
	public DanmuView(Context context) {
		super(context);
		initView(context);
	}
	
	void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true, inflate returns the parent passed in, so rootLayout is this view
		// itself and the background setters change this view's own background.
		rootLayout = (RelativeLayout) inflater.inflate(R.layout.module_layout_53_danmu, this, true);
		textView = (TextView) rootLayout.findViewById(R.id.id_module_53_danmu_text);
		imageView = (ImageView) rootLayout.findViewById(R.id.id_module_53_danmu_head);
	    // INVISIBLE keeps the bubble in the layout while hiding it, so callers decide when it
	    // appears.
	    this.setVisibility(View.INVISIBLE);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setGreenBackground(){
		rootLayout.setBackground(getResources()
                .getDrawable(R.drawable.danmu_round_corner_bg_green));
	}

	public void setBlackBackground(){
		rootLayout.setBackground(getResources()
                .getDrawable(R.drawable.danmu_round_corner_bg_black));
	}
	
	/**
	 * 设置头像	
	 * @param drawable
	 */
	public void setHeadPic(Drawable drawable){
		imageView.setImageDrawable(drawable);
	}
	
	/**
	 * 设置弹幕内容
	 * @param text
	 */
	public void setTextView(String text){
		textView.setText(text);
	}
	
    public boolean isAnimatingOngoing() {
        return animatingOngoing;
    }

    public void setAnimatingOngoing(boolean animatingOngoing) {
        this.animatingOngoing = animatingOngoing;
    }
}
