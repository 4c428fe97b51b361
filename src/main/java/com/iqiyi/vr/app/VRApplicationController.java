/*
 * Application class for every process of the app, which loads a native library first. In the main
 * process it sets up passport, share SDK, player library, GreenDao, pay config and push handling,
 * copies a CA file, and listens for Bluetooth connection changes. It merges two foreground
 * signals, this process's activities via ForegroundDetector and the Unity process's state received
 * by broadcast, into one flag. Each transition of that flag reports statistics and sends a
 * broadcast. Other processes stop after passport and dev-mode setup, and a Unity process also
 * relays its own foreground changes by broadcast.
 */
package com.iqiyi.vr.app;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.bluetooth.BluetoothConnectionReceiver;
import com.iqiyi.vr.common.pay.CommonPayConfig;
import com.iqiyi.vr.common.greendao.GreenDaoManager;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.passport.PassportManager;
import com.iqiyi.vr.common.passport.sharesdk.ShareSdkWrapper;
import com.iqiyi.vr.common.shareprefs.SharedPrefsHelper;
import com.iqiyi.vr.common.task.CallableTask;
import com.iqiyi.vr.services.ServiceProvider;
import com.iqiyi.vr.services.player.PlayerService;
import com.iqiyi.vr.services.statistics.StatisticWorker;
import com.iqiyi.vr.services.statistics.StopWatch;
import com.iqiyi.vr.systemservice.SystemInfo;
import com.iqiyi.vr.tvapi.convert.TvApiUtil;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.activity.SwitchToUnityActivity;
import com.iqiyi.vr.ui.features.other.PushNotifictationMessagehandler;
import com.iqiyi.vr.ui.features.other.ThreadTaskManager;
import com.iqiyi.vr.utils.ActivityUtils;
import com.iqiyi.vr.utils.AppConstants;
import com.iqiyi.vr.utils.AppUtils;
import com.velreren.vr.app.VRApplication;
import com.squareup.leakcanary.LeakCanary;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

public class VRApplicationController extends VRApplication {
    public static String TAG = VRApplicationController.class.getSimpleName();
    public static String APP_NAME;
    /**
     * A StopWatch reset on each app foreground transition; its elapsed time is reported on the
     * next background transition.
     */
    private StopWatch serviceManager;
    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothConnectionReceiver bluetoothReceiver = null;
    private ProcessStateReceiver processReceiver;
    /**
     * This mirrors ForegroundDetector in this process, unityForeground mirrors the Unity process's
     * broadcasts, and foreground holds the merged state kept by updateForegroundState.
     */
    private boolean activityForeground = false;
    private boolean unityForeground = false;
    private boolean foreground = false;

    static {
        // Runs when the class loads, so the native library is loaded in every process before
        // onCreate.
        System.loadLibrary("qiyivideo");
        APP_NAME = "iQIYI VR";
    }

    public static Context getContext() {
        return getInstance();
    }

    public static Context d() {
        return getInstance();
    }

    public static Application getApplication() {
        return getInstance();
    }

    public long getLaunchTime() {
        return getElapsedTime();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        String currentProcessName = AppUtils.getCurrentProcessName(this);
        // Logger is initialised only in the main process, whose name equals the package name.
        if (TextUtils.equals(currentProcessName, AppConstants.packageName)) {
            Logger.init(true, base);
        }
        // MultiDex.install has to run in attachBaseContext, before onCreate touches classes from
        // secondary dex files.
        MultiDex.install(this);
    }

    private void resetSystemInfo() {
        SystemInfo.getInstance().setAdplt("");
        SystemInfo.getInstance().setAdcrid("");
    }

    @Override
    public void onCreate() {

        try {
            super.onCreate();
            Logger.error(TAG, "VRApplicationController.onCreate");
            PassportManager.initPassport(this);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            System.exit(0);
            return;
        }
        DevModeHelper.initDevMode(this);

        // Every process other than the main one returns here, and only a Unity process gets
        // foreground relaying.
        if (!TextUtils.equals(AppUtils.getCurrentProcessName(this), AppConstants.packageName)) {
            Logger.verbose(TAG, "ContextUtil.isUnityProcess(this) = " +
                    ActivityUtils.isCurrentProcessUnity(this));
            if (ActivityUtils.isCurrentProcessUnity(this)) {
                startUnityProcess();
            }
            bluetoothReceiver = null;
            return;
        }

        resetSystemInfo();
        registerProcessReceiver();
        PlayerService.initLibrary();
        // socialsdk 配置和初始化
        ShareSdkWrapper.getInstance().initShareSdk();
        setUuid();


        Logger.info("PerformanceRecord", String.format("%s activity enter at time: %d", TAG, getElapsedTime()));

        initSecondarySdk();
        initGreenDao();

        CommonPayConfig.init(this);
        // This must run before requireInstance below, which throws if no instance exists.
        ForegroundDetector.install(this);

        serviceManager = new StopWatch();

        File externalFile = null;
        try {
            // External storage can give null or throw; the internal files dir is the fallback for
            // the CA copy.
            externalFile = getExternalFilesDir(null);
        } catch (NullPointerException e) {
            Logger.error(TAG, e.getMessage());
        }
        if (externalFile == null) {
            externalFile = getFilesDir();
        }

        if (externalFile != null) {
            String caFilePath = externalFile.getAbsolutePath();
            SystemInfo.getInstance().copyCAFile(caFilePath);
        }
        ForegroundDetector.requireInstance().addListener(new ForegroundDetector.ForegroundListener() {

            @Override
            public void onBecameForeground() {
                Logger.verbose(TAG, "当前进程切换到前台：" +
                        ActivityUtils.getCurrentProcessName(getApplicationContext()));
                // ForegroundDetector sees only this process's activities; updateForegroundState
                // merges that with Unity's state.
                activityForeground = true;
                updateForegroundState();
            }

            @Override
            public void onBecameBackground() {
                Logger.verbose(TAG, "当前进程切换到后台：" +
                        ActivityUtils.getCurrentProcessName(getApplicationContext()));
                activityForeground = false;
                updateForegroundState();
            }
        });

        //蓝牙连接状态监听
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothReceiver = new BluetoothConnectionReceiver(new BluetoothConnectionReceiver
                .ConnectionListener() {

            @Override
            public void onStatusChanged(String deviceName) {
                // Status strings come from BluetoothConnectionReceiver as "name|Status". The
                // adapter-off string "null|Disconnected" never contains APP_NAME, so turning
                // Bluetooth off shows nothing.
                if (deviceName.contains(APP_NAME)) {
                    Activity activity = ForegroundDetector.requireInstance().getCurrentActivity();
                    // The cast expects every foreground activity other than SwitchToUnityActivity
                    // to be a BaseActivity.
                    if (activity != null && ForegroundDetector.requireInstance().isForeground() &&
                            !(activity instanceof SwitchToUnityActivity)) {
                        ((BaseActivity) activity).showProgress(getConnectionStatusText
                                (deviceName));
                    }
                }
            }
        });
        registerBluetoothReceiver();

        CallableTask task = new CallableTask("post statistics", new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                PushNotifictationMessagehandler.getInstance().init();
                return null;
            }
        }, 0, null);
        // Push handler init is handed to ThreadTaskManager's executor instead of running inline in
        // onCreate.
        ThreadTaskManager.getInstance().getTaskExecutor().execute(task);
    }

    public boolean isForeground() {
        return foreground;
    }

    private void startUnityProcess() {
        // The Unity process installs its own detector, since static state is per process.
        ForegroundDetector.install(this);
        //添加进程前后台切换的监听器
        ForegroundDetector.requireInstance().addListener(new ForegroundDetector
                .ForegroundListener() {

            @Override
            public void onBecameForeground() {
                unityForeground = true;
                Logger.verbose(TAG, "当前进程切换到前台：" +
                        ActivityUtils.getCurrentProcessName(getApplicationContext()));
                //通知主进程
                Intent intent = new Intent("com.iqiyi.vr.unity.process");
                // The main process's ProcessStateReceiver reads this boolean extra into
                // unityForeground.
                intent.putExtra("onBecameForeground", true);
                sendBroadcast(intent);
            }

            @Override
            public void onBecameBackground() {
                unityForeground = false;
                Logger.verbose(TAG, "当前进程切换到后台：" +
                        ActivityUtils.getCurrentProcessName(getApplicationContext()));
                //通知主进程
                Intent intent = new Intent("com.iqiyi.vr.unity.process");
                intent.putExtra("onBecameForeground", false);
                sendBroadcast(intent);
            }
        });

        Intent i = new Intent("com.iqiyi.vr.ui.activity.SwitchToActivity");
        // Tells receivers of this action that the Unity process has started.
        i.putExtra("unity_process_start", true);
        sendBroadcast(i);
    }

    private void registerProcessReceiver() {
        try {
            // Any earlier receiver is unregistered first, so a repeated call leaves only one
            // registered; failures are only printed.
            if (processReceiver != null) {
                unregisterReceiver(processReceiver);
            }
            IntentFilter filter = new IntentFilter("com.iqiyi.vr.unity.process");
            processReceiver = new ProcessStateReceiver();
            registerReceiver(processReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateForegroundState() {
        // This branch does not check the current flag, so every call made while neither side is
        // showing reports background again.
        if (!activityForeground && !ActivityUtils.isUnityActivityShowing
                (getApplicationContext())) {
            foreground = false;
            onAppBecameBackground();
        } else if (!foreground && (activityForeground || unityForeground)) {
            foreground = true;
            onAppBecameForeground();
        }
    }

    private void onAppBecameForeground() {

        Logger.verbose(TAG, "AppForegroundChange:onAppBecameForeground()");
        // Event "3" carries the consecutive-startup-day count, and refreshStartupDays also stores
        // today's date.
        ServiceProvider.getInstance().getReporter().report("3", String.valueOf(refreshStartupDays()));
        serviceManager.reset();
        sendBroadcast(new Intent("com.iqiyi.vr.app.BecameForeground"));

    }

    private void onAppBecameBackground() {

        Logger.verbose(TAG, "AppForegroundChange:onAppBecameForeground()");

        StatisticWorker.getInstance().persistPending();

        // detection is 2 when hardware_need_check is stored as 1, otherwise 1, including when the
        // key is missing (-2).
        int detection = (SharedPrefsHelper.getInt(this, "default", "hardware_need_check", -2) == 1) ? 2 : 1;
        // Event "17" carries the stopwatch time since the last foreground transition together with
        // detection.
        ServiceProvider.getInstance().getReporter().report("17", String.valueOf(serviceManager.getElapsed()),
                String.valueOf(detection));
        sendBroadcast(new Intent("com.iqiyi.vr.app.BecomeBackground"));

    }

    private void setUuid() {
        String temp = "";
        // The UUID is decrypted by TvApiUtil from the key QiyiVideo returns and stored as is.
        String result = TvApiUtil.decryptIqiyiKey(QiyiVideo.getInstance().GetDecrypKey());
        temp = result;
        SystemInfo.getInstance().setUUID(temp);
        Logger.verbose(TAG, "set uuid");

    }

    private class ProcessStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.verbose(TAG, "ProcessReceiver.onReceive()");
            if (intent != null) {
                // A missing extra defaults to false, so the Unity process counts as background.
                unityForeground = intent.getBooleanExtra("onBecameForeground", false);
                updateForegroundState();
            }
        }
    }

    private String getConnectionStatusText(String status) {
        String text;
        // "disconnected" is tested first because it contains "connected"; e.g. "X|Disconnected"
        // maps to the disconnected text.
        if (status.toLowerCase().contains("disconnected")) {
            text = this.getString(R.string.iqiyivr_disconnected);
        } else if (status.toLowerCase().contains("connected")) {
            text = this.getString(R.string.iqiyivr_connected);
        } else {
            // Other statuses, such as "X|" for an unhandled connection state, map to empty text.
            text = "";
        }
        return text;
    }

    private void registerBluetoothReceiver() {
        // Without an adapter, no receiver is registered and discovery never starts.
        if (bluetoothAdapter != null) {
            // Register the BroadcastReceiver
            IntentFilter filter = new IntentFilter(BluetoothAdapter
                    .ACTION_CONNECTION_STATE_CHANGED);
            this.registerReceiver(bluetoothReceiver, filter);
            IntentFilter state = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            this.registerReceiver(bluetoothReceiver, state);
            bluetoothAdapter.startDiscovery();
        }
    }

    protected void initSecondarySdk() {
        // LeakCanary setup is skipped inside LeakCanary's own analyzer process.
        if (!LeakCanary.isInAnalyzerProcess((Context) this)) {
            LeakCanary.install(this);
        }
    }

    private void initGreenDao() {
        GreenDaoManager.getInstance().init(this);
    }

    /**
     * Counts consecutive startup days. Dates are stored as whole days in yyyy-MM-dd, so a gap of
     * exactly 86400000 ms means the last start was yesterday. E.g. a stored count of 3 with the
     * last start yesterday gives 4, while a start on the same day or two days later gives 1.
     */
    public int refreshStartupDays() {
        int result = 1;
        int times = SharedPrefsHelper.getInt(this, "ContinueStartupDays", 1);
        String lastDateStr = SharedPrefsHelper.getString(this, "LastStartupDate", "1970-01-01");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");// 定义输入的日期格式
        Date lastDate = null;

        Date nowDate = new Date();
        String nowDateStr = format.format(nowDate);
        try {
            lastDate = format.parse(lastDateStr);
            nowDate = format.parse(nowDateStr);

            Logger.verbose(TAG, "SystemInfoService.UpdateContinueStartupDays : " + lastDate.toString()
                    + ", " + nowDate);
        } catch (Exception e) {
            // A parse failure leaves lastDate null, so the stored count is returned and nothing is
            // saved.
            Logger.error(TAG, "RefreshContinueStartupDays have error when parse the lastStartup Time");
        }

        if (lastDate != null) {
            // one day in milliseconds
            if ((nowDate.getTime() - lastDate.getTime()) == 86400000L) {
                result = times + 1;
            }

            SharedPrefsHelper.setInt(this, "ContinueStartupDays", result);
            SharedPrefsHelper.setString(this, "LastStartupDate", nowDateStr);
        } else {
            result = times;
        }
        return result;
    }
}
