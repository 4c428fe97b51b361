/*
 * Shows one recommendation row: its child cards in a horizontal RecyclerView, under an optional
 * title bar, over a Gaussian-blurred background taken from the first child's album. The module
 * type code picks both the RecyclerView id and the adapter class, and only types 22 and 54 are
 * handled. The constructor finds the views and sets up the layout. bindData copies the row's title
 * and subtitle onto each child, creates the adapter on the first bind, and only swaps its items on
 * later binds. Type 54 also gets a background color from the card info and a fixed size with left
 * padding. Attach, detach and recycle events are passed on only to the child holders that are
 * currently visible.
 */
package com.iqiyi.vr.ui.features.recommend.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.features.recommend.adapter.HorizontalScrollAdapter;
import com.iqiyi.vr.ui.features.recommend.adapter.HorizontalScroll54Adapter;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;
import com.iqiyi.vr.ui.features.recommend.cards2.RowGroupCard;
import com.iqiyi.vr.utils.DisplayUtils;

import java.util.ArrayList;

public class RecommendModuleHolder extends BaseViewHolder
{

	// fields ----------------------------
	private RecyclerView recyclerView = null;
	private View rootView = null;
	/**
	 * Created on the first bindData and reused afterwards, so its class is fixed by the type known
	 * at that first bind.
	 */
	private HorizontalScrollAdapter scrollAdapter = null;
	private ImageView backgroundView = null;
	private Context context = null;

	private int moduleTypeCode = 0;
	private ArrayList<CardItem> items = null;
	/**
	 * cardInfo and background are refreshed only when the row has children. An empty row keeps the
	 * values from the previous bind.
	 */
	protected QiyiVideo.qv_card_info cardInfo = null;
	protected QiyiVideo.qv_BackGround background = null;

	private RowGroupCard data = null;
	private TextView titleView = null;
	/**
	 * Holds the row's position. Zero hides the title bar and any other value shows it.
	 */
	private int titleState = -1;
	private LinearLayout titleLayout = null;
	private View dividerLine = null;

	// constructs ----------------------------
	public RecommendModuleHolder(View view, BaseFragment fragment, int moduleType)
	{
		super(view, fragment, moduleType);
		rootView = view;
		context = rootView.getContext();
		moduleTypeCode = moduleType;
		initViews();
		setupLayout();
	}

	// utils ----------------------------
	private void initViews()
	{
		backgroundView = (ImageView)itemView.findViewById(R.id.module2_background);

		ModuleType type = ModuleType.fromCode(moduleTypeCode);
		if (type == ModuleType.Module_Two_Data_22) {
			recyclerView = (RecyclerView) itemView.findViewById(R.id.module2_recyclerview);
		} else if (type == ModuleType.Module_54_Data) {
			recyclerView = (RecyclerView) itemView.findViewById(R.id.id_module54_recyclerview);
		}

		titleView = (TextView) itemView.findViewById(R.id.tv_module_name);
		titleLayout = (LinearLayout) itemView.findViewById(R.id.module2_top);
		dividerLine = itemView.findViewById(R.id.module_verticle_line);

	}

	private void setupLayout()
	{
		if (backgroundView != null){
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

			int width = wm.getDefaultDisplay().getWidth();

			// The background is 80% as tall as it is wide. For example, a 1080 px display gives
			// 1080 x 864.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int) (width * 0.8f));

			// 和下一个模块产生20dp的间隔
			params.bottomMargin = DisplayUtils.dip2px(context, 20);
			backgroundView.setLayoutParams(params);
		}

		if (dividerLine != null) {
			// mutate() makes this drawable separate, so recoloring the line does not change other
			// views that share the same background resource. The cast assumes the background is a
			// GradientDrawable.
			GradientDrawable verticleLineDrawable = (GradientDrawable) dividerLine
					.getBackground().mutate();
			if (verticleLineDrawable != null) {
				verticleLineDrawable.setColor(context.getResources().getColor(
						R.color.white));
			}
		}

		LinearLayoutManager llMgr = new LinearLayoutManager(context);
		llMgr.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(llMgr);

	}

	@Override
	public CardItem getData()
	{
		return data;
	}

	protected void applyBackgroundColor()
	{
		if (background != null)
		{
			String bgcolor = background.bgColor;
			// An empty color string leaves the root background unchanged.
			if (bgcolor.isEmpty() == false)
			{
				if (bgcolor.startsWith("#") == false)
				{
					// Color.parseColor needs a leading '#', so a value such as "1A1A1A" becomes
					// "#1A1A1A".
					bgcolor = "#" + bgcolor;
				}

				ColorDrawable bgColorDrawable = new ColorDrawable(Color.parseColor(bgcolor));
				rootView.setBackground(bgColorDrawable);
			}
		}
	}

	@Override
	public void bindData(Object data2)
	{
		// The caller must pass a RowGroupCard, or this cast throws.
		data = (RowGroupCard) data2;
		items = data.getChildren();

		if (items.size() > 0)
		{
			cardInfo = data.getCardInfo();
			if (cardInfo != null)
			{
				background = cardInfo.background;
			}
		}

		titleState = data.getPosition();

		if (recyclerView != null)
		{
			// Children get the row's title and subtitle before being handed to the adapter, so the
			// adapter sees them already set.
			for (CardItem card : items) {
				card.setTitle(data.getTitle());
				card.setSubtitle(data.getSubtitle());
			}

			if (scrollAdapter == null)
			{
				ModuleType type = ModuleType.fromCode(moduleTypeCode);
				if (type == ModuleType.Module_Two_Data_22) {
					// The adapter field comes from the base holder and is passed to each child
					// adapter.
					scrollAdapter = new HorizontalScrollAdapter(context, adapter, moduleTypeCode, items);
				} else if (type == ModuleType.Module_54_Data) {
					scrollAdapter = new HorizontalScroll54Adapter(context, adapter, moduleTypeCode, items);
				}

				if (recyclerView.getAdapter() != scrollAdapter) {
					recyclerView.setAdapter(scrollAdapter);
				}

			}
			else
			{
				// Later binds keep the existing adapter and only replace its items.
				scrollAdapter.setItems(items);
			}

			if (ModuleType.fromCode(moduleTypeCode) ==  ModuleType.Module_54_Data) {
				applyBackgroundColor();

			}

			// The visibility checks keep setVisibility from being called when the title bar is
			// already in the wanted state.
			if (titleState == 0){
				if (titleLayout != null && titleLayout.getVisibility() == View.VISIBLE) {
					titleLayout.setVisibility(View.GONE);
				}
			}else {

				if (titleLayout != null && titleLayout.getVisibility() != View.VISIBLE) {
					titleLayout.setVisibility(View.VISIBLE);
				}

				if (titleView != null) {
					titleView.setText(data.getName());
					titleView.getPaint().setFakeBoldText(true);
				}
			}

			// The first child supplies the blurred background; a row with no children skips it.
			if (items.size() > 0) {
				loadBlurBackground(items.get(0));
			}
		}

		// Runs even when no RecyclerView was found, so type 54 rows are still resized.
		adjustPadding(rootView);
	}


	public void loadBlurBackground(CardItem item )
	{
		UiAlbumAbstractBase album = item.getAlbum();

		if (album instanceof UiAlbumAbstractNormal){
			if (null != backgroundView ) {
				// The URL is null here and the request goes to loadNormalAlbum together with the
				// album. The load result is ignored.
				ImageLoadHelper.ImageRequest request = new ImageLoadHelper.ImageRequest(context, null,
						backgroundView, 0, 0, new ImageLoadHelper.LoadCallback() {
					@Override
					public void onResult(boolean result) {
					}
				}, ImageLoadHelper.TransformType.GaussianBlur, ImageLoadHelper.PicLayout.LandscapeVertical);
				ImageLoadHelper.loadNormalAlbum((UiAlbumAbstractNormal) album, request);
			}
		}
	}


	@Override
	public void onRecycled()
	{
		// Only child holders that are visible right now get the event; off-screen children do not.
		ArrayList<LiveHorizontalViewHolder> viewHolders = getItemViews();
		for (LiveHorizontalViewHolder viewHolder : viewHolders)
		{
			if (viewHolder != null)
			{
				viewHolder.onRecycled();
			}
		
		}
	}

	@Override
	public void onAttached()
	{
		ArrayList<LiveHorizontalViewHolder> viewHolders = getItemViews();
		for (LiveHorizontalViewHolder viewHolder : viewHolders)
		{
			if (viewHolder != null)
			{
				viewHolder.onAttached();
			}
		
		}
	}

	@Override
	public void onDetached()
	{
		ArrayList<LiveHorizontalViewHolder> viewHolders = getItemViews();
		for (LiveHorizontalViewHolder viewHolder : viewHolders)
		{
			if (viewHolder != null)
			{
				viewHolder.onDetached();
			}
		
		}
	}
	
	// 收集当前可见的子项ViewHolder
	private ArrayList<LiveHorizontalViewHolder> getItemViews()
	{
	    ArrayList<LiveHorizontalViewHolder> result = new ArrayList<LiveHorizontalViewHolder>();

		if (recyclerView != null) {
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			if (layoutManager instanceof LinearLayoutManager) {
				LinearLayoutManager llm = (LinearLayoutManager) layoutManager;

				// When nothing is laid out, both calls return -1. The loop then checks only that
				// index and finds no holder.
				int last = llm.findLastVisibleItemPosition();
				int first = llm.findFirstVisibleItemPosition();

				for (int i = first; i <= last; i++) {
					RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(i);

					if (viewHolder != null) {
						// The cast assumes every child holder in this RecyclerView is a
						// LiveHorizontalViewHolder.
						result.add((LiveHorizontalViewHolder) viewHolder);
					}
				}
			}
		}

	    return result;
	}

	protected void adjustPadding(View rowView) {
		ModuleType moduleType = ModuleType.fromCode(moduleTypeCode);
		if (moduleType == ModuleType.Module_54_Data) {
			float width = DisplayUtils.getScreenWidth(adapter.getActivity()) ;
			// The cast applies before the division, so integer division drops any odd pixel. For
			// example, 1081 gives 540.
			int height  = (int)width / 2;
			// For example, on a 1080 px wide screen at density 3, the row is 1080 x (540 - 72) =
			// 468 px. These params replace whatever layout params the row had before.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)width ,  height - DisplayUtils.dip2px(context, 24));
			// Only the left side gets 12dp of padding; the other three sides are set to zero.
			rowView.setPadding(DisplayUtils.dip2px(context, 12), 0, 0, 0);
			rowView.setLayoutParams(layoutParams);
		}
	}
}
