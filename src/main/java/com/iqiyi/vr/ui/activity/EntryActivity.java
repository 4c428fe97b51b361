/*
 * Hosts the app's main screen: a bottom bar with four fragment tabs (recommend, game, search, me)
 * and a VR entry that opens film selection instead of a tab. Each tab's fragment is created on its
 * first visit and is then hidden or shown, never replaced. Tab clicks go through onClick, which
 * reports statistics, hides every fragment, calls switchTab and starts the tab's icon animation.
 * The selected tab and its fragments are saved in onSaveInstanceState and restored in onCreate,
 * which replays onClick for the saved tab. Deep-link queries from the intent are passed to
 * UrlSchemeHandler, and two back presses within two seconds exit.
 */
package com.iqiyi.vr.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.app.VRApplicationController;
import com.iqiyi.vr.common.asr.AsrLibManager;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.passport.PassportManager;
import com.iqiyi.vr.common.state.GlobalConfig;
import com.iqiyi.vr.services.ServiceProvider;
import com.iqiyi.vr.services.statistics.StatisticWorker;
import com.iqiyi.vr.systemservice.SystemInfo;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.ui.features.game.fragment.GameFragment;
import com.iqiyi.vr.ui.features.game.manager.GamePayManager;
import com.iqiyi.vr.ui.features.other.PushNotifictationMessagehandler;
import com.iqiyi.vr.ui.features.recommend.fragment.RecommendFragment;
import com.iqiyi.vr.ui.features.scheme.UrlSchemeHandler;
import com.iqiyi.vr.ui.features.search.SearchFragment;
import com.iqiyi.vr.ui.features.startpicture.StartPictureManager;
import com.iqiyi.vr.ui.features.ucenter2.UCenterFragment;
import com.iqiyi.vr.ui.features.upgrade.UpgradeManager;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.StatisticManager;
import com.iqiyi.vr.utils.AppConstants;
import com.iqiyi.vr.utils.PermissionHelper;

public class EntryActivity extends BaseActivity implements View.OnClickListener {

	private static String TAG = EntryActivity.class.getSimpleName();

	private LinearLayout tabRecommendLayout, tabGameLayout, tabVrLayout, tabSearchLayout, tabMeLayout;

	private ImageButton recommendIcon, gameIcon, searchIcon, meIcon;

	/**
	 * View id of the selected tab, 0 before any selection; onClick uses it to ignore a repeated
	 * tap on the same tab.
	 */
	private int selectedTabId = 0;

	/**
	 * While true, onClick runs even for the already selected tab, so the restored tab gets shown
	 * once.
	 */
	private boolean recreated = false; // if entry activity gets killed in background ,it will be recreated when the app is from from background

	/**
	 * Statistics page key of the visible tab, returned by getPageName and saved across recreation.
	 */
	private String currentTabName = StatisticKeys.PageKeys.videoPage;

	/**
	 * Starting at 0 puts the first press far outside the 2000 ms window, so it only shows the
	 * hint.
	 */
	private long lastBackPressTime = 0; // last press time of back key

	/**
	 * Each fragment stays null until its tab is first opened, and is hidden or shown from then on.
	 */
	private Fragment recommendFragment;
	private Fragment searchFragment;
	private Fragment meFragment;
	private Fragment gameFragment;

	@Override
	protected void onStart() {
		super.onStart();
		// Enables the push handler and then lets it process any pending message with this
		// activity.
		PushNotifictationMessagehandler.getInstance().setCanHandleMessage(true);
		PushNotifictationMessagehandler.getInstance().handleMessage(EntryActivity.this);
	}

	/**
	 * The layout without a game tab is used only when the game flag, GlobalConfig.version and
	 * game_dist are all 0; any nonzero value selects the full layout.
	 */
	@Override
	protected int getLayoutId() {
		// without the game tab when games are switched off
		if (MainApiImpl.getInstance().getConfigApi().getGameFlag(GlobalConfig.dynamicConfig) == 0 && GlobalConfig.version == 0 && (GlobalConfig.dynamicConfig).game_dist == 0) {
			return R.layout.activity_entry_no_game;
		} else {
			return R.layout.activity_entry;
		}
	}

	@Override
	public void initData(Bundle bundle) {

	}

	@Override
	public void initView(View rootView) {
		tabVrLayout = (LinearLayout) findViewById(R.id.id_tab_vr_entry);
		tabGameLayout = (LinearLayout) findViewById(R.id.id_tab_game);
		tabSearchLayout = (LinearLayout) findViewById(R.id.id_tab_search);
		tabMeLayout = (LinearLayout) findViewById(R.id.id_tab_me);
		tabRecommendLayout = (LinearLayout) findViewById(R.id.id_tab_recommend);

		recommendIcon = (ImageButton) findViewById(R.id.id_tab_recommend_img);
		gameIcon = (ImageButton) findViewById(R.id.id_tab_game_img);
		searchIcon = (ImageButton) findViewById(R.id.id_tab_search_img);
		meIcon = (ImageButton) findViewById(R.id.id_tab_me_img);

		// Reported under the current page name, which is the recommend page key on a fresh start.
		ServiceProvider.getInstance().getStatistics().reportBlockShow(getPageName(), StatisticKeys.BlockKeys.navBar, "");
	}

	@Override
	public void initEvent() {
		tabRecommendLayout.setOnClickListener(this);
		tabGameLayout.setOnClickListener(this);
		tabVrLayout.setOnClickListener(this);
		tabSearchLayout.setOnClickListener(this);
		tabMeLayout.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes other than 55 and 56 get only the superclass handling.
		super.onActivityResult(requestCode, resultCode, data);
		// 55: payment result, 56: login finished
		if (requestCode == 55) {
			GamePayManager.onPayResult(resultCode, data);
		} else if (requestCode == 56) {
			GamePayManager.onLoginFinish();
		}
	}

	/**
	 * Puts all four icons back to their idle images, so that only the tapped tab then gets its
	 * animated image.
	 */
	private void resetTabIcons() {
		recommendIcon.setImageResource(R.drawable.bottombar_icon_video_1);
		gameIcon.setImageResource(R.drawable.bottombar_icon_game_1);
		searchIcon.setImageResource(R.drawable.bottombar_icon_search_1);
		meIcon.setImageResource(R.drawable.bottombar_icon_my_1);
	}

	/**
	 * Adds the tab's fragment, tagged with its class name, on the first visit and shows it on
	 * later visits. It does not hide the other fragments, so the caller must hide them first. NONE
	 * and Vr match no case, which leaves selectedTabId and currentTabName unchanged and commits an
	 * empty transaction.
	 */
	private void switchTab(Tab tab) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		switch (tab) {
			case Recommend:
				if (recommendFragment == null) {
					recommendFragment = new RecommendFragment();
					transaction.add(R.id.id_container_frame, recommendFragment, RecommendFragment.class.getName());
				} else {
					transaction.show(recommendFragment);
				}
				selectedTabId = R.id.id_tab_recommend;
				currentTabName = StatisticKeys.PageKeys.videoPage;
				break;
			case Game:
				if (gameFragment == null) {
					gameFragment = new GameFragment();
					transaction.add(R.id.id_container_frame, gameFragment, GameFragment.class.getName());
				} else {
					transaction.show(gameFragment);
				}
				selectedTabId = R.id.id_tab_game;
				currentTabName = StatisticKeys.PageKeys.gamePage;
				break;

			case Search:
				if (searchFragment == null) {
					searchFragment = new SearchFragment();
					transaction.add(R.id.id_container_frame, searchFragment, SearchFragment.class.getName());
				} else {
					transaction.show(searchFragment);
				}
				selectedTabId = R.id.id_tab_search;
				currentTabName = StatisticKeys.PageKeys.searchPage;
				break;

			case Me:
				if (meFragment == null) {
					meFragment = new UCenterFragment();
					transaction.add(R.id.id_container_frame, meFragment, UCenterFragment.class.getName());
				} else {
					transaction.show(meFragment);
				}
				selectedTabId = R.id.id_tab_me;
				currentTabName = StatisticKeys.PageKeys.settingPage;
				break;
		}
		transaction.commit();
	}

	/**
	 * Commits the given transaction itself, so onClick's hides take effect before switchTab
	 * commits its own add or show in a separate transaction.
	 */
	private void hideAllFragments(FragmentTransaction transaction) {
		if (gameFragment != null)
			transaction.hide(gameFragment);
		if (meFragment != null)
			transaction.hide(meFragment);
		if (recommendFragment != null)
			transaction.hide(recommendFragment);
		if (searchFragment != null)
			transaction.hide(searchFragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		// findViewById in onCreate can return null for a restored id.
		if (v == null) {
			return;
		}

		// A repeated tap on the selected tab is ignored unless the screen was just recreated.
		if (selectedTabId == v.getId() && !recreated) {
			return;
		}
		recreated = false;

		// Returns before selectedTabId changes, so the current tab stays selected and keeps its
		// fragment.
		if (v.getId() == R.id.id_tab_vr_entry) // handle vr entry click
		{
			goToSelectFilm();
			ServiceProvider.getInstance().getStatistics().reportClick(getPageName(), StatisticKeys.BlockKeys.navBar, StatisticKeys.ButtonKeys.vrSwitch, "", "", "");
			return;
		}

		selectedTabId = v.getId();

		resetTabIcons();

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		hideAllFragments(transaction);

		// Each case reports page show and click before switchTab, while getPageName still returns
		// the previous tab. For example, going from search to recommend reports the video page
		// show with the search page as its source, then updates currentTabName and
		// StatisticManager.
		switch (v.getId()) {
			case R.id.id_tab_recommend:
				ServiceProvider.getInstance().getStatistics().reportPageShow(StatisticKeys.PageKeys.videoPage, getPageName(), "", "", "");
				ServiceProvider.getInstance().getStatistics().reportClick(getPageName(), StatisticKeys.BlockKeys.navBar, StatisticKeys.ButtonKeys.recommend, "", "", "");
				switchTab(Tab.Recommend);

				StatisticManager.getInstance().setCurrentPage(currentTabName);

				recommendIcon.setImageResource(R.drawable.bottombar_video);
				// The cast needs bottombar_video to be an animation drawable, and the same holds
				// for the other three tabs.
				AnimationDrawable recommendAnim = (AnimationDrawable) recommendIcon.getDrawable();
				recommendAnim.start();
				break;

			case R.id.id_tab_game:
				ServiceProvider.getInstance().getStatistics().reportPageShow(StatisticKeys.PageKeys.gamePage, getPageName(), "", "", "");
				ServiceProvider.getInstance().getStatistics().reportClick(getPageName(), StatisticKeys.BlockKeys.navBar, StatisticKeys.ButtonKeys.game, "", "", "");
				switchTab(Tab.Game);

				StatisticManager.getInstance().setCurrentPage(currentTabName);

				gameIcon.setImageResource(R.drawable.bottombar_game);
				AnimationDrawable gameAnim = (AnimationDrawable) gameIcon.getDrawable();

				gameAnim.start();
				break;

			case R.id.id_tab_search:
				ServiceProvider.getInstance().getStatistics().reportPageShow(StatisticKeys.PageKeys.searchPage, getPageName(), "", "", "");
				ServiceProvider.getInstance().getStatistics().reportClick(getPageName(), StatisticKeys.BlockKeys.navBar, StatisticKeys.ButtonKeys.search, "", "", "");
				switchTab(Tab.Search);

				StatisticManager.getInstance().setCurrentPage(currentTabName);

				searchIcon.setImageResource(R.drawable.bottombar_search);
				AnimationDrawable searchAnim = (AnimationDrawable) searchIcon.getDrawable();

				searchAnim.start();
				break;

			case R.id.id_tab_me:
				ServiceProvider.getInstance().getStatistics().reportPageShow(StatisticKeys.PageKeys.settingPage, getPageName(), "", "", "");
				ServiceProvider.getInstance().getStatistics().reportClick(getPageName(), StatisticKeys.BlockKeys.navBar, StatisticKeys.ButtonKeys.setting, "", "", "");
				switchTab(Tab.Me);

				StatisticManager.getInstance().setCurrentPage(currentTabName);

				meIcon.setImageResource(R.drawable.bottombar_my);
				AnimationDrawable meAnim = (AnimationDrawable) meIcon.getDrawable();

				meAnim.start();
				break;
		}

		// Reported after the switch, so it carries the new tab's page name.
		ServiceProvider.getInstance().getStatistics().reportBlockShow(getPageName(), StatisticKeys.BlockKeys.navBar, "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the saved tab and page name, then takes the fragments back under their Tab
		// keys; any fragment not saved comes back null.
		if (savedInstanceState != null) {
			Logger.error(TAG, "EntryActivity is being recreated !!");
			recreated = true;

			selectedTabId = savedInstanceState.getInt(AppConstants.selectedTabTagKey, R.id.id_tab_recommend);
			currentTabName = savedInstanceState.getString(AppConstants.entryStatisticNameTagKey, StatisticKeys.PageKeys.videoPage);

			recommendFragment = getSupportFragmentManager().getFragment(savedInstanceState, Tab.Recommend.getValue());
			searchFragment = getSupportFragmentManager().getFragment(savedInstanceState, Tab.Search.getValue());
			meFragment = getSupportFragmentManager().getFragment(savedInstanceState, Tab.Me.getValue());
			gameFragment = getSupportFragmentManager().getFragment(savedInstanceState, Tab.Game.getValue());

			// For example, with the saved recommend id, selectedTabId already matches, but
			// recreated lets onClick hide all fragments and show the restored one.
			onClick(findViewById(selectedTabId));
		} else {
			// This uses recommendIcon, so the views must already be bound by super.onCreate. The
			// static _10 image is set instead of the animation, and the one-time start-up checks
			// run only on this path.
			switchTab(Tab.Recommend);
			recommendIcon.setImageResource(R.drawable.bottombar_icon_video_10);
			PassportManager.updateUserInfo(this);
			new UpgradeManager(EntryActivity.this).checkUpgrade();
			StartPictureManager.getInstance(this).refresh();
			SystemInfo.getInstance().checkLocalPlayerSDKLibrary();
			PermissionHelper.checkAndRequestPermissions(this);
		}

		// The flag is true only here, so statistics are flushed for the launching intent but not
		// for intents delivered later through onNewIntent.
		handleIntentData(getIntent(), true);
		AsrLibManager.downloadAsrLib();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.verbose(TAG, "onNewIntent()");
		super.onNewIntent(intent);
		handleIntentData(intent, false);
	}

	/**
	 * Only a data URI that carries a query string reaches the scheme handler. A URI without a
	 * query is just logged, and an intent without data is ignored.
	 */
	protected void handleIntentData(Intent intent, boolean first) {
		if (null != intent) {
			Uri uri = intent.getData();
			if (uri != null) {
				String query = uri.getQuery();
				if (query != null) {
					Log.e(TAG, query);
					Logger.verbose("handleData", query);
					UrlSchemeHandler.getInstance().handleScheme(this, query);
					if (first) {
						flushStatistics();
					}
				} else {
					Log.e(TAG, "queryString is null");
				}
			}
		}
	}

	/**
	 * Starts a new statistics session, reports start-up with the application's launch time, and
	 * reloads statistics entries stored in SQL.
	 */
	private void flushStatistics() {
		ServiceProvider.getInstance().getStatistics().resetSession();
		ServiceProvider.getInstance().getStatistics().reportStartup("4", String.valueOf(((VRApplicationController) VRApplicationController.getInstance()).getLaunchTime()));
		Logger.verbose(TAG, "reStoreStatisticsEntrysFromSql before");
		StatisticWorker.getInstance().restoreEntriesFromSql();
	}

	/**
	 * Events with no input device return false without being dispatched. A back-key press goes to
	 * onBackPressed, while its release and all other keys go to the normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled;
		if (event != null && event.getDevice() != null) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				onBackPressed();
				handled = true;
			} else {
				handled = super.dispatchKeyEvent(event);
			}
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * With a first press at 10000 ms, a second at 11500 is 1500 ms later and exits. A second press
	 * at 12500 is 2500 ms later, so it shows the hint again and restarts the window.
	 */
	@Override
	public void onBackPressed() {
		long nowTime = System.currentTimeMillis();
		if (nowTime - lastBackPressTime < 2000) {
			MainApiImpl.getInstance().release();
			finishUnity();
			finish();
		} else {
			showProgress(R.string.double_click_exit);
			lastBackPressTime = nowTime;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.info(TAG, "onSaveInstanceState");
		if (outState != null) {
			// These keys and defaults are the ones onCreate reads back when the activity is
			// recreated.
			outState.putInt(AppConstants.selectedTabTagKey, selectedTabId);
			outState.putString(AppConstants.entryStatisticNameTagKey, currentTabName);

			// Only fragments that pass the isAdded() check are saved under their Tab value, which
			// onCreate uses to fetch them back.
			if (gameFragment != null && gameFragment.isAdded()) {
				getSupportFragmentManager().putFragment(outState, Tab.Game.getValue(), gameFragment);
			}

			if (searchFragment != null && searchFragment.isAdded()) {
				getSupportFragmentManager().putFragment(outState, Tab.Search.getValue(), searchFragment);
			}

			if (recommendFragment != null && recommendFragment.isAdded()) {
				getSupportFragmentManager().putFragment(outState, Tab.Recommend.getValue(), recommendFragment);
			}

			if (meFragment != null && meFragment.isAdded()) {
				getSupportFragmentManager().putFragment(outState, Tab.Me.getValue(), meFragment);
			}
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * The value strings are the bundle keys for saving and restoring each tab's fragment. NONE and
	 * Vr have no fragment.
	 */
	public enum Tab {
		NONE("NONE"), Recommend("Recommend"), Game("Game"), Vr("Vr"), Search("Search"), Me("Me");

		private final String value;

		private Tab(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	@Override
	public void showProgress(String message) {
		super.showProgress(message);
	}

	/**
	 * The result is the visible tab's key, so statistics reported before switchTab are labelled
	 * with the previous tab.
	 */
	@Override
	public String getPageName() {
		return currentTabName;
	}
}
