/*
 * Lists candidate devices in the add-trusted-device dialog as rows the user can select. Choices
 * are tracked both in a set and in a counter, and each change is reported to the dialog through
 * setDeviceSelected. A new selection is accepted only while the existing device count in
 * DeviceManager's online info plus the number already selected here stays below maxNum; otherwise
 * a centered toast shows the limit. The enabled flag of each row's check image serves as its
 * selected state: it is set from the set at bind time and flipped on tap.
 */
package org.velreren.android.video.ui.account.primarydevice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.mdevice.DeviceManager;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.UIPageActivity;
import org.velreren.android.video.ui.account.dialog.AddTrustDeviceDialog;
import org.velreren.android.video.ui.account.view.PRelativeLayout;
import org.velreren.android.video.ui.account.view.PTextView;

/**
 * 添加可信设备弹窗中的可选设备列表
 */
public class TrustDeviceAdapter extends RecyclerView.Adapter {
    private UIPageActivity activity;
    private List<OnlineDeviceInfo.Device> devices;
    private AddTrustDeviceDialog listener;
    /**
     * Kept in step with selectedDevices only by toggleSelection. Neither value is reset when
     * setDevices swaps the list.
     */
    private int selectedCount = 0;
    /**
     * Membership depends on Device's equals and hashCode.
     */
    private Set<OnlineDeviceInfo.Device> selectedDevices = new HashSet<OnlineDeviceInfo.Device>();

    public TrustDeviceAdapter(Context context, AddTrustDeviceDialog listener) {
        // The Context must be a UIPageActivity, or this cast throws ClassCastException.
        this.activity = (UIPageActivity) context;
        this.listener = listener;

    }

    /**
     * A null list is ignored, so the previous list stays on screen.
     */
    public void setDevices(List<OnlineDeviceInfo.Device> devices) {
        if (devices != null) {
            this.devices = devices;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public TrustDeviceViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(
                R.layout.psdk_add_trust_device_item, parent,
                false);
        TrustDeviceViewHolder viewHolder = new TrustDeviceViewHolder(
                itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TrustDeviceViewHolder) holder, position);
    }

    public void bindItem (final TrustDeviceViewHolder holder,
            int position) {
        // getItemCount returns 0 while devices is null, so this is reached only once a list has
        // been set.
        final OnlineDeviceInfo.Device device = devices.get(position);
        switch (device.picType) {
            case "2":
                holder.platformIcon.setImageResource(R.drawable.psdk_online_device_phone);
                break;
            case "3":
                holder.platformIcon.setImageResource(R.drawable.psdk_online_device_pad);
                break;
            default:
                holder.platformIcon.setImageResource(R.drawable.psdk_online_device_pc);
                break;
        }

        String deviceNameStr = device.deviceName;
        if (TextUtils.isEmpty(device.deviceName)) {
            deviceNameStr = device.deviceType;
        }
        holder.deviceName.setText(deviceNameStr);
        holder.platformText.setText(device.location + "  " + device.platform);
        // Reset from the set on every bind, so a recycled holder never shows another device's
        // check state.
        holder.checkStatus.setEnabled(selectedDevices.contains(device));
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this row's own check image, so the toggle reads the state as it is when
                // tapped.
                toggleSelection(holder.checkStatus, device);
            }
        });
    }

    private void toggleSelection(ImageView checkStatus, OnlineDeviceInfo.Device device) {
        // Enabled means selected, so tapping an enabled row deselects it and decrements the
        // counter.
        if (checkStatus.isEnabled()) {
            checkStatus.setEnabled(false);
            selectedCount--;
            selectedDevices.remove(device);
            listener.setDeviceSelected(device, false);
        } else {
            OnlineDeviceInfo info = DeviceManager.getInstance().getOnlineDeviceInfo();
            // If the info or its list is null, tapping an unselected row does nothing.
            if (info != null && info.devices != null) {
                // For example, with maxNum 3 and 1 existing device, the first pick passes (0+1<3),
                // the second passes (1+1<3), and the third is refused (2+1 is not below 3).
                if (selectedCount + info.devices.size() < info.maxNum) {
                    checkStatus.setEnabled(true);
                    selectedCount++;
                    selectedDevices.add(device);
                    listener.setDeviceSelected(device, true);
                } else {
                    int decorHeight = listener.getDecorHeight();
                    // The toast is placed at half the height of the dialog's decor view.
                    int tipHeight = decorHeight / 2;
                    String toastString = String.format(activity.getString(
                            R.string.psdk_trust_device_limit), info.maxNum);
                    PassportSdk.getAccountStore().toastByCenter(activity, toastString, tipHeight);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return (devices != null && devices.size() > 0) ? devices.size() : 0;
    }

    public class TrustDeviceViewHolder extends RecyclerView.ViewHolder {
        private PRelativeLayout itemRoot;
        private ImageView checkStatus;
        private ImageView platformIcon;
        private PTextView deviceName;
        private PTextView platformText;

        public TrustDeviceViewHolder(View itemView) {
            super(itemView);
            itemRoot = (PRelativeLayout) itemView.findViewById(R.id.rl_item_root);
            checkStatus = (ImageView) itemView.findViewById(R.id.img_check_status);
            // Every row starts unselected until bindItem applies the saved selection.
            checkStatus.setEnabled(false);
            platformIcon = (ImageView) itemView.findViewById(R.id.iv_device_platform);
            deviceName = (PTextView) itemView.findViewById(R.id.tv_device_name);
            platformText = (PTextView) itemView.findViewById(R.id.tv_device_platform);
        }
    }

}
