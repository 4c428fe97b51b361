/*
 * Lists the security center's entries in a RecyclerView and routes each tap by the item's id.
 * initView sets up the title bar and the list; initEvent fills the list from SecurityItemProvider
 * and registers this activity as the click listener. Taps open PrivacyActivity for the agreement
 * or privacy statement, SystemPermissionActivity for permissions, or the account pages through
 * AccountHelper.
 */
package com.iqiyi.vr.ui.features.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.passportsdk.internal.UserInfoManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.vr.common.view.DividerItemDecoration;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.features.privacy.permissions.SecurityItemProvider;
import com.iqiyi.vr.ui.features.ucenter.UCenterAdapter;
import com.iqiyi.vr.ui.features.usercenter.menu.MenuItem;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.DisplayUtils;
import org.velreren.android.video.ui.account.login2.AccountHelper;

public class SecurityCenterActivity extends BaseActivity implements UCenterAdapter.OnItemClickListener {

	private RecyclerView recyclerView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_security_center;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void initView(View view) {
		initTitleBar();
		initRecyclerView();
	}

	@Override
	public String getPageName() {
		return "securityCenter_pg";
	}

	@Override
	public void initEvent() {
		// recyclerView is assigned in initRecyclerView, so that method must run before this one
		// sets the adapter.
		SecurityItemProvider itemProvider = new SecurityItemProvider();
		itemProvider.buildMenu(this);
		UCenterAdapter adapter = new UCenterAdapter(this, itemProvider.getItems());
		adapter.setOnItemClickListener(this);
		recyclerView.setAdapter(adapter);
	}

	private void initTitleBar() {
		TextView title = findViewById(R.id.tv_title);
		title.setText(R.string.security_title);

		// The back button finishes the screen after the statistics listener's own onClick runs.
		// The seat and block names it asks for are returned as null.
		findViewById(R.id.btn_left).setOnClickListener(new ClickStatisticListener() {
			@Override
			public void onClick(View view) {
				super.onClick(view);
				finish();
			}

			@Override
			public String getSeatName(View view) {
				return null;
			}

			@Override
			public String getBlockName(View view) {
				return null;
			}
		});
	}

	private void initRecyclerView() {
		recyclerView = findViewById(R.id.rv_items);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerItemDecoration(this, 1,
					DisplayUtils.dpToPx(this, 1.0F),
					getResources().getColor(R.color.bgGray)));
		// Rows may change size, so the list does not assume a fixed size.
		recyclerView.setHasFixedSize(false);
	}

	@Override
	public void onItemClick(MenuItem menuItem, int pos) {
		// Ids without a case fall through and do nothing.
		switch (menuItem.getItemId()){
			case PrivacyPps:
				// Both privacy cases set the extras PrivacyActivity reads, from the same string
				// resources LinkClickableSpan uses, so either route shows the same pages.
				Intent intent = new Intent(SecurityCenterActivity.this,PrivacyActivity.class);
				intent.putExtra("tittle",getString(R.string.security_pps_agreement));
				intent.putExtra("h5url",getString(R.string.security_pps_agreement_url));
				startActivity(intent);
				break;
			case PrivacyProtect:
				intent = new Intent(SecurityCenterActivity.this,PrivacyActivity.class);
				intent.putExtra("tittle",getString(R.string.security_privace_statement));
				intent.putExtra("h5url",getString(R.string.security_privace_statement_url));
				startActivity(intent);
				break;
			case SystemPermission:
				goToActivity(SystemPermissionActivity.class);
				break;
			case AccountDelete:
				openAccountPage(this);
				break;
			case AccountRelease:
				// Releasing always passes page code 38, the same code openAccountPage uses for a
				// user who is not logged in.
				AccountHelper.startPhoneAccount(this, 38, false, -1);
				break;
		}
	}

	private void openAccountPage(Context context) {
		// Only a LOGIN status selects code 37; every other status gets 38.
		UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
		if(userInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN){
			AccountHelper.startPhoneAccount(context,37, false, -1);
		}else {
			AccountHelper.startPhoneAccount(context, 38, false, -1);
		}
	}
}
