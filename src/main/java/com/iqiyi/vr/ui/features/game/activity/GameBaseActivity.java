/*
 * Gives game screens a shared header. initView looks up the header layout, back button and title
 * text by id, then hands off to the subclass's initViews.
 */
package com.iqiyi.vr.ui.features.game.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.activity.BaseActivity;

public abstract class GameBaseActivity extends BaseActivity {

    private RelativeLayout headerLayout;
    private ImageButton backButton;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    protected void setTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * setTitleText only works after bindViews has run here, so subclasses should set the title
     * inside initViews or later.
     */
    @Override
    public void initView(View self) {
        bindViews();
        initViews();
    }

    private void bindViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.rl_header);
        backButton = (ImageButton) findViewById(R.id.btn_left);
        titleText = (TextView) findViewById(R.id.tv_title);
    }

    public abstract void initViews();
}
