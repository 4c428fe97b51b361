/*
 * A two-tab title bar with a left title, an optional "more" title on the right, an underline under
 * the selected tab and an action button. initViews must be called before the setters, since it
 * inflates p_vip_pay_title and wires the click handlers. Clicks go to the TitleBarListener set by
 * setOnClickListener. The left title reports back only while the more title is visible, the more
 * title reports onMoreClicked, and the action button passes its url.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.view.LinearTextView;
import com.iqiyi.pay.vip.model3.Location2;

import org.velreren.android.video.pay.R;

public class VipTitleBar extends RelativeLayout {
	
	private View rootView;
	private RelativeLayout leftTitleLayout, moreTitleLayout;
	private TitleBarListener listener;
	
	private LinearTextView leftTitle, rightTitle;
	private View leftUnderline, rightUnderline;
	private TextView rightButton;

	public VipTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VipTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public VipTitleBar(Context context) {
		super(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public VipTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void initViews(){
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_pay_title, this);
		leftTitleLayout = (RelativeLayout)rootView.findViewById(R.id.phoneTitleLine);
		moreTitleLayout = (RelativeLayout)rootView.findViewById(R.id.moreTitleLine);
		
		leftTitle = (LinearTextView)rootView.findViewById(R.id.phoneTitle);
		rightTitle = (LinearTextView)rootView.findViewById(R.id.moreTitle);
		leftUnderline = rootView.findViewById(R.id.titleWhiteLine1);
		rightUnderline = rootView.findViewById(R.id.titleWhiteLine2);
		rightButton = (TextView)rootView.findViewById(R.id.phoneRightTxt);
		
		leftTitleLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//the left title only reacts while the more title is shown
				if(moreTitleLayout.getVisibility() == View.VISIBLE)
					listener.onBackClicked();
			}
		});
		
		moreTitleLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onMoreClicked();
			}
		});
	}

	/**
	 * This overload takes a TitleBarListener and does not touch View.setOnClickListener.
	 */
	public void setOnClickListener(TitleBarListener listener){
		this.listener = listener;
	}
	
	
	/**
	 * Null or empty text keeps the previous title, and the same holds for setRightText.
	 */
	public void setLeftText(String left){
		if(!StringUtils.isEmpty(left)){
			leftTitle.setText(left);
		}
	}
	
	public void setRightText(String right){
		if(!StringUtils.isEmpty(right)){
			rightTitle.setText(right);
		}
	}
	
	/**
	 * The left underline is shown and hidden together with the more title.
	 */
	public void showMoreTitle(){
		moreTitleLayout.setVisibility(View.VISIBLE);
		leftUnderline.setVisibility(View.VISIBLE);
	}
	
	public void hideMoreTitle(){
		moreTitleLayout.setVisibility(View.GONE);
		leftUnderline.setVisibility(View.GONE);
	}

	/**
	 * isLeft picks the selected tab, which gets the first color pair and its underline. The other
	 * tab gets the pair with an 80 or 90 prefix and loses its underline.
	 */
	public void setTitleStyle(boolean isLeft){
		if(!isLeft){
			leftTitle.setColors("#80f5d2a1", "#80e6af64");
			rightTitle.setColors("#f5d2a1", "#e6af64");
			leftUnderline.setVisibility(View.GONE);
			rightUnderline.setVisibility(View.VISIBLE);
		}else{
			leftTitle.setColors("#f5d2a1", "#e6af64");
			rightTitle.setColors("#80f5d2a1", "#90e6af64");
			leftUnderline.setVisibility(View.VISIBLE);
			rightUnderline.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Empty text hides the button. Non-empty text without a url shows the button but sets no
	 * listener, so a listener from an earlier call with a url stays in place.
	 */
	public void setRightButton(final Location2 info){
		if(!StringUtils.isEmpty(info.text)){
			rightButton.setText(info.text);
			rightButton.setVisibility(View.VISIBLE);
			if(!StringUtils.isEmpty(info.url)){
				rightButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.onActionClicked(info.url);
					}
				});
			}
		}else{
			rightButton.setVisibility(View.GONE);
		}
	}
	
	
	public interface TitleBarListener {
		public abstract void onBackClicked();
		public abstract void onActionClicked(String action);
		public abstract void onMoreClicked();
	}
	
	
}
