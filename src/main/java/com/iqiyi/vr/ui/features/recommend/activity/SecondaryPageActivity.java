/*
 * Shows a secondary page that holds a single ChannelFragment, configured from the launching
 * intent. onCreate reads the page id, page key and title from the intent extras, sets the title
 * and then adds or shows the fragment. The back button finishes the activity after its click
 * statistic handling.
 */
package com.iqiyi.vr.ui.features.recommend.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.features.recommend.fragment.ChannelFragment;
import com.iqiyi.vr.ui.statistic.StatisticKeys.BlockKeys;
import com.iqiyi.vr.ui.statistic.StatisticKeys.ButtonKeys;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.AppConstants;

public class SecondaryPageActivity extends BaseActivity {
    private ImageButton backButton = null;
    private TextView titleView = null;
    /**
     * Created lazily by createFragment on the first showFragment call and reused on later calls.
     */
    private ChannelFragment contentFragment = null;
    /**
     * Page id read from the intent and passed to the fragment as its page id.
     */
    private int moduleId = 0;
    private String pageKey = "";
    private String pageTitle = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_secondary_page;
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public String getRpage() {
        // Returns the page key from the intent, which is null when the launching intent carried no
        // such extra.
        return pageKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id arrives as a long and is narrowed to int, so values outside the int range wrap; a
        // missing extra gives 0.
        moduleId = (int)getIntent().getLongExtra(AppConstants.pageIdTagKey, 0);
        pageKey = getIntent().getStringExtra(AppConstants.rpageTagKey);
        pageTitle = getIntent().getStringExtra(AppConstants.pageNameTagKey);
        // titleView must already be bound by initView at this point, or this call throws.
        titleView.setText(pageTitle);
        // Runs after the extras are read, because createFragment copies moduleId into the fragment
        // arguments.
        showFragment();
    }

    @Override
    public void initView(View view) {
        backButton = (ImageButton) view.findViewById(R.id.btn_back);
        titleView = (TextView) view.findViewById(R.id.tx_title);
    }

    @Override
    public void initEvent() {
        backButton.setOnClickListener(new BackButtonListener());
    }

    /**
     * Click listener for the back button; the two overrides supply its block and seat names, and
     * onClick calls the parent handling before closing the page.
     */
    protected class BackButtonListener extends ClickStatisticListener {
        @Override
        public String getBlockName(View v) {
            return BlockKeys.auxiliaryArea;
        }

        @Override
        public String getSeatName(View v) {
            return ButtonKeys.back;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            finishPage(v);
        }
    }

    private void finishPage(View v) {
        this.finish();
    }

    private void createFragment() {
        Bundle bundle = new Bundle();
        // Fixed fragment arguments: index "100", channel "SecondaryPage" and no preloaded page
        // data, so only the page id varies between launches.
        bundle.putString(AppConstants.indexTagKey, String.valueOf(100));
        bundle.putString(AppConstants.channelTagKey, "SecondaryPage");
        bundle.putInt(AppConstants.pageIdTagKey, moduleId);
        bundle.putParcelable(AppConstants.pageDataTagKey, null);
        contentFragment = ChannelFragment.newInstance(bundle);
    }

    private void showFragment() {
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        // The first call adds a new fragment under the class-name tag; later calls only show the
        // existing one, so the fragment is never added twice.
        if (contentFragment == null) {
            createFragment();
            mTransaction.add(R.id.id_container_frame, contentFragment, ChannelFragment.class.getName());
        } else {
            mTransaction.show(contentFragment);
        }
        mTransaction.commit();
        // Marks the fragment visible right after the commit is scheduled.
        contentFragment.setUserVisibleHint(true);
    }

}
