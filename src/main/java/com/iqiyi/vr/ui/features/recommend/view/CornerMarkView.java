/*
 * Shows small labelled badges over an item: a type mark, a pay mark, a content mark and a live
 * mark, all inflated from one layout into this LinearLayout. Each show method makes its badge
 * visible and gives it a newly built rounded background in a fixed or caller-given color. Each
 * hide method only sets its badge to GONE. The live mark depends on the others, so updateLiveMark
 * should run after the pay and type marks are set.
 */
package com.iqiyi.vr.ui.features.recommend.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.utils.DisplayUtils;

public class CornerMarkView extends LinearLayout {

    private TextView payMark = null;
    private TextView typeMark = null;
    private TextView contentMark = null;
    private RelativeLayout liveMark = null;

    /**
     * Kept from the constructor because createBackground resolves colors and dp sizes through it.
     */
    private Context context = null;
    
    public CornerMarkView(Context context) {
        super(context);
        
        this.context = context;
        initViews();
        afterInflate();
    }
    
    public CornerMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
        initViews();
        afterInflate();
    }

    public CornerMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        this.context = context;
        initViews();
        afterInflate();
    }

    /**
     * Inflates with this view as the attached parent, so the four badge views become its children.
     * Any id missing from the layout leaves its field null, and the show and hide methods then
     * skip that badge.
     */
    private void initViews() {
        View.inflate(context, R.layout.module_layout_cornermark, this);
        
        payMark = (TextView)findViewById(R.id.pay_mark);
        typeMark = (TextView)findViewById(R.id.type_mark);
        contentMark = (TextView)findViewById(R.id.content_mark);
        liveMark = (RelativeLayout)findViewById(R.id.live_mark);
    }

    private void afterInflate() {
        
    }
    
    public void showTypeMark(String type) {
        if (typeMark != null) {
            typeMark.setVisibility(View.VISIBLE);
            typeMark.setText(type);


            typeMark.setBackground(createBackground(R.color.corner_green));

        }
    }
    
    public void hideTypeMark() {
        if (typeMark != null) {
            typeMark.setVisibility(View.GONE);
        }
    }
    
    /**
     * bg_id goes to createBackground and is resolved with getColor, so it must be a color resource
     * id, not a drawable id.
     */
    public void showPayMark(String type, int bg_id) {
        if (payMark != null) {
            payMark.setVisibility(View.VISIBLE);
            payMark.setText(type);

            payMark.setBackground(createBackground(bg_id));
        }
    }
    
    public void hidePayMark() {
        if (payMark != null) {
            payMark.setVisibility(View.GONE);
        }
    }
    
    public void showContentMark() {
        if (contentMark != null) {
            contentMark.setVisibility(View.VISIBLE);

            contentMark.setBackground(createBackground(R.color.corner_blue));
        }
    }
    
    public void hideContentMark() {
        if (contentMark != null) {
            contentMark.setVisibility(View.GONE);
        }
    }
    
    /**
     * Hides the live mark only when the pay and type marks are both visible. In every other case,
     * for example when only the type mark is shown, it shows the live mark on a pink background.
     */
    public void updateLiveMark() {
        if (payMark != null && payMark.getVisibility() == View.VISIBLE 
                && typeMark != null && typeMark.getVisibility() == View.VISIBLE) {
            liveMark.setVisibility(View.GONE);
        } else if (liveMark != null) {
            liveMark.setVisibility(View.VISIBLE);

            liveMark.setBackground(createBackground(R.color.corner_pink));
        }
    }

    public void hideLiveMark() {
        if (liveMark != null) {
            liveMark.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new GradientDrawable on each call. The fill and the 0.5 dp border use the same
     * color, so the border does not stand out, and the 2 dp radius rounds the badge's corners.
     */
    private Drawable createBackground(int colorId) {
        int strokeWidth = DisplayUtils.dip2px(context, 0.5f); // 边框粗细
        int roundRadius = DisplayUtils.dip2px(context, 2.0f); // 圆角大小
        int strokeColor = context.getResources().getColor(colorId);// 边框颜色
        int fillColor = context.getResources().getColor(colorId);// 内部填充颜色

        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }
}
