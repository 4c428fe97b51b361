/*
 * Created eagerly as a singleton. initPushMessage passes the device id and app version to
 * KPushService, enables every PushType, then starts the service. Until setPushMessageCallback is
 * called, incoming messages are dropped, not queued. The class can also report whether
 * notifications are enabled and open the app's system settings page so the user can turn them on.
 */
package com.iqiyi.vr.services.pushmessage;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.iqiyi.push.pingback.PingBackManager;
import com.iqiyi.push2.KPushService;
import com.iqiyi.pushservice.BasicPushParam;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.vr.app.ForegroundDetector;
import com.velreren.vr.app.VRApplication;
import com.velreren.vr.service.VRServiceManager;
import com.velreren.vr.service.systeminfo.SystemInfoService;

import java.util.Arrays;

/**
 * Starts the vendor push channels for the app and hands each message that PushMessageReceiver
 * gets to the app's callback, with whether the app is in the foreground (1) or not (2).
 */
public class PushMessageService {

    private static final int APP_STATUS_FOREGROUND = 1;
    private static final int APP_STATUS_BACKGROUND = 2;

    private static final PushMessageService instance = new PushMessageService();

    private PushMessageCallback pushMessageCallback;

    public static PushMessageService getInstance() {
        return instance;
    }

    private PushMessageService() {
    }

    public void initPushMessage(boolean debug) {
        Context context = VRApplication.getInstance();
        SystemInfoService systemInfo = VRServiceManager.getSystemInfoService();
        // the app's device id, version and platform code (7, as CommonPayConfig gives it); the code names no push app id
        KPushService.INSTANCE.init(context, new BasicPushParam(0, systemInfo.getDeviceId(), systemInfo.getAppVersion(), 7, null));
        KPushService.INSTANCE.debuggable(debug);
        KPushService.INSTANCE.setPushType(Arrays.asList(PushType.values()));
        // startWork is called last, after the parameters, debug flag and push types are set.
        KPushService.INSTANCE.startWork(context);
    }

    public void setPushMessageCallback(PushMessageCallback pushMessageCallback) {
        this.pushMessageCallback = pushMessageCallback;
    }

    public boolean checkPermission() {
        return NotificationManagerCompat.from(VRApplication.getInstance()).areNotificationsEnabled();
    }

    public void openPermissionSetting() {
        Context context = VRApplication.getInstance();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void onPushMessage(Context context, String message) {
        // A null or empty message, or one arriving before a callback is set, is dropped.
        if (pushMessageCallback == null || TextUtils.isEmpty(message)) {
            return;
        }
        int msgId = 0;
        String id = PingBackManager.parseMessageId(message);
        // Only an all-digit id is parsed: "12345" gives 12345, while "ab1" or an empty id leaves
        // 0. A digit string too large for int, such as "9999999999", also ends at 0 through the
        // catch.
        if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
            try {
                msgId = Integer.parseInt(id);
            } catch (NumberFormatException e) {
                msgId = 0;
            }
        }
        // Foreground state is read from ForegroundDetector on the application context, whichever
        // context the receiver passed in.
        boolean foreground = ForegroundDetector.getInstance((Application) context.getApplicationContext()).isForeground();
        pushMessageCallback.onMessage(msgId, message, foreground ? APP_STATUS_FOREGROUND : APP_STATUS_BACKGROUND);
    }
}
