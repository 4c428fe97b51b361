/*
 * Shows a bottom sheet listing candidate devices from DeviceManager's add-trust info, lets the
 * user tick some, and sends their ids and names in one trusted-device request. The adapter is
 * handed this dialog, and selection changes arrive through setDeviceSelected, which keeps
 * selectedDevices and toggles the add button. On success, the ids the server returns are dropped
 * from the selection. The remaining devices are appended to DeviceManager's trusted list and
 * removed from the candidate list, and the dialog closes. Views and the list are rebuilt on every
 * onResume, and the dismiss listener fires from onDestroy.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.mdevice.DeviceManager;
import com.iqiyi.passportsdk.mdevice.DeviceRequests;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.android.video.ui.account.AccountResources.IdRes;
import org.velreren.android.video.ui.account.AccountResources.LayoutRes;
import org.velreren.android.video.ui.account.AccountResources.StringRes;
import org.velreren.android.video.ui.account.base.UIPageActivity;
import org.velreren.android.video.ui.account.primarydevice.TrustDeviceAdapter;
import org.velreren.android.video.ui.account.view.PTextView;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

public class AddTrustDeviceDialog extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private UIPageActivity host;
    private PTextView addButton;
    private ImageView closeButton;
    private PtrSimpleRecyclerView deviceListView;
    private TrustDeviceAdapter adapter;
    /**
     * Null until the first selection change; submitTrustedDevices iterates it directly.
     */
    private List<OnlineDeviceInfo.Device> selectedDevices;
    /**
     * Kept so the response callbacks and the close button dismiss the same window.
     */
    private Dialog dialog;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Only written by getDecorHeight, so it stays 0 until that is called.
     */
    private int decorHeight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.psdk_add_trust_device, container);
        dialog = getDialog();
        // requestFeature has to run before the dialog's content is set, which is why it happens
        // here in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Removing the decor padding lets the content reach the window edges.
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // 80 is Gravity.BOTTOM and -1 is MATCH_PARENT, so the sheet sits at the bottom across the
        // full width.
        lp.gravity = 80;
        lp.width = -1;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The cast requires the hosting activity to be a UIPageActivity, whose loading bar is used
        // during submission.
        host = (UIPageActivity)getActivity();
        Pingback.sendAct(getPageTag());
        return rootView;
    }

    private String getPageTag() {
        return "dev_addtr";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both run on every resume, so a fresh adapter is built and refilled from DeviceManager
        // each time the dialog comes back to the front.
        initViews();
        loadDeviceList();
    }

    private void loadDeviceList() {
        // A null info or an empty device list leaves the adapter with nothing to show.
        OnlineDeviceInfo deviceInfo = DeviceManager.getInstance().getAddTrustDeviceInfo();
        if (deviceInfo != null && deviceInfo.devices.size() != 0) {
            adapter.setDevices(deviceInfo.devices);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dismissListener != null) {
            // The listener gets a null dialog argument and fires when the fragment is destroyed,
            // not at the moment the window is dismissed.
            dismissListener.onDismiss(null);
        }
    }

    private void initViews() {
        addButton = (PTextView)rootView.findViewById(IdRes.btn_add_device);
        closeButton = (ImageView)rootView.findViewById(IdRes.img_close);
        deviceListView = ((PtrSimpleRecyclerView)rootView.findViewById(IdRes.ptr_device_list));
        deviceListView.setLayoutManager(new LinearLayoutManager(host));
        adapter = new TrustDeviceAdapter(host, this);
        deviceListView.setAdapter(adapter);
        // Pull-to-refresh and load-more are both off, so the list shows a fixed set.
        deviceListView.setPullRefreshEnable(false);
        deviceListView.setPullLoadEnable(false);
        addButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.btn_add_device) {
            Pingback.sendActFrom("dev_addtr", getPageTag());
            submitTrustedDevices();
        }
        else if (id == IdRes.img_close) {
            Pingback.sendActFrom("dev_addcls", getPageTag());
            dialog.dismiss();
        }
    }

    /**
     * Selection callback; the adapter receives this dialog in its constructor. Selecting the same
     * device twice stores it twice, and deselecting removes one occurrence. Example: select A,
     * select B, deselect A leaves [B], so the button stays enabled; deselecting B then disables
     * it.
     */
    public void setDeviceSelected(OnlineDeviceInfo.Device device, boolean selected) {
        if (selectedDevices == null) {
            selectedDevices = new ArrayList<>();
        }
        if (selected) {
            selectedDevices.add(device);
        }
        else {
            selectedDevices.remove(device);
        }
        if (selectedDevices.size() > 0) {
            addButton.setEnabled(true);
            addButton.setClickable(true);
        }
        else {
            addButton.setEnabled(false);
            addButton.setClickable(false);
        }
    }

    private void submitTrustedDevices() {
        StringBuilder did = new StringBuilder();
        StringBuilder name = new StringBuilder();
        for (OnlineDeviceInfo.Device device : selectedDevices) {
            // Each submitted device is stamped with the current time in whole seconds, and that
            // stamp travels with it into the trusted list on success.
            device.addTime = ((int)(System.currentTimeMillis() / 1000L));
            did.append(device.deviceId).append(",");
            name.append(device.deviceName).append(",");
        }
        // Drops the trailing comma, so ids "a" and "b" become "a,b"; the names string is built the
        // same way and keeps the same order.
        did.deleteCharAt(did.length() - 1);
        name.deleteCharAt(name.length() - 1);
        host.showLoginLoadingBar(getString(StringRes.psdk_loading_wait));
        DeviceRequests.addTrustDevice(new ResponseCallback() {
            @Override
            public void onSuccess(Object ret) {
                handleResponse((JSONArray)ret);
            }

            public void handleResponse(JSONArray ret) {
                String dev = "";
                // The loading bar shown before the request is closed first, whatever the response
                // holds.
                host.dismissLoadingBar();
                if (ret != null && ret.length() != 0) {
                    // the returned ids are dropped from the selection
                    for (int i = 0; i < ret.length(); i++) {
                        try {
                            dev = ret.getString(i);
                        }
                        catch (JSONException e) {
                            LogBuffer.log("AddTrustDeviceDialog-->", e.getMessage());
                        }
                        // Removing through the iterator is what allows deleting while looping;
                        // every entry with the returned id goes, duplicates included.
                        Iterator iterator = selectedDevices.iterator();
                        while (iterator.hasNext()) {
                            if (dev.equals(((OnlineDeviceInfo.Device)iterator.next()).deviceId)) {
                                iterator.remove();
                            }
                        }
                    }
                }
                // Example: with A and B selected and a response of ["A"], only B is appended to
                // the trusted list and taken out of the candidate list.
                OnlineDeviceInfo trustDevInfo = DeviceManager.getInstance().getTrustDeviceInfo();
                if (trustDevInfo != null && trustDevInfo.devices != null) {
                    trustDevInfo.devices.addAll(selectedDevices);
                }
                // Written back even when the trusted info or its list is null, in which case
                // nothing was appended.
                DeviceManager.getInstance().setTrustDeviceInfo(trustDevInfo);
                removeLocalDevices(selectedDevices);
                dialog.dismiss();
            }

            @Override
            public void onFailure(Object ret) {
                host.dismissLoadingBar();
                // A String failure is shown in a message dialog after this one closes. Any other
                // failure only toasts and leaves this dialog open with the selection intact.
                if (ret instanceof String) {
                    dialog.dismiss();
                    AccountDialogs.showOkDialog((Activity)host, (String)ret, null);
                }
                else {
                    PassportSdk.getAccountStore().toast(host, StringRes.psdk_tips_network_fail_and_try);
                }
            }

        }, did.toString(), name.toString());
    }

    private void removeLocalDevices(List<OnlineDeviceInfo.Device> selectedDevices) {
        if (selectedDevices == null || selectedDevices.size() == 0) {
            return;
        }
        OnlineDeviceInfo addTrustDeviceInfo = DeviceManager.getInstance().getAddTrustDeviceInfo();
        if (addTrustDeviceInfo != null && addTrustDeviceInfo.devices.size() != 0) {
            // removeAll matches entries using Device.equals.
            addTrustDeviceInfo.devices.removeAll(selectedDevices);
        }

    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public int getDecorHeight() {
        // Reads the decor view's current height; before the window is laid out, View.getHeight
        // returns 0.
        decorHeight = dialog.getWindow().getDecorView().getHeight();
        return decorHeight;
    }
}
