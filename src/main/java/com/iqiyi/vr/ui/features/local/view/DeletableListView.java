/*
 * A list view of local media files with an edit mode, in which tapping a row checks or unchecks it
 * so that the checked files can later be deleted through the media service. The checked state is
 * stored as positions in dataList. For that reason, every operation that reorders or extends
 * dataList first turns the checked positions into the file objects they point to, changes the
 * list, and then maps those files back to their new positions with recheckFiles. The inner adapter
 * inflates rows, fills in text once the view reports laidOut, and loads thumbnails asynchronously.
 * Before a thumbnail is shown, the path that comes back is compared with the file the row is
 * currently bound to. Callers can also freeze layout and block scrolling gestures.
 */
package com.iqiyi.vr.ui.features.local.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.features.local.helper.LocalFootReporter;
import com.iqiyi.vr.ui.features.local.helper.LocalItemHelper;
import com.velreren.vr.service.VRServiceManager;
import com.velreren.vr.service.media.ThumbImgCallback;
import com.velreren.vr.service.media.entity.MediaFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeletableListView extends LayoutTrackingListView {

    private final String tag = "DeletableListView";

    private Context context;
    private LayoutInflater inflater;
    private ListAdapter adapter;
    private List<MediaFile> dataList = new ArrayList<>();
    /**
     * Indices into dataList. They become stale whenever dataList is reordered, so each such change
     * must go through getCheckedFiles and then recheckFiles.
     */
    private List<Integer> checkedPositions = new ArrayList<>();
    /**
     * Maps the position at which a row view was first inflated to its checkbox. Bulk visual
     * updates in setAllChecked, enterEditMode and exitEditMode walk only these views.
     */
    private Map<Integer, ImageView> checkBoxes = new HashMap<>();

    private AdapterView.OnItemClickListener itemClickListener;

    private boolean editMode;
    /**
     * While this is true, onLayout skips the layout pass entirely, so the child rows stay where
     * they were last placed.
     */
    private boolean layoutLocked = false;
    /**
     * While this is true, dispatchTouchEvent swallows move events, so the list cannot be scrolled
     * by dragging.
     */
    private boolean moveBlocked = false;

    public DeletableListView(Context context) {
        super(context);
        init(context);
    }

    public DeletableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeletableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        configureScroll();
        setupListeners();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!layoutLocked) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    public void setLayoutLocked(boolean locked) {
        layoutLocked = locked;
    }

    private void configureScroll() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setDividerHeight(0);
    }

    private void setupListeners() {
        adapter = new ListAdapter();
        this.setAdapter(adapter);
        this.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped position in edit mode. The cast makes remove delete the value
                // instead of the element at that index. Only a newly checked row is reported.
                if (editMode) {
                    if (checkedPositions.contains(position)) {
                        checkedPositions.remove((Integer) position);
                    } else {
                        checkedPositions.add(position);
                        LocalFootReporter.reportDeleteItem(position);
                    }
                    updateCheckBox(((ListAdapter.ItemHolder) view.getTag()).checkBox,
                            checkedPositions.contains((Integer) position));
                }

                // The external listener is called in both modes, after the checked state has
                // already been updated.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    public void setOnDeleteListViewItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The caller's list is sorted in place before being copied. Checked files still in the list
     * stay checked at their new positions.
     */
    public void setDataList(List<MediaFile> fileList) {
        Logger.info(tag, "setDataList =---- " + fileList.size());

        LocalItemHelper.sortMediaList(fileList);

        // The checked files must be captured before dataList is cleared, because the stored
        // positions refer to the old order.
        List<MediaFile> checkedFiles = getCheckedFiles();
        dataList.clear();
        dataList.addAll(fileList);
        recheckFiles(checkedFiles);
        adapter.notifyDataSetInvalidated();
    }

    /**
     * The new files are merged into dataList newest first, and the caller's list is sorted and
     * then emptied by insertListAsOrder. The merge assumes dataList is already in newest-first
     * order.
     */
    public void addDataList(List<MediaFile> fileList) {
        Logger.info(tag, "addDataList =---- " + fileList.size());

        List<MediaFile> checkedFiles = getCheckedFiles();
        LocalItemHelper.insertListAsOrder(dataList, fileList);
        recheckFiles(checkedFiles);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the checkbox views recorded in checkBoxes are redrawn here. Other rows pick up the new
     * state from getView when they are recycled in edit mode. Selecting when every row is already
     * checked does nothing.
     */
    public void setAllChecked(boolean select) {
        if (select) {
            if (checkedPositions.size() != dataList.size()) {
                for (ImageView checkBox : checkBoxes.values()) {
                    if (checkBox != null) {
                        updateCheckBox(checkBox, true);
                    }
                }
                checkedPositions.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    checkedPositions.add(i);
                }
            }
        } else {
            for (ImageView checkBox : checkBoxes.values()) {
                if (checkBox != null) {
                    updateCheckBox(checkBox, false);
                }
            }
            checkedPositions.clear();
        }
    }

    /**
     * Resets every known checkbox to the unchecked image and makes it visible before the mode flag
     * is set, so that rows inflated afterwards also show their boxes.
     */
    public void enterEditMode() {
        for (ImageView checkBox : checkBoxes.values()) {
            if (checkBox != null) {
                updateCheckBox(checkBox, false);
                checkBox.setVisibility(VISIBLE);
            }
        }
        this.invalidate();
        editMode = true;
    }

    public void exitEditMode() {
        for (ImageView checkBox : checkBoxes.values()) {
            if (checkBox != null) {
                checkBox.setVisibility(GONE);
            }
            checkedPositions.clear();
        }
        this.invalidate();
        editMode = false;
    }

    /**
     * Checked positions [1, 4, 2] become [4, 2, 1]. Removing row 4 first leaves rows 1 and 2 at
     * their original indices. Each file is deleted through the media service before its row is
     * removed from dataList, and edit mode is then left.
     */
    public synchronized void deleteSelected() {
        // Highest positions first so removals don't shift the remaining indices.
        checkedPositions = sortDescending(checkedPositions);
        int length = checkedPositions.size();
        Integer pos;
        for (int i = 0; i < length; i++) {
            pos = checkedPositions.get(i);
            VRServiceManager.getMediaService().deleteFiles(dataList.get(pos).getPath());
            dataList.remove((int) pos);
        }
        exitEditMode();
        adapter.notifyDataSetChanged();
        checkedPositions.clear();
    }

    /**
     * Sorts the positions into a primitive array and refills the same list object from the highest
     * value down, then returns that same list.
     */
    private List<Integer> sortDescending(List<Integer> ids) {
        int[] items = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            items[i] = ids.get(i);
        }
        Arrays.sort(items);

        ids.clear();
        for (int i = items.length - 1; i >= 0; i--) {
            ids.add(items[i]);
        }
        return ids;
    }

    /**
     * Turns the current positions into file objects. This must run while those positions still
     * match the order of dataList.
     */
    private List<MediaFile> getCheckedFiles() {
        List<MediaFile> files = new ArrayList<>();
        for (Integer pos : checkedPositions) {
            files.add(dataList.get(pos));
        }
        return files;
    }

    /**
     * Looks each file up by equals in the current dataList. Files that are no longer present are
     * dropped, and a position is never added twice.
     */
    private void recheckFiles(List<MediaFile> files) {
        checkedPositions.clear();
        for (MediaFile file : files) {
            int pos = dataList.indexOf(file);
            if (pos >= 0 && !checkedPositions.contains(pos)) {
                checkedPositions.add(pos);
            }
        }
    }

    /**
     * Lists with zero or one entry are left unchanged, so they also skip the scroll back to the
     * top.
     */
    public void setOrderType(int orderType) {
        if (dataList.size() > 1) {
            sortByOrder(orderType);
        }
    }

    /**
     * An insertion sort in which orderType 0 orders by timestamp newest first, 1 by timestamp
     * oldest first, 2 by duration longest first and 3 by duration shortest first. Any other value
     * never breaks out of the inner loop, so every item is appended and the order is kept. For
     * orderType 3 with durations [5, 2, 8], the steps give [5], then [2, 5], then [2, 5, 8].
     */
    private void sortByOrder(int orderType) {
        int outter = dataList.size();
        List<MediaFile> checkedFiles = getCheckedFiles();
        List<MediaFile> listTemp = new ArrayList<>();
        for (int i = 0; i < outter; i++) {
            MediaFile data = dataList.get(i);
            int size = listTemp.size();
            int j = 0;
            for (; j < size; j++) {
                MediaFile temp = listTemp.get(j);
                // Because the comparisons use >= or <=, a new item goes in front of an existing
                // item with an equal key, so tied items end up in reverse of their previous order.
                if (orderType == 0 && data.timestamp >= temp.timestamp) {
                    break;
                }
                if (orderType == 2 && data.durationMs >= temp.durationMs) {
                    break;
                }
                if (orderType == 1 && data.timestamp <= temp.timestamp) {
                    break;
                }
                if (orderType == 3 && data.durationMs <= temp.durationMs) {
                    break;
                }
            }
            listTemp.add(j, data);
        }
        dataList.clear();
        dataList.addAll(listTemp);
        listTemp.clear();
        recheckFiles(checkedFiles);

        // The list scrolls back to the top after a reorder. Checked positions are remapped to the
        // new order.
        setSelection(0);
        adapter.notifyDataSetInvalidated();
    }

    public int getCheckedCount() {
        return checkedPositions.size();
    }

    public int getDataCount() {
        return dataList.size();
    }

    /**
     * A position outside the range of dataList returns null instead of throwing.
     */
    public MediaFile getMediaFile(int position) {
        if (position >= 0 && position < dataList.size()) {
            return dataList.get(position);
        }
        return null;
    }

    public void clearData() {
        dataList.clear();
        checkedPositions.clear();
        adapter.notifyDataSetInvalidated();
    }

    public void setBiddenMove(boolean bidden) {
        moveBlocked = bidden;
    }

    /**
     * Only ACTION_MOVE is consumed while movement is blocked. Down and up events still reach the
     * list, so taps keep working.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && moveBlocked) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void updateCheckBox(ImageView checkBox, boolean selected) {
        checkBox.setImageResource(selected ?
                R.drawable.local_icon_selected :
                R.drawable.common_radio_unselected);
    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        /**
         * Returns the position itself, not the MediaFile. Use getMediaFile to get the file.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A newly inflated row registers its checkbox under the position it was created for and
         * takes its visibility from editMode. A recycled row only has its check image refreshed,
         * and only in edit mode. Text and thumbnail are bound only after laidOut is set.
         */
        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            ListAdapter.ItemHolder holder;
            if (v == null) {
                v = inflater.inflate(R.layout.item_local_item, null);
                holder = new ListAdapter.ItemHolder();
                holder.checkBox = (ImageView) v.findViewById(R.id.local_item_checkbox);
                holder.thumbnail = (ImageView) v.findViewById(R.id.local_item_image);
                holder.logo = v.findViewById(R.id.local_item_logo);
                holder.lengthText = (TextView) v.findViewById(R.id.local_item_len);
                holder.nameText = (TextView) v.findViewById(R.id.local_item_name);
                holder.sizeText = (TextView) v.findViewById(R.id.local_item_size);
                holder.timeText = (TextView) v.findViewById(R.id.local_item_time);
                v.setTag(holder);
                checkBoxes.put(position, holder.checkBox);

                if (editMode) {
                    holder.checkBox.setVisibility(VISIBLE);
                } else {
                    holder.checkBox.setVisibility(GONE);
                }

            } else {
                holder = (ListAdapter.ItemHolder) v.getTag();
                if (editMode) {
                    updateCheckBox(holder.checkBox, checkedPositions.contains(position));
                }
            }

            if (laidOut) {
                bindData(holder, position);
            }

            return v;
        }

        private void bindData(ListAdapter.ItemHolder holder, int position) {
            if (holder == null) {
                Logger.info(tag, "setViewData holder is null ---- pos = " + position);
                return;
            }
            MediaFile item = dataList.get(position);
            if (item == null) {
                Logger.info(tag, "setViewData data is null ---- pos = " + position);
                return;
            }
            // If the row is already bound to a file with the same path, binding is skipped, which
            // avoids clearing the thumbnail and requesting it again for the same row.
            if (holder.file != null && item.path != null && item.path.equals(holder.file.path)) {
                Logger.info(tag, "setViewData bindData is equal ---- path = " + item.path);
                return;
            }

            // The file is stored before the thumbnail request so that the callback can compare the
            // path it receives with the row's current file.
            holder.file = item;

            holder.nameText.setText(item.name);
            holder.lengthText.setText(LocalItemHelper.formatDuration(item.durationMs));
            holder.sizeText.setText(LocalItemHelper.formatSize(item.size));
            holder.timeText.setText(LocalItemHelper.formatDate(item.timestamp));
            showPlaceholder(holder);

            fetchThumbnail(holder, item);
        }

        /**
         * Clears the previous row's image and shows the logo until a thumbnail arrives.
         */
        private void showPlaceholder(ListAdapter.ItemHolder holder) {
            holder.thumbnail.setImageBitmap(null);
            holder.logo.setVisibility(VISIBLE);
        }

        private void fetchThumbnail(final ListAdapter.ItemHolder holder, MediaFile item) {
            // With no path, no request is made and the placeholder logo stays.
            if (item.path == null || item.path.isEmpty()) {
                Logger.error(tag, "fetchThumbImage ---- path is null");
                return;
            }
            VRServiceManager.getMediaService().getMediaThumbnail(
                    item.path, item.thumbnailPath,
                    new ThumbImgCallback() {
                        @Override
                        public void onThumbnailCallback(Bitmap bitmap, String path) {
                            if (holder == null ||
                                    holder.thumbnail == null ||
                                    holder.file == null || holder.file.path == null) {
                                Logger.error(tag, "fetchThumbImage ---- page might be destoryed !!!");
                                return;
                            }
                            // The holder may have been recycled for another file meanwhile.
                            if (holder.file.path.equals(path)) {
                                setThumbnail(holder, bitmap);
                            } else {
                                Logger.error(tag, "fetchThumbImage ---- path is wrong");
                            }
                        }
                    });
        }

        /**
         * A null bitmap leaves the logo visible, so a failed load still shows the placeholder.
         */
        private void setThumbnail(ListAdapter.ItemHolder holder, Bitmap bitmap) {
            holder.thumbnail.setImageBitmap(bitmap);

            if (bitmap != null) {
                holder.logo.setVisibility(GONE);
            } else {
                holder.logo.setVisibility(VISIBLE);
            }
        }

        class ItemHolder {
            ImageView checkBox;
            ImageView thumbnail;
            View logo;
            TextView lengthText;
            TextView nameText;
            TextView sizeText;
            TextView timeText;

            /**
             * The file this row was last bound to. bindData uses it to skip repeat bindings, and
             * the thumbnail callback uses it to discard results for another file.
             */
            MediaFile file;
        }
    }
}
