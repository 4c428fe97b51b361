/*
 * Singleton entry point for the push SDK: it stores the caller's parameters, chooses which vendor
 * channels to enable, and starts or stops them through PushTypeUtils. Calls are expected in the
 * order init, setPushType, startWork; init saves identity values to preferences and installs
 * ChannelPushManager as the channel implementation. The context is held weakly and replaced on
 * each init or startWork call. The selected push types are kept in memory, with a saved copy that
 * getPushType falls back to. The stoppedByUser flag, set by stopWork, lets it cancel a background
 * start that has not yet reached its check.
 */
package com.iqiyi.push2;

import android.content.Context;

import com.iqiyi.fmpush.manager.FmPushServiceManager;
import com.iqiyi.hwpush.manager.HwPushServiceManager;
import com.iqiyi.mipush.manager.MiPushServiceManager;
import com.iqiyi.oppush.config.OPushManager;
import com.iqiyi.push.log2.Logger;
import com.iqiyi.push.log2.PushFileLogger;
import com.iqiyi.pref.PushPrefUtils;
import com.iqiyi.util.ProcessUtils;
import com.iqiyi.pushservice.BasicPushParam;
import com.iqiyi.pushservice.IPush;
import com.iqiyi.pushservice.IPushMessageHandler;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;
import com.iqiyi.vivopush.manager.VivoPushServiceManager;

import java.lang.ref.WeakReference;
import java.util.List;

public enum KPushService implements IPush ,IPushMessageHandler {
    INSTANCE;

    private static final String TAG = "KPush";

    /**
     * Null until setPushType or a startWork thread fills it; a start cancelled by the user sets it
     * back to null.
     */
    private List<PushType> pushTypes;//全局的pushType

    public BasicPushParam pushParam;

    private WeakReference<Context> contextRef = null;

    private boolean notificationEnabled = true;//是否打开通知栏

    private boolean stoppedByUser = false;//是否被用户主动停止push功能

    @Override
    public void init(Context context, BasicPushParam pushParam) {

        Logger.logReleaseOnly(TAG, "push init versionName: v2.4.69 buildDate: 181114-1927");

        this.pushParam = pushParam;
        contextRef = new WeakReference<>(context);
        if (contextRef.get() == null) {
            //没有context为提前释放
            return;
        }

        if (pushParam != null) {
            // The token is the app id followed by the device id, cut to 64 characters; for
            // example, a 10-character app id and a 60-character device id give 70 characters, and
            // the last 6 are dropped.
            String iqiyiTokenStr = pushParam.getAppId() + pushParam.getDeviceId();

            if(iqiyiTokenStr.length() > 64){//token最长64位，此处截取
                iqiyiTokenStr = iqiyiTokenStr.substring(0,64);
            }

            PushPrefUtils.setImToken(contextRef.get(), iqiyiTokenStr);

            PushPrefUtils.setQiyiDeviceId(contextRef.get(), pushParam.getDeviceId());

            PushPrefUtils.setAppId(contextRef.get(), pushParam.getAppId());

            PushPrefUtils.setAppVer(contextRef.get(), pushParam.getAppVer());

            PushPrefUtils.setPlatform(contextRef.get(), pushParam.getPlatform());

            PushPrefUtils.setBusiness(contextRef.get(), pushParam.getBusiness());
        }

        //调用方的支持通道，传进来
        PushTypeUtils.INSTANCE.setPtImplement(new ChannelPushManager());

        PushFileLogger.init(context);
    }

    /**
     * 开启什么推送
     */
    @Override
    public void setPushType(List<PushType> pushTypes) {

        this.pushTypes = pushTypes;

        // contextRef must already have been set by init or startWork, otherwise this dereferences
        // null.
        PushPrefUtils.setPushTypes(contextRef.get(), pushTypes);

        // Each type gets its vendor-specific setup: MI and FLYME use the type's id and key, OP
        // uses key and secret, HW is released and VIVO is prepared.
        for(PushType pt : pushTypes){

            if(pt.value() == PushType.MI_PUSH.value()){

                MiPushServiceManager.setCredentials(pt.getId(), pt.getKey());
            }else if(pt.value() == PushType.FLYME_PUSH.value()){

                FmPushServiceManager.init(pt.getId(), pt.getKey());

            }else if(pt.value() == PushType.OP_PUSH.value()){

                OPushManager.init(pt.getKey(), pt.getSecret());

            }else if(pt.value() == PushType.HW_PUSH.value()){

                HwPushServiceManager.release();

            }else if(pt.value() == PushType.VIVO_PUSH.value()){
                VivoPushServiceManager.prepare();
            }

        }
    }

    @Override
    public void startWork(final Context context) {
        Logger.logTagged(TAG, "enableDebugMode startWork");
        contextRef = new WeakReference<>(context);
        if(contextRef.get() == null || !ProcessUtils.isMainProcess(contextRef.get())){
            //没有context或非主进程结束
            return;
        }


        Logger.logTagged(TAG, "gStartWork");
        // Reset before the thread starts, so a stopWork call made after this point can still
        // cancel the pending start.
        stoppedByUser = false;
        // Resolving the types may read preferences, so it runs off the caller's thread; every call
        // starts a new thread.
        new Thread(){
            @Override
            public void run() {
                //先获取pushType
                pushTypes = getPushType();

                if (pushTypes == null || pushTypes.size() == 0) {
                    Logger.logTagged(TAG, "gStartWork error type empty");
                } else if (stoppedByUser) {
                    Logger.logTagged(TAG, "isStopByUser return");
                    pushTypes = null;
                } else {
                    PushTypeUtils.INSTANCE.startPushService(contextRef.get(), pushTypes);
                }
            }
        }.start();

    }

    /**
     * 调用该方法会停止推送功能，区别于enableNotification()
     *
     */
    @Override
    public void stopWork() {

        Logger.logTagged(TAG, "enableDebugMode stopWork");

        // Set before stopping, so a startWork thread that has not yet checked the flag will skip
        // starting channels.
        stoppedByUser = true;

        PushTypeUtils.INSTANCE.stopPushService(contextRef.get());
    }

    @Override
    public void debuggable(boolean debugEnable) {

        Logger.logTagged(TAG, "enableDebugMode debugEnabled = " + debugEnable);

        // Only affects logcat output; file logging continues either way.
        Logger.setDebugEnabled(debugEnable);
    }

    /**
     * 是否允许接收通知栏推送消息
     *
     * @param isEnable true 为允许接收通知栏消息，false 为不允许接收通知栏消息
     */
    @Override
    public void enableNotification(boolean isEnable) {

        Logger.logTagged(TAG, "enableNotification isEnabled = " + isEnable);

        // Only saves the switch; dispatchMessage later reads it back into notificationEnabled.
        PushPrefUtils.setNotificationEnable(contextRef.get(), isEnable);
    }

    @Override
    public String getIqiyiToken(Context context) {
        // Reads the token that init saved, using the given context rather than the held one.
        return PushPrefUtils.getImToken(context);
    }

    @Override
    public void setPECListener(Object listener) {


    }

    /**
     * 读取通知栏开关状态
     */
    @Override
    public void dispatchMessage(com.iqiyi.push.entity.PushMessage msg) {

        notificationEnabled = PushPrefUtils.getNotificationEnabled(contextRef.get());
    }


    @Override
    public List<PushType> getPushType() {

        // An empty in-memory list counts as unset and falls through to the saved types; with no
        // context the result is null.
        if(pushTypes != null && pushTypes.size() > 0)
            return pushTypes;

        if(contextRef.get()  != null){
            return PushPrefUtils.getPushTypes(contextRef.get());

        }
        return null;

    }

}
