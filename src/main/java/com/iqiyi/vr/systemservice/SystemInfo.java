package com.iqiyi.vr.systemservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.vr.processservice.OnValueChangeListener;
import com.iqiyi.vr.processservice.ProcessService;
import com.velreren.vr.app.VRApplication;
import com.velreren.vr.device.Logger;
import com.velreren.vr.service.systeminfo.SystemInfoCallback;
import com.velreren.vr.service.systeminfo.SystemInfoService;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

/**
 * Facade over the shared SystemInfoService singleton; values the service returns for IDs and ad
 * fields are persisted through ProcessService under the "systeminfo" file so every process reads
 * the same copy.
 */
public class SystemInfo implements SystemInfoService.InternalCallback {

    private static final String TAG = "SystemInfo";

    /**
     * Resolved at class load, before getInstance runs, so every instance method can call it;
     * initialization and callback wiring still happen only in getInstance.
     */
    private static SystemInfoService mSystemInfoService = SystemInfoService.getInstance();

    /**
     * Set only inside getInstance; any method that passes it to ProcessService before the first
     * getInstance call passes null.
     */
    private static Application appContext;

    // 定义枚举类型，网络类型
    public static enum NetworkType {
        NONE, WIFI, MOBILE
    }

    private static SystemInfo instance;

    /**
     * 获取SystemInfo实例，使用内存中的SystemInfo实例和SystemInfoService实例
     *
     * @return 返回获取的SystemInfo对象
     */
    public static synchronized SystemInfo getInstance() {
        // Synchronized lazy creation: the service is initialized and the callback registered
        // exactly once, on the first call.
        if (instance == null) {
            // appContext must be set before the instance registers as callback, because
            // sendProcessInfo uses it as soon as the service calls back.
            appContext = VRApplication.getInstance();
            instance = new SystemInfo();
            mSystemInfoService.initialize(null);
            // Registering after initialize means callbacks raised during initialize itself do not
            // reach this instance.
            mSystemInfoService.setInternalCallback(instance);
        }

        return instance;
    }

    /* (non-Javadoc)
     * @see com.velreren.vr.service.systeminfo.SystemInfoService.InternalCallback#sendProcessInfo(java.lang.String)
     */
    @Override
    public void sendProcessInfo(String value) {
        Log.d(TAG, "sendProcessInfo : " + value);
        // Writes the service's internal state under a shared key; setCallback listens on the same
        // key, so a value saved here in one process is fed back into the service in the others.
        ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, InfoKeySystemInfoServiceInternal, value);
    }

    /**
     * 获取包的渠道号
     *
     * @return 渠道号
     */
    public String getReleaseChannel() {
        String channelNo = getChannelNo();
        return channelNo;
    }

    /**
     * @param targetDirectory
     * @ingroup SystemInfo
     * @brief 复制ca证书到sdcard，如果需要iQIYI快捷登录功能才用增加此接口
     * @details 此函数由播放器在初始化之前调用
     */
    public void copyCAFile(String targetDirectory) {
        mSystemInfoService.copyCAFile(targetDirectory);
    }

    /**
     * @param callback
     * @ingroup SystemInfo
     * @brief 注册由播放器请求的callback函数，如果需要进行注册，必须在初始化播放器时注册，否则在播放器使用过程中请求，无法接收请求。
     * @details
     */
    public void setCallback(SystemInfoCallback callback) {
        // The service callback is set before the listener is attached, so any value delivered
        // through the listener reaches a service that already has its callback.
        mSystemInfoService.setCallback(callback);

        ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, InfoKeySystemInfoServiceInternal, new OnValueChangeListener() {

            @Override
            public void onChange(boolean delete, Object value) {
                Log.d(TAG, "SystemInfoService onChange : " + value);

                // The listener receives deletions too, with delete true; the value is cast without
                // a check, so anything stored under this key must be a String or null.
                mSystemInfoService.onProcessInfo((String) value);
            }
        });
    }

    /**
     * @ingroup SystemInfo
     * @brief 加载播放器SDK相关的so动态库，如果使用播放器才能使用。
     * @details
     */
    public void loadPlayerLibrary() {
        Logger.log(TAG, "Load Player Libraries --");
        mSystemInfoService.loadPlayerLibrary();
    }

    /**
     * @return 是否是外挂版本。
     * @ingroup SystemInfo
     * @brief 判断当前的程序是主程序还是外挂程序
     * @details
     */
    public boolean isPlugin() {
        return mSystemInfoService.isPlugin();
    }

    /**
     * @return 0: 无网 1: WIFI 2：移动网络
     * @ingroup SystemInfo
     * @brief 判断当前网络类型
     * @details
     */
    public NetworkType getNetworkType() {
        String networkInfo = getNetworkInfo();
        // Empty or null network info counts as no network.
        if (TextUtils.isEmpty(networkInfo)) {
            return NetworkType.NONE;
        } else if ("WIFI".equals(networkInfo) || "Ethernet".equals(networkInfo)) {
            return NetworkType.WIFI;
        } else {
            // Any other non-empty value, including ones not listed above, is treated as mobile.
            return NetworkType.MOBILE;
        }
    }

    /**
     * @return "WIFI" "4G" "3G" "2G" "Ethernet" ""(未知)
     * @ingroup SystemInfo
     * @brief 判断当前网络类型
     * @details
     */
    public String getNetworkInfo() {
        return mSystemInfoService.getNetworkInfo();
    }

    /**
     * @ingroup SystemInfo
     * @brief 注册网路变化侦听
     * @details
     */
    public void registerNeworkChangeReceiver() {
        mSystemInfoService.registerNeworkChangeReceiver();
    }

    /**
     * @ingroup SystemInfo
     * @brief 注销网路变化侦听
     * @details
     */
    public void unregisterNeworkChangeReceiver() {
        mSystemInfoService.unregisterNeworkChangeReceiver();
    }

    /**
     * @return 本机Mac地址，xx-xx-xx-xx-xx-xx格式
     * @ingroup SystemInfo
     * @brief 获取本机Mac地址
     * @details
     */
    public String getMacAddress() {
        return mSystemInfoService.getMacAddress();
    }

    /**
     * @return adplt值，cupid前贴片用参数
     * @ingroup SystemInfo
     * @brief 获取adplt值
     * @details
     */
    public String getAdplt() {
        String adplt = ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, ADPLT);
        // Never returns null: a missing value reads as the empty string.
        return (adplt == null) ? "" : adplt;
    }

    /**
     * @ingroup SystemInfo
     * @brief 设置adplt值
     * @details
     */
    public void setAdplt(String adplt) {
        // Null or empty values are ignored, so an existing stored value cannot be cleared through
        // this setter.
        if (adplt != null && adplt.length() > 0) {
            ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, ADPLT, adplt);
        }
    }

    /**
     * @return adcrid
     * @ingroup SystemInfo
     * @brief 获取adcrid
     * @details
     */
    public String getAdcrid() {
        String adcrid = ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, ADCRID);
        return (adcrid == null) ? "" : adcrid;
    }

    /**
     * @param adcrid
     * @ingroup SystemInfo
     * @brief 设置adcrid
     * @details
     */
    public void setAdcrid(String adcrid) {
        // Same rule as setAdplt: empty input leaves the stored value unchanged.
        if (adcrid != null && adcrid.length() > 0) {
            ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, ADCRID, adcrid);
        }
    }

    /**
     * 每个应用安装后一个设备号
     *
     * @return 保存的设备号或者生成新的来保存
     */
    public String getDeviceId() {
        String device = ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, DEVICE_ID);
        // Read-through cache: the service is asked only when nothing non-empty is stored; once
        // saved, later calls return the stored id even if the service would now return something
        // else.
        if (device == null || device.equals("")) {
            Logger.log(TAG, "device is null, will retrieve a new and save");
            device = mSystemInfoService.getDeviceId();
            // Whatever the service returns is saved as is; if that is empty, the next call asks
            // the service again.
            ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, DEVICE_ID, device);
        }
        return device;
    }

    /**
     * 获取本机QYID
     *
     * @return 保存的QYID或者生成新的来保存
     */
    public String getQyid() {
        String qvid = ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, QVID);
        // Same read-through pattern as getDeviceId, under the QVID key.
        if (qvid == null || qvid.equals("")) {
            Logger.log(TAG, "qvid is null, will retrieve a new and save");
            qvid = mSystemInfoService.getQyid();
            ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, QVID, qvid);
        }
        return qvid;
    }

    /**
     * 获取本机QYID
     *
     * @return 保存的QYID或者生成新的来保存
     */
    public String getQyidv2() {
        String qvid = ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, QVID2);
        // Same pattern under its own QVID2 key, independent of the getQyid value.
        if (qvid == null || qvid.equals("")) {
            Logger.log(TAG, "qvid2 is null, will retrieve a new and save");
            qvid = mSystemInfoService.getQyidv2();
            ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, QVID2, qvid);
        }
        return qvid;
    }

    /**
     * @return 0~1之间的系统音量
     * @ingroup SystemInfo
     * @brief 获取系统音量
     * @details
     */
    public float getVolume() {
        return mSystemInfoService.getVolume();
    }

    /**
     * @param volume 0~1之间的系统音量
     * @ingroup SystemInfo
     * @brief 设置系统音量
     * @details
     */
    public void setVolume(float volume) {
        mSystemInfoService.setVolume(volume);
    }

    /**
     * @ingroup SystemInfo
     * @brief 注册系统音量侦听
     * @details
     */
    public void registerVolumeChangeReceiver() {
        mSystemInfoService.registerVolumeChangeReceiver();
    }

    /**
     * @ingroup SystemInfo
     * @brief 注销系统音量侦听
     * @details
     */
    public void unregisterVolumeChangeReceiver() {
        mSystemInfoService.unregisterVolumeChangeReceiver();
    }

    /**
     * @return 主程序版本
     * @ingroup SystemInfo
     * @brief 获取主程序版本
     * @details
     */
    public String getAppVersion() {
        return mSystemInfoService.getAppVersion();
    }

    /**
     * @return 外挂程序版本号
     * @ingroup SystemInfo
     * @brief 获取外挂程序版本
     * @details
     */
    public String getPluginVersion() {
        return mSystemInfoService.getPluginVersion();
    }

    /**
     * @return java版主app版本
     * @ingroup SystemInfo
     * @brief 获取java版主app版本
     * @details
     */
    public String getLiteAppVersion() {
        return mSystemInfoService.getLiteAppVersion();
    }

    /**
     * @return 版本名称
     * @ingroup SystemInfo
     * @brief 获取版本名称
     * @details
     */
    public String getVerionName() {
        return mSystemInfoService.getVersionName();
    }

    /**
     * @return 渠道号
     * @ingroup SystemInfo
     * @brief 获取渠道号
     * @details
     */
    public String getChannelNo() {
        return mSystemInfoService.getChannelNo();
    }

    /**
     * Shared-info file name and keys; renaming any of them orphans values already saved on
     * devices.
     */
    private static String InfoFileName = "systeminfo";

    private static String DEVICE_ID = "DEVICE_ID";

    private static String QVID = "QVID";

    private static String ADPLT = "ADPLT";

    private static String ADCRID = "ADCRID";

    private static String UU_ID = "UUID";

    private static String QVID2 = "QVID2";

    private static String MOBILE_DEVICE_ID = "MOBILE_DEVICE_ID";

    private static String GUID = "GUID";

    /**
     * The key text is the stored name and must stay spelled exactly as it is.
     */
    private static String LUANCH_FLAG = "LUANCH_FLAG";

    private static String InfoKeySystemInfoServiceInternal = "InfoKeySystemInfoServiceInternal";

    /**
     * @return 从服务端获取的UUID
     * @ingroup SystemInfo
     * @brief 获取UUID
     * @details
     */
    public String getUUID() {
        // Unlike the ad getters, this returns null when no UUID has been saved.
        String uuid = ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, UU_ID);
        return uuid;
    }

    /**
     * @param uuid
     * @ingroup SystemInfo
     * @brief 设置UUID
     * @details
     */
    public void setUUID(String uuid) {
        Logger.log(TAG, "tvapiUUID is null, will retrieve a new and save" + uuid);
        // The service and the shared store both receive the value, so both stay in step; the log
        // line runs even for a non-null uuid.
        mSystemInfoService.setUUID(uuid);
        ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, UU_ID, uuid);
    }

    /**
     * @return apikey
     * @ingroup SystemInfo
     * @brief 获取apikey
     * @details
     */
    public String getApiKey() {
        return mSystemInfoService.getApiKey();
    }

    /**
     * @param apikey
     * @ingroup SystemInfo
     * @brief 设置apikey
     * @details
     */
    public void setApiKey(String apikey) {
        mSystemInfoService.setApiKey(apikey);
    }

    /**
     * @return 播放器SDK平台ID。APP版本平台ID是7，Portable版本平台ID是3
     * @ingroup SystemInfo
     * @brief 获取播放器SDK平台ID
     * @details
     */
    public String getPlayerSDKPlatformID() {
        return mSystemInfoService.getPlayerSDKPlatformID();
    }

    /**
     * @param platformID 播放器SDK平台ID。APP版本平台ID是7，Portable版本平台ID是3
     * @ingroup SystemInfo
     * @brief 设置播放器SDK平台ID
     * @details
     */
    public void setPlayerSDKPlatformID(String platformID) {
        mSystemInfoService.setPlayerSDKPlatformID(platformID);
    }

    /**
     * @param text 要存入剪切板的对象
     * @ingroup SystemInfo
     * @brief 存入剪切板
     * @details
     */
    public void copyToClipboard(String text) {
        mSystemInfoService.copyToClipboard(text);
    }

    /**
     * @return 设备型号。生产厂商 + 设别型号【空格分割】
     * @ingroup SystemInfo
     * @brief 获取设备型号
     * @details
     */
    public String getDeviceModel() {
        // Built on the spot from Build fields, e.g. "Xiaomi MI 6"; it does not go through the
        // service.
        return String.format("%s %s", Build.MANUFACTURER, Build.MODEL);
    }

    /**
     * 每次安装重新生成的设备号
     *
     * @return 移动设备ID
     * @ingroup SystemInfo
     * @brief 获取移动设备ID
     * @details
     */
    public String getMobileDeviceId() {
        String mobileDeviceID = ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, MOBILE_DEVICE_ID);
        // Read-through cache like getDeviceId, under MOBILE_DEVICE_ID.
        if (mobileDeviceID == null || mobileDeviceID.equals("")) {
            Logger.log(TAG, "mobileDeviceID is null, will retrieve a new and save");
            mobileDeviceID = mSystemInfoService.getMobileDeviceId();
            ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, MOBILE_DEVICE_ID, mobileDeviceID);
        }

        return mobileDeviceID;
    }

    /**
     * @return 路径（包含文件名，例如setup/mcds_j.dex 的实际保存路径是data/data/程序包名/files/libs/4.1/arm/setup/mcds_j.dex)
     * @ingroup SystemInfo
     * @brief 获取sdk下载文件相对于目录data/data/程序包名/files 下的路径
     * @details
     */
    public String getDownloadPath() {
        return mSystemInfoService.getDownloadPath();
    }

    /**
     * @return 播放器sdk本地根目录
     * @ingroup SystemInfo
     * @brief 获取播放器sdk本地根目录
     * @details
     */
    public String getPlayerSDKRootPath() {
        return mSystemInfoService.getPlayerSDKRootPath();
    }

    /**
     * 获取GUID
     *
     * @return 保存的GUID或者生成一个新的来保存
     */
    public String getGuid() {
        String guid = ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, GUID);
        if (guid == null || guid.equals("")) {
            Logger.log(TAG, "guid is null, will retrieve a new and save");
            // Generated locally, not by the service, as a random version 4 UUID string.
            guid = UUID.randomUUID().toString();

            ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, GUID, guid);
        }

        return guid;
    }

    /**
     * 每次调用这个接口都来重新生成一个guid, 给需要同一次会话的模块使用
     */

    public void refreshGuid() {
        String guid = UUID.randomUUID().toString();
        // Overwrites the stored GUID without reading it, so later getGuid calls return this new
        // value.
        ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, GUID, guid);
    }

    /**
     * @return 当前时间,格式为yyyyMMdd HH:mm:ss与PC版保持同步，理论上统一用long格式进行通信
     * @ingroup SystemInfo
     * @brief 获取当前时间
     * @details
     */
    public String getTimestamp() {
        return mSystemInfoService.getTimestamp();
    }

    /**
     * @return 启动标志，程序第一次启动，会返回“1”，否则为“0”
     * @ingroup SystemInfo
     * @brief 获取启动标志
     * @details
     */
    public String getLaunchFlag() {
        String launchFlag = ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, LUANCH_FLAG);
        // The first value obtained from the service is cached; afterwards only refreshLaunchFlag
        // changes what is stored.
        if (launchFlag == null || launchFlag.equals("")) {
            Logger.log(TAG, "launch is null, will retrieve a new and save");
            launchFlag = mSystemInfoService.getLaunchFlag();
            ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, LUANCH_FLAG, launchFlag);
        }

        return launchFlag;
    }

    /**
     * @ingroup SystemInfo
     * @brief 刷新launchFlag，本地保存的launchFlag为“0”时改为“1”
     * @details
     */
    public void refreshLaunchFlag() {
        // The service flag is refreshed first, then the cached copy; only a stored "0" becomes
        // "1", while a missing value stays missing and is fetched fresh by getLaunchFlag.
        mSystemInfoService.refreshLaunchFlag();
        String launchFlag = ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, LUANCH_FLAG);
        if ("0".equals(launchFlag)) {
            ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, LUANCH_FLAG, "1");
        }
    }

    /**
     * @return 如果返回true,那就是进入过设置页面了
     * @ingroup SystemInfo
     * @brief 判断是否进入过设置页面
     * @details
     */
    public boolean isFirstLaunch() {
        return mSystemInfoService.isFirstLaunch();
    }

    /**
     * @return launchflag
     * @ingroup SystemInfo
     * @brief 获取launchflag的接口，供无线C#版本pingback上传
     * @details
     */
    public String getLaunchFlagForPluginCSharp() {
        return mSystemInfoService.getLaunchFlagForPluginCSharp();
    }

    /**
     * @return 随机数
     * @ingroup SystemInfo
     * @brief 获取随机数
     * @details
     */
    public String getRandomNumber() {
        return mSystemInfoService.getRandomNumber();
    }

    /**
     * @return 返回网络属性
     * @ingroup SystemInfo
     * @brief 获取网络属性
     * @details
     */
    public String getNetworkInfoProperty() {
        return mSystemInfoService.getNetworkInfoProperty();
    }

    /**
     * @return 返回UaModel
     * @ingroup SystemInfo
     * @brief 获取UaModel
     * @details
     */
    public String getUaModel() {
        return mSystemInfoService.getUaModel();
    }

    /**
     * @return 返回"Android"
     * @ingroup SystemInfo
     * @brief 获取"Android"
     * @details
     */
    public String getOS() {
        return mSystemInfoService.getOS();
    }

    /**
     * @return 返回品牌
     * @ingroup SystemInfo
     * @brief 获取品牌
     * @details
     */
    public String getBrand() {
        return mSystemInfoService.getBrand();
    }

    /**
     * @return 返回系统版本
     * @ingroup SystemInfo
     * @brief 获取系统版本
     * @details
     */
    public String getOSVersion() {
        return mSystemInfoService.getOSVersion();
    }

    /**
     * @ingroup SystemInfo
     * @brief 调用xcrash的压力测试接口
     * @details
     */
    public void xCrashInvoke() {
        mSystemInfoService.xCrashInvoke();
    }

    /**
     * @ingroup SystemInfo
     * @brief xcrash压力测试结束接口
     * @details
     */
    public void xCrashInvokeEnd() {
        mSystemInfoService.xCrashInvokeEnd();
    }

    /**
     * @return 返回磁盘剩余空间
     * @ingroup SystemInfo
     * @brief 获取磁盘剩余空间
     * @details
     */
    public long getFreeSpace() {
        return mSystemInfoService.getFreeSpace();
    }

    /**
     * @return 返回磁盘总空间
     * @ingroup SystemInfo
     * @brief 获取磁盘总空间
     * @details
     */
    public long getTotalSpace() {
        return mSystemInfoService.getTotalSpace();
    }

    /**
     * @param activity 所在Activity
     * @ingroup SystemInfo
     * @brief 打开系统中的网络设置界面
     * @details
     */
    public void openNetworkSettings(Activity activity) {
        mSystemInfoService.openNetworkSettings(activity);
    }

    /**
     * 打开系统中的蓝牙设置界面。
     *
     * @param activity 所在Activity
     */
    public void openBluetoothSettings(Activity activity) {
        mSystemInfoService.openBluetoothSettings(activity);
    }

    /**
     * @param activity 所在Activity
     * @ingroup SystemInfo
     * @brief 打开app设置界面
     * @details
     */
    public void openAppSettings(Activity activity) {
        mSystemInfoService.openAppSettings(activity);
    }

    /**
     * @param activity    所在Activity
     * @param apkFileName 安装包路径
     * @ingroup SystemInfo
     * @brief 安装app
     * @details
     */
    public void installApp(Activity activity, String apkFileName) {
        mSystemInfoService.installApp(activity, apkFileName);
    }

    /**
     * @param activity 所在Activity
     * @param appPkg   包路径
     * @return 是否安装了appPkg对应app
     * @ingroup SystemInfo
     * @brief 判断是否安装了appPkg对应app
     * @details
     */
    public boolean isAppInstalled(Activity activity, String appPkg) {
        return mSystemInfoService.isAppInstalled(activity, appPkg);
    }

    /**
     * @param activity    所在Activity
     * @param apkFileName 安装包路径
     * @ingroup SystemInfo
     * @brief 下载app
     * @details
     */
    public void downloadApp(Activity activity, String apkFileName) {
        mSystemInfoService.downloadApp(activity, apkFileName);
    }

    /**
     * @param activity 所在Activity
     * @param appPkg   包路径
     * @ingroup SystemInfo
     * @brief 打开app
     * @details
     */
    public void openApp(Activity activity, String appPkg) {
        mSystemInfoService.openApp(activity, appPkg);
    }

    /**
     * @param activity 所在Activity
     * @param appPkg   包路径
     * @return 当前appPkg对应app的版本号
     * @ingroup SystemInfo
     * @brief 获取app版本号
     * @details
     */
    public int getAppVersion(Activity activity, String appPkg) {
        return mSystemInfoService.getAppVersion(activity, appPkg);
    }

    /**
     * @param activity 所在Activity
     * @param appPkg   包路径
     * @ingroup SystemInfo
     * @brief 卸载app，单根据缓存过的appPkg对app是否存在做出判断
     * @details
     */
    public void uninstallApp(Activity activity, String appPkg) {
        mSystemInfoService.uninstallApp(activity, appPkg);
    }

    /**
     * @param activity Activity
     * @param key      index
     * @ingroup SystemInfo
     * @brief 加入相关qq招募群
     * @details
     */
    public boolean joinQQGroup(Activity activity, String key) {
        return mSystemInfoService.joinQQGroup(activity, key);
    }

    /**
     * @param storePath 存储路径
     * @ingroup SystemInfo
     * @brief 下载完播放器SDK后悔回调这个函数，让GUI部分安排使用代码
     * @details
     */
    public void onPlayerSDKDownloaded(String storePath) {
        mSystemInfoService.onPlayerSDKDownloaded(storePath);
    }

    /**
     * @param librarySdcardDebugMode lib库是否是Debug，选项为lib或sdcard
     * @param value                  true表示是Debug版本，false则不是Debug版本
     * @ingroup SystemInfo
     * @brief 设置动态库是否是Debug版本
     * @details
     */
    public void setLibraryOrSdcardDebugMode(String librarySdcardDebugMode, String value) {
        mSystemInfoService.setLibraryOrSdcardDebugMode(librarySdcardDebugMode, value);
    }

    /**
     * @param librarySdcardDebugMode lib库是否是Debug，选项为lib或sdcard
     * @return Debug
     * @ingroup SystemInfo
     * @brief 动态库是否是Debug版本
     * @details
     */
    public boolean getLibraryOrSdcardDebugMode(String librarySdcardDebugMode) {
        return mSystemInfoService.getLibraryOrSdcardDebugMode(librarySdcardDebugMode);
    }

    /**
     * @param sdcardDebugMode sdcard lib路径
     * @ingroup SystemInfo
     * @brief 从sdcard指定的目录下动态加载player sdk库
     * @details
     */
    public void setSdcardDebugMode(String sdcardDebugMode) {
        mSystemInfoService.setSdcardDebugMode(sdcardDebugMode);
    }

    /**
     * @param libDebugMode lib路径
     * @ingroup SystemInfo
     * @brief 菜单卸载动态加载库
     * @details
     */
    public void setLibraryDebugMode(String libDebugMode) {
        mSystemInfoService.setLibraryDebugMode(libDebugMode);
    }

    /**
     * @ingroup SystemInfo
     * @brief 检查本地播放器 if Player SDK service is initilized from server delivered by IQIYI,
     * and player SDK service has to do some local checking, like player SDK
     * version insuranding
     * @details
     */
    public void checkLocalPlayerSDKLibrary() {
        mSystemInfoService.checkLocalPlayerLibrary();
    }

    /**
     * @return networkConnected true网络已连接false网络未连接
     * @ingroup SystemInfo
     * @brief 判断网络是否已连接
     * @details
     */
    public boolean getNetworkConnected() {

        // Queries ConnectivityManager directly rather than the service, so the answer can disagree
        // with getNetworkInfo.
        ConnectivityManager cm = (ConnectivityManager) VRApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();

        // Connecting counts as connected; no active network yields false.
        if (info != null && info.isConnectedOrConnecting())
            return true;

        return false;
    }

    /**
     * 返回第一个非回环地址的ip.
     *
     * @return ip地址，获取不到时为null
     */
    @SuppressLint("UseLogDirectly")
    public static String getIp() {
        // Returns the first non-loopback address in enumeration order, IPv4 or IPv6, so link-local
        // IPv6 can be returned on some devices; null when none is found or the enumeration fails.
        try {
            //遍历网络接口，获取InetAddress
            for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces(); networkInterfaces.hasMoreElements(); ) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                //遍历InetAddress，获取非本机回环地址
                for (Enumeration<InetAddress> nifInetAddress = networkInterface.getInetAddresses(); nifInetAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = nifInetAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, "SocketException : " + ex.toString());
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e.toString());
        }
        return null;
    }

    /**
     * @return 返回videoclassify的so库的路径
     * @ingroup SystemInfo
     * @brief 获取videoclassify的so库的路径
     * @details
     */
    public String getVideoClassifySoPath() {
        return mSystemInfoService.getVideoClassifySoPath();
    }
}
