/*
 * Inflates a panel with a close control and 2D, 3D and 360 play controls, and tags each with a
 * LocalFootAction. The tags are set once, at construction, so one shared click listener can tell
 * the controls apart by reading the tapped view's tag. Inflation must come before bindTags,
 * because the tags go on views found in the inflated layout.
 */
package com.iqiyi.vr.ui.features.local.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.features.local.helper.LocalFootAction;

public class LocalPlayView extends LinearLayout{

    private View closeView;
    private View view2d;
    private View view3d;
    private View view360;
    private Context context;

    public LocalPlayView(Context context) {
        super(context);
        init(context);
    }

    public LocalPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LocalPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context) {
        this.context = context;
        initViews();
        bindTags();
    }

    private void initViews() {
        inflate(context, R.layout.item_local_play, this);
        view2d = findViewById(R.id.local_play_2d);
        view3d = findViewById(R.id.local_play_3d);
        view360 = findViewById(R.id.local_play_360);
        closeView = findViewById(R.id.local_play_close);
    }

    private void bindTags(){
        closeView.setTag(LocalFootAction.PlayClose);
        view2d.setTag(LocalFootAction.Play2D);
        view3d.setTag(LocalFootAction.Play3D);
        view360.setTag(LocalFootAction.Play360);
    }

    /**
     * Registers the same listener on all four controls, replacing any listener they had before;
     * the tag set in bindTags is the only thing that distinguishes the four.
     */
    public void setOnFootPlayClick(OnClickListener clickListener){
        closeView.setOnClickListener(clickListener);
        view2d.setOnClickListener(clickListener);
        view3d.setOnClickListener(clickListener);
        view360.setOnClickListener(clickListener);
    }
}
