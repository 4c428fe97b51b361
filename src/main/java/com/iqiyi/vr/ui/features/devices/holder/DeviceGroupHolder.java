/*
 * Binds one recycler row showing up to two device groups side by side: the adapter position minus
 * four gives the row, and row times two gives the first group index. Each shown group gets a
 * DeviceSelectorHolder that drives its label, underline and arrow. Clicking a group with several
 * items opens a DevicePopupWindow of item names, while a single-item group reports its item
 * straight to the callback. The row title comes from NameIndexer via DeviceNameCache, keyed by
 * adapter position. The callback field is shared by both selectors and is set by bind.
 */
package com.iqiyi.vr.ui.features.devices.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.features.devices.DeviceGroup;
import com.iqiyi.vr.ui.features.devices.DeviceItem;
import com.iqiyi.vr.ui.features.devices.DeviceManager;
import com.iqiyi.vr.ui.features.devices.DeviceNameCache;
import com.iqiyi.vr.ui.features.devices.DevicePopupCallback;
import com.iqiyi.vr.ui.features.devices.DevicePopupWindow;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.NameIndexer;

import java.util.ArrayList;
import java.util.List;

public class DeviceGroupHolder extends BaseDeviceHolder {
    private TextView firstLabel;
    private TextView secondLabel;
    private ImageView titleIcon;
    private TextView title;
    private ImageView firstLine;
    private ImageView secondLine;
    private ImageView firstPickUp;
    private ImageView secondPickUp;

    private List<DeviceGroup> devices;
    private List<DeviceSelectorHolder> selectors;
    private DevicePopupCallback callback;

    public DeviceGroupHolder(View itemView) {
        super(itemView);
        firstLabel = itemView.findViewById(R.id.device_first);
        secondLabel = itemView.findViewById(R.id.device_second);
        title = itemView.findViewById(R.id.device_title);
        titleIcon = itemView.findViewById(R.id.device_title_icon);
        firstLine = itemView.findViewById(R.id.device_line_first);
        secondLine = itemView.findViewById(R.id.device_line_second);
        firstPickUp = itemView.findViewById(R.id.device_pick_up_first);
        secondPickUp = itemView.findViewById(R.id.device_pick_up_second);

        // The icon is taken out of the layout here, while DeviceListHolder keeps it and removes
        // the title and pick-up arrows instead.
        ViewGroup parent = (ViewGroup) titleIcon.getParent();
        parent.removeView(titleIcon);
    }

    @Override
    public void bind(DeviceManager manager, DevicePopupCallback callback, int position) {
        // group rows follow the first four adapter positions
        int row = position - 4;
        // A row whose first group index is at or past getGroupCount binds nothing.
        if (row * 2 + 1 <= manager.getGroupCount()) {
            if (row * 2 + 2 > manager.getGroupCount()) {
                this.devices = manager.getGroups().subList(row * 2, row * 2 + 1);
            } else {
                this.devices = manager.getGroups().subList(row * 2, row * 2 + 2);
            }
            // A null callback keeps whatever callback an earlier bind stored.
            if (null != callback) {
                this.callback = callback;
            }
            // Everything starts hidden; refresh shows each used label, and the arrow only for
            // groups with more than one item, so an unused second slot stays hidden.
            firstLabel.setVisibility(View.INVISIBLE);
            secondLabel.setVisibility(View.INVISIBLE);
            firstPickUp.setVisibility(View.INVISIBLE);
            secondPickUp.setVisibility(View.INVISIBLE);

            // Rebinding replaces the old selectors, and each new selector installs itself as the
            // click listener on the reused labels.
            selectors = new ArrayList<>();
            String index = "";
            // The first character of the first group's title is looked up, and the first character
            // of the first match's key becomes the row title; with no match an empty string is
            // cached.
            ArrayList<NameIndexer.NameIndexEntry> arrayList = NameIndexer.getInstance().lookup(devices.get(0).getTitle().substring(0, 1));
            if(arrayList.size() > 0) {
                index = arrayList.get(0).key.substring(0, 1);
            }
            DeviceNameCache.getInstance().putName(position, index);
            // The title is read back from the cache by adapter position rather than taken from
            // index directly.
            title.setText(DeviceNameCache.getInstance().getName(position));

            // Selector positions are 1-based group indexes, e.g. row 2 gives 5 and 6, and they are
            // reported as the statistic position names.
            this.selectors.add(new DeviceSelectorHolder(itemView.getContext(), firstLabel, firstLine, firstPickUp, devices.get(0), row * 2 + 1));
            if (devices.size() > 1) {
                this.selectors.add(new DeviceSelectorHolder(itemView.getContext(), secondLabel, secondLine, secondPickUp, devices.get(1), row * 2 + 2));
            } else {
                // The second label is already hidden above; here its underline and arrow are
                // hidden too.
                secondLine.setVisibility(View.INVISIBLE);
                secondPickUp.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Acts as the click-statistic listener for one group label (super.onClick sends the statistic
     * using the block, seat and position names below) and also as an adapter item-selected
     * listener.
     */
    class DeviceSelectorHolder extends ClickStatisticListener implements AdapterView.OnItemSelectedListener {
        private TextView nameView;
        private ImageView lineView;
        private ImageView arrowView;
        private DeviceGroup entry;
        private DevicePopupWindow popupMenu;
        private int position;
        private Context context;
        private View.OnClickListener clickListener;
        /**
         * When the popup closes, the arrow goes back to the expand icon; buildPopup switches it to
         * the pick-up icon.
         */
        private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != arrowView) {
                    arrowView.setImageDrawable(context.getResources().getDrawable(R.drawable.myglass_icon_expand));
                }
            }
        };

        public DeviceSelectorHolder(Context context, TextView nameView, ImageView lineView, ImageView arrowView, DeviceGroup entry, int position) {
            this.nameView = nameView;
            this.entry = entry;
            this.lineView = lineView;
            this.arrowView = arrowView;
            this.position = position;
            this.context = context;
            // Rows inside the popup use this listener, so they go to onTextClick instead of the
            // group label's onClick.
            this.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTextClick(v);
                }
            };
            // Runs at construction so the views reflect the group as soon as bind creates the
            // selector.
            this.refresh();
        }

        public void refresh() {
            // The underline and the label's selected state both follow whether the group is
            // expanded.
            if (this.entry.isExpanded()) {
                this.lineView.setVisibility(View.VISIBLE);
            } else {
                this.lineView.setVisibility(View.INVISIBLE);
            }
            this.nameView.setSelected(this.entry.isExpanded());
            this.nameView.setVisibility(View.VISIBLE);
            this.nameView.setOnClickListener(this);
            // Only groups with more than one item get the arrow; a single item shows its own name,
            // and an empty group, or one with null items, leaves the label text unchanged.
            if (this.entry.getItems() != null && this.entry.getItems().size() > 1) {
                String name;
                if (this.entry.isExpanded()) {
                    // Expanded shows the title of the item matching DeviceManager's selected id;
                    // collapsed shows the group's own title.
                    name = this.entry.getItemTitle(DeviceManager.getInstance().getSelectedId());
                } else {
                    name = this.entry.getTitle();
                }
                this.nameView.setText(name);
                // Only this branch shows the arrow; the others leave it as bind left it, hidden.
                this.arrowView.setVisibility(View.VISIBLE);
            } else if (this.entry.getItems() != null && this.entry.getItems().size() == 1) {
                this.nameView.setText(this.entry.getItems().get(0).getName());
            }
        }

        public void buildPopup() {
            List<String> names = new ArrayList<String>();
            for (DeviceItem item : this.entry.getItems()) {
                if(item.isSelected()) {
                    // The selected item's name is wrapped in a font tag with a fixed colour, and
                    // the others are added as plain names in the group's item order.
                    names.add(String.format("<font color='#0BBE06'>%s</font>", item.getName()));
                } else {
                    names.add(item.getName());
                }
            }

            // A new popup is built on every click, using the dismiss listener that restores the
            // arrow.
            this.popupMenu = new DevicePopupWindow(context, names, this.clickListener, dismissListener);
            this.arrowView.setImageDrawable(context.getResources().getDrawable(R.drawable.myglass_icon_pickup));
        }

        @Override
        public void onClick(View v) {
            // With several items the popup is toggled under the label and passed to onPopupShown,
            // and no statistic is sent; otherwise the statistic is sent and the sole item is
            // reported.
            if (this.entry.getItems().size() > 1) {
                this.buildPopup();
                this.popupMenu.toggle(this.nameView);
                callback.onPopupShown(popupMenu);
            } else {
                super.onClick(v);
                callback.onItemSelected(entry.getItems().get(0).getId(), entry.getItems().get(0).getName());
            }
        }

        /**
         * A popup row click sends the statistic, then maps the row's displayed text back to an
         * item id through the group.
         */
        public void onTextClick(View v) {
            super.onClick(v);
            TextView textView = (TextView)v;
            callback.onItemSelected(entry.getItemId(textView.getText().toString()), textView.getText().toString());
        }



        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            // Position 0 is ignored; any other position indexes the group's items directly, e.g. 2
            // selects item 2.
            if (position != 0) {
                this.lineView.setVisibility(View.VISIBLE);
                callback.onItemSelected(entry.getItems().get(position).getId(), entry.getItems().get(position).getName());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        @Override
        public String getBlockName(View v) {
            return StatisticKeys.BlockKeys.contentArea;
        }

        @Override
        public String getSeatName(View v) {
            return StatisticKeys.ButtonKeys.equipmentList;
        }

        /**
         * Returns the 1-based slot index given at construction, as a string.
         */
        @Override
        public String getPositionName(View v) {
            return position + "";
        }
    }

}
