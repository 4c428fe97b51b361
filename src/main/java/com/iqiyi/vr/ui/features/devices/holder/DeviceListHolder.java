/*
 * Binds one recycler row of up to two individual devices: adapter position p shows items 2p and
 * 2p+1 from the manager's item list. Each shown device gets a DeviceItemHolder that sets its label
 * text, underline and selected state. A click sends a statistic and reports the device through the
 * callback stored by bind. The constructor strips both pick-up arrows and the title from the
 * shared layout, and only position 0 shows the title icon.
 */
package com.iqiyi.vr.ui.features.devices.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.features.devices.DeviceItem;
import com.iqiyi.vr.ui.features.devices.DeviceManager;
import com.iqiyi.vr.ui.features.devices.DevicePopupCallback;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceListHolder extends BaseDeviceHolder {
    private TextView firstLabel;
    private TextView secondLabel;
    private ImageView titleIcon;
    private TextView title;
    private ImageView firstLine;
    private ImageView secondLine;

    private List<DeviceItemHolder> items;
    private List<DeviceItem> devices;
    private DevicePopupCallback callback;

    public DeviceListHolder(View itemView) {
        super(itemView);
        firstLabel = itemView.findViewById(R.id.device_first);
        secondLabel = itemView.findViewById(R.id.device_second);
        title = itemView.findViewById(R.id.device_title);
        firstLine = itemView.findViewById(R.id.device_line_first);
        secondLine = itemView.findViewById(R.id.device_line_second);
        View view = itemView.findViewById(R.id.device_pick_up_first);
        // Removals go through the title's parent, so the title itself is removed last, after which
        // title.getParent() would no longer point at that container.
        ViewGroup parent = (ViewGroup) title.getParent();
        parent.removeView(view);
        view = itemView.findViewById(R.id.device_pick_up_second);
        parent = (ViewGroup) title.getParent();
        parent.removeView(view);
        parent = (ViewGroup) title.getParent();
        parent.removeView(title);

        titleIcon = itemView.findViewById(R.id.device_title_icon);
    }

    @Override
    public void bind(DeviceManager manager, DevicePopupCallback callback, int position) {
        // Returns without touching any view when there are no items or fewer than position+1 of
        // them.
        if (manager.getItems() == null || manager.getItems().size() < position+1) {
            return;
        }
        if (position != 0) {
            titleIcon.setVisibility(View.INVISIBLE);
        } else {
            titleIcon.setVisibility(View.VISIBLE);
        }
        // All slots are hidden first, so an unused second slot stays hidden after refresh shows
        // the first one.
        secondLine.setVisibility(View.INVISIBLE);
        firstLine.setVisibility(View.INVISIBLE);
        firstLabel.setVisibility(View.INVISIBLE);
        secondLabel.setVisibility(View.INVISIBLE);
        try {
            // Worked example: with 5 items, position 1 gives subList(2, 4), while position 2 finds
            // 5 < 6 and gives subList(4, 5), a single item.
            this.devices = manager.getItems().subList(position * 2, manager.getItems().size() < position * 2 + 2 ? position * 2 + 1 : position * 2 + 2);
            this.items = new ArrayList<DeviceItemHolder>();
            this.items.add(new DeviceItemHolder(firstLabel, firstLine, devices.get(0), position * 2));
            if (devices.size() > 1) {
                this.items.add(new DeviceItemHolder(secondLabel, secondLine, devices.get(1), position * 2 + 1));
            }
            // A null callback keeps the one from an earlier bind.
            if (null != callback) {
                this.callback = callback;
            }
        } catch (Exception e) {
            // Any exception from slicing or building holders is only logged with the list size and
            // position, leaving the row as far as binding got.
            Logger.error("array index out of range===", "" + manager.getItems().size() + "==" + position);
        }

    }

    /**
     * Each instance is the click listener for one label; position is the 0-based item index.
     */
    class DeviceItemHolder extends ClickStatisticListener {
        private TextView labelView;
        private DeviceItem device;
        private ImageView lineView;
        private int position;

        public DeviceItemHolder(TextView labelView, ImageView lineView, DeviceItem device, int position) {
            this.labelView = labelView;
            this.device = device;
            this.lineView = lineView;
            this.position = position;
            this.labelView.setOnClickListener(this);
            this.refresh();
        }

        public void refresh() {
            // This first hide is overwritten by the branch below either way.
            this.lineView.setVisibility(View.INVISIBLE);
            if (this.device.isSelected()) {
                this.lineView.setVisibility(View.VISIBLE);
            } else {
                this.lineView.setVisibility(View.INVISIBLE);
            }
            this.labelView.setSelected(this.device.isSelected());
            this.labelView.setVisibility(View.VISIBLE);
            this.labelView.setText(this.device.getName());
        }

        @Override
        public void onClick(View v) {
            // The statistic is sent before the selection reaches the callback that bind stored on
            // the outer holder.
            super.onClick(v);
            callback.onItemSelected(device.getId(), device.getName());
        }

        @Override
        public String getBlockName(View v) {
            return StatisticKeys.BlockKeys.contentArea;
        }

        @Override
        public String getSeatName(View v) {
            return StatisticKeys.ButtonKeys.equipmentRecommend;
        }

        @Override
        public String getPositionName(View v) {
            // Reports the item index 1-based, e.g. index 4 becomes "5".
            return (position+1) + "";
        }
    }

}
