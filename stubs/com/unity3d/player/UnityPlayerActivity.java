// Stand-in for the 3D engine's VR host activity that the engine activity extends: a plain Activity
// with the engine's view tree (content, its player view, the VR layout holding the render surface
// and the VR UI layer with its close button, alignment line and settings button).
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;

        RelativeLayout uiLayer = new RelativeLayout(this);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        uiLayer.addView(new ImageButton(this), closeParams);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(2, RelativeLayout.LayoutParams.MATCH_PARENT);
        lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        uiLayer.addView(new RelativeLayout(this), lineParams);
        ImageButton settings = new ImageButton(this);
        settings.setId(View.generateViewId());
        RelativeLayout.LayoutParams settingsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        settingsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        settingsParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        uiLayer.addView(settings, settingsParams);

        FrameLayout vrLayout = new FrameLayout(this);
        vrLayout.addView(new SurfaceView(this));
        vrLayout.addView(uiLayer);
        FrameLayout player = new FrameLayout(this);
        player.addView(vrLayout);
        setContentView(player);
    }
}
