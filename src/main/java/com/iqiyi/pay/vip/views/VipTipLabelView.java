/*
 * Rotates promotional tips either as text lines in a ViewFlipper or as an image banner in a
 * ViewPager. Callers set the list with setContentList and then call start. readConfig takes the
 * style, interval and scroll flag from the first item, and updateByMode builds the matching layout
 * after releasing the other one. viewCache keeps item views by position so a rebuild reuses them,
 * and reset clears everything. Taps on either kind of item reach ClickCallback with the item's
 * redirect url and text.
 */
package com.iqiyi.pay.vip.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.iqiyi.basepay.image.ImageLoader;
import com.iqiyi.basepay.timer.RepeatTimer;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.view.BannerAdapter;
import com.iqiyi.pay.vip.model3.ResourceItem;

import org.velreren.android.video.pay.R;

import java.util.ArrayList;
import java.util.List;

public class VipTipLabelView extends FrameLayout {

	//文字轮播
	private ViewFlipper flipper;
	private View flipperRoot;
	//图片轮播
	private ViewPager viewPager;
	private BannerAdapter bannerAdapter;
	private View bannerRoot;

	/**
	 * Rotation period in ms. readConfig sets it to the first item's interval times 1000, so an
	 * interval of 3 gives 3000 ms, and zero or less stops rotation.
	 */
	private int intervalMs = 5000;
	private boolean autoPlay = true;
	/**
	 * 0 selects the text flipper and 1 the banner. It is set from the first item's style, where
	 * only "2" gives 1.
	 */
	private int mode = 0;
	private List<ResourceItem> contentList = null;
	private ClickCallback clickCallback;
	/**
	 * Keyed by list position and shared by both modes. Each builder reuses an entry only when its
	 * type matches (ImageView for banners, TextItemHolder for text), and otherwise creates a new
	 * one and overwrites the entry.
	 */
	private SparseArray<Object> viewCache = new SparseArray<>();

	public VipTipLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VipTipLabelView(Context context) {
		super(context);
	}

	public void setClickListener(ClickCallback listener){
		this.clickCallback = listener;
	}

	private void updateByMode() {
		switch (mode) {
			case 0:
				showTextFlipper();
				break;
			case 1:
				showBanner();
				break;
		}
	}

	private void showBanner(){
		// releaseFlipper empties the flipper and drops the references, so its inflated layout stays
		// attached unless reset removes it.
		releaseFlipper();
		int size = contentList.size();
		// The banner layout is inflated once, and later calls keep the pager and clear its child
		// views.
		if(viewPager == null){
			bannerRoot = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_tip_banner_item, this);
			viewPager = (ViewPager) bannerRoot.findViewById(R.id.viewPager);
		}else {
			viewPager.removeAllViews();
		}
		final List<View> items = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			// Only items with a non-empty imgUrl become pages, so a page index can differ from the
			// list position that keys viewCache.
			if(contentList.get(i) != null && !StringUtils.isEmpty(contentList.get(i).imgUrl)){
				items.add(createBannerItem(contentList.get(i), i));
			}
		}
		// Once made, the adapter is reused: it is reattached, given the new items, and the pager
		// returns to page 0.
		if(bannerAdapter == null){
			bannerAdapter = new BannerAdapter(items);
			viewPager.setAdapter(bannerAdapter);
		}else {
			viewPager.setAdapter(bannerAdapter);
			bannerAdapter.setData(items);
			bannerAdapter.notifyDataChanged();
			viewPager.setCurrentItem(0);
		}
		viewPager.requestLayout();
		viewPager.invalidate();

		// Auto-advance needs at least two pages, autoPlay and a positive interval. Each tick moves
		// one page forward and wraps from the last page to 0, so 3 pages cycle 0, 1, 2, 0.
		if(items != null && items.size() > 1 && autoPlay && intervalMs > 0){
			RepeatTimer.scheduleCountdown(1000, intervalMs, 1000, new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if(viewPager != null){
						if(viewPager.getCurrentItem() < items.size() -1){
							viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
						}else if(viewPager.getCurrentItem() == items.size() -1){
							viewPager.setCurrentItem(0);
						}
					}
				}
			});
		}
	}

	private View createBannerItem(final ResourceItem item, int position){
		ImageView bannerItem;
		if(viewCache.get(position) != null && viewCache.get(position) instanceof ImageView){
			bannerItem = (ImageView) viewCache.get(position);
		}else {
			bannerItem = new ImageView(getContext());
			bannerItem.setScaleType(ImageView.ScaleType.FIT_XY);
			bannerItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			viewCache.put(position, bannerItem);
		}
		// ImageLoader.load receives only the view, with the image url set as its tag just before.
		bannerItem.setTag(item.imgUrl);
		ImageLoader.load(bannerItem);
		// A new listener is set on each build, so a reused view reports the current item's url and
		// text.
		bannerItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemClicked(item.redirectUrl, item.text);
			}
		});
		return bannerItem;
	}

	private void showTextFlipper(){
		//如果是之前是轮播模式，要重置轮播的相关什以
		releaseBanner();
		if (flipper == null) {//如果flipper未创建
			flipperRoot = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_tip_text_style, this);
			flipper = (ViewFlipper) flipperRoot.findViewById(R.id.tip_text_vf);
			flipper.setInAnimation(getContext(), R.anim.p_vip_tip_anim_in);
			flipper.setOutAnimation(getContext(), R.anim.p_vip_tip_anim_out);
		} else {
			if (flipper.isFlipping()) {//如果闪烁运行中
				flipper.stopFlipping();//先停止再说
			}
			flipper.removeAllViews();//移除所有的flip
		}
		// dataEmpty stays true when no item has text, and then the whole flipper layout is hidden.
		boolean dataEmpty = true;
		int size = contentList.size();
		for (int i = 0; i < size; i++) {
			if(contentList.get(i) != null && !StringUtils.isEmpty(contentList.get(i).text)){
				ResourceItem item = contentList.get(i);
				View textView = createTextItem(item, i);
				flipper.addView(textView);
				dataEmpty = false;
			}
		}

		if(flipperRoot != null){
			flipperRoot.setVisibility(dataEmpty ? GONE: VISIBLE);
		}

		// Flipping starts only with two or more text lines and a positive interval. autoPlay is
		// not checked here, unlike the banner.
		if (flipper.getChildCount() > 1 && !flipper.isFlipping() && intervalMs > 0) {
			flipper.setFlipInterval(intervalMs);
			flipper.startFlipping();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Stops both modes, cancels the countdown, drops cached item views and removes every child,
	 * including the inflated layouts.
	 */
	public void reset(){
		releaseFlipper();
		releaseBanner();
		viewCache.clear();
		removeAllViews();
	}

	private void releaseFlipper(){
		if(flipper != null){
			flipper.stopFlipping();
			flipper.clearAnimation();
			flipper.removeAllViews();
		}
		flipper = null;
		flipperRoot = null;
	}

	/**
	 * The RepeatTimer countdown is cancelled even when no pager exists.
	 */
	private void releaseBanner(){
		if(viewPager != null){
			viewPager.clearOnPageChangeListeners();
		}
		viewPager = null;
		bannerRoot = null;
		RepeatTimer.cancelCountdown();
	}

	private View createTextItem(final ResourceItem item, int position){
		TextItemHolder holder;
		if(viewCache.get(position) != null && viewCache.get(position) instanceof TextItemHolder){
			holder = (TextItemHolder) viewCache.get(position);
		}else {
			// Inflated with a null parent, so it is attached only when the flipper adds it.
			View itemView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_actinfo_item, null);
			holder = new TextItemHolder();
			holder.rootView = itemView;
			holder.titleView = (TextView)itemView.findViewById(R.id.title_data1);
			holder.subtitleView = (TextView)itemView.findViewById(R.id.title_data2);
			viewCache.put(position, holder);
		}
		holder.titleView.setText(item.text);
		// The subtitle line is shown only when the item has a redirect url.
		if(!StringUtils.isEmpty(item.redirectUrl)){
			holder.subtitleView.setVisibility(VISIBLE);
		}else{
			holder.subtitleView.setVisibility(GONE);
		}

		holder.rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemClicked(item.redirectUrl, item.text);
			}
		});
		return holder.rootView;
	}

	private void onItemClicked(String url, String title){
		if(clickCallback != null){
			clickCallback.onItemClicked(url, title);
		}
	}

	public void setContentList(List<ResourceItem> list){
		this.contentList = list;
	}

	public void start(){
		readConfig();
		updateByMode();
	}

	/**
	 * Only the first item is read. An empty list or a null first item keeps the previous mode,
	 * interval and autoPlay.
	 */
	private void readConfig(){
		if(contentList.size() > 0){
			if(contentList.get(0) != null){
				mode = contentList.get(0).style.equals("2") ? 1 : 0;
				intervalMs = contentList.get(0).interval * 1000;
				autoPlay = contentList.get(0).isScrollable.equals("1");
			}
		}
	}

	public interface ClickCallback{
		void onItemClicked(String url, String title);
	}

	private static class TextItemHolder{
		View rootView;
		TextView titleView;
		TextView subtitleView;
	}

}
