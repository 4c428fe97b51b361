/*
 * Static device and notification helpers built around the application instance from
 * VRApplication.getInstance(), so most of them require the application to have been created. The
 * push path runs from pushNotification through randomNotificationId, parseNotificationContent and
 * getAppIconId to post a notification. The frame path runs from decodeFrameToBitmap through
 * bytesToColors and bytesToInt to build a square grayscale-style bitmap. Other helpers query
 * running tasks and permissions, open settings or launch packages.
 */
package com.velreren.vr.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.velreren.vr.app.VRApplication;
import com.velreren.vr.service.media.cache.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {
    private static final String TAG = "DeviceUtils";
    /**
     * 判断App是否处于顶层
     */
    public static boolean isAppOnTop(Context context) {
        // Stays false for a null context and when the lookup throws, for example when the task
        // list is empty or access is denied.
        boolean isAppOnTop = false;
        if (context != null) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Only the single most recent task is checked, comparing its top activity's
                // package with this app's.
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                String topPkg = tasks.get(0).topActivity.getPackageName();
                if (!TextUtils.isEmpty(topPkg) && topPkg.equals(context.getPackageName())) {
                    isAppOnTop = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isAppOnTop;
    }

    public static String getDeviceId(Context mContext){
        String deviceid = "";
        // With the permission granted, the telephony ID is read. A null ID or a failure yields "".
        boolean has = PermissionUtil.hasSelfPermission( mContext.getApplicationContext() , Manifest.permission.READ_PHONE_STATE );
        if( has ){
            try{
                TelephonyManager tm = ( TelephonyManager )mContext.getSystemService( Context.TELEPHONY_SERVICE );
                if( tm!= null ){
                    deviceid = tm.getDeviceId();
                }
            }catch (Exception e){

            }
        }else{
            // The permission request needs the context to be an Activity (request code 100). It is
            // not awaited, so this call still returns "".
            ActivityCompat.requestPermissions( ( Activity )mContext , new String[]{ Manifest.permission.READ_PHONE_STATE }, 100 );
        }
        if( deviceid == null ){
            deviceid = "";
        }
        return deviceid;
    }

    /**
     * 判断推送总开关是否开启
     */
    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        Log.d(TAG, "vr.qy: isNotificationEnabled");
        if(context == null) {
            Log.d(TAG, "vr.qy: isNotificationEnabled context == null");
            // A null context and API levels below KitKat are both treated as notifications
            // enabled.
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "vr.qy: isNotificationEnabled Build.VERSION.SDK_INT < 19");
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        boolean isOpen = false;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by reflection. The result is
            // true only when the op mode equals MODE_ALLOWED.
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the argument to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            isOpen = ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Stays false after any of the caught reflection exceptions; other runtime exceptions are
        // not caught here.
        return isOpen;
    }

    public static void openAppSettings() {
        Log.d(TAG, "vr.qy: toSystemSetting");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // NEW_TASK is required because the intent is started from the application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + VRApplication.getInstance().getPackageName()));
        VRApplication.getInstance().startActivity(intent);
    }

    public static boolean moveToForeground() {
        Log.d(TAG, "vr.qy: moveToForeground");
        boolean res = false;
        try {
            ActivityManager mActivityManager = (ActivityManager) VRApplication.getInstance()
                    .getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            final String pkg = VRApplication.getInstance().getPackageName();
            // Scans up to 100 running tasks and brings the first one whose top activity belongs to
            // this package to the front. It returns true only if such a task was found.
            List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo rti : list) {
                ComponentName cn = rti.topActivity;
                if (cn.getPackageName().equals(pkg)) {
                    mActivityManager.moveTaskToFront(rti.id, 0);
                    res = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean startVRActivity() {
        Log.d(TAG, "vr.qy: startVRActivity");
        Log.d(TAG, "vr.qy: VRApplication.getInstance().getPackageName()=" + VRApplication.getInstance().getPackageName());
        final String packagename = VRApplication.getInstance().getPackageName();
        // Launches this app's own package through launchPackage.
        return launchPackage(packagename);
    }

    public static boolean launchPackage(String packagename) {
        Log.d(TAG, "vr.qy: checkIntentAndLaunch packagename=" + packagename);
        try {
            Intent intent = VRApplication.getInstance().getApplicationContext().getPackageManager()
                    .getLaunchIntentForPackage(packagename);

            // getLaunchIntentForPackage returns null when the package has no launcher activity,
            // and false is returned in that case.
            if (intent != null) {
                Log.d(TAG, "vr.qy: checkIntentAndLaunch start packagename=" + packagename);
                VRApplication.getInstance().startActivity(intent);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean pushNotification(String pushMessage) {
        Log.d(TAG, "vr.qy: pushNotification");
        // The same random number serves as both the notification ID and the PendingIntent request
        // code.
        int notificationId = randomNotificationId();
        Log.d(TAG, "vr.qy: pushNotification notificationId=" + notificationId);
        try {
            Pair<String, String> titleAndContent = parseNotificationContent(pushMessage);
            // 生成Notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    VRApplication.getInstance().getApplicationContext())
                    .setSmallIcon(getAppIconId())
                    .setContentTitle(titleAndContent.first)
                    .setContentText(titleAndContent.second);
            // Auto-cancel removes the notification when it is tapped. The tap sends a broadcast
            // carrying the raw push JSON under "pushmessage".
            builder.setAutoCancel(true);
            Intent pushIntent = new Intent();
            pushIntent.setAction("");
            pushIntent.putExtra("pushmessage", pushMessage);
            builder.setContentIntent(PendingIntent
                    .getBroadcast(VRApplication.getInstance().getApplicationContext(), notificationId, pushIntent, 0));
            Notification notification = builder.build();
            ((NotificationManager) VRApplication.getInstance().getSystemService(
                    VRApplication.getInstance().NOTIFICATION_SERVICE)).notify(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or posting the notification gives false instead of
            // propagating.
            return false;
        }

        return true;
    }


    public static int randomNotificationId() {
        Log.d(TAG, "vr.qy: getRandomNumber");
        // Math.random() is in [0, 1), so the result lies in [0, Integer.MAX_VALUE) and is never
        // negative.
        return (int) (Math.random() * Integer.MAX_VALUE);
    }

    public static Pair<String, String> parseNotificationContent(String fromJsonString) {
        Log.d(TAG, "vr.qy: getTitleAndContentFromJson");
        String title = "";
        String content = "";
        try {
            JSONObject rootJson = new JSONObject(fromJsonString);
            // The "message" field holds JSON as a string, so it is parsed a second time to read
            // "title" and "content". A missing key throws and leaves both empty.
            String messageString = rootJson.getString("message");
            if (!StringEmptyUtil.isEmpty(messageString)) {
                JSONObject msgJson = new JSONObject(messageString);
                title = msgJson.getString("title");
                content = msgJson.getString("content");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String titleResult = "";
        if (StringEmptyUtil.isEmpty(title)) {
            // An empty or missing title is replaced with a fixed default title.
            titleResult = "星云VR新的推送来啦";
        } else {
            titleResult = title;
        }
        String contentResult = "";
        if (StringEmptyUtil.isEmpty(content)) {
            contentResult = "";
        } else {
            contentResult = titleResult;
        }
        return new Pair<String, String>(contentResult, content);
    }

    public static String parseExinfo(String fromJsonString) {
        Log.d(TAG, "vr.qy: getExinfoFromJson");
        String result = "";
        // Empty input returns "" without parsing.
        if(StringEmptyUtil.isEmpty(fromJsonString)) {
            return result;
        }
        try {
            JSONObject rootJson = new JSONObject(fromJsonString);
            // "exinfo" is read from the nested JSON string under "message". A missing key, bad
            // JSON or an empty value all end with "".
            String messageString = rootJson.getString("message");
            if (!StringEmptyUtil.isEmpty(messageString)) {
                JSONObject msgJson = new JSONObject(messageString);
                String jsonExinfo = msgJson.getString("exinfo");
                if (!StringEmptyUtil.isEmpty(jsonExinfo)) {
                    Log.d(TAG, "vr.qy: getExinfoFromJson jsonExinfo:" + jsonExinfo);
                    return jsonExinfo;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "vr.qy: getExinfoFromJson error");
        return result;
    }

    public static int getAppIconId() {
        Log.d(TAG, "vr.qy: getIcon");
        int iconId = 0;
        try {
            iconId = VRApplication.getInstance().getResources()
                    .getIdentifier("app_icon", "drawable", VRApplication.getInstance().getPackageName());
            Log.d(TAG, "vr.qy: getIcon iconId=" + iconId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconId;
    }

    public static int bytesToInt(byte[] bytes) {
        if( bytes == null ){
            throw new IllegalArgumentException("byte array is null!");
        }
        // At most 4 bytes fit in an int, and a null array is rejected before the loop.
        if( bytes.length > 4 ){
            throw new IllegalArgumentException("byte array size > 4 !");
        }
        int r = 0;
        // Reads little-endian: bytes[0] is the lowest byte. {0x01, 0x02} becomes 0x0201 = 513. The
        // 0xff mask stops negative bytes from sign-extending.
        for (int i = bytes.length - 1; i >= 0; i -- ){
            r <<= 8;
            r |= ( bytes[i] & 0x00ff );
        }
        return r;
    }

    public static int[] bytesToColors(byte[] bytes) {
        int[] colors = null;
        // A null array throws here. An empty array gives null, and trailing bytes beyond a
        // multiple of 4 are ignored: 10 bytes give 2 colors.
        if (bytes.length == 0) {
            return null;
        } else {
            colors = new int[bytes.length / 4];
        }
        for (int i = 0; i < colors.length; i++) {
            byte[] colorbytes = new byte[4];
            for (int j = 0; j < 4; j++) {
                colorbytes[j] = bytes[4*i+j];
            }
            int color = bytesToInt(colorbytes);
            // Copies the value into the two higher bytes and forces full alpha. Bytes {0x80, 0, 0,
            // 0} give 0x80, then 0x808080, then 0xFF808080.
            color |= ((color << 16) |(color << 8));
            color |= 0xff000000;
            colors[i] = color;
        }
        return colors;
    }

    public static Bitmap decodeFrameToBitmap(byte[] originData) {
        Log.d(TAG, "vr.qy: decodeFrameToBitmap");
        byte[] rawData = originData;
        int[] colors = bytesToColors(rawData);
        if(colors == null) {
            return null;
        }
        Log.d(TAG, "vr.qy: decodeFrameToBitmap colors.length=" + colors.length);
        // Width and height are both floor(sqrt(count)), so 20 colors give a 4x4 bitmap from the
        // first 16. Input of 1 to 3 bytes gives no colors and a width of 0, which
        // Bitmap.createBitmap rejects.
        int bitmapWidth = (int)Math.sqrt(colors.length);
        Log.d(TAG, "vr.qy: decodeFrameToBitmap colors.length->sqrt=" + bitmapWidth);
        return Bitmap.createBitmap(colors, bitmapWidth, bitmapWidth, Bitmap.Config.ARGB_8888);
    }

    /**
     * get current rom type
     * @return String
     */
    public static String getRomType() {
        Log.d(TAG, "vr.qy: getSystem");
        // build.prop is loaded as Java properties from the system root directory. The stream is
        // closed quietly in finally whether or not loading succeeds.
        File file = new File(Environment.getRootDirectory(), "build.prop");
        FileInputStream inputStream = null;
        try {
            Properties mProperties = new Properties();
            inputStream = new FileInputStream(file);
            mProperties.load(inputStream);
            if (mProperties.getProperty("", null) != null
                    || mProperties.getProperty("", null) != null) {
                return "";
            } else if (mProperties.getProperty("ro.miui.internal.storage", null) != null) { // 判断是否是小米
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Util.closeQuietly(inputStream);
        }
        return "";
    }

    public static boolean isUnknownRom() {
        Log.d(TAG, "");
        if (getRomType().equals("")) {
            Log.d(TAG, "");
            return true;
        }
        return false;
    }


}
