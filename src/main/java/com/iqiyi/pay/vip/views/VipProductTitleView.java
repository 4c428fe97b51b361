/*
 * Shows a product title, an optional subtitle and an optional expcode link, and records in type
 * which kind of expcode link it set up. Every constructor calls initViews, so the child views
 * exist before bindTitle runs. bindTitle stores the expcode for getExpcode and fills the views. On
 * a tap it passes text and url to the ExpcodeCallback, which setExpcodeCallback supplies.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.core.utils.PayVipInfoUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.vip.model3.Location2;

import org.velreren.android.video.pay.R;

public class VipProductTitleView extends LinearLayout {

	private View rootView;
	private TextView titleView, expcodeView, subtitleView;
	private Location2 expcode;
	private ExpcodeCallback expcodeCallback;
	/**
	 * 0 means an expcode without a url, 1 means TW mode, and 2 means non-TW with a url. It keeps
	 * its earlier value when the expcode is hidden.
	 */
	private int type;


	public VipProductTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public VipProductTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public VipProductTitleView(Context context) {
		super(context);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public VipProductTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}


	public void setExpcodeCallback(ExpcodeCallback expcodeCallback) {
		this.expcodeCallback = expcodeCallback;
	}


	/**
	 * Called from every constructor.
	 */
	public void initViews(){
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_product_title, this);
		titleView  = (TextView)rootView.findViewById(R.id.vipTitle);
		expcodeView = (TextView)rootView.findViewById(R.id.expcode_title);
		subtitleView = (TextView)rootView.findViewById(R.id.vip_subtitle);
	}

	private void setExpcode(Location2 expcode){
		this.expcode = expcode;
	}
	public Location2 getExpcode(){
		return this.expcode;
	}

	public int getType(){
		return type;
	}

	public void bindTitle(String title, Location2 subtitle, final Location2 expcode){
		titleView.setText(title);
		setExpcode(expcode);
		// A null subtitle leaves the subtitle view as it was, and one with empty text hides it.
		if(null != subtitle) {
			if (!StringUtils.isEmpty(subtitle.text)) {
				subtitleView.setVisibility(View.VISIBLE);
				subtitleView.setText(subtitle.text);
			} else {
				subtitleView.setVisibility(View.GONE);
			}
		}
		if(null != expcode && !StringUtils.isEmpty(expcode.text)){
			expcodeView.setVisibility(View.VISIBLE);
			expcodeView.setText(expcode.text);
			// In TW mode the expcode gets the p_color_ba8d50 color, the arrow and a click listener
			// whether or not it has a url. The callback then receives empty strings instead of the
			// expcode's text and url.
			if(PayVipInfoUtils.isTwMode()){
				expcodeView.setTextColor(getResources().getColor(R.color.p_color_ba8d50));
				Drawable drawable = getResources().getDrawable(R.drawable.p_arrow_16);
				// setCompoundDrawables uses the drawable's own bounds, so they are set to its
				// minimum width and height first.
				drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				expcodeView.setCompoundDrawables(null, null, drawable, null);
				type = 1;
				expcodeView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						expcodeCallback.onExpcodeClick("","");
					}
				});
			}else{
				// Outside TW mode the arrow and click need a url, and the arrow then sits 5dp from
				// the text.
				if(!StringUtils.isEmpty(expcode.url)){
					type = 2;
					expcodeView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							expcodeCallback.onExpcodeClick(expcode.text, expcode.url);
						}
					});
					Drawable drawable = getResources().getDrawable(R.drawable.p_arrow_16);
					drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
					expcodeView.setCompoundDrawables(null,null,drawable,null);
					expcodeView.setCompoundDrawablePadding(StringUtils.dipToPx(getContext(),5.0f));
				}else{
					// Without a url the arrow, click listener and type are cleared.
					expcodeView.setCompoundDrawables(null,null,null,null);
					expcodeView.setOnClickListener(null);
					type = 0;
				}
			}
		}else{
			// No expcode, or an expcode with empty text, hides the view while type keeps its
			// earlier value.
			expcodeView.setVisibility(View.GONE);
		}
	}


	public interface ExpcodeCallback {
		public abstract void onExpcodeClick(String title,String url);
	}

}
