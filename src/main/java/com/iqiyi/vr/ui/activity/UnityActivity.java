/*
 * Hosts the Unity player and handles the switch from the 2D screens into it. onCreate reads the
 * portrait flag, which is true when absent, passes the toCinemaParam string to Unity through
 * handleData, registers FinishReceiver and shows a guide overlay. showUnityView removes the
 * overlay, and any of these can trigger it: a roll of 60 degrees or more from the orientation
 * sensor in portrait, a delayed post after 8000 ms in portrait or 6000 ms in landscape, or
 * onPause. Leaving through the guide goes to SwitchToUnityActivity through finishUnity, and a
 * broadcast carrying isFinish finishes this activity.
 */
package com.iqiyi.vr.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.json.util.JsonUtils;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.ivrcinema.unityqvractivity.QvrUnityActivityFor1_4;
import com.iqiyi.vr.common.handler.ActivityHandler;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.view.SwitchToUnityView;
import com.iqiyi.vr.processservice.ProcessService;
import com.iqiyi.vr.ui.activity.helper.FromUnityParam;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.utils.ActivityUtils;
import com.unity3d.player.UnityPlayer;

public class UnityActivity extends QvrUnityActivityFor1_4 implements SensorEventListener {
    /**
     * Intent extra keys; ParamsFormUnity equals the literal key that finishUnity and startActivity
     * write.
     */
    public final static String ParamsFormUnity = "ParamsFormUnity";
    public final static String ToUnityParam = "toCinemaParam";
    public final static String IsPortrait = "isPortrait";
    public final static String IsShowGuide = "isShowGuide";
    public final static String Key_TO_UNITY_WHEN_NATIVE_PANNEL_CLOSE = "msgKeyToUnityWhenNativePanelClosed";

    /**
     * Name of the Unity game object that receives the UnitySendMessage calls.
     */
    private final String MessageGameObject = "iQIYIVR";
    private final String TAG = getClass().getSimpleName();

    private SensorManager mSensorManager;
    private Sensor mSensor;
    /**
     * True only while the sensor listener is registered, so showUnityView unregisters it only
     * once.
     */
    private boolean mIsRegisterSensor = false;
    private SwitchToUnityView mGuideView;
    private ActivityHandler mHandler;
    private FinishReceiver mReceiver;
    private boolean mIsPortrait;

    @Override
    protected void onCreate(Bundle bundle) {
        Logger.verbose(TAG, "onCreate()");
        mHandler = new ActivityHandler(this);
        super.onCreate(bundle);
        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null) {
            // A missing extra and missing extras both default to portrait.
            mIsPortrait = bundle1.getBoolean(IsPortrait, true);
        } else {
            Logger.error(TAG, "onCreate:bundle = null");
            mIsPortrait = true;
        }
        Logger.verbose(TAG, "onCreate:mIsPortrait = " + mIsPortrait);
        if (mIsPortrait) {
            // The manager and sensor are fetched only in portrait; showGuideView registers the
            // listener under the same flag, so landscape never uses them.
            mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
        handleData(getIntent());
        registerReceiver();
        showGuideView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.verbose(TAG, "onNewIntent()");
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            Logger.error(TAG, "onNewIntent,bundle = null");
            return;
        }

        boolean skipNewIntent = bundle.getBoolean("skip_on_new_intent", false);
        // True when the toCinemaParam string contains the native-panel-closed key; a missing key
        // reads as an empty string and gives false.
        boolean containNPCRKey = bundle.containsKey(ToUnityParam) && bundle.getString(ToUnityParam, "").contains(Key_TO_UNITY_WHEN_NATIVE_PANNEL_CLOSE) ? true : false;
        // Example: an intent with skip_on_new_intent true and a toCinemaParam without the key is
        // dropped, while the same intent whose parameter contains the key is still passed to
        // Unity.
        if (skipNewIntent && !containNPCRKey) {
            Logger.warn(TAG, "skip the onNewIntent");
            return;
        } else {
            handleData(intent);
        }
    }

    @Override
    public void onResume() {
        Logger.verbose(TAG, "onResume()");
        super.onResume();
        // Every resume forces landscape, whatever portrait flag was used for the guide.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Hides the app's other tasks from the recents list and keeps the Unity task listed.
        ActivityUtils.setOtherTasksExcludedFromRecents(this, true);
        ActivityUtils.setUnityTasksExcludedFromRecents(this, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing ends the guide phase early: the overlay, the pending delayed posts and the
        // sensor listener are all cleared.
        showUnityView();
    }

    @Override
    public void onStop() {
        Logger.verbose(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // For the orientation sensor, values[2] is the roll in degrees; the int cast truncates, so
        // 59.9 does not trigger, 60.4 does, and a negative roll never does.
        int horizontal = (int) sensorEvent.values[2];
        if (horizontal >= 60) {
            showUnityView();
            // This action differs from the one FinishReceiver filters on, so it does not finish
            // this activity.
            Intent intent = new Intent("com.iqiyi.vr.ui.activity.UnityActivity.show");
            sendBroadcast(intent);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * 处理unity传递过来的数据
     */
    protected void handleData(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // An intent without extras sends nothing; a missing toCinemaParam still sends
            // Enter3DView, with a null string.
            String params = bundle.getString(ToUnityParam);
            Logger.verbose(TAG, "handleData:" + params);
            UnityPlayer.UnitySendMessage(MessageGameObject, "Enter3DView", params);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isHandle = true;
        // Events without a source device are reported as unhandled and are not passed to super.
        if (event == null || event.getDevice() == null) {
            isHandle = false;
        } else {
            if (mGuideView != null && mGuideView.isShowing()
                    && event.getAction() == KeyEvent.ACTION_UP
                    && event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 点击返回键
                // Releasing back while the guide shows leaves through SwitchToUnityActivity
                // instead of the default back handling, and the event counts as handled.
                FromUnityParam param = new FromUnityParam();
                param.srcPanelStatistic = StatisticKeys.PageKeys.convert2Dto3D;
                finishUnity(false, JsonUtils.toJson(param));
            } else {
                isHandle = super.dispatchKeyEvent(event);
            }
        }
        return isHandle;

    }

    private void showGuideView() {
        if (mIsPortrait) {
            // Registered here and unregistered in showUnityView.
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
            mIsRegisterSensor = true;
        }
        // A new overlay is built only when none is showing, so a second call reuses the visible
        // one.
        if (mGuideView == null || !mGuideView.isShowing()) {
            mGuideView = new SwitchToUnityView(this, (ViewGroup) (getWindow().getDecorView()), true, mIsPortrait);
            mGuideView.setDismissListener(new SwitchToUnityView.DismissListener() {
                @Override
                public void onDismiss() {
                    // Unlike the back-key path, dismissing the overlay also sets nativePanelParam
                    // to the back button key.
                    FromUnityParam param = new FromUnityParam();
                    param.srcPanelStatistic = StatisticKeys.PageKeys.convert2Dto3D;
                    param.nativePanelParam = StatisticKeys.ButtonKeys.back;
                    finishUnity(false, JsonUtils.toJson(param));
                }
            });
        }
        mGuideView.show();
        if (mIsPortrait) {
            // A fallback timer: the sensor, onPause or this post each reach showUnityView, and
            // whichever comes first clears the pending posts and the sensor listener.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUnityView();
                    Intent intent = new Intent("com.iqiyi.vr.ui.activity.UnityActivity.show");
                    sendBroadcast(intent);
                }
            }, 8000);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUnityView();
                    Intent intent = new Intent("com.iqiyi.vr.ui.activity.UnityActivity.show");
                    sendBroadcast(intent);
                }
            }, 6000);
        }
    }

    /**
     * Each step checks its state first, so later calls from the timer, sensor or onPause only
     * reapply the transparent background.
     */
    private synchronized void showUnityView() {
        Logger.verbose(TAG, "showUnityView()");
        if (mGuideView != null && mGuideView.isShowing()) {
            mGuideView.dismiss();
            mGuideView = null;
        }
        if (mHandler != null) {
            // Passing null removes every pending callback on this handler, including the delayed
            // guide timeout.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mIsRegisterSensor) {
            mSensorManager.unregisterListener(this);
            mIsRegisterSensor = false;
        }
        ViewGroup vrViewGroup = getVRViewGroup();
        if (vrViewGroup != null) {
            vrViewGroup.setBackgroundResource(R.color.transparent);
        }
    }

    private void registerReceiver() {
        // Matches only this exact action; the broadcasts ending in .show use a different action.
        IntentFilter filter = new IntentFilter("com.iqiyi.vr.ui.activity.UnityActivity");
        mReceiver = new FinishReceiver();
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        Logger.verbose(TAG, "onDestroy");
        ProcessService.getInstance().UnregisterObservers(this);
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        // Errors from the base teardown are logged rather than rethrown.
        try {
            super.onDestroy();
        } catch (Exception e) {
            Logger.error(TAG, "onDestroy : error!" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        Logger.info(TAG, "Unity Activity onClick");
        super.onClick(v);
    }

    private void finishUnity(boolean isRealFinish, String paramsFormUnity) {
        Logger.info(TAG, " finishUnity with isRealFinish : " + isRealFinish + " paramsFormUnity is: " + paramsFormUnity);
        // SwitchToUnityActivity receives isFinish and the JSON parameters; both callers here pass
        // isRealFinish as false, so this method does not finish this activity.
        Intent intent = new Intent(UnityActivity.this, SwitchToUnityActivity.class);
        intent.putExtra("isFinish", true);
        Bundle bundle = new Bundle();
        bundle.putString("ParamsFormUnity", paramsFormUnity);
        intent.putExtras(bundle);
        startActivity(intent);

        if (isRealFinish) {
            finish();
        }
    }

    private void startActivity(String activityName, String params) {
        Logger.info(TAG, "startActivity:activityName = " + activityName + "params = " + params);
        // A null, empty or whitespace-only name starts nothing.
        if (activityName == null || activityName.trim().equals("")) {
            return;
        }
        try {
            // The class is looked up by its fully qualified name; an unknown name only prints a
            // stack trace.
            Class<?> activityClass = UnityActivity.getClass(activityName);
            if (activityClass != null) {
                Intent intent = new Intent(UnityActivity.this, activityClass);
                if (intent != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ParamsFormUnity", params);
                    intent.putExtras(bundle);
                    Logger.info(TAG, "startActivity:activityName: " + activityName);
                    startActivity(intent);
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes a String, so it overloads Object.getClass() rather than overriding it.
     */
    private static Class<?> getClass(String name) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        Class<?> clz = Class.forName(name);
        return clz;
    }

    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.verbose(TAG, "UnityReceiver.onReceive()");
            if (intent != null) {
                // Only intents carrying isFinish as true finish this activity; all others are
                // ignored.
                boolean isFinish = intent.getBooleanExtra("isFinish", false);
                if (isFinish) {
                    UnityActivity.this.finish();
                }
            }
        }
    }

}
