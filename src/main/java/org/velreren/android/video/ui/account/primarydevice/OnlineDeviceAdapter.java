/*
 * A RecyclerView adapter that lists a user's devices and adds one footer row after the last
 * device. It has two modes, fixed at construction. Mode 0 shows location and platform and offers a
 * log-out action. Any other mode shows the formatted add time and the device type, offers a delete
 * action, and uses an add-trusted-device footer. Tapping a row's action opens a confirmation
 * dialog, after which requestOffline or requestDelete sends the request through DeviceRequests
 * and, on success, removes the device from the list and rebinds through setDevices. A "P00159"
 * failure stores the device and a state number in DeviceManager and then opens the
 * phone-verification page.
 */
package org.velreren.android.video.ui.account.primarydevice;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.mdevice.DeviceManager;
import com.iqiyi.passportsdk.mdevice.DeviceRequests;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.UIPageActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.AddTrustDeviceDialog;
import org.velreren.android.video.ui.account.login2.AccountTextUtils;
import org.velreren.android.video.ui.account.view.PLinearLayout;
import org.velreren.android.video.ui.account.view.PTextView;
import org.velreren.basecore.widget.ptr.layout.PullToRefreshLayout;

public class OnlineDeviceAdapter extends RecyclerView.Adapter {
    /**
     * The Context passed to the constructor is cast to UIPageActivity. It is then used for
     * inflation, strings, dialogs, the loading bar and page replacement, so any other Context type
     * throws ClassCastException.
     */
    private UIPageActivity activity;
    /**
     * Starts as an empty list and is later replaced by reference in setDevices. The request
     * callbacks remove items from whatever list was last passed in.
     */
    private List<OnlineDeviceInfo.Device> devices;
    /**
     * Used only as the second argument of the log-out click event.
     */
    private String userId;
    /**
     * A value of 0 selects the online-device layout and the tip footer. Any other value selects
     * the trusted-device layout and the add-device footer.
     */
    private int mode = 0;
    /**
     * The fragment asked to reload its device list after a successful delete. It may be null, and
     * the delete path checks for that.
     */
    private ProtectDeviceFragment listener;

    public OnlineDeviceAdapter(Context context, int mode, String userId,
            ProtectDeviceFragment listener) {
        this.activity = (UIPageActivity) context;
        this.devices = new ArrayList<>();
        this.mode = mode;
        this.userId = userId;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later removals change that list too. A
     * refresh is requested only for a non-null list. Null still makes getItemCount report 0.
     */
    public void setDevices(List<OnlineDeviceInfo.Device> devices) {
        this.devices = devices;
        if (devices != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * View type 1 is the footer, as set by getItemViewType, and gets an empty PLinearLayout built
     * in code that bindFooter fills later. Every other type inflates the device row layout.
     */
    public OnlineDeviceViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        OnlineDeviceViewHolder viewHolder = null;
        if (viewType != 1) {
            View itemView = LayoutInflater.from(activity).inflate(
                    R.layout.psdk_online_device_item, parent,
                    false);
            viewHolder = new OnlineDeviceViewHolder(itemView, false);
        } else {
            PLinearLayout itemView = new PLinearLayout(activity);
            viewHolder = new OnlineDeviceViewHolder(itemView, true);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((OnlineDeviceViewHolder) holder, position);
    }

    /**
     * A position equal to devices.size() is the extra footer row that getItemCount adds. For
     * example, with 3 devices, positions 0 to 2 are devices and position 3 is the footer.
     */
    public void bindItem(OnlineDeviceViewHolder holder, int position) {
        if (position == devices.size()) {
            bindFooter(holder.footerLayout);
        } else {
            final OnlineDeviceInfo.Device device = devices.get(position);
            // A picType of "2" picks the phone icon and "3" the pad icon; any other value picks
            // the pc icon. A null picType throws NullPointerException in this string switch.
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

            // Falls back to deviceType when deviceName is null or empty.
            String deviceNameStr = device.deviceName;
            if (TextUtils.isEmpty(device.deviceName)) {
                deviceNameStr = device.deviceType;
            }
            holder.deviceName.setText(deviceNameStr);

            // The playing label is shown only when isPlaying is exactly "1"; null or any other
            // value hides it.
            if ("1".equals(device.isPlaying)) {
                holder.playingText.setVisibility(View.VISIBLE);
            } else {
                holder.playingText.setVisibility(View.GONE);
            }

            if (mode == 0) {
                // The two values are joined with two spaces.
                holder.platformText.setText(String.format("%s  %s", device.location, device.platform));
                if (position == 0) {
                    //第一个设备为本机
                    holder.offlineButton.setText(R.string.psdk_account_primarydevice_benji);
                    // Holders are recycled, so clearing the listener stops this row from keeping a
                    // log-out click bound earlier for another position.
                    holder.offlineButton.setOnClickListener(null);
                    holder.offlineButton.setTextColor(Color.parseColor("#999999"));
                } else {
                    holder.offlineButton.setText(R.string.psdk_offline);
                    holder.offlineButton.setTextColor(Color.parseColor("#e32024"));
                    // The listener is set only on non-first rows; position 0 clears it.
                    holder.offlineButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both events are logged as soon as the button is tapped, before the
                            // dialog opens. The log-out request itself is sent only from the
                            // dialog's confirm button.
                            Pingback.sendActFrom("dev_logout", userId);
                            Pingback.sendAct("dev_offline");
                            AccountDialogs.createTwoButtonDialog(activity,
                                    activity.getString(R.string.psdk_offline_device),
                                    activity.getString(R.string.psdk_offline_device_tip),
                                    activity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Pingback.sendActFrom("dev_logcncl",
                                                    "dev_offline");
                                        }
                                    }, activity.getString(R.string.psdk_offline_device),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Pingback.sendActFrom("dev_logoutok",
                                                    "dev_offline");
                                            // Uses the device captured when the row was bound, not
                                            // whatever the row shows when the dialog is confirmed.
                                            requestOffline(device);
                                        }
                                    });
                        }
                    });
                }
            } else {
                // In the trusted-device mode the second line shows the formatted addTime in place
                // of location and platform.
                String loginTime = AccountTextUtils.formatTimestamp(device.addTime);
                holder.platformText.setText(String.format("%s  %s", loginTime, device.deviceType));
                // This red is set for every row, and position 0 then overrides it with grey.
                holder.offlineButton.setTextColor(Color.parseColor("#eb3f25"));
                if (position == 0) {
                    //第一个设备为本机
                    holder.offlineButton.setText(R.string.psdk_account_primarydevice_benji);
                    // Cleared for the same recycling reason as in mode 0, so the local device row
                    // can never trigger a delete.
                    holder.offlineButton.setOnClickListener(null);
                    holder.offlineButton.setTextColor(Color.parseColor("#999999"));
                } else {
                    holder.offlineButton.setText(R.string.psdk_delete);
                    holder.offlineButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Pingback.sendActFrom("prot_deldev", "prot_ok");
                            Pingback.sendAct("prot_confdel");
                            // Cancel only logs an event; confirm logs one and calls requestDelete
                            // for this row's device.
                            AccountDialogs.showChoiceDialog(activity, activity.getString(
                                    R.string.psdk_delete_device_tip),
                                    activity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Pingback.sendActFrom("prot_delcncl",
                                                    "prot_confdel");
                                        }
                                    }, activity.getString(R.string.psdk_delete_device), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Pingback.sendActFrom("prot_delok",
                                                    "prot_confdel");
                                            requestDelete(device);
                                        }
                                    });
                        }
                    });
                }
            }

        }

    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer, but returns 0 when the list is null or empty, so a footer
        // is never shown on its own. For example, 2 devices give 3 rows.
        return (devices != null && devices.size() > 0) ? devices.size() + 1 : 0;
    }

    // 列表末尾多出的一项为底部视图，类型为 1
    @Override
    public int getItemViewType(int position) {
        return position == devices.size() ? 1 : 0;
    }

    /**
     * For a footer holder only footerLayout is set and the device fields stay null. For that
     * reason bindItem sends footer positions to bindFooter and never touches those fields there.
     */
    public class OnlineDeviceViewHolder extends RecyclerView.ViewHolder {
        private ImageView platformIcon;
        public PTextView deviceName;
        public PTextView platformText;
        public PTextView offlineButton;
        public PTextView playingText;
        public PLinearLayout footerLayout;

        public OnlineDeviceViewHolder(View itemView, boolean isFooter) {
            super(itemView);
            if (!isFooter) {
                platformIcon = (ImageView) itemView.findViewById(R.id.iv_device_platform);
                deviceName = (PTextView) itemView.findViewById(R.id.tv_device_name);
                platformText = (PTextView) itemView.findViewById(R.id.tv_device_platform);
                offlineButton = (PTextView) itemView.findViewById(R.id.tv_offline);
                playingText = (PTextView) itemView.findViewById(R.id.psdk_tv_playing);
            } else {
                footerLayout = (PLinearLayout) itemView;
            }
        }
    }

    /**
     * Shows the loading bar before the request, and every one of the three callbacks dismisses it.
     * kickDevice receives the device followed by four empty strings.
     */
    private void requestOffline(final OnlineDeviceInfo.Device device) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        DeviceRequests.kickDevice(new NetworkCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                // Removes the device by equality from the shared list, then passes the same list
                // back to setDevices to trigger a full refresh.
                devices.remove(device);
                setDevices(devices);
                PassportSdk.getAccountStore().toast(activity, R.string.psdk_offline_device_success);
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                // P00159：需先验证手机号
                if ("P00159".equals(code)) {
                    Pingback.sendAct("dev_offverif");
                    AccountDialogs.createTwoButtonDialog(activity, activity.getString
                            (R.string.psdk_offline_device),
                            activity.getString(R.string.psdk_offline_device_sms_verify),
                            activity.getString(R.string.psdk_btn_cancel),
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Pingback.sendActFrom("dev_verifcncl",
                                    "dev_offverif");
                        }
                    }, activity.getString(R.string.psdk_please_verify_phone),
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Pingback.sendActFrom("dev_offverifgo",
                                    "dev_offverif");
                            // Records the device and state 2 in the shared DeviceManager before
                            // replacing the page. The delete path sets state 3 at this point
                            // instead.
                            DeviceManager.getInstance().setSelectedDevice(device);

                            DeviceManager.getInstance().setState(2);
                            Bundle bundle = new Bundle();
                            // The user's phone is passed to the verification page under the key
                            // "phoneNumber".
                            String phoneNumber = PassportUserUtils.getPhone();
                            bundle.putString("phoneNumber", phoneNumber);
                            activity.replaceUIPage(PhoneAccountActivity.UiPage
                                    .VERIFICATION_PHONE_ENTRANCE.ordinal(), bundle);

                        }
                    });
                } else {
                    // Any failure code other than P00159 only shows the generic failure toast.
                    PassportSdk.getAccountStore().toast(activity, R.string.psdk_offline_device_fail);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PassportSdk.getAccountStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        }, device, "", "", "", "");
    }

    /**
     * Follows the same flow as requestOffline but calls delTrustDevice. On success it also writes
     * the shortened list into DeviceManager and asks the fragment to reload.
     */
    private void requestDelete(final OnlineDeviceInfo.Device device) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        DeviceRequests.delTrustDevice(new NetworkCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                devices.remove(device);
                // Requires DeviceManager to already hold online device info. The remaining list is
                // stored into that object, and the object is saved again through
                // setTrustDeviceInfo.
                OnlineDeviceInfo onlineDeviceInfo = DeviceManager.getInstance().getOnlineDeviceInfo();
                onlineDeviceInfo.devices = devices;
                DeviceManager.getInstance().setTrustDeviceInfo(onlineDeviceInfo);
                setDevices(devices);
                PassportSdk.getAccountStore().toast(activity, R.string.psdk_delete_device_success);
                // The fragment's list is reloaded only after the local list and the DeviceManager
                // copy are both updated.
                if (listener != null) {
                    listener.requestDeviceList(false);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                // P00159 again leads to the phone-verification dialog, this time with the delete
                // title.
                if ("P00159".equals(code)) {
                    Pingback.sendAct("prot_delverif");
                    AccountDialogs.createTwoButtonDialog(activity, activity.getString
                            (R.string.psdk_delete_device),
                            activity.getString(R.string.psdk_offline_device_sms_verify),
                            activity.getString(R.string.psdk_btn_cancel),
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Pingback.sendActFrom("prot_verifcncl",
                                    "prot_delverif");
                        }
                    }, activity.getString(R.string.psdk_please_verify_phone),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Pingback.sendActFrom("prot_delverifgo",
                                            "prot_delverif");
                                    DeviceManager.getInstance().setSelectedDevice(device);
                                    // State 3 marks the delete flow, where the log-out flow uses
                                    // 2; the selected device is set first, as in that flow.
                                    DeviceManager.getInstance().setState(3);
                                    Bundle bundle = new Bundle();
                                    String phoneNumber = PassportUserUtils.getPhone();
                                    bundle.putString("phoneNumber",
                                            phoneNumber);
                                    activity.replaceUIPage(PhoneAccountActivity.UiPage
                                            .VERIFICATION_PHONE_ENTRANCE.ordinal(), bundle);
                                }
                            });
                } else{
                    PassportSdk.getAccountStore().toast(activity, R.string.psdk_delete_device_fail);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PassportSdk.getAccountStore().toast(activity, R.string
                        .psdk_tips_network_fail_and_try);
            }
        }, device, "", "", "", "");
    }

    /**
     * Builds the mode 0 footer as one grey tip text. Margins are in raw pixels.
     */
    private void addTipView(PLinearLayout layout) {
        layout.setLayoutParams(new PullToRefreshLayout.PtrLayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        PTextView tipText = new PTextView(activity);

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.leftMargin = 24;
        lp1.rightMargin = 30;
        lp1.topMargin = 18;
        tipText.setLayoutParams(lp1);
        // Keeps the default extra spacing of 0 and sets line height to 1.2 times the text size.
        tipText.setLineSpacing(0, 1.2f);
        tipText.setText(R.string.psdk_device_page_tip);
        tipText.setTextColor(Color.parseColor("#666666"));
        tipText.setTextSize(12);
        // The footer view is recycled, so earlier children are removed first; otherwise the tip
        // would be added again on every bind.
        layout.removeAllViewsInLayout();
        layout.addView(tipText);
    }

    /**
     * Builds the trusted-mode footer. The footer is hidden when the add-trust info exists with an
     * empty device list. Otherwise it shows a 120-pixel-high white row that is clickable only
     * while the current count is below maxNum.
     */
    private void addTrustDeviceButton(PLinearLayout layout) {
        // Stays 0 when DeviceManager has no online info. Then devices.size() < 0 is never true, so
        // the disabled branch is taken with a limit of 0.
        int maxDeviceNum = 0;

        OnlineDeviceInfo deviceDetailInfo =
                DeviceManager.getInstance().getAddTrustDeviceInfo();
        if (deviceDetailInfo != null && deviceDetailInfo.devices != null
                && deviceDetailInfo.devices.size() == 0) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            OnlineDeviceInfo onlineDeviceInfo = DeviceManager.getInstance().getOnlineDeviceInfo();
            if (onlineDeviceInfo != null) {
                maxDeviceNum = onlineDeviceInfo.maxNum;
            }

            // Clears any earlier button so that rebinding the recycled footer never stacks a
            // second one.
            if (layout.getChildCount() > 0) {
                layout.removeAllViews();
            }
            layout.setLayoutParams(new PullToRefreshLayout.PtrLayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            PTextView addTrustDeviceText = new PTextView(activity);
            addTrustDeviceText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.MATCH_PARENT, 120));
            addTrustDeviceText.setBackgroundColor(Color.parseColor("#ffffff"));
            addTrustDeviceText.setGravity(Gravity.CENTER_VERTICAL);
            addTrustDeviceText.setPadding(30, 0, 0, 0);
            addTrustDeviceText.setTextSize(15);
            // For example, with maxNum 3, two devices give the clickable green text, while three
            // devices give the faded text with the limit.
            if (devices != null && devices.size() < maxDeviceNum) {
                addTrustDeviceText.setText(activity.getString(R.string.psdk_add_trust_device));
                // Opaque green, with an alpha of 0xff.
                addTrustDeviceText.setTextColor(Color.argb(0xff, 0x0b, 0xbe, 0x06));
                addTrustDeviceText.setClickable(true);
                addTrustDeviceText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Pingback.sendActFrom("dev_protadd", "prot_ok");
                        // When the dialog is dismissed, the list is reloaded from DeviceManager's
                        // online info whether or not anything was chosen. setDevices then replaces
                        // this adapter's list reference.
                        AddTrustDeviceDialog addTrustDeviceFragment = new AddTrustDeviceDialog();
                        addTrustDeviceFragment
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        OnlineDeviceInfo deviceInfo = DeviceManager.getInstance()
                                                .getOnlineDeviceInfo();
                                        if (deviceInfo != null) {
                                            setDevices(deviceInfo.devices);
                                        }
                                    }
                                });
                        addTrustDeviceFragment
                                .show(activity.getSupportFragmentManager(), "addTrustDevice");
                    }
                });
            } else {
                // The limit text is formatted with maxNum and appended inside full-width
                // parentheses. indexOf then finds its start so that only that part is set to 24
                // pixels. lengthOfText is really the end index: start plus length. For example, a
                // 6-character label puts the limit text at index 7, so the span runs from 7 to 7
                // plus its length.
                String text = activity.getString(R.string.psdk_trust_device_limit, maxDeviceNum);
                String totalText = activity.getString(R.string
                        .psdk_add_trust_device) + "（" + text + "）";
                int indexOfText = totalText.indexOf(text);
                int lengthOfText = indexOfText + text.length();
                SpannableStringBuilder style = new SpannableStringBuilder(totalText);
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(24);
                style.setSpan(absoluteSizeSpan, indexOfText, lengthOfText, Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                addTrustDeviceText.setText(style);
                // The same green with an alpha of 0x4d, about 30 percent opacity, so the text
                // looks disabled.
                addTrustDeviceText.setTextColor(Color.argb(0x4d, 0x0b, 0xbe, 0x06));
                addTrustDeviceText.setClickable(false);
            }
            layout.addView(addTrustDeviceText);
        }
    }

    /**
     * Chosen by the same mode value as the row layouts.
     */
    private void bindFooter(PLinearLayout layout) {
        if (mode == 0) {
            addTipView(layout);
        } else {
            addTrustDeviceButton(layout);
        }
    }
}
