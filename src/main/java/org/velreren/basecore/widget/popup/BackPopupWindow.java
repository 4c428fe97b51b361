/*
 * Shows a small, non-focusable bar near the bottom-left of the anchor's window, holding text, an
 * optional logo, and close and back buttons from one inflated layout. The constructor inflates the
 * content and wraps it in a PopupWindow that is 28 dp high and as wide as its content. The setters
 * fill or wire that content, and show and dismiss act only when the visibility actually changes.
 */
package org.velreren.basecore.widget.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.image.ImageLoaders;
import org.velreren.basecore.utils.DimenUtil;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.resource.R;

public class BackPopupWindow {
	
	private Context context;
	private PopupWindow popupWindow;
	private View contentView;
    private TextView contentText;
    private ImageView logoView;
    private View anchorView;
	
	public BackPopupWindow(View anchor){
		this.context = anchor.getContext();
        this.anchorView = anchor;
		// Must run before the PopupWindow is built, because the window takes contentView.
		initViews();
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = DimenUtil.dpToPx(28.0f);
        popupWindow = new PopupWindow(contentView, width, height);
        // Being non-focusable leaves key events with the window underneath.
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
	}

	private void initViews() {
        // No parent is passed, so the root's layout params are dropped and the PopupWindow's size
        // applies.
        contentView = LayoutInflater.from(ContextUtils.getOriginalContext(context)).inflate(R.layout.back_popupwindow_content, null);
        contentText = (TextView)contentView.findViewById(R.id.popup_content);
        logoView = (ImageView)contentView.findViewById(R.id.popup_logo);
	}
	
	public void setContentText(String s){
	    contentText.setText(s);
	}
	
	public void setLogoUrl(String url){
	    // Null and empty URLs both hide the logo.
	    if(TextUtils.isEmpty(url)){
	        logoView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.VISIBLE);
            // 图片地址通过tag传给加载器
            logoView.setTag(url);
            ImageLoaders.displayImage(logoView);
        }
    }
    
    public void setLogoDrawable(Drawable d){
	    if(d == null){
	        logoView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageDrawable(d);
        }
    }
    
    public void setBackgroundDrawable(Drawable background){
        // A null background keeps the current one.
        if(background != null) {
            contentView.setBackgroundDrawable(background);
        }
    }
	
	public void setCloseVisible(boolean visible){
	    View v = contentView.findViewById(R.id.popup_close);
	    v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    public void setCloseClickListener(View.OnClickListener listener){
        contentView.findViewById(R.id.popup_close).setOnClickListener(listener);
    }
    
    public void setBackClickListener(View.OnClickListener listener){
        contentView.findViewById(R.id.popup_back).setOnClickListener(listener);
    }
    
    public boolean isShowing(){
        return popupWindow != null && popupWindow.isShowing();
    }
	
	public void show(){
		if(popupWindow != null && !popupWindow.isShowing()){
            int xOffset = 0;
            // With BOTTOM gravity, yOffset is the distance up from the bottom edge: 73 dp plus the
            // navigation bar height.
            int yOffset = DimenUtil.dpToPx(73.0f) + ScreenTool.getNavigationBarHeight(context);
			popupWindow.showAtLocation(anchorView, Gravity.LEFT| Gravity.BOTTOM, xOffset, yOffset);
		}
	}

    public View getAnchorView() {
        return anchorView;
    }
	
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			// Any Throwable from dismissing is rethrown only when DebugLog reports a debug build;
			// otherwise it is dropped.
			try {
				popupWindow.dismiss();
			} catch (Throwable e) {
			    if (DebugLog.isDebug()) {
					throw e;
				}
			}
		}
	}
}
