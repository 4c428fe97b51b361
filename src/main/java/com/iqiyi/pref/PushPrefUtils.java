/*
 * Reads and writes the push module's settings in the preferences file behind SharedPrefsHelper,
 * each under one of the key constants declared here. Each accessor checks for a null context first
 * and logs instead of touching storage. Setters also skip empty strings or out-of-range ids
 * instead of storing them, so the earlier value stays. Methods marked synchronized lock on the
 * class, so those reads and writes do not interleave with each other. Push types are stored as a
 * JSON array string and rebuilt into PushType objects when read.
 */
package com.iqiyi.pref;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.push.log2.Logger;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushPrefUtils {

    // 应用分配的appId
    public static final String IM_PUSH_APP_ID_FLAG = "appId";
    // app的当前版本
    public static final String IM_PUSH_APP_VERSION_FLAG = "appVer";

    // im push 的 token
    public static final String IM_PUSH_DEVICE_ID_FLAG = "IM_Push_DeviceId";

    // 接收推送消息的id用来判断消息重复
    public static final String IM_PUSH_RECEIVE_MESSAGE_HASH = "save_message_id";

    // 是否允许使用push服务
    public static final String IM_PUSH_ALLOW_PUSH_SERVICE = "allow_qiyi_push";

    // 平台id
    public static final String IM_PUSH_PLATFORM_ID = "platform";

    // 第三方push类型
    public static final String IM_PUSH_TYPE = "push_type";

    public static final String QIYI_DEVICE_ID = "qyvid";

    public static final String NOTIFICATION_ENABLE_FILED = "notification_enable";

    public static final String BUSINESS_FLAG = "kepler_im_business";

    /**
     * Returns an empty string both for a null context and when no token has been stored yet.
     */
    public static synchronized String getImToken(Context context) {
        if (context == null) {
            Logger.logTagged("QiyiPrefUtils", "getImToken error context = null");
            return "";
        }
        return SharedPrefsHelper.getString(context, IM_PUSH_DEVICE_ID_FLAG, "");
    }

    public static synchronized void setImToken(Context context, String imToken) {
        if (context == null) {
            Logger.logTagged("QiyiPrefUtils", "setImToken error context = null");
            return;
        }
        if (TextUtils.isEmpty(imToken)) {
            Logger.logTagged("QiyiPrefUtils", "setImToken error deviceId = null");
            return;
        }
        SharedPrefsHelper.putString(context, IM_PUSH_DEVICE_ID_FLAG, imToken);
    }

    public static synchronized void setAppId(Context context, int appId) {
        // Zero is accepted as an app id; only negative values are rejected.
        if (context == null || appId < 0) {
            Logger.logTagged("QiyiPrefUtils", "setAppId error context = null appId = " + appId);
            return;
        }
        SharedPrefsHelper.putInt(context, IM_PUSH_APP_ID_FLAG, appId);
    }

    public static synchronized void setAppVer(Context context, String appVer) {
        if (context == null) {
            Logger.logTagged("QiyiPrefUtils", "setAppVer error context = null");
            return;
        }
        if (TextUtils.isEmpty(appVer)) {
            Logger.logTagged("QiyiPrefUtils", "setAppVer error appVer = null");
            return;
        }
        SharedPrefsHelper.putString(context, IM_PUSH_APP_VERSION_FLAG, appVer);
    }

    public static synchronized void setQiyiDeviceId(Context context, String deviceId) {
        if (context == null) {
            Logger.logTagged("QiyiPrefUtils", "setQiyiDeviceId error context = null");
            return;
        }
        if (TextUtils.isEmpty(deviceId)) {
            Logger.logTagged("QiyiPrefUtils", "setQiyiDeviceId error deviceId = null");
            return;
        }
        SharedPrefsHelper.putString(context, QIYI_DEVICE_ID, deviceId);
    }

    /**
     * Holds the separator-joined id list used by MessageFilterManager. An empty string means
     * either that no id has been saved yet or that the context was null.
     */
    public static synchronized String getSaveMessageId(Context context) {
        if (context == null) {
            Logger.logTagged("QiyiPrefUtils", "getSaveMessageId error context = null");
            return "";
        }
        return SharedPrefsHelper.getString(context, IM_PUSH_RECEIVE_MESSAGE_HASH, "");
    }

    public static synchronized void setSaveMessageId(Context context, String saveMessageId) {
        if (context == null) {
            Logger.logTagged("QiyiPrefUtils", "setSaveMessageId error context = null");
            return;
        }
        // A null list is written as an empty string, so a later read of this key gets an empty
        // string rather than null.
        SharedPrefsHelper.putString(context, IM_PUSH_RECEIVE_MESSAGE_HASH,
                StringUtils.nullToEmpty(saveMessageId));
    }

    public static synchronized void setAllowQiyiPushService(Context context, boolean allowQiyiPush) {
        if (context == null) {
            Logger.logTagged("QiyiPrefUtils", "setAllowQiyiPushService error context = null");
            return;
        }
        SharedPrefsHelper.putBoolean(context, IM_PUSH_ALLOW_PUSH_SERVICE, allowQiyiPush);
    }

    public static synchronized void setPlatform(Context context, int platformId) {
        // Unlike setAppId, zero is rejected here: only positive platform ids are stored.
        if (context == null || platformId <= 0) {
            Logger.logTagged("QiyiPrefUtils", "setPlatform error context = null platform = " + platformId);
            return;
        }
        SharedPrefsHelper.putInt(context, IM_PUSH_PLATFORM_ID, platformId);
    }

    public static void setPushTypes(Context context, List<PushType> pushTypes) {
        if (context == null) {
            Logger.logTagged("QiyiPrefUtils", "setPushType error context = null");
            return;
        }

        // A null or empty list leaves the previously stored types unchanged rather than clearing
        // them.
        if (pushTypes == null || pushTypes.size() == 0) {
            return;
        }

        JSONArray jsonArray = new JSONArray();
        for (PushType pushType : pushTypes) {
            // Each type is stored as its toString text. getPushTypes parses every element back as
            // a JSON object, so this text has to be a JSON object for reading to work.
            jsonArray.put(pushType.toString());
        }
        SharedPrefsHelper.putString(context, IM_PUSH_TYPE, jsonArray.toString());
    }

    /**
     * Returns null for a null context or when nothing is stored; otherwise it returns a new list.
     */
    public static List<PushType> getPushTypes(Context context) {
        if (context == null) {
            Logger.logTagged("QiyiPrefUtils", "getPushType error context = null");
            return null;
        }

        String data = SharedPrefsHelper.getString(context, IM_PUSH_TYPE, "");
        List<PushType> pushTypes = null;
        if (!TextUtils.isEmpty(data)) {
            pushTypes = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each array element is a string that is parsed again as its own JSON object
                    // before PushType.valueOfJson builds the type.
                    JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                    pushTypes.add(PushType.valueOfJson(jsonObject));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return pushTypes;
    }

    public static void setNotificationEnable(Context context, boolean enable) {
        if (context == null) {
            Logger.logTagged("QiyiPrefUtils", "setNotificationEnable error context = null");
            return;
        }
        SharedPrefsHelper.putBoolean(context, NOTIFICATION_ENABLE_FILED, enable);
    }

    public static boolean getNotificationEnabled(Context context) {
        if (context == null) {
            Logger.logTagged("QiyiPrefUtils", "getPlatform error context = null");
            // Notifications count as enabled by default, both for a null context and when no value
            // has been stored.
            return true;
        }
        return SharedPrefsHelper.getBoolean(context, NOTIFICATION_ENABLE_FILED, true);
    }


    public static synchronized void setBusiness(Context context, String business) {
        // Empty business strings are rejected along with a null context, so the old value is kept.
        if (context == null || TextUtils.isEmpty(business)) {
            Logger.logTagged("QiyiPrefUtils", "setBusiness error context = null business = " + business);
            return;
        }
        SharedPrefsHelper.putString(context, BUSINESS_FLAG, business);
    }
}
