/*
 * Shows local video files found by a media scan in a list, with an edit mode for selecting and
 * deleting items, a sort-order popup and item playback. initData loads the first-visit flag,
 * initView binds the views and sets the empty, pre-scan state, and initEvent wires listeners,
 * initializes the media service, registers the scan callback and starts a scan. Scan results
 * arrive through the callback and fill the list; pageStatus then drives the footer, the edit and
 * order buttons and how clicks are handled. Clicks are dispatched by the LocalFootAction tag on
 * each view, and playback goes through an asynchronous classification callback before handing off
 * to the VideoInputData overload of playVideo.
 */
package com.iqiyi.vr.ui.features.local;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.view.dialog.CommonAlertDialog;
import com.iqiyi.vr.services.player.VideoClassifyService;
import com.iqiyi.vr.tvapi.videoplay.VideoInputData;
import com.iqiyi.vr.tvapi.videoplay.offlineVideo.LocalVideoInfo;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.features.local.helper.LocalFootAction;
import com.iqiyi.vr.ui.features.local.helper.LocalFootReporter;
import com.iqiyi.vr.ui.features.local.view.DeletableListView;
import com.iqiyi.vr.ui.features.local.view.LocalFootView;
import com.iqiyi.vr.ui.features.local.view.LocalPlayView;
import com.iqiyi.vr.ui.features.local.view.OrderListView;
import com.iqiyi.vr.utils.ToastUtils;
import com.velreren.vr.service.VRServiceManager;
import com.velreren.vr.service.media.ScanCallback;
import com.velreren.vr.service.media.ScanType;
import com.velreren.vr.service.media.entity.MediaFile;
import com.velreren.vr.service.media.provider.LocalMediaUtil;

import java.io.File;
import java.util.List;

/**
 * Implements both click interfaces itself, so the same onClick serves the header buttons, the
 * shader, the play view and the footer, and onItemClick serves the deletable list.
 */
public class LocalVideoActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View backButton;
    private TextView editButton;
    private DeletableListView videoListView;
    private View emptyView;
    private LocalFootView footView;
    private LocalPlayView playView;
    private View shaderView;
    private View topView;
    private View orderButton;
    private OrderListView orderListView;
    /**
     * Current page mode. It starts as Scanning and decides the footer type, whether edit and order
     * are usable, and which branch onClick and onItemClick take.
     */
    private LocalFootView.FootStatus pageStatus = LocalFootView.FootStatus.Scanning;
    /**
     * List position chosen by the last item click, or -1 when none is pending. playVideo reads it
     * and then resets it to -1; PlayClose also clears it.
     */
    private int playIndex = -1;
    /**
     * Loaded in initData and read by resetViews and initEvent. startScan sets it to false, so any
     * later resetViews, such as the one run by the Scan action, starts in Scanning.
     */
    private boolean notFirstVisit = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local;
    }

    @Override
    public void initData(Bundle bundle) {
        notFirstVisit = LocalMediaUtil.isNotFirstVisit(this);
    }

    @Override
    public void initView(View contentView) {
        topView = contentView.findViewById(R.id.local_top);
        backButton = contentView.findViewById(R.id.local_back);
        editButton = (TextView) contentView.findViewById(R.id.local_edit);
        videoListView = (DeletableListView) contentView.findViewById(R.id.local_listview);
        emptyView = contentView.findViewById(R.id.local_empty);
        footView = (LocalFootView) contentView.findViewById(R.id.local_foot);
        playView = (LocalPlayView) contentView.findViewById(R.id.local_play);
        shaderView = contentView.findViewById(R.id.local_shader);
        orderButton = contentView.findViewById(R.id.local_order);
        orderListView = (OrderListView) contentView.findViewById(R.id.local_spinner);

        // resetViews must run after every findViewById above, because setPageStatus touches
        // footView, editButton and orderButton.
        initOrderListener();
        resetViews();

        initTags();
    }

    /**
     * A non-null clicked row applies its index as the list's sort order and is reported. The popup
     * is hidden in every case, including a null row view.
     */
    void initOrderListener() {
        orderListView.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View v, int i, long id) {
                if (v != null) {
                    videoListView.setOrderType(i);
                    LocalFootReporter.reportTabShown(i);
                }
                setOrderVisible(false);
            }
        });
    }

    private void resetViews() {
        playView.setVisibility(View.GONE);
        shaderView.setVisibility(View.GONE);

        videoListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        orderListView.setVisibility(View.GONE);

        // A returning visitor starts in TipScan, where edit and order are enabled only if the list
        // already has items. A first visit starts in Scanning, where both are grayed out and
        // unclickable.
        setPageStatus(notFirstVisit ?
            LocalFootView.FootStatus.TipScan :
            LocalFootView.FootStatus.Scanning);

        LocalFootReporter.reportDeleteMode(notFirstVisit);
    }

    /**
     * onClick casts the clicked view's tag to LocalFootAction, so any view that uses this activity
     * as its click listener needs such a tag; these four are tagged here.
     */
    private void initTags() {
        backButton.setTag(LocalFootAction.Back);
        editButton.setTag(LocalFootAction.Edit);
        orderButton.setTag(LocalFootAction.Order);
        shaderView.setTag(LocalFootAction.Shader);
    }

    /**
     * With true, it hides the shader and play overlay, shows the footer and re-enables the
     * controls and the list layout. With false, it locks and disables the list first, then
     * disables the buttons and shows the overlay above the shader.
     */
    private void updateViewsEnabled(boolean enabled) {
        if (enabled) {
            shaderView.setVisibility(View.GONE);
            playView.setVisibility(View.GONE);
            footView.setVisibility(View.VISIBLE);

            backButton.setEnabled(true);
            editButton.setEnabled(true);
            orderButton.setEnabled(true);
            videoListView.setEnabled(true);
            videoListView.setLayoutLocked(false);
        } else {
            videoListView.setLayoutLocked(true);
            videoListView.setEnabled(false);

            backButton.setEnabled(false);
            editButton.setEnabled(false);
            orderButton.setEnabled(false);

            footView.setVisibility(View.GONE);

            shaderView.setVisibility(View.VISIBLE);
            playView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEvent() {
        videoListView.setOnDeleteListViewItemClickListener(this);
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        shaderView.setOnClickListener(this);

        playView.setOnFootPlayClick(this);
        footView.setOnFootOperClickListener(this);

        // The service is initialized before the callback is set and the scan starts, so no results
        // are missed.
        VRServiceManager.getMediaService().init(this);
        registerScanCallback();
        // A first visit scans the media library with the waiting toast; a returning visit scans
        // without it.
        startScan(ScanType.MediaLibrary.ordinal(), !notFirstVisit);
    }

    private void registerScanCallback() {
        VRServiceManager.getMediaService().setScanCallback(new ScanCallback() {
            @Override
            public void onScanCallback(List<MediaFile> list, int scanType) {
                // Results can still arrive after the activity is closing; those are dropped.
                if (videoListView == null || isFinishing())
                    return;

                // The first non-empty batch replaces the empty placeholder with the list; later
                // batches leave the visibility unchanged.
                if (!list.isEmpty() && videoListView.getVisibility() != View.VISIBLE) {
                    videoListView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                // While the list holds no data, each batch replaces it, even an empty one; after
                // that, only non-empty batches are appended, so results build up across calls.
                if (videoListView.getDataCount() <= 0)
                    videoListView.setDataList(list);
                else if (!list.isEmpty())
                    videoListView.addDataList(list);

                // The value 1 takes the completion path. The toast appears only if the page was
                // still Scanning, so a visitor who started in TipScan sees none. The switch to
                // TipScan then enables edit and order if any items arrived.
                if (scanType == 1) {
                    // 在扫描完成后弹
                    if (pageStatus.equals(LocalFootView.FootStatus.Scanning))
                        ToastUtils.showToast("扫描完成");
                    setPageStatus(LocalFootView.FootStatus.TipScan);
                }
            }
        });
    }

    private void startScan(int scanType, boolean isFirst) {
        if (isFirst)
            ToastUtils.showToast("扫描中，完成前请停留在当前页面");
        VRServiceManager.getMediaService().startScanMedia(scanType, 6, 1000 * 20,
                1000 * 20);
        // Clearing the flag here means any later resetViews starts in Scanning rather than
        // TipScan.
        notFirstVisit = false;
    }

    private void stopScan() {
        // The service is told to stop only while still Scanning; once the completion callback has
        // set TipScan, leaving the page sends no stop.
        if (pageStatus.equals(LocalFootView.FootStatus.Scanning)) {
            VRServiceManager.getMediaService().stopScanMedia();
        }
    }

    private void setPageStatus(LocalFootView.FootStatus type) {
        Logger.info(tag, "setPageStatus ---- type = " + type);
        pageStatus = type;
        footView.setType(type);
        // Edit gives the edit button its cancel label. Scanning disables edit and order. TipScan
        // restores the edit label and enables both only when the list is non-empty. SelectAll and
        // ClickSelect change only the footer.
        switch (type) {
            case Edit:
                editButton.setText("取消");
                break;
            case Scanning:
                updateEditButton(false);
                break;
            case TipScan:
                editButton.setText("编辑");
                updateEditButton(videoListView != null && videoListView.getDataCount() > 0);
                break;
        }
    }

    private void updateEditButton(boolean isEnable) {
        if (isEnable) {
            editButton.setAlpha(1f);
            editButton.setClickable(true);
        } else {
            editButton.setAlpha(0.3f);
            editButton.setClickable(false);
        }
        // The order button is always enabled or disabled together with the edit button.
        updateOrderButton(isEnable);
    }

    private void updateOrderButton(boolean isEnable) {
        if (isEnable) {
            orderButton.setBackgroundResource(R.drawable.local_order_btn_normal);
            orderButton.setClickable(true);
        } else {
            orderButton.setBackgroundResource(R.drawable.local_order_btn_gray);
            orderButton.setClickable(false);
        }
    }

    @Override
    public void onClick(View view) {
        boolean isUpdate = true;
        LocalFootAction kind = (LocalFootAction) view.getTag();
        // While the sort popup is open, any click except Back only closes it and returns before
        // the switch, so nothing is reported.
        if (orderListView.getVisibility() == View.VISIBLE && !LocalFootAction.Back.equals(kind)) {
            setOrderVisible(false);
            return;
        }
        switch (kind) {
            case Back:
                stopScan();
                LocalFootReporter.reportFootAction(kind, pageStatus);
                finish();
                isUpdate = false;
                break;
            // Toggles between TipScan and Edit. The order button stays disabled while editing so
            // sorting cannot run during selection.
            case Edit:
                if (pageStatus.equals(LocalFootView.FootStatus.TipScan)) {
                    setPageStatus(LocalFootView.FootStatus.Edit);
                    updateOrderButton(false);
                    videoListView.enterEditMode();
                } else {
                    setPageStatus(LocalFootView.FootStatus.TipScan);
                    videoListView.exitEditMode();
                    updateOrderButton(true);
                }
                break;
            case Order:
                if (!pageStatus.equals(LocalFootView.FootStatus.Edit)) {
                    setOrderVisible(true);
                }
                break;
            // Rescans from scratch: the list is emptied, the views return to the empty Scanning
            // state, and a disk scan starts with the waiting toast.
            case Scan:
                videoListView.clearData();
                resetViews();
                startScan(ScanType.Disk.ordinal(), true);
                break;
            // If already SelectAll, everything is unchecked, the status goes to Edit and nothing
            // is reported. Otherwise everything is checked, the status becomes SelectAll and the
            // action is reported. Either way the footer count is refreshed from the list.
            case Select:
                LocalFootView.FootStatus nextFoot = LocalFootView.FootStatus.SelectAll;
                isUpdate = nextFoot.equals(pageStatus);
                if (nextFoot.equals(pageStatus)) {
                    nextFoot = LocalFootView.FootStatus.Edit;
                }
                setPageStatus(nextFoot);
                videoListView.setAllChecked(!isUpdate);
                isUpdate = !isUpdate;
                footView.setSelectedCount(videoListView.getCheckedCount());
                break;
            case Shader:
                updateViewsEnabled(true);
                isUpdate = false;
                break;
            // All three play actions restore the page and then play the item stored in playIndex.
            case Play2D:
            case Play3D:
            case Play360:
                updateViewsEnabled(true);
                playVideo(kind);
                break;
            case PlayClose:
                updateViewsEnabled(true);
                playIndex = -1;
                break;
            case Delete:
                showDeleteDialog();
                break;
            default:
                break;
        }
        // The report uses pageStatus after the switch, so Edit and Select record the status they
        // just entered.
        if (isUpdate)
            LocalFootReporter.reportFootAction(kind, pageStatus);
    }

    /**
     * The list is also told the popup's visibility through setBiddenMove.
     */
    private void setOrderVisible(boolean visible) {
        if (orderListView != null) {
            orderListView.setVisibility(visible ? View.VISIBLE : View.GONE);
            videoListView.setBiddenMove(visible);
        }
    }

    /**
     * With playIndex at -1 or out of range, the list returns no file and nothing plays. Otherwise
     * the index is cleared before classification starts, and the result builds a LocalVideoInfo
     * with the detected video and 3D types.
     */
    private void playVideo(final LocalFootAction kind) {
        final MediaFile file = videoListView.getMediaFile(playIndex);
        if (file == null) {
            Logger.error(tag, "gotoPlay , file is null " + playIndex);
            return;
        }
        Logger.info(tag, "gotoPlay , kind = " + kind + ", index = " + playIndex + ", is1080 = " + file.is1080P());
        playIndex = -1;

        VideoClassifyService.getInstance().classify(file.path, new VideoClassifyService.ClassifyCallback() {
            @Override
            public void onResult(final int videoType, final int video3DType) {
                Logger.info(tag, "VideoClassifyService,OnResult" + " , videoType = " + videoType + ", video3DType = " + video3DType);
                // Classification is asynchronous and may finish after the activity is gone; in
                // that case playback is skipped.
                if (isDestroyed() || isFinishing()) {
                    Logger.error(tag, "VideoClassifyService,OnResult , isDestoryed !!!");
                    return;
                }

                // The callback may run off the main thread, so the handoff is posted to the UI
                // thread. It calls the VideoInputData overload, not this method.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LocalVideoInfo data = new LocalVideoInfo(file.path, file.name, "vr_localvideo1", video3DType, videoType, -1L);
                        LocalVideoActivity.this.playVideo(new VideoInputData(data));
                    }
                });
            }
        });
    }

    @Override
    public String getPageName() {
        return "localvideo_pg";
    }

    /**
     * The positive button carries the cancel label and the neutral button the confirm label. The
     * dialog cannot be dismissed by touching outside it or by the back key, so one of the two must
     * be chosen.
     */
    private void showDeleteDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setTitle("确认删除选中项?")
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LocalFootReporter.reportPlayMode(false);
                    }
                })
                .setNeutralButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        videoListView.deleteSelected();
                        footView.setType(LocalFootView.FootStatus.TipScan);
                        // Returning to TipScan rechecks the remaining item count, so edit and
                        // order grey out when everything was deleted.
                        setPageStatus(LocalFootView.FootStatus.TipScan);
                        dialog.dismiss();
                        if (videoListView.getDataCount() <= 0) {
                            videoListView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        LocalFootReporter.reportPlayMode(true);
                    }
                });

        CommonAlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With the popup open, a row tap only closes it. In Edit or ClickSelect the checked count
        // sets the mode: for example, 3 checked of 3 gives SelectAll and 2 of 3 gives ClickSelect.
        // From SelectAll, 0 checked goes to Edit and any other count to ClickSelect, though the
        // footer is set to ClickSelect either way. In any other mode the tap plays the item.
        if (orderListView.getVisibility() == View.VISIBLE) {
            setOrderVisible(false);
        } else if (pageStatus.equals(LocalFootView.FootStatus.Edit)
                || pageStatus.equals(LocalFootView.FootStatus.ClickSelect)) {
            int checkedCount = videoListView.getCheckedCount();
            setPageStatus(checkedCount == videoListView.getDataCount() ?
                LocalFootView.FootStatus.SelectAll :
                LocalFootView.FootStatus.ClickSelect);
            footView.setSelectedCount(checkedCount);
        } else if (pageStatus.equals(LocalFootView.FootStatus.SelectAll)) {
            int checkedCount = videoListView.getCheckedCount();
            setPageStatus(checkedCount <= 0 ?
                LocalFootView.FootStatus.Edit :
                LocalFootView.FootStatus.ClickSelect);
            footView.setType(LocalFootView.FootStatus.ClickSelect);
            footView.setSelectedCount(checkedCount);
        } else {
            handleItemClick(position);
        }
    }

    /**
     * playIndex is recorded before the checks, and a running scan is stopped before playback. A
     * file missing on disk only shows a toast. Otherwise the item plays and the page returns to
     * TipScan.
     */
    private void handleItemClick(int position) {
        playIndex = position;
        stopScan();
        MediaFile file = videoListView.getMediaFile(position);
        if (file == null || file.path == null) {
            Logger.debug(tag, "handleItemClick out of index = " + position);
            return;
        }
        File f = new File(file.path);
        if (f == null || f.exists() == false) {
            ToastUtils.showToast("该视频已删除");
        } else {
            playVideo(LocalFootAction.Play360);
            setPageStatus(LocalFootView.FootStatus.TipScan);
            LocalFootReporter.reportPlayItem(position);
        }
    }

}
