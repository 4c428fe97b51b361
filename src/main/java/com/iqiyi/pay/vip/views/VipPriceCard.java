/*
 * A pay-page card that shows a VIP product's price, a discount line and a hint, with a submit
 * button that reports taps through SubmitCallback. initViews must run first: it inflates the
 * layout and caches the text views, and every show and bind method null-checks them before use.
 * bindProductInfo formats integer amounts and picks the TW or CN figures through
 * PayVipInfoUtils.isTwMode, while bindPriceData shows strings that are already formatted. Both
 * make the card visible. A vipType of "70" hides the title, price and privilege views and leaves
 * only the hint.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.core.utils.PayVipInfoUtils;
import com.iqiyi.basepay.util.PriceFormat;
import com.iqiyi.basepay.util.StringUtils;

import org.velreren.android.video.pay.R;

public class VipPriceCard extends LinearLayout {

	private View rootView;
	private TextView titleText, priceText, priceHintText, privilegeText, submitText;
	/**
	 * Called by the submit button's click handler that initViews registers.
	 */
	private SubmitCallback priceCallback;
	
	
	public VipPriceCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VipPriceCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VipPriceCard(Context context) {
		super(context);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public VipPriceCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	/**
	 * Inflates p_vip_price_card into this layout and looks up the five text views. A view that
	 * findViewById does not find stays null and is skipped by the later methods.
	 */
	public void initViews(){
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_price_card, this);
		titleText = (TextView)rootView.findViewById(R.id.submit_title1);
		priceText = (TextView)rootView.findViewById(R.id.price1);
		priceHintText =  (TextView)rootView.findViewById(R.id.priceHint);
		privilegeText = (TextView)rootView.findViewById(R.id.price2);
		submitText = (TextView)rootView.findViewById(R.id.txt_submit);
		
		if(null != submitText){
			submitText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					priceCallback.onSubmit();
				}
			});
		}
		
	}
	
	public void setOnPriceCallback(SubmitCallback callback){
		this.priceCallback = callback;
	}
	

	/**
	 * In TW mode the TW price and privilege are used, otherwise the CN ones. The hint is updated
	 * in both branches, while for vipType "70" the price and privilege views are hidden rather
	 * than filled.
	 */
	public void bindProductInfo(String vipType, int priceTW, int privilegeTW, int priceCN, int privilegeCN, String origin, String hint, String tip){
		//start to update views
		setVisibility(View.VISIBLE);
		if("70".equals(vipType)){
			restoreStyle();
			showPriceHint(hint, tip);
		}else {
			int privilege = PayVipInfoUtils.isTwMode()? privilegeTW: privilegeCN;
			int price = PayVipInfoUtils.isTwMode()? priceTW: priceCN;
			showPrice(price, origin);
			showPrivilege(privilege);
			showPriceHint(hint, tip);
			
		}
	}
	
	/**
	 * Unlike bindProductInfo, this takes text that is already formatted and leaves the hint view
	 * as it was.
	 */
	public void bindPriceData(String type, String price, String renewPrice){
		setVisibility(View.VISIBLE);
		showPriceText(price);
		showRenewPrivilege(renewPrice);
	}
	
	//formatted price, with a smaller currency symbol in front
	private void showPrice(int amount, String currencyValue){
		if(null != priceText && null != titleText){
			// The custom font is created from assets on each call and applied to the price text.
			Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/p_impact_custom.ttf");
			// currencyValue is passed to PriceFormat to get the symbol, and the symbol's length
			// sets where the small span ends.
			String currency = PriceFormat.getCurrencySymbol(getContext(), currencyValue);
			String price = ""; 
			// TW mode formats with formatAmountFixed and other modes with formatAmountFull, both
			// with 1 as the second argument.
			if(PayVipInfoUtils.isTwMode()){
				price =  currency + PriceFormat.formatAmountFixed(amount, 1);	
			}else{
				price = currency + PriceFormat.formatAmountFull(amount, 1);
			}
			SpannableStringBuilder spannableString = new SpannableStringBuilder(price);   
	        // The symbol gets 17dp and the digits 25dp (dip is true). The spans meet at
	        // currency.length(), so a one-character symbol followed by four digits gives [0,1) at
	        // 17dp and [1,5) at 25dp.
	        AbsoluteSizeSpan span = new AbsoluteSizeSpan(17, true);
	        spannableString.setSpan(span, 0, currency.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
	        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(25, true);
	        spannableString.setSpan(span2, currency.length(), price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			priceText.setText(spannableString);
			if(null != typeface){
				priceText.setTypeface(typeface);
			}
			// Title and price are made visible here because restoreStyle may have hidden them on
			// an earlier "70" bind.
			priceText.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
		}
		
	}
	
	//直接显示传入的金额文案
	private void showPriceText(String price){
		if(null != priceText && null != titleText){
			Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/p_impact_custom.ttf");
			priceText.setText(price);
			if(null != typeface){
				priceText.setTypeface(typeface);
			}
			priceText.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
		}
	}
	
	//set 优惠金额
	private void showPrivilege(int privilege){
		if(null != privilegeText){
			if(privilege > 0){
				String text = getContext().getString(R.string.p_vip_paysubmit_privilege) + PriceFormat.formatAmountFull(privilege,1)
				+ getContext().getString(R.string.p_rmb_yuan) ;
				privilegeText.setText(text);
				privilegeText.setVisibility(View.VISIBLE);
			}else{
				privilegeText.setVisibility(View.GONE);
			}
		}
		
	}
	
	//直接显示传入的续费优惠文案
	private void showRenewPrivilege(String renewPrivilege){
		if(null != privilegeText){
			if(!StringUtils.isEmpty(renewPrivilege)){
				String text = getContext().getString(R.string.p_vip_paysubmit_privilege) + renewPrivilege
						+ getContext().getString(R.string.p_rmb_yuan) ;
				privilegeText.setText(text);
				privilegeText.setVisibility(View.VISIBLE);
			}else{
				privilegeText.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * The hint is hidden in TW mode or when either title or tip is empty. Otherwise both fill the
	 * p_price_hint format string.
	 */
	private void showPriceHint(String title, String tip){
		if (null != priceHintText) {
			if (PayVipInfoUtils.isTwMode() || StringUtils.isEmpty(title) || StringUtils.isEmpty(tip)) {
				priceHintText.setVisibility(View.GONE);
			} else {
				priceHintText.setVisibility(View.VISIBLE);
				priceHintText.setText(getContext().getString(R.string.p_price_hint, title, tip));
			}
		}
	}
	
	/**
	 * Hides title, price and privilege but not the hint, which showPriceHint sets on its own.
	 */
	private void restoreStyle() {
		if(null != titleText){
			titleText.setVisibility(View.GONE);
		}

		if(null != priceText){
			priceText.setVisibility(View.GONE);
		}
		if(null != privilegeText) {
			privilegeText.setVisibility(View.GONE);
		}
	}

	public interface SubmitCallback {
		public abstract void onSubmit();
	}

}
