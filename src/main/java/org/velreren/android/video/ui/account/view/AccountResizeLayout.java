/*
 * On every size change, adds up the vertical space that all children except the last take,
 * counting only children that are not GONE and including each one's top and bottom margins. If
 * that space exceeds the new height minus the last child's height, the last child is made
 * invisible, otherwise visible.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 尺寸变化时，若前面可见子View的高度与上下边距之和
 * 超过自身高度减去最后一个子View的高度，则隐藏最后一个子View，否则显示
 */
public class AccountResizeLayout extends PRelativeLayout {
    public AccountResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int count = getChildCount();
        int viewHeight = 0;
        // The loop stops before the last child, which is the view being toggled. Each counted
        // child's layout params must be MarginLayoutParams or the cast throws.
        for(int i=0; i<count-1; i++){
            View child = getChildAt(i);
            if(child.getVisibility() == GONE){
                continue;
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)child.getLayoutParams();
            viewHeight += layoutParams.topMargin + child.getMeasuredHeight() + layoutParams.bottomMargin;
        }
        View tipsView = getChildAt(count-1);
        // For example, with h = 800, a last child 100 tall and 750 used above it, 750 > 700 makes
        // it INVISIBLE, so it keeps its space rather than being removed as GONE would.
        if(viewHeight > h - tipsView.getMeasuredHeight()){
            tipsView.setVisibility(INVISIBLE);
        }else{
            tipsView.setVisibility(VISIBLE);
        }
    }
}
