/*
 * Lets the user choose a head-mounted display profile from a catalogue loaded through the system
 * info service, shows the chosen device's name and picture, and saves the choice. initData
 * restores saved ids and reads the guide flag, initView wires one of two button layouts from that
 * flag, and initEvent either queries the catalogue on a background task or reuses what the
 * DeviceManager singleton already holds before loadDevices binds the list. clickedIndex holds the
 * baseline id the screen opened with, while DeviceManager's selected id holds the current pick.
 * Each updateSelectedDevice call enables Save only when the two differ, and the back, save and
 * dialog handlers branch on that state. Saving writes the id and name through ProcessService and
 * applies a matching GVR profile.
 */
package com.iqiyi.vr.ui.features.devices.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.shareprefs.PlayerPrefs;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.view.LoadingView;
import com.iqiyi.vr.common.view.dialog.CommonAlertDialog;
import com.iqiyi.vr.processservice.ProcessService;
import com.iqiyi.vr.services.StatisticsReporter;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.service.SystemInfoApi;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.features.devices.DeviceGroup;
import com.iqiyi.vr.ui.features.devices.DeviceItem;
import com.iqiyi.vr.ui.features.devices.DeviceManager;
import com.iqiyi.vr.ui.features.devices.DevicePopupCallback;
import com.iqiyi.vr.ui.features.devices.DeviceUtil;
import com.iqiyi.vr.ui.features.devices.adapter.DeviceListAdapter;
import com.iqiyi.vr.ui.features.devices.holder.BaseDeviceHolder;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Receives row events from DeviceListAdapter through DevicePopupCallback: item selection, popups
 * being shown, and the store and cancel actions.
 */
public class DevicesSelectionActivity extends BaseActivity implements DevicePopupCallback {

    public static String returnMessageKey = "RETURN_MESSAGE";
    /**
     * Result code passed to setResult by the Save button and by the Save choice of the back
     * dialog.
     */
    public static int resultCode = 4396;
    public static String logTag = "DevicesSelect========";
    /**
     * Keys used with ProcessService by saveSelectedDevice; loadDevices also reads profileIdKey
     * from PlayerPrefs as a fallback.
     */
    public static String profileIdKey = "device_profile_id";
    public static String profileNameKey = "device_profile_name";
    public static String selectedPrefKey = "pref_device_is_selected";
    /**
     * Static, so it outlives this activity: it is filled by queryDevices on the worker task and
     * read by onConfirm. A later launch that skips the query because groups are already loaded
     * reuses the URL from the earlier query.
     */
    private static String mStoreUrl;
    /**
     * The one popup this screen tracks; onPopupShown replaces it, and onPause and onDestroy
     * dismiss it.
     */
    private PopupWindow mPopupWindow;
    private ImageView mShadowBar;
    private ImageView mDeviceGuideBack;
    /**
     * True only when the launch extras ask for guide mode and unityParam is null; it picks the
     * layout and button set in initView.
     */
    private boolean isGuideEnter;

    private LoadingView mLoadingView;

    public View mTopBarView;
    public Button mContinueButton;
    public View mStoreButton;
    public ImageButton mBackButton;
    public Button mSaveButton;
    public ImageView mDeviceIcon;
    public TextView mCurrentSelectedDevice;
    public RecyclerView mRecyclerView;
    private SystemInfoApi mDeviceService;
    private DeviceManager mDeviceManager;
    private DeviceListAdapter mDeviceAdapter;
    private Context mContext;

    /**
     * Monitor held around the adapter refresh calls in loadDevices.
     */
    private Object lock = new Object();
    /**
     * Baseline device id the screen compares the current selection against; 0 is the common
     * setting, and 0 at load time also means "read the stored id".
     */
    private int clickedIndex;
    /**
     * Selection saved before recreation; -1 means nothing to restore, and loadDevices consumes it
     * once.
     */
    private int restoredSelectedId = -1;
    /**
     * Launch extras, kept so the guide Continue button can pass them to sendToUnity.
     */
    private Bundle mBundle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_devices;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Defaults of 0 and -1 make loadDevices read the baseline from storage and skip the
        // restore step when the keys are absent.
        if (savedInstanceState != null) {
            clickedIndex = savedInstanceState.getInt("CurrentClickedIndex", 0);
            restoredSelectedId = savedInstanceState.getInt("CurrentSelectedId", -1);
        }
        if (getIntent() != null) {
            mBundle = getIntent().getExtras();
            // The guide flag is honoured only when unityParam is null; otherwise the screen always
            // uses the normal top-bar layout.
            if (mBundle != null && unityParam == null) {
                this.isGuideEnter = mBundle.getBoolean("IS_GUIDE_ENTER", false);
            } else {
                this.isGuideEnter = false;
            }
        } else {
            this.isGuideEnter = false;
        }
    }

    @Override
    public void initView(View view) {
        mLoadingView = new LoadingView(this, (ViewGroup) view);
        mTopBarView = view.findViewById(R.id.top_bar);
        mContinueButton = (Button) view.findViewById(R.id.continue_button);
        mStoreButton = view.findViewById(R.id.store_button);
        mBackButton = (ImageButton) view.findViewById(R.id.device_back_btn);
        mSaveButton = (Button) view.findViewById(R.id.device_save_btn);
        // Save starts disabled so a screen with no change exits without the confirmation dialog.
        mSaveButton.setEnabled(false);
        mDeviceIcon = (ImageView) view.findViewById(R.id.device_icon);
        mCurrentSelectedDevice = (TextView) view.findViewById(R.id.current_selected_device);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.device_recycler_view);
        mDeviceGuideBack = (ImageView) view.findViewById(R.id.device_guide_back);
        mShadowBar = (ImageView) view.findViewById(R.id.shadow_bar);
        mContext = this;

        // The store button opens the purchase URL through onConfirm, the same path the adapter's
        // popup confirm uses.
        mStoreButton.setOnClickListener(new ClickStatisticListener() {

            @Override
            public String getBlockName(View v) {
                return StatisticKeys.BlockKeys.auxiliaryArea;
            }

            @Override
            public String getSeatName(View v) {
                return StatisticKeys.ButtonKeys.url;
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                onConfirm();
            }
        });

        // Normal mode removes the guide-only views (Continue, guide back and shadow) and uses the
        // top bar's back and save buttons.
        if (!isGuideEnter) {
            ((ViewGroup) mContinueButton.getParent()).removeView(mContinueButton);
            ((ViewGroup) mDeviceGuideBack.getParent()).removeView(mDeviceGuideBack);
            ((ViewGroup) mShadowBar.getParent()).removeView(mShadowBar);

            mBackButton.setOnClickListener(new ClickStatisticListener() {

                @Override
                public String getBlockName(View v) {
                    return StatisticKeys.BlockKeys.auxiliaryArea;
                }

                @Override
                public String getSeatName(View v) {
                    return StatisticKeys.ButtonKeys.back;
                }

                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    // A pending change asks before leaving; with none, the screen closes and
                    // releaseUnity sends the close notice.
                    if (mSaveButton.isEnabled()) {
                        showBackDialog();
                    } else {
                        finish();
                        releaseUnity();
                    }
                }
            });

            mSaveButton.setOnClickListener(new ClickStatisticListener() {

                @Override
                public String getBlockName(View v) {
                    return StatisticKeys.BlockKeys.auxiliaryArea;
                }

                @Override
                public String getSeatName(View v) {
                    return StatisticKeys.ButtonKeys.save;
                }

                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    // Copies the launch extras into the result so the caller gets back what it
                    // sent.
                    Intent intent = new Intent();
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        intent.putExtras(getIntent().getExtras()); //配置传回去的Intent
                    }
                    setResult(resultCode, intent);
                    Logger.error("=========================", "=" + unityParam);
                    // Without unityParam the choice is saved and the screen closes; with it,
                    // confirmSelection saves and applies but keeps the screen open with the new
                    // baseline.
                    if (unityParam == null) {
                        saveAndFinish();
                    } else {
                        confirmSelection();
                    }

                }
            });
        } else {
            ((ViewGroup) mTopBarView.getParent()).removeView(mTopBarView);
            ((ViewGroup) mStoreButton.getParent()).removeView(mStoreButton);

            // Guide mode removes the top bar and store button, so Continue and the guide back
            // arrow are the only ways out.
            mContinueButton.setOnClickListener(new ClickStatisticListener() {

                @Override
                public String getBlockName(View v) {
                    return StatisticKeys.BlockKeys.auxiliaryArea;
                }

                @Override
                public String getSeatName(View v) {
                    return StatisticKeys.ButtonKeys.exitContinue;
                }

                @Override
                public void onClick(View v) {
                    super.onClick(v);

                    // When the current id is 0, selectCommonDevice sends the recommend click
                    // statistic and reselects id 0 before saving.
                    if (mDeviceManager.getSelectedId() == 0) {
                        selectCommonDevice();
                    }

                    // Order matters: the choice is persisted and applied before sendToUnity
                    // receives the launch extras.
                    saveAndFinish();
                    sendToUnity(mBundle);
                }
            });

            mDeviceGuideBack.setOnClickListener(new ClickStatisticListener() {

                @Override
                public String getBlockName(View v) {
                    return null;
                }

                @Override
                public String getSeatName(View v) {
                    return null;
                }

                @Override
                public void onClick(View v) {
                    super.onClick(v);

                    // Unlike the top-bar back handler, a clean exit here only calls finish and
                    // does not call releaseUnity.
                    if (mSaveButton.isEnabled()) {
                        showBackDialog();
                    } else {
                        finish();
                    }

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Same branching as the top-bar back button: dialog when Save is enabled, otherwise close
        // and release.
        if (mSaveButton.isEnabled()) {
            showBackDialog();
        } else {
            finish();
            releaseUnity();
        }
    }

    @Override
    public void initEvent() {

        mDeviceService = MainApiImpl.getInstance().getSystemInfoApi();
        mDeviceManager = DeviceManager.getInstance();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        final DevicesSelectionActivity activity = this;
        // Adds a 2 dp gap above every row except the first, so the list has no leading gap.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = DisplayUtils.dpToPx(activity, 2.0F);
                }
            }
        });

        // An empty group count means the catalogue has not been loaded in this process yet.
        // Otherwise the singleton's data is reused, and the network query and the store URL
        // refresh are skipped.
        if (mDeviceManager.getGroupCount() == 0) {
            queryDevicesAsync();
        } else {
            loadDevices();
        }
    }

    @Override
    public String getPageName() {
        return StatisticKeys.PageKeys.equipmentPage;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only while a change is pending; otherwise the platform default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSaveButton.isEnabled()) {
            showBackDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the loaded baseline and the current selection under the keys that initData reads
        // back, so a recreated screen starts from the selection it had.
        outState.putInt("CurrentClickedIndex", clickedIndex);
        outState.putInt("CurrentSelectedId", mDeviceManager.getSelectedId());
    }

    /**
     * Non-cancelable dialog, so the user must pick Save (persist, apply and close) or Cancel
     * (close without saving).
     */
    private void showBackDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.device_back_dialog))
                .setPositiveButton(getResources().getString(R.string.device_save), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // Unlike the Save button path, this result carries no intent data.
                        setResult(resultCode, null);
                        saveAndFinish();
                        dialog.dismiss();
                    }
                }).setNeutralButton(getResources().getString(R.string.device_cancel), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel releases only when unityParam is set, then closes without
                        // touching storage.
                        if (unityParam != null) {
                            releaseUnity();
                        }
                        dialog.dismiss();
                        finish();
                    }
                });
        CommonAlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Shows the spinner, runs the blocking queryDevices on a Task2 through taskManager, and
     * branches on the returned status in the callback.
     */
    private void queryDevicesAsync() {
        mLoadingView.show();
        Task2 task = new Task2("threadpool test", new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return queryDevices();
            }
        }, 0, new Task2.TaskCallback() {
            @Override
            public void onTaskFinish(boolean isValid, Object taskResult) {
                // Any nonzero status leads to the network error dialog. This includes 1 from
                // populateDeviceLists when the manager was filled first by another caller.
                int status = (int) taskResult;
                if (status != 0) {
                    mLoadingView.dismiss();
                    showNetworkErrorDialog();
                } else {
                    loadDevices();
                }
            }
        });
        taskManager.execute(task);
    }

    /**
     * Resolves the baseline id, applies any restored selection, then creates or refreshes the
     * adapter.
     */
    private void loadDevices() {

        mLoadingView.dismiss();
        // Baseline lookup order: keep a restored non-zero id, else the ProcessService value, else
        // PlayerPrefs with default 0. Example: ProcessService returns -1 and PlayerPrefs holds 12,
        // so clickedIndex becomes 12.
        if (clickedIndex == 0) {
            clickedIndex = ProcessService.getInstance().getSharedInfoAsInt(this, profileIdKey);
            if (clickedIndex == 0 || clickedIndex == -1) {
                clickedIndex = PlayerPrefs.getInt(this, profileIdKey, 0);
            }
        }
        // Id 0 takes its name from resources rather than the manager. Outside guide mode it is
        // saved right away, so storage then holds id 0 and the selected flag.
        if (clickedIndex == 0) {
            updateSelectedDevice(clickedIndex, getResources().getString(R.string.device_common_name));
            if (!isGuideEnter) {
                saveSelectedDevice();
            }
        } else {
            DeviceItem item = mDeviceManager.findItem(clickedIndex);
            updateSelectedDevice(clickedIndex, item.getName());
        }

        // A restored pick that differs from the baseline is applied after it, which enables Save.
        // Example: baseline 12 and restored 7 call updateSelectedDevice(7), and Save is enabled.
        // Resetting to -1 stops a later reload from applying it again.
        if (restoredSelectedId >= 0 && restoredSelectedId != clickedIndex) {
            DeviceItem restoredItem = mDeviceManager.findItem(restoredSelectedId);
            updateSelectedDevice(restoredSelectedId, restoredItem.getName());
        }
        restoredSelectedId = -1;

        // The adapter is built once; later calls only refresh the existing rows. Store rows show
        // only in guide mode.
        if (mDeviceAdapter == null) {
            mDeviceAdapter = new DeviceListAdapter(mDeviceManager);
            mDeviceAdapter.setStoreVisible(isGuideEnter);
            mDeviceAdapter.setDataSource(mDeviceManager);
            mDeviceAdapter.setListener(this);
            mRecyclerView.setAdapter(mDeviceAdapter);
            synchronized (lock) {
                mDeviceAdapter.notifyItemRangeChanged(0, mDeviceAdapter.getItemCount());
            }
        } else {
            synchronized (lock) {
                mDeviceAdapter.notifyItemRangeChanged(0, mDeviceAdapter.getItemCount());
            }
        }

    }

    /**
     * Runs on the worker task and blocks on service calls: it requests manufacturers, reads the
     * purchase URL, sums device counts, loads devices in batches, then fills the manager. It
     * returns 0 on success.
     */
    private int queryDevices() {
        int status = mDeviceService.requestHeadDisplayManufactures();
        if (status != 0) {
            Logger.error(logTag, "QueryDevices failed status = " + status);
        } else {
            QiyiVideo.qv_pchar_wrapper qv_pchar_wrapper = new QiyiVideo.qv_pchar_wrapper();
            mDeviceService.getHeadDisplayAdaptBuyUrl(qv_pchar_wrapper);
            mStoreUrl = qv_pchar_wrapper.pchar;

            int vcount = 0;
            int mcount = 0;
            QiyiVideo.qv_int_value manVec = new QiyiVideo.qv_int_value();
            status = mDeviceService.getHeadDisplayManufactureCount(manVec);
            QiyiVideo.qv_head_display_manufacture_abstract abst = new QiyiVideo.qv_head_display_manufacture_abstract();
            // Adds each manufacturer's count to vcount; status keeps only the last query's result,
            // and that result decides whether batching runs.
            for (int i = 0; i < manVec.intValue; ++i) {
                status = mDeviceService.queryHeadDisplayManufacture(i, abst);
                vcount += abst.count;
            }
            if (status == 0) {
                // fetch in batches of at most 200 until all devices are loaded
                mcount = vcount;
                // Requests devices in batches of at most 200 until the count loaded so far reaches
                // the total. Example: with vcount = 450, the first request asks for 200; if the
                // loaded count then reads 200, mcount becomes 250 and the next request is again
                // capped at 200. The loop ends when queryIntValue(0, ...) reports at least
                // vcount, when a request fails, or when the loaded count stops growing.
                int loaded = 0;
                do {
                    if (mcount > 200) {
                        mcount = 200;
                    }
                    status = mDeviceService.requestHeadDisplays(loaded, mcount);
                    if (status != 0) {
                        break;
                    }

                    QiyiVideo.qv_int_value out = new QiyiVideo.qv_int_value();
                    mDeviceService.queryIntValue(0, out);
                    if (out.intValue <= loaded) {
                        break;
                    }
                    loaded = out.intValue;
                    // Remaining devices to request. Example: vcount 450 with 400 loaded leaves 50,
                    // which is below the cap and is requested as is.
                    mcount = vcount - out.intValue;
                } while (mcount > 0);
            }
            // populateDeviceLists replaces the incoming status on both of its branches, so the
            // returned value reflects its own calls.
            status = populateDeviceLists(status);

        }
        return status;
    }

    /**
     * Holds the DeviceManager singleton's monitor so two concurrent queries cannot both fill it;
     * the later one finds groups present and returns 1.
     */
    private int populateDeviceLists(int status) {
        synchronized (DeviceManager.getInstance()) {
            if (mDeviceManager.getGroupCount() != 0) {
                status = 1;
            } else {
                QiyiVideo.qv_int_value out = new QiyiVideo.qv_int_value();
                mDeviceService.getRecommendHeadDisplayAdaptCount(out);

                // The recommended list always starts with the id 0 common entry; entries whose
                // query fails are skipped, and the list is set only when the count is positive.
                if (out.intValue > 0) {
                    List<DeviceItem> items = new ArrayList<>();
                    DeviceItem commonSetting = new DeviceItem(0, getResources().getString(R.string.device_common_name), true);
                    items.add(commonSetting);
                    QiyiVideo.qv_head_display_adapt_abstract abst = new QiyiVideo.qv_head_display_adapt_abstract();
                    for (int i = 0; i < out.intValue; ++i) {
                        if (mDeviceService.queryHeadDisplayAdapt(i, abst) == 0) {
                            items.add(new DeviceItem(abst.id, abst.name));
                        }
                    }
                    mDeviceManager.setItems(items);
                }
                // From here status tracks the latest manufacturer or device query. Example: if the
                // last manufacturer query fails, groups from earlier ones are kept, but the method
                // returns that failure unless a later device query succeeds.
                status = mDeviceService.getHeadDisplayManufactureCount(out);
                List<DeviceGroup> groups = new ArrayList<>();
                if (out.intValue > 0) {
                    QiyiVideo.qv_head_display_manufacture_abstract abst = new QiyiVideo.qv_head_display_manufacture_abstract();
                    for (int i = 0; i < out.intValue; ++i) {
                        status = mDeviceService.queryHeadDisplayManufacture(i, abst);
                        if (status == 0) {
                            groups.add(new DeviceGroup(abst.id, abst.name, null));
                        }
                    }
                }

                if (groups.size() > 0) {
                    for (DeviceGroup group : groups) {
                        // Queries the device count with the manufacturer id as key; a group with
                        // fewer than one device is logged and kept empty.
                        mDeviceService.queryIntValue(group.getId(), out);
                        if (out.intValue < 1) {
                            Logger.error(logTag, "GetHeadDisplayAdaptsCount " + "error id= " + group.getId() + " count =" + out.intValue);
                            continue;
                        }
                        for (int i = 0; i < out.intValue; ++i) {
                            QiyiVideo.qv_head_display_adapt_abstract adapt = new QiyiVideo.qv_head_display_adapt_abstract();
                            status = mDeviceService.queryHeadDisplayAdaptAbstract(group.getId(), i, adapt);
                            // A failed device query stops that group and keeps the devices read so
                            // far.
                            if (status != 0) {
                                Logger.error(logTag, "GetHeadDisplayAdaptAbstract " + "failed getManufactureID = " + group.getId() + " index = " + i);
                                break;
                            }
                            group.addItem(new DeviceItem(adapt.id, adapt.name));
                        }
                    }
                }
                // Groups are set even when the list is empty, so the manager reflects this query.
                mDeviceManager.setGroups(groups);
            }
        }
        return status;
    }

    /**
     * Sets the current pick, sets Save from the baseline comparison, and shows the name in green
     * through Html markup. Example: baseline 12 and pick 7 enable Save, while pick 12 disables it.
     */
    private void updateSelectedDevice(final int deviceIndex, String deviceName) {
        mDeviceManager.setSelectedId(deviceIndex);

        if (clickedIndex != deviceIndex) {
            mSaveButton.setEnabled(true);
        } else {
            mSaveButton.setEnabled(false);
        }
        mCurrentSelectedDevice.setText(Html.fromHtml(getResources().getText(R.string.current_selected_device)
                + String.format("<font color='#0BBE06'>%s</font>", deviceName)));

        // Id 0 uses the bundled default image; other ids load their picture URL on a background
        // task.
        if (deviceIndex == 0) {
            mDeviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.myglass_image_default));
        } else {
            final DevicesSelectionActivity activity = this;
            Task2 task = new Task2("SetCurrentSelectedDevice", new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    QiyiVideo.qv_head_display_adapt_info adaptInfo = new QiyiVideo.qv_head_display_adapt_info();
                    //out param
                    mDeviceService.queryHeadDisplayInfo(deviceIndex, adaptInfo);
                    return adaptInfo;
                }
            }, 0, new Task2.TaskCallback() {
                @Override
                public void onTaskFinish(boolean isValid, Object taskResult) {
                    if (taskResult == null) {
                        Logger.error(logTag, "GetHeadDisplayAdaptInfo" + "==========" + null);
                    } else {
                        QiyiVideo.qv_head_display_adapt_info adaptInfo = (QiyiVideo.qv_head_display_adapt_info) taskResult;
                        String devicePic = adaptInfo.pic;
                        // A null picture URL leaves the icon unchanged.
                        if (devicePic != null) {
                            // Skipping the memory cache and using DiskCacheStrategy.NONE makes
                            // each load fetch the picture again; the default image is used as
                            // placeholder and on error.
                            Glide.with((Context) activity).load(devicePic).skipMemoryCache(true).placeholder(R.drawable.myglass_image_default)
                                    .error(R.drawable.myglass_image_default).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(mDeviceIcon);

                        }
                    }
                }
            });
            taskManager.execute(task);
        }
    }

    /**
     * Sends the recommend click statistic, then goes through onItemSelected so visible rows rebind
     * to show id 0 as chosen.
     */
    private void selectCommonDevice() {
        StatisticsReporter.getInstance().sendPositionClickDetail(com.iqiyi.vr.ui.statistic.StatisticKeys.PageKeys.equipment, com.iqiyi.vr.ui.statistic.StatisticKeys.BlockKeys.contentArea, com.iqiyi.vr.ui
                .statistic.StatisticKeys.ButtonKeys.equipmentRecommend, "1", "",
                "", "");
        onItemSelected(0, getResources().getString(R.string.device_common_name));
    }

    /**
     * Saves the selected id, the name of the manager's item for that id, and a true selected flag.
     */
    private void saveSelectedDevice() {
        ProcessService.getInstance().saveSharedInfo(this, profileIdKey, mDeviceManager.getSelectedId());
        ProcessService.getInstance().saveSharedInfo(this, profileNameKey, mDeviceManager.findItem(mDeviceManager.getSelectedId()).getName());
        ProcessService.getInstance().saveSharedInfo(this, selectedPrefKey, true);
    }

    /**
     * Saves and applies without closing, then moves the baseline to the current pick so Save is
     * disabled again.
     */
    private void confirmSelection() {
        saveSelectedDevice();
        applyGvrProfile();
        clickedIndex = mDeviceManager.getSelectedId();
        mSaveButton.setEnabled(false);
    }

    /**
     * Saves and applies the profile before finishing and releasing.
     */
    private void saveAndFinish() {
        saveSelectedDevice();
        applyGvrProfile();
        finish();
        releaseUnity();
    }

    /**
     * Non-cancelable dialog for a failed query: the first button selects the common setting
     * without saving, and Retry queries again.
     */
    private void showNetworkErrorDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.device_network_error))
                .setPositiveButton(getResources().getString(R.string.device_use_common_setting), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        selectCommonDevice();
                        dialog.dismiss();
                    }
                }).setNeutralButton(getResources().getString(R.string.device_retry), new DialogInterface.OnClickListener() {

                    // Retry closes the dialog and queries again.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        queryDevicesAsync();
                    }
                });
        CommonAlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.show();
    }

    @Override
    public void onItemSelected(int position, String deviceName) {
        updateSelectedDevice(position, deviceName);

        final int firstIndex = mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0));
        final int lastIndex = mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));

        int i = firstIndex;
        for (; i <= lastIndex; i++) {
            BaseDeviceHolder deviceHolder = (BaseDeviceHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
            if (deviceHolder != null) {
                deviceHolder.bind(mDeviceManager, this, i);
            }
        }
    }

    @Override
    public void onCancel() {
        // The cancel callback opens CommitUserDevicesActivity.
        goToActivity(CommitUserDevicesActivity.class);
    }

    @Override
    public void onConfirm() {
        // Opens the purchase URL with a VIEW intent; if no app handles it, the exception is
        // printed, and an empty or null URL is only logged.
        if (!TextUtils.isEmpty(mStoreUrl)) {
            Uri uri = Uri.parse(mStoreUrl);
            try {
                startActivity(new Intent("android.intent.action.VIEW", uri));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Logger.error(logTag, "mStoreUrl IS NULL");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Popups are dismissed on pause so none stays attached while the screen is in the
        // background.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Sends the close notice at most once, because the message is cleared after use; unityParam is
     * cleared on every call.
     */
    private void releaseUnity() {
        if (unityClosedMessage != null) {
            unityClosedMessage.notifyToUnityWhenActivityClosed(this);
            unityClosedMessage = null;
        }
        unityParam = null;
    }

    @Override
    public void onPopupShown(PopupWindow popupWindow) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }

        mPopupWindow = popupWindow;
    }

    /**
     * Id 0 applies the default profile. Other ids query device info on the calling thread and
     * apply it; a failed query applies nothing and returns false.
     */
    private boolean applyGvrProfile() {
        int deviceId = mDeviceManager.getSelectedId();
        boolean success = true;
        if (deviceId == 0) {
            DeviceUtil.setGvrProfile(this, DeviceUtil.getDefaultProfile());
        } else {
            QiyiVideo.qv_head_display_adapt_info adapt = new QiyiVideo.qv_head_display_adapt_info();
            if (mDeviceService.queryHeadDisplayInfo(deviceId, adapt) == 0) {
                DeviceUtil.setGvrProfile(this, adapt);
            } else {
                success = false;
            }
        }

        return success;
    }
}
