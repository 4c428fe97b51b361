/*
 * Builds the header of a pull-to-refresh layout, holding only a circular loading indicator
 * centered horizontally. On bind it registers its 52dp height as the refresh offset. As the pull
 * changes, onStateChanged reads the current offset from ptrIndicator and reveals that many pixels
 * of the indicator. Past the indicator's height, it pushes the indicator down so it follows the
 * pull. reset hides the indicator and restarts its animation.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.layout.PullOffsetHelper;
import org.velreren.basecore.widget.ptr.layout.PullToRefreshLayout;
import org.velreren.basecore.widget.ptr.layout.PtrAbstractLayout;

/**
 * header view
 */
public class HeaderView extends PtrAbstractLayout  {
	protected final int height;
	protected final int width;
	protected final int padding;
	/**
	 * width plus twice the padding, 22 + 2 × 15 = 52dp before pixel rounding; used as the
	 * indicator's layout height and header threshold.
	 */
	protected final int threshold;
	protected CircleLoadingView loadingView;


	public HeaderView(Context context) {
		this(context, null);
	}

	public HeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		height = UIUtils.dip2px(context,52);
		width = UIUtils.dip2px(context, 22);
		padding = UIUtils.dip2px(context, 15);
		threshold = width + padding * 2;
		// Runs last because initView reads width, padding and threshold.
		initView(context);
	}

	protected void initView(Context context) {
		loadingView = new CircleLoadingView(context);
		loadingView.setPaddingVertical(padding);
		loadingView.setHeaderThresh(threshold);
		LayoutParams layoutParams = new LayoutParams(width,threshold);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(loadingView,layoutParams);
	}


	public void setAnimColor(int color) {
		loadingView.setLoadingColor(color);
	}

	@Override
	public void bind(PullToRefreshLayout layout, PullOffsetHelper helper) {
		super.bind(layout, helper);
		// The pull distance at which refreshing triggers equals the header height.
		helper.setRefreshOffset(height);
	}

	@Override
	public void reset() {
		// Hides the indicator fully and puts its animation back to the start, ready for the next
		// pull.
		loadingView.setVisibleHeight(0);
		loadingView.resetLoadingAnimation();
	}

	@Override
	public void onStateChanged(boolean stateChanged, PullToRefreshLayout.Status status) {
		int offset = ptrIndicator.getCurrentOffset();
		// The animation is started once, when the indicator reports the start of a move.
		if(ptrIndicator.isStartingMove()){
			loadingView.startLoadingAnimation();
		}
		loadingView.setVisibleHeight(offset);
		// Example: indicator height 150px and offset 200px give translationY 50 plus
		// getMoreTranslation(); at 150px or less only the visible height grows.
		if (offset > loadingView.getHeight()) {
			loadingView.setTranslationY(offset - loadingView.getHeight()
                    + getMoreTranslation());
		} else {
			loadingView.setTranslationY(0);
		}
		invalidate();
	}

	/**
	 * Extra shift added once the pull exceeds the indicator height; zero here, and subclasses may
	 * override it.
	 */
	protected float getMoreTranslation() {
		return 0;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// After inflation the indicator starts fully hidden.
		loadingView.setVisibleHeight(0);
	}
	


}
