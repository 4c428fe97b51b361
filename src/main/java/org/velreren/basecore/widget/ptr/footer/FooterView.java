/*
 * Builds the footer of a pull-to-refresh layout: a 100dp row with a circular loading indicator and
 * a centered label to its right. Label texts are looked up by name through the host resource tool.
 * When a lookup throws, the built-in fallback text is kept and the error is reported. The owning
 * layout calls bind to register the load offset, then drives the footer through onRefreshing
 * (indicator shown, loading text), onMessage (indicator hidden, message or completion text) and
 * reset (indicator hidden). setEnabled collapses the footer to zero height when disabled.
 */
package org.velreren.basecore.widget.ptr.footer;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.exception.report.ExceptionReporter;
import org.velreren.basecore.text.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.layout.PullOffsetHelper;
import org.velreren.basecore.widget.ptr.layout.PullToRefreshLayout;
import org.velreren.basecore.widget.ptr.layout.PtrAbstractLayout;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesTool;

/**
 * Footer view.
 */
public class FooterView extends PtrAbstractLayout {

    /**
     * 100dp in pixels, used as the footer's own height, the label's height and the load offset
     * reported in bind.
     */
    protected final int footerHeight;
    private final TextView labelView;
    private final CircleLoadingView loadingView;
    /**
     * Resolves resource ids by name; set in initView and reused by onRefreshing and onMessage.
     */
    private ResourcesTool hostResourceTool;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        footerHeight = UIUtils.dip2px(context, 100);

        labelView = new TextView(context, attrs, defStyleAttr);
        loadingView = new CircleLoadingView(context, attrs, defStyleAttr);

        // Must run after the fields above are assigned, since initView reads footerHeight and both
        // child views.
        initView(context);
    }

    private void initView(Context context) {
        // Strings are read from the original context, while their ids come from the host resource
        // tool.
        Context originalContext = ContextUtils.getOriginalContext(context);
        hostResourceTool = ContextUtils.getHostResourceTool(context);

        setGravity(Gravity.CENTER);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight));

        int loadingSize = UIUtils.dip2px(context, 20);

        int loadingId;

        // The label is anchored with RIGHT_OF, so the indicator needs a non-zero id; API 17 and
        // later can generate a unique one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            loadingId = View.generateViewId();
        } else {
            // make it not 0
            loadingId = 1;
			try {
	            // On older versions the id is looked up by name; if that throws, loadingId keeps
	            // the value 1.
	            loadingId = hostResourceTool.getResourceIdForID("pull_to_refresh_footer_loading");
			} catch (Exception e){
				String err = "GetIdError: " + e.getLocalizedMessage();
				ExceptionReporter.report(3, "widget", "FooterView", err, e);
				if (DebugLog.isDebug()) {
					e.printStackTrace();
				}
				DebugLog.e("FooterView", err);
			}
        }

        loadingView.setAutoAnimation(true);
        loadingView.setStaticPlay(true);
        // Stays hidden until onRefreshing shows it.
        loadingView.setVisibility(View.GONE);
        loadingView.setId(loadingId);

        LayoutParams loadingParams = new LayoutParams(loadingSize, loadingSize);
        loadingParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(loadingView, loadingParams);

        labelView.setGravity(Gravity.CENTER);
        labelView.setMinEms(5);
        labelView.setTextColor(0xFF999999);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        // Fallback text, kept when the lookup below throws.
        String fromBottomPullLabel = "上拉加载更多";
		try {
			fromBottomPullLabel = originalContext.getString(hostResourceTool.getResourceIdForString("pull_to_refresh_from_bottom_pull_label")); 
		} catch (Exception e){
			String err = "GetStringError in init: " + e.getLocalizedMessage();
			ExceptionReporter.report(3, "widget", "FooterView", err, e);
			
			if (DebugLog.isDebug()) {
				e.printStackTrace();
			}

			DebugLog.e("FooterView", err);
		}
        labelView.setText(fromBottomPullLabel);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, footerHeight);
        // The gap is a quarter of the indicator size: 20dp >> 2 = 5dp, e.g. 60px becomes 15px at
        // 3x density.
        layoutParams.leftMargin = loadingSize >> 2;
        layoutParams.addRule(RelativeLayout.RIGHT_OF, loadingId);
        addView(labelView, layoutParams);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Returning early when the state is unchanged avoids a needless layout pass.
        if (enabled == isEnabled()) {
            return;
        }

        super.setEnabled(enabled);
        // Disabled collapses to zero height; enabling sets WRAP_CONTENT rather than restoring
        // footerHeight.
        getLayoutParams().height = enabled ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        requestLayout();
    }

    @Override
    public void bind(PullToRefreshLayout layout, PullOffsetHelper helper) {
        super.bind(layout, helper);
        // The enabled state is read once, here: a disabled footer reports a load offset of 0 to
        // the helper.
        helper.setLoadOffset(isEnabled() ? footerHeight : 0);
    }

    @Override
    public void reset() {
        // Only the indicator is hidden; the label keeps whatever text it last showed.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onRefreshing() {
        Context originalContext = ContextUtils.getOriginalContext(getContext());
		// A failed label lookup here is reported but not written to DebugLog, and the fallback
		// text is used.
		loadingView.setVisibility(View.VISIBLE);

		String pullToRefreshRefreshingLabel = "正在加载...";
		try {
	        pullToRefreshRefreshingLabel = originalContext.getString(hostResourceTool.getResourceIdForString("pull_to_refresh_refreshing_label"));
		} catch (Exception e) {
			String err = "GetStringError in prepare: " + e.getLocalizedMessage();
			
			ExceptionReporter.report(3, "widget", "FooterView", err, e);
			if (DebugLog.isDebug()) {
				e.printStackTrace();
			}
		}
		labelView.setText(pullToRefreshRefreshingLabel);
    }

    @Override
    public void onMessage(String message) {
        Context originalContext = ContextUtils.getOriginalContext(getContext());
		String msg = message;
		// Both branches hide the indicator; only an empty message is replaced by the completion
		// label or its fallback.
		if (StringUtils.isEmpty(message)) {
			loadingView.setVisibility(View.GONE);
			msg = "加载完成";
			try {
				msg = originalContext.getString(hostResourceTool.getResourceIdForString("pull_to_refresh_complete_label"));
			} catch (Exception e) {
				String err = "GetStringError in complete: " + e.getLocalizedMessage();
				ExceptionReporter.report(3, "widget", "FooterView", err, e);
				if (DebugLog.isDebug()) {
					e.printStackTrace();
				}
			}
		} else {
			loadingView.setVisibility(View.GONE);
		}

		labelView.setText(msg);
    }

	/**
	 * Only the loading indicator is recolored; the label color stays fixed.
	 */
	public void setAnimColor(int color) {
		loadingView.setLoadingColor(color);
	}
}
