/*
 * Drives a RecyclerView whose rows are laid out around a DeviceManager: three recommend rows, a
 * spacer, one device row per two groups, a rescan row, and an optional store row at the end.
 * getItemCount and getItemViewType both derive positions from the group count and storeVisible, so
 * the two must change together. createDeviceHolder maps each view type to a layout and holder
 * class, and binding passes the DeviceManager, callback and raw position to the holder.
 */
package com.iqiyi.vr.ui.features.devices.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.features.devices.DeviceManager;
import com.iqiyi.vr.ui.features.devices.DevicePopupCallback;
import com.iqiyi.vr.ui.features.devices.holder.AddDeviceHolder;
import com.iqiyi.vr.ui.features.devices.holder.BaseDeviceHolder;
import com.iqiyi.vr.ui.features.devices.holder.DeviceGroupHolder;
import com.iqiyi.vr.ui.features.devices.holder.DeviceListHolder;
import com.iqiyi.vr.ui.features.devices.holder.EmptyHolder;
import com.iqiyi.vr.ui.features.devices.holder.RescanHolder;

public class DeviceListAdapter extends RecyclerView.Adapter {
    private DeviceManager dataSource;
    /**
     * Handed to every holder on bind; it stays null until setListener is called, since the
     * constructor does not set it.
     */
    private DevicePopupCallback listener;

    public DeviceListAdapter(DeviceManager dataSource) {
        this.dataSource = dataSource;
    }

    public void setListener(DevicePopupCallback listener) {
        this.listener = listener;
    }

    public void setDataSource(DeviceManager dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The int values serve as RecyclerView view types: getItemViewType returns them and
     * createDeviceHolder matches on them.
     */
    private enum ItemType {
        Recommend(0),
        SpaceLine(1),
        DeviceList(2),
        NoDevice(3),
        Store(4);

        private final int value;

        ItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDeviceHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDeviceHolder((BaseDeviceHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Five fixed rows (three recommend, one spacer, one rescan) plus half the group count
        // rounded up, plus the store row when visible. Example: 5 groups gives 2 + 2 + 1 + 3 = 8
        // items, or 9 with the store.
        int applicationCount = 2 + (dataSource.getGroupCount() / 2) + (dataSource.getGroupCount() % 2 > 0 ? 1 : 0);
        applicationCount += 3;
        applicationCount = storeVisible ? (applicationCount + 1) : applicationCount;
        return applicationCount;
    }

    private final int headerCount = 3;
    /**
     * Decides whether the last position is the store row; it is changed only through
     * setStoreVisible.
     */
    private boolean storeVisible = false;

    @Override
    public int getItemViewType(int position) {
        // The rescan row is last, or second to last when the store follows it. Example: 5 groups
        // with the store shown gives 9 items, so positions 0 to 2 are recommend, 3 is the spacer,
        // 4 to 6 are device rows, 7 is rescan and 8 is store.
        final int noDeviceIndex = storeVisible ? (this.getItemCount() - 2) : (this.getItemCount() - 1);
        final int storeIndex = this.getItemCount() - 1;

        int viewType = ItemType.DeviceList.getValue();
        if (storeVisible) {
            if (position == storeIndex) viewType = ItemType.Store.getValue();
            else if (position == noDeviceIndex) viewType = ItemType.NoDevice.getValue();
            else if (position == 3) viewType = ItemType.SpaceLine.getValue();
            else if (position < 3) viewType = ItemType.Recommend.getValue();
            else viewType = ItemType.DeviceList.getValue();
        } else {
            // With no groups and no store the count is 5, so position 4 is rescan and no device
            // rows appear.
            if (position == noDeviceIndex) viewType = ItemType.NoDevice.getValue();
            else if (position == 3) viewType = ItemType.SpaceLine.getValue();
            else if (position < 3) viewType = ItemType.Recommend.getValue();
            else viewType = ItemType.DeviceList.getValue();
        }

        return viewType;
    }

    /**
     * Recommend and device rows share the item_device_line layout but get different holder
     * classes; a view type outside the five values returns null.
     */
    public BaseDeviceHolder createDeviceHolder(ViewGroup parent, int viewType) {
        BaseDeviceHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == ItemType.Recommend.getValue()) {
            View view = inflater.inflate(R.layout.item_device_line, parent, false);
            viewHolder = new DeviceListHolder(view);

        } else if (viewType == ItemType.SpaceLine.getValue()) {
            View view = inflater.inflate(R.layout.item_device_blank_line, parent, false);
            viewHolder = new EmptyHolder(view);

        } else if (viewType == ItemType.DeviceList.getValue()) {
            View view = inflater.inflate(R.layout.item_device_line, parent, false);
            viewHolder = new DeviceGroupHolder(view);

        } else if (viewType == ItemType.NoDevice.getValue()) {
            View view = inflater.inflate(R.layout.item_device_dont_found, parent, false);
            viewHolder = new RescanHolder(view);

        } else if (viewType == ItemType.Store.getValue()) {
            View view = inflater.inflate(R.layout.item_device_store, parent, false);
            viewHolder = new AddDeviceHolder(view);
        }

        return viewHolder;
    }

    /**
     * The position passed on is the adapter position with the header rows included, and the holder
     * gets the DeviceManager and callback as they are at bind time.
     */
    public void bindDeviceHolder(BaseDeviceHolder holder, int position) {
        holder.bind(dataSource, listener, position);
    }

    /**
     * Nothing is notified here; the new value takes effect the next time the RecyclerView asks for
     * the item count and view types.
     */
    public void setStoreVisible(boolean visible){
        storeVisible = visible;
    }
}
