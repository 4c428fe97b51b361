/*
 * Receives the push SDK's broadcasts and routes each one, by intent action, to an overridable
 * hook: pass-through messages, notification arrival, notification click, IM pushes and PEC
 * messages. The payload always comes from the "msg" extra, and the "type" extra is mapped once to
 * an SDK type string that the hooks receive. Before the click and IM hooks run, a pingback is
 * queued through PingBackManager when the payload's JSON carries a message id. Token broadcasts
 * call no hook and go straight to DeviceTokenUploader. The base hooks only log, so subclasses
 * supply the behaviour.
 */
package com.iqiyi.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.push.log.PushLogger;
import com.iqiyi.push.pingback.PingBackEntity;
import com.iqiyi.push.pingback.PingBackManager;
import com.iqiyi.push.token.DeviceTokenUploader;

/**
 *
 * 功能描述：所有推送消息和token回调都在这个receiver中，建议开发者自己实现一个子类覆盖相关回调
 * 例如
 *
 *	public class MyPushMessageReceiver extends UniPushMessageReceiver {
 *
 *	    @Override
 *	    public void onMessage(Context context, String msg, String sdkType) {
 *	        super.onMessage(context, msg, sdkType);
 *	        // 这里处理透传消息
 *	    }
 *
 *	    @Override
 *	    public void onNotificationArrived(Context context, String msg, String sdkType) {
 *          super.onNotificationArrived(context, msg, sdkType);
 *	        // 这里处理通知消息
 *	    }
 *
 *	    @Override
 *	    public void onNotificationClicked(Context context, String msg, String sdkType) {
 *          super.onNotificationClicked(context, msg, sdkType);
 *          // 这里是通知消息被点击回调
 *	    }
 *	}
 *
 *	在AndroidManifest.xml里注册好receiver
 *	<receiver android:name=".MyPushMessageReceiver"
 *	android:exported="false" >
 *		<intent-filter>
 *			<action android:name="com.iqiyi.pushsdk.TOKEN_MSG" />
 *			<action android:name="com.iqiyi.pushsdk.PEC_MSG" />
 *			<action android:name="com.iqiyi.pushsdk.IM_PUSH_MSG" />
 *			<action android:name="com.iqiyi.pushsdk.PUSH_MSG" />
 *			<action android:name="com.iqiyi.pushsdk.PUSH_MSG.notification_arrived" />
 *			<action android:name="com.iqiyi.pushsdk.PUSH_MSG.notification_click" />
 *		</intent-filter>
 *	</receiver>
 *
 */
public class UniPushMessageReceiver extends BroadcastReceiver {

    private static final String TAG = "UniPushMessageReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A broadcast with no action cannot be routed, so it is dropped before any extra is read;
        // actions matching none of the branches below fall through and are ignored as well.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String msg = intent.getStringExtra("msg");
        String type = intent.getStringExtra("type");
        // Used by the message, notification and token branches; the IM branch ignores it and
        // reports its pingback under sdk "1".
        String sdkType = PushSdkTypes.sdkTypeOf(type);
        PushLogger.logDebug(TAG, " onReceive msg = " + msg);
        PushLogger.logDebug(TAG, " onReceive sdkType = " + sdkType);
        // 透传消息
        if ("com.iqiyi.pushsdk.PUSH_MSG".equals(intent.getAction())) {
            Log.d(TAG, "on message = " + msg);
            onMessage(context, msg, sdkType);
        } else if ("com.iqiyi.pushsdk.PUSH_MSG.notification_arrived".equals(intent.getAction())) {
            Log.d(TAG, "onNotificationArrived msg = " + msg);
            onNotificationArrived(context, msg, sdkType);
        } else if ("com.iqiyi.pushsdk.PUSH_MSG.notification_click".equals(intent.getAction())) {
            Log.d(TAG, "onNotificationClicked msg = " + msg);

            // add pingback for notification click
            String id = PingBackManager.parseMessageId(msg);

            // Reporting needs a message id, so a payload that is not JSON, has no "message" object
            // or has an empty id skips the pingback, but the click hook below still runs. The
            // report is queued asynchronously, so the hook never waits on the network.
            if (!TextUtils.isEmpty(id)) {
                PingBackEntity pingBackEntity = new PingBackEntity(id, sdkType, msg);

                PingBackManager.getInstance().reportNotificationClick(context, pingBackEntity);
            }

            onNotificationClicked(context, msg, sdkType);
        } else if ("com.iqiyi.pushsdk.TOKEN_MSG".equals(intent.getAction())) {
            Log.d(TAG, "get token success, sdkType is: " + sdkType);

            // The token is URL-encoded before upload and reset is false, so the uploader may skip
            // it when the stored token, upload time and notification switch are unchanged.
            String tokenPrefKey = PushSdkTypes.prefKeyOf(sdkType);

            //查找是否有上次保存的token
            DeviceTokenUploader.uploadDeviceToken(context, tokenPrefKey, Uri.encode(msg), false, PushSdkTypes.pushAppOf(sdkType));
        } else if ("com.iqiyi.pushsdk.IM_PUSH_MSG".equals(intent.getAction())) {
            Log.d(TAG, "on IMPush, message is: " + msg);

            // Missing extras default to 0 and are passed to onImPush unchanged.
            int nativeAppId = intent.getIntExtra("im_push_appid", 0);
            long nativePushId = intent.getLongExtra("im_push_msgid", 0L);

            // add pingback for "IM" push message
            String id = PingBackManager.parseMessageId(msg);

            if (!TextUtils.isEmpty(id)) {
                PingBackEntity pingBackEntity = new PingBackEntity(id, "1", msg);

                PingBackManager.getInstance().reportImPush(context, pingBackEntity);
            }
            onImPush(context, nativeAppId, msg, nativePushId);

        } else if ("com.iqiyi.pushsdk.PEC_MSG".equals(intent.getAction())) {
            String pecCustomType = intent.getStringExtra("pec_custom_type");

            Log.d(TAG, "on PEC message: " + msg + " ,pecType is: " + pecCustomType);

            onPecMessage(context, msg, pecCustomType);
        }
    }

    // 子类可以覆盖或实现
    public void onMessage(Context context, String message, String sdkType) {
        // The base implementation only logs, so an override that skips super loses nothing but
        // this debug line.
        PushLogger.logDebug(TAG, "onMessage = " + message);

    }

    // 子类可以覆盖或实现
    public void onNotificationArrived(Context context, String message, String sdkType) {
        PushLogger.logDebug(TAG, "onNotificationArrived = " + message);
    }

    // 子类可以覆盖或实现
    public void onNotificationClicked(Context context, String message, String sdkType) {
        PushLogger.logDebug(TAG, "onNotificationClicked = " + message);
    }

    // 子类可以覆盖或实现
    public void onPecMessage(Context context, String message, String pecCustomType) {
        PushLogger.logDebug(TAG, "onPECMsgReceived = " + message);
    }

    // 子类可以覆盖或实现
    public void onImPush(Context context, int appId, String message, long messageId) {
        PushLogger.logDebug(TAG, "onIMPush, message is: " + message);
    }
}
