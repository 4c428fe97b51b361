/*
 * Shows the app's permissions with grant toggles and loads their states off the main thread.
 * initView builds the list and a LoadingView over the root view. initEvent creates the
 * PermissionLoader and calls requestPermissions, which shows the loading view and runs
 * refreshPermissionStates as a Task2 on the shared ThreadTaskManager executor. onTaskFinish hands
 * a List result to PermissionAdapter on the UI thread and hides the loading view.
 */
package com.iqiyi.vr.ui.features.privacy;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.view.DividerItemDecoration;
import com.iqiyi.vr.common.view.LoadingView;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.features.other.ThreadTaskManager;
import com.iqiyi.vr.ui.features.privacy.adapter.PermissionAdapter;
import com.iqiyi.vr.ui.features.privacy.permissions.PermissionLoader;
import com.iqiyi.vr.ui.features.privacy.model.PermissionItem;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.DisplayUtils;

import java.util.List;
import java.util.concurrent.Callable;

public class SystemPermissionActivity extends BaseActivity implements Task2.TaskCallback {

	private PermissionAdapter adapter;
	private LoadingView loadingView;
	private PermissionLoader presenter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_system_permission;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void initView(View view) {
		initTitleBar();
		initRecyclerView();
		// The loading view is attached to the root view, so it must exist before initEvent
		// calls show.
		loadingView = new LoadingView(this, (ViewGroup)view);
	}

	@Override
	public String getPageName() {
		return "permission_pg";
	}

	@Override
	public void initEvent() {
		// presenter must be set before requestPermissions, because the callable reads this field
		// when it runs on the executor.
		presenter = new PermissionLoader();
		requestPermissions();
	}

	private void initTitleBar() {
		TextView title = findViewById(R.id.tv_title);
		title.setText(R.string.permission_title);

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
		RecyclerView recyclerView = findViewById(R.id.rv_items);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerItemDecoration(this, 1,
				DisplayUtils.dpToPx(this, 1.0F),
				getResources().getColor(R.color.bgGray)));
		recyclerView.setHasFixedSize(false);
		// The adapter starts with an empty list, so no rows show until onTaskFinish supplies
		// items.
		adapter = new PermissionAdapter(this);
		recyclerView.setAdapter(adapter);
	}

	private void requestPermissions() {
		loadingView.show();
		Callable<Object> callable = new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				// The activity is passed as the context. onTaskFinish uses the result only if it
				// is a List.
				return presenter.refreshPermissionStates(SystemPermissionActivity.this);
			}
		};
		Task2 task = new Task2("permissions init", callable, 0, this);
		ThreadTaskManager.getInstance().getTaskExecutor().execute(task);
	}

	@Override
	public void onTaskFinish(boolean isSuccess, final Object result) {
		// A null or non-List result returns here, so the loading view stays shown and the list
		// stays empty.
		if (!(result instanceof List)) {
			return;
		}

		// A finishing activity skips the update. Otherwise the view work is posted to the UI
		// thread, because this callback may arrive on the executor's thread.
		if (!isFinishing()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingView.dismiss();
					adapter.setItems((List<PermissionItem>) result);
				}
			});
		}
	}

}
