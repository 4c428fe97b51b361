/*
 * Transit activity that starts UnityActivity, either directly or after a guide view. onCreate
 * registers three broadcast receivers whose flags (fromPush, unityProcessStarted,
 * backgroundWhenUnityShowing) steer onResume. initEvent processes the launch intent once and then
 * sets initialized. On each later resume the activity finishes, launches UnityActivity at once, or
 * registers the orientation sensor; the first reading then either launches directly or fixes the
 * screen orientation and shows the guide, which launches UnityActivity after a delay. An intent
 * carrying isFinish closes the activity, the back key and guide dismissal store a return parameter
 * before finishing, and getActiveActivity exposes the live instance through a static weak
 * reference.
 */
package com.iqiyi.vr.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.json.util.JsonUtils;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.handler.ActivityHandler;
import com.iqiyi.vr.common.view.SwitchToUnityView;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.activity.helper.FromUnityParam;
import com.iqiyi.vr.ui.activity.helper.MemoryDataInVetical;
import com.iqiyi.vr.ui.features.play.helper.PlayHelper;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.utils.ActivityUtils;

import java.lang.ref.WeakReference;

/**
 * 跳转到Unity 3D播放页面的中转Activity，必要时先显示引导界面
 */
public class SwitchToUnityActivity extends BaseActivity implements SensorEventListener {

    /**
     * Weak, so the static field does not keep a destroyed activity reachable; it is cleared in
     * onDestroy.
     */
    private static WeakReference<BaseActivity> currentActivity;

    /**
     * Set once in initEvent, after the first intent turns out not to be a finish request. Until
     * then onResume does nothing.
     */
    private boolean initialized = false;
    /**
     * Set by showUnity and reset on every resume. AppBackgroundReceiver marks the background state
     * only while it is true.
     */
    private boolean unityShown = false;
    private ActivityHandler delayHandler;
    /**
     * Latest intent that was not a finish request; its extras are forwarded to UnityActivity.
     */
    private Intent intent;
    private SwitchToUnityReceiver switchReceiver;
    private AppBackgroundReceiver backgroundReceiver;
    private AppForegroundReceiver foregroundReceiver;
    private RelativeLayout contentLayout;

    private boolean sensorRegistered = false;
    private SensorManager sensorManager;
    private Sensor orientationSensor;
    /**
     * Latches true once a broadcast reports the Unity process started; nothing resets it.
     */
    private boolean unityProcessStarted = false;
    private boolean isPortrait;
    /**
     * True from sensor registration in onResume until the first sensor event that shows the guide.
     */
    private boolean waitingForGuide;
    private boolean fromPush;
    /**
     * Result of handleIntent for the latest new intent; when true, onResume skips everything.
     */
    private boolean intentFinished;
    /**
     * Set when the app went to the background while Unity was shown, and cleared on foreground or
     * after a direct launch. While set, the next resume launches directly.
     */
    private boolean backgroundWhenUnityShowing = false;
    private SwitchToUnityView guideView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blank;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();
        currentActivity = new WeakReference<BaseActivity>(this);
        IntentFilter filter = new IntentFilter("com.iqiyi.vr.ui.activity.SwitchToActivity");
        switchReceiver = new SwitchToUnityReceiver();
        registerReceiver(switchReceiver, filter);

        IntentFilter filter2 = new IntentFilter("com.iqiyi.vr.app.BecomeBackground");
        backgroundReceiver = new AppBackgroundReceiver();
        registerReceiver(backgroundReceiver, filter2);

        IntentFilter filter3 = new IntentFilter("com.iqiyi.vr.app.BecameForeground");
        foregroundReceiver = new AppForegroundReceiver();
        registerReceiver(foregroundReceiver, filter3);

        Bundle extras = getIntent().getExtras();
        // Without extras the guide is laid out as portrait.
        if (extras != null)
            isPortrait = extras.getBoolean("isPortrait");
        else
            isPortrait = true;

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        logIntentExtras();
    }

    /**
     * Returns null if the activity was never created, was destroyed (which clears the reference),
     * or is finishing.
     */
    public static BaseActivity getActiveActivity() {
        BaseActivity activity = null;
        if (currentActivity != null) {
            activity = currentActivity.get();
            if (activity != null && (activity.isFinishing() || activity.isDestroyed()))
                activity = null;
        }

        return activity;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intentFinished = handleIntent(intent);

        //记录unity播放页参数
        if(!intentFinished){
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String params = extras.getString("ParamsFormUnity");
                MemoryDataInVetical.getInstance().setParamFromUnity(params);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.verbose(tag, "newConfig.orientation = " + newConfig.orientation);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (intentFinished)
            return;

        unityShown = false;
        // initialized is set in initEvent. The first resume before that only stores the
        // intent.
        if (initialized) {
            // A reported Unity start with no running Unity process ends this activity. Otherwise
            // the guide path is taken only if the app did not return from the background while
            // Unity was shown, the Unity process is running, the launch is not from a push, and
            // isShowGuide (default true) holds. For example, isShowGuide false leads straight to
            // showUnity(true).
            if (unityProcessStarted && !ActivityUtils.isUnityProcessRunning(this)) {
                // 收到了Unity进程启动的消息，却没查询到Unity进程在运行，直接结束自身
                finish();
            } else {
                boolean showGuide;
                Bundle extras = intent.getExtras();
                if (extras != null)
                    showGuide = extras.getBoolean("isShowGuide", true);
                else
                    showGuide = true;

                Logger.verbose(tag, "onResume:mIsBackgroundWhenUnityShowing = " + backgroundWhenUnityShowing);
                if (!backgroundWhenUnityShowing && ActivityUtils.isUnityProcessRunning(this) &&
                        !fromPush && showGuide) {
                    // 等待方向传感器回调后再显示引导界面
                    Logger.verbose(tag, "onResume:showGuideView");
                    // The guide is not shown here; onSensorChanged decides once the first reading
                    // arrives.
                    sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
                    sensorRegistered = true;
                    waitingForGuide = true;
                } else {
                    // 直接显示Unity Activity
                    Logger.verbose(tag, "onResume:showUnity");
                    showUnity(true);
                    // The flags used for this direct launch are reset, so the next resume is
                    // decided afresh.
                    fromPush = false;
                    backgroundWhenUnityShowing = false;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Pending delayed launches, the guide and the sensor listener are all stopped while
        // paused; the next resume repeats the decision.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }

        if (guideView != null && guideView.isShowing()) {
            guideView.dismiss();
            guideView = null;
        }

        if (sensorRegistered && sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorRegistered = false;
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (switchReceiver != null)
            unregisterReceiver(switchReceiver);
        if (backgroundReceiver != null)
            unregisterReceiver(backgroundReceiver);
        if (foregroundReceiver != null)
            unregisterReceiver(foregroundReceiver);
        // After this, getActiveActivity returns null.
        currentActivity = null;

        super.onDestroy();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View view) {
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        contentLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initEvent() {
        // 检测是否是单Activity模式，如果是则跳转到启动页并结束当前进程
        if (ActivityUtils.isSingleRunningTask(this)) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            finishUnity();
            finish();

            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }

        if (delayHandler == null)
            delayHandler = new ActivityHandler(this);

        // 仅在首次创建的时候处理Intent
        if (!initialized) {
            // true means a finish was requested, so initialized stays false.
            if (handleIntent(getIntent()))
                return;
            else
                initialized = true;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Events with no input device are not handled and return false.
        if(event == null || event.getDevice() == null) return false;
        // Back is acted on at key release. It stores a FromUnityParam holding the back button key
        // as JSON, then finishes. Returning true keeps the base class from also handling the key.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            FromUnityParam fromUnityParam = new FromUnityParam();
            fromUnityParam.srcPanelStatistic = StatisticKeys.PageKeys.convert2Dto3D;
            fromUnityParam.nativePanelParam = StatisticKeys.ButtonKeys.back;
            MemoryDataInVetical.getInstance().setParamFromUnity(JsonUtils.toJson(fromUnityParam));

            closeActivity();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void closeActivity() {
        finish();
    }

    private class SwitchToUnityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.verbose(tag, "SwitchToUnityAcitivity.onReceive()");
            if (intent != null) {
                // fromPush is overwritten by every broadcast and defaults to false.
                // unityProcessStarted only ever turns from false to true.
                fromPush = intent.getBooleanExtra("from_push", false);
                if (!unityProcessStarted)
                    unityProcessStarted = intent.getBooleanExtra("unity_process_start", false);
            }
        }
    }

    private class AppBackgroundReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.verbose(tag, "AppBackgroundReceiver.onReceive()");
            // Marks the background state only while the Unity process runs and this activity has
            // already shown Unity.
            if (intent != null && ActivityUtils.isUnityProcessRunning(context) && unityShown) {
                backgroundWhenUnityShowing = true;
            }
        }
    }

    private class AppForegroundReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.verbose(tag, "AppForegroundReceiver.onReceive()");
            if (intent != null) {
                backgroundWhenUnityShowing = false;
            }
        }
    }

    /**
     * When skipOnNewIntent is true, the forwarded extras carry "skip_on_new_intent"; only the
     * direct path in onResume passes true. setFlags replaces all intent flags. The delay handler
     * is cleared so that a pending guide timeout cannot launch again, and the show broadcast is
     * sent only when the Unity process is already running.
     */
    private void showUnity(boolean skipOnNewIntent) {
        Logger.verbose(tag, "showUnity()");
        // 播放3D视频的页面是不需要该界面的，因此把它隐藏掉
        contentLayout.setVisibility(View.INVISIBLE);
        if (guideView != null && guideView.isShowing())
            guideView.dismiss();

        Intent intent = new Intent(this, UnityActivity.class);
        if (this.intent != null && this.intent.getExtras() != null) {
            Bundle extras = this.intent.getExtras();
            if (skipOnNewIntent)
                extras.putBoolean("skip_on_new_intent", true);
            intent.putExtras(extras);
        } else
            logIntentExtras();
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
        if (ActivityUtils.isUnityProcessRunning(this)) {
            sendBroadcast(new Intent("com.iqiyi.vr.ui.activity.UnityActivity.show"));
        }
        unityShown = true;
    }

    /**
     * The guide view is built at most once per pause cycle, because onPause nulls it. Launch
     * delay: in portrait, 2800 ms when PlayHelper.isPlayActivityEnable() is true and 8000 ms
     * otherwise; in landscape, 2000 ms. Dismissing the guide stores the back parameter and
     * finishes instead of launching.
     */
    private void showGuideView() {
        Logger.verbose(tag, "showGuideView()");
        // 显示引导界面
        contentLayout.setVisibility(View.VISIBLE);
        if (guideView == null) {
            guideView = new SwitchToUnityView(this, contentLayout, false, isPortrait);
            guideView.setDismissListener(new SwitchToUnityView.DismissListener() {
                @Override
                public void onDismiss() {
                    FromUnityParam fromUnityParam = new FromUnityParam();
                    fromUnityParam.srcPanelStatistic = StatisticKeys.PageKeys.convert2Dto3D;
                    fromUnityParam.nativePanelParam = StatisticKeys.ButtonKeys.back;
                    MemoryDataInVetical.getInstance().setParamFromUnity(JsonUtils.toJson(fromUnityParam));
                    guideView.dismiss();
                    closeActivity();
                }
            });
        }
        guideView.show();

        if (delayHandler == null)
            delayHandler = new ActivityHandler(this);

        if (isPortrait) {
            long delayMillis;
            if (PlayHelper.isPlayActivityEnable())
                delayMillis = 2800;
            else
                delayMillis = 8000;

            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUnity(false);
                }
            }, delayMillis);
        } else
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUnity(false);
                }
            }, 2000);
    }

    /**
     * 处理进入时携带的 "isFinish"的数据
     * 若数据存在，则直接关闭界面
     * @param newIntent
     * @return true: 处理了"isFinish"， false: 未处理"isFinish"
     */
    private boolean handleIntent(Intent newIntent) {
        // A finish request ends the activity and leaves the stored intent unchanged.
        if (newIntent.getBooleanExtra("isFinish", false)) {
            finish();
            return true;
        } else {
            intent = newIntent;
            return false;
        }
    }

    private void logIntentExtras() {
        if (intent == null)
            Logger.error(tag, "printBundle:mIntent = null");
        else if (intent.getExtras() == null) {
            Logger.error(tag, "printBundle:mIntent.getExtras() = null");
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[2] is the third value of the orientation sensor. In portrait, any reading of 60
        // or more launches UnityActivity at once, whether or not the guide is pending. Otherwise
        // the first reading after registration fixes the requested orientation and shows the
        // guide; later readings do nothing until a new resume.
        if (event.values[2] >= 60 && isPortrait) {
            // 不需要再等了，直接跳转
            showUnity(false);
        } else {
            if (waitingForGuide) {
                waitingForGuide = false;

                //检测通过后开始进行转屏逻辑
                if (isPortrait)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                showGuideView();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
