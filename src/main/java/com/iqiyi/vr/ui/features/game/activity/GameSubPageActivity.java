/*
 * Hosts a GameFragment on a sub page and wires the page's back button. The launching intent's
 * "entrance_info" JSON string is passed raw to the fragment in onCreate. initEvent also parses
 * that string into entrance info, whose rpage becomes the page name. Activity results with request
 * code 55 are forwarded to GamePayManager's pay result handling, and code 56 to its login-finish
 * handling.
 */
package com.iqiyi.vr.ui.features.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.TypeReference;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.features.game.manager.GamePayManager;
import com.iqiyi.vr.ui.features.game.fragment.GameFragment;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.StringUtils;

public class GameSubPageActivity extends BaseActivity {

    private ImageView backButton = null;
    private GameFragment fragment = null;

    private QiyiVideo.qv_entrance_info entranceInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_subpage;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View self) {
        backButton = (ImageView) self.findViewById(R.id.iv_back);
    }

    @Override
    public void initEvent() {
        // The extra is parsed only when non-empty; otherwise entranceInfo stays null. getPageName
        // reads its rpage, so it relies on this step having parsed a value.
        String entranceString = getIntent().getStringExtra("entrance_info");
        if (StringUtils.isNotEmpty(entranceString)) {
            entranceInfo = com.alibaba.fastjson.JSON.parseObject(entranceString,
                    new TypeReference<QiyiVideo.qv_entrance_info>() {
                    }, new com.alibaba.fastjson.parser.Feature[0]);
        }
        Logger.verbose(tag, "initEvent:entranceString = " + entranceString);
        backButton.setOnClickListener(new ClickStatisticListener() {
            @Override
            public String getBlockName(View v) {
                return StatisticKeys.BlockKeys.auxiliaryArea;
            }

            @Override
            public String getSeatName(View v) {
                return StatisticKeys.ButtonKeys.back;
            }

            @Override
            public void onClick(View v) {
                // super.onClick is called first so the ClickStatisticListener base handling, fed
                // by getBlockName and getSeatName, runs before the page finishes.
                super.onClick(v);
                GameSubPageActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 55) {
            GamePayManager.onPayResult(resultCode, data);
        } else if (requestCode == 56) {
            GamePayManager.onLoginFinish();
        }
    }

    private void initFragment() {
        Bundle bundle = new Bundle();
        // The fragment receives the unparsed JSON string under the same key, not the object parsed
        // in initEvent.
        bundle.putString("entrance_info", getIntent().getStringExtra("entrance_info"));
        fragment = GameFragment.newInstance(bundle);
    }

    private void attachFragment() {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.add(R.id.id_container_frame, fragment, GameFragment.class.getName());
        tx.commit();
        fragment.onHiddenChanged(true);
    }

    @Override
    public String getPageName() {
        return entranceInfo.rpage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFragment must run before attachFragment, because attachFragment adds the fragment
        // field that initFragment creates; in the other order the add would get null.
        initFragment();
        attachFragment();
    }
}
