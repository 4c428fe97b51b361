/*
 * Binds PermissionItem rows, each an icon, a label and a toggle showing whether the permission is
 * granted, to a RecyclerView. The toggle does not change any permission itself. One shared
 * PreCheckedListener reads the row's item from the toggle's tag, opens the system app-details
 * settings page where the user changes the permission, and logs a click statistic. The
 * onCreateViewHolder and onBindViewHolder overrides cast and forward to the typed
 * createItemViewHolder and bindItemViewHolder.
 */
package com.iqiyi.vr.ui.features.privacy.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.view.ToggleButton;
import com.iqiyi.vr.ui.features.privacy.model.PermissionItem;
import com.iqiyi.vr.ui.statistic.StatisticManager;
import com.iqiyi.vr.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionAdapter extends RecyclerView.Adapter {

	private List<PermissionItem> items = new ArrayList<>(0);
	private Context context;

	public PermissionAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<PermissionItem> items) {
		// Only a different list instance replaces the data and refreshes the view. Passing the
		// same list again does nothing, even if its contents have changed.
		if (this.items != items) {
			this.items = items;
			notifyDataSetChanged();
		}
	}

	public PermissionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_permission, parent, false);
		return new PermissionViewHolder(view);
	}

	public void bindItemViewHolder(PermissionViewHolder holder, int position) {
		PermissionItem item = items.get(position);
		holder.icon.setImageResource(item.getIcon());
		holder.label.setText(item.getTitleRes());
		// Only a getGranted value of 1 shows as checked. The tag ties the recycled toggle to its
		// current item so the shared listener can find it.
		holder.toggle.setCheckedState(item.getGranted() == 1);
		holder.toggle.setOnPreCheckedListener(toggleListener);
		holder.toggle.setTag(item);


	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	static class PermissionViewHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView label;
		ToggleButton toggle;

		PermissionViewHolder(View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.iv_icon);
			label = itemView.findViewById(R.id.tv_label);
			toggle = itemView.findViewById(R.id.tglBtn);
		}
	}

	private ToggleButton.PreCheckedListener toggleListener = new ToggleButton.PreCheckedListener() {
		@Override
		public boolean onPreChecked(final CompoundButton compoundButton, boolean checked) {
			PermissionItem item = null;
			if (compoundButton.getTag() instanceof PermissionItem) {
				item = (PermissionItem) compoundButton.getTag();
			}
			// Without an item or a permission name, the listener returns false and opens nothing.
			// The statistic is sent only when the item has a label.
			if (item != null && !StringUtils.isEmpty(item.getPermission())) {
				// 打开系统的应用详情设置页，由用户自行修改权限
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", context.getPackageName(), null));
				context.startActivity(intent);
				if (StringUtils.isNotEmpty(item.getLabel())) {
					StatisticManager.getInstance().sendClickStatistic("permission_list", item.getLabel(), "", "", "", "");
				}
				return true;
			}
			return false;
		}
	};

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createItemViewHolder(viewGroup, i);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
		bindItemViewHolder((PermissionViewHolder) v, i);
	}
}
