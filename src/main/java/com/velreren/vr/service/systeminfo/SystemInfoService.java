package com.velreren.vr.service.systeminfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;

import com.velreren.vr.app.VRApplication;
import com.velreren.vr.device.Logger;
import com.velreren.vr.service.VRService;
import com.velreren.vr.service.VRServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * Device, app and settings facts for the app and the engine's scripts; ids and keys set here are
 * handed to the other processes through the internal callback.
 */
public class SystemInfoService extends VRService {
    private static final String TAG = "SystemInfoService";
    private static final String PREFS = "SystemInfoService";
    private static final String CA_FILE = "cacert.pem";
    private static SystemInfoService instance;

    public static boolean isLibraryDebug = false;
    public static boolean isSdcardDebug = false;

    private InternalCallback internalCallback;
    private SystemInfoCallback callback;
    private String uuid = "";
    private String apiKey = "";
    private String playerSDKPlatformID = "";
    private BroadcastReceiver networkReceiver;
    private BroadcastReceiver volumeReceiver;

    public interface InternalCallback {
        void sendProcessInfo(String value);
    }

    public static synchronized SystemInfoService getInstance() {
        if (null == instance) {
            instance = new SystemInfoService();
            instance.initialize(null);
        }
        return instance;
    }

    private SystemInfoService() {
    }

    @Override
    public int initialize(VRServiceCallback callback) {
        status = STATUS_SUCCEED;
        if (callback != null) {
            callback.onInitializeStatus(status);
        }
        return status;
    }

    private Context getContext() {
        return VRApplication.getAppContext();
    }

    private SharedPreferences getPrefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setInternalCallback(InternalCallback internalCallback) {
        this.internalCallback = internalCallback;
    }

    public void setCallback(SystemInfoCallback callback) {
        this.callback = callback;
    }

    private void sendProcessInfo() {
        if (internalCallback == null) {
            return;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("uuid", uuid);
            info.put("apiKey", apiKey);
            info.put("playerSDKPlatformID", playerSDKPlatformID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        internalCallback.sendProcessInfo(info.toString());
    }

    public void onProcessInfo(String value) {
        if (value == null || value.length() == 0) {
            return;
        }
        try {
            JSONObject info = new JSONObject(value);
            uuid = info.optString("uuid", uuid);
            apiKey = info.optString("apiKey", apiKey);
            playerSDKPlatformID = info.optString("playerSDKPlatformID", playerSDKPlatformID);
        } catch (JSONException e) {
            Logger.log(TAG, "onProcessInfo: " + e.getMessage());
        }
    }

    public void copyCAFile(String dir) {
        File target = new File(dir, CA_FILE);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContext().getAssets().open(CA_FILE);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Logger.log(TAG, "copyCAFile: " + e.getMessage());
        } finally {
            com.velreren.vr.service.media.cache.Util.closeQuietly(in);
            com.velreren.vr.service.media.cache.Util.closeQuietly(out);
        }
    }

    public void loadPlayerLibrary() {
        checkLocalPlayerLibrary();
    }

    public boolean isPlugin() {
        return false;
    }

    public String getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return "Ethernet";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            default:
                return "3G";
        }
    }

    public String getNetworkInfoProperty() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName() + ":" + info.getSubtypeName();
    }

    public void registerNeworkChangeReceiver() {
        if (networkReceiver != null) {
            return;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (callback != null) {
                    callback.onNetworkChanged();
                }
            }
        };
        getContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterNeworkChangeReceiver() {
        if (networkReceiver != null) {
            getContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    public String getMacAddress() {
        WifiManager wifi = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    public String getDeviceId() {
        String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public String getQyid() {
        return UUID.nameUUIDFromBytes((getDeviceId() + getMacAddress()).getBytes()).toString().replace("-", "");
    }

    public String getQyidv2() {
        return UUID.nameUUIDFromBytes((getQyid() + Build.SERIAL).getBytes()).toString().replace("-", "");
    }

    public String getMobileDeviceId() {
        return getQyid();
    }

    public float getVolume() {
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max == 0 ? 0 : (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
    }

    public void setVolume(float volume) {
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * max), 0);
    }

    public void registerVolumeChangeReceiver() {
        if (volumeReceiver != null) {
            return;
        }
        volumeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (callback != null) {
                    callback.onVolumeChanged(getVolume());
                }
            }
        };
        getContext().registerReceiver(volumeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
    }

    public void unregisterVolumeChangeReceiver() {
        if (volumeReceiver != null) {
            getContext().unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    private PackageInfo getPackageInfo(String pkg) {
        try {
            return getContext().getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getAppVersion() {
        PackageInfo info = getPackageInfo(getContext().getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public String getVersionName() {
        return getAppVersion();
    }

    public String getPluginVersion() {
        return getAppVersion();
    }

    public String getLiteAppVersion() {
        return getAppVersion();
    }

    // the build names no release channel
    public String getChannelNo() {
        return "";
    }

    public void setUUID(String uuid) {
        this.uuid = uuid == null ? "" : uuid;
        sendProcessInfo();
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey == null ? "" : apiKey;
        sendProcessInfo();
    }

    public String getPlayerSDKPlatformID() {
        return playerSDKPlatformID;
    }

    public void setPlayerSDKPlatformID(String platformID) {
        playerSDKPlatformID = platformID == null ? "" : platformID;
        sendProcessInfo();
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public String getDownloadPath() {
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(getContext().getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getPlayerSDKRootPath() {
        File dir = new File(getContext().getFilesDir(), "playersdk");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getVideoClassifySoPath() {
        return new File(getPlayerSDKRootPath(), "libvideoclassify.so").getAbsolutePath();
    }

    public String getTimestamp() {
        return new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US).format(new Date());
    }

    // "1" on the first launch, "0" after refreshLaunchFlag
    public String getLaunchFlag() {
        return getPrefs().getBoolean("launched", false) ? "0" : "1";
    }

    public void refreshLaunchFlag() {
        getPrefs().edit().putBoolean("launched", true).apply();
    }

    public boolean isFirstLaunch() {
        return "1".equals(getLaunchFlag());
    }

    public String getLaunchFlagForPluginCSharp() {
        return getLaunchFlag();
    }

    public String getRandomNumber() {
        return String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
    }

    public String getUaModel() {
        return Build.MODEL;
    }

    public String getOS() {
        return "Android";
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public void xCrashInvoke() {
        getPrefs().edit().putBoolean("running", true).apply();
    }

    public void xCrashInvokeEnd() {
        getPrefs().edit().putBoolean("running", false).apply();
    }

    public long getFreeSpace() {
        StatFs stat = new StatFs(getContext().getFilesDir().getAbsolutePath());
        return stat.getAvailableBytes();
    }

    public long getTotalSpace() {
        StatFs stat = new StatFs(getContext().getFilesDir().getAbsolutePath());
        return stat.getTotalBytes();
    }

    public void openNetworkSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    public void openBluetoothSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    public void openAppSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public void openSystemPermissionSetting(String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public void installApp(Activity activity, String apkFileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkFileName)), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    public boolean isAppInstalled(Activity activity, String appPkg) {
        return getPackageInfo(appPkg) != null;
    }

    public void downloadApp(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void openApp(Activity activity, String appPkg) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appPkg);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    public int getAppVersion(Activity activity, String appPkg) {
        PackageInfo info = getPackageInfo(appPkg);
        return info == null ? -1 : info.versionCode;
    }

    public void uninstallApp(Activity activity, String appPkg) {
        activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", appPkg, null)));
    }

    public boolean joinQQGroup(Activity activity, String key) {
        // the same group link the user centre builds
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    public boolean jumpWeChatApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    public boolean savePhotoToAlbum(Bitmap bitmap) {
        String url = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, "qrcode", null);
        boolean saved = url != null;
        if (callback != null) {
            callback.onSaveImage(saved);
        }
        return saved;
    }

    public void onPlayerSDKDownloaded(String storePath) {
        boolean exists = storePath != null && new File(storePath).exists();
        if (callback != null) {
            callback.onPlayerSDKDownloaded(exists ? 0 : 1);
        }
    }

    public void setLibraryOrSdcardDebugMode(String mode, String value) {
        getPrefs().edit().putBoolean(mode, "1".equals(value) || "true".equalsIgnoreCase(value)).apply();
    }

    public boolean getLibraryOrSdcardDebugMode(String mode) {
        return getPrefs().getBoolean(mode, false);
    }

    public void setSdcardDebugMode(String value) {
        isSdcardDebug = "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public void setLibraryDebugMode(String value) {
        isLibraryDebug = "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public void checkLocalPlayerLibrary() {
        Logger.log(TAG, "player library dir: " + getPlayerSDKRootPath());
    }
}
