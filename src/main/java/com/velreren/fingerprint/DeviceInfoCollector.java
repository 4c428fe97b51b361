/*
 * Gathers app, device and account values into one map under short keys, and can then serialize
 * that map to a JSON string. buildParams fills the shared params field from the private getters
 * and returns that same map, so toJson reflects the values only after buildParams has run. Several
 * getters return an empty string, -1 or an exception message instead of throwing. The message id
 * is created once and persisted through FingerPrintStore, so later calls reuse it.
 */
package com.velreren.fingerprint;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.dfp.store.FingerPrintStore;
import com.velreren.dfp.util.FingerPrintUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.LogUtils;
import org.velreren.basecore.utils.ChannelUtils;
import org.velreren.context.CoreContextUtils;
import org.velreren.context.QiyiContext;
import org.velreren.video.module.icommunication.CommunicationManager;

public class DeviceInfoCollector {
    /**
     * This map is shared across calls. buildParams overwrites the same keys each time and returns
     * this map itself rather than a new one.
     */
    private Map<String, String> params = new HashMap<>();
    private Context             context;
    
    public DeviceInfoCollector(Context context) {
        this.context = context;
    }
    
    /**
     * Each put replaces any earlier value for its key, so repeated calls refresh the entries
     * instead of adding duplicates. The raw Map that is returned is the live field.
     */
    public Map buildParams() {
        params.put("qf", getVersion());
        params.put("fu", getPackageName());
        params.put("go", getChannel());
        params.put("aa", String.valueOf(getVersionCode(context)));
        params.put("ab", getCoreProps());
        params.put("bb", getBuildFingerprint());
        params.put("kl", getMessageId());
        params.put("bg", getSdkInfo());
        params.put("ol", getUserToken());
        params.put("ak", getUserCookie());
        
        return getParamMap();
    }
    
    private String getUserCookie() {
        // Asks the passport module with request code 102 and casts the answer to String. A null or
        // empty answer becomes an empty string.
        Object obj = CommunicationManager.getInstance()
                .getPassportModule()
                .request(PassportExBean.obtain(102));
        return TextUtils.isEmpty((String) obj) ? "" : (String) obj;
    }
    
    private String getUserToken() {
        // Same lookup as getUserCookie but with request code 103. Null or empty also becomes an
        // empty string.
        Object obj = CommunicationManager.getInstance()
                .getPassportModule()
                .request(PassportExBean.obtain(103));
        return TextUtils.isEmpty((String) obj) ? "" : (String) obj;
    }
    
    /**
     * 获取当前应用的versionCode
     */
    private int getVersionCode(Context context) {
        // -1 is kept when there is no context, when the package lookup throws, or when versionName
        // is null.
        int versionCode = -1;
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
                // versionCode is taken only when versionName is set. A package with no versionName
                // reports -1 even if it has a code.
                if (packageInfo.versionName != null) {
                    versionCode = packageInfo.versionCode;
                }
            } catch (Exception e) {
                LogUtils.log("DataCollector---->", (Object) e);
            }
        }
        return versionCode;
    }
    
    /**
     * 获取coreProps
     */
    private String getCoreProps() {
        String coreProps;
        try {
            coreProps = CoreContextUtils.getCoreProps(context);
            LogUtils.log("DataCollector---->", "coreProps is : ", coreProps);
        } catch (Throwable e) {
            // On failure the exception message itself becomes the value under key ab, and that
            // message may be null.
            coreProps = e.getMessage();
            LogUtils.log("DataCollector---->", "get coreProps exception : ", e);
        }
        return coreProps;
    }
    
    /**
     * 获取系统的Build指纹
     */
    private String getBuildFingerprint() {
        try {
            return Build.FINGERPRINT;
        } catch (Exception e) {
            LogUtils.log("DataCollector---->", (Object) e);
            // The exception message is returned as the value instead of propagating the exception.
            return e.getMessage();
        }
    }
    
    /**
     * 获取app包名
     */
    private String getPackageName() {
        // A null context yields an empty name rather than a NullPointerException.
        return context == null ? "" : context.getPackageName();
    }
    
    /**
     * 获取渠道码
     */
    private String getChannel() {
        return ChannelUtils.getChannel(context);
    }
    
    /**
     * 获取数据协议版本号
     */
    private String getVersion() {
        // Fixed protocol version, sent under key qf.
        return "6.0";
    }
    
    /**
     * Copies every entry into a JSONObject. An empty map gives an empty object, and a null field
     * gives an empty string.
     */
    public String toJson() {
        if (params != null) {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    // A JSONException on any entry abandons the whole object. The error is
                    // recorded with code 5 and an empty string is returned, not a partial JSON.
                    FingerPrintUtils.recordError(context, null, 5, "collect devInfo exception: " + e.getMessage());
                    return "";
                }
            }
            return jsonObject.toString();
        }
        return "";
    }
    
    private String getMessageId() {
        FingerPrintStore store = new FingerPrintStore(context);
        // The id is read from the preference store under DFP_DEV__MSG_ID. Only when it is absent
        // is a random UUID generated and saved, so the id stays the same across calls and runs.
        String messageId = store.getSpValue("DFP_DEV__MSG_ID");
        if (messageId == null) {
            messageId = UUID.randomUUID().toString();
            store.putSpValue("DFP_DEV__MSG_ID", messageId);
        }
        return messageId;
    }
    
    private Map getParamMap() {
        return params;
    }
    
    private String getSdkInfo() {
        // Stays an empty string when the SDK info call throws.
        String sdkInfo = "";
        try {
            sdkInfo = QiyiContext.getSdkInfo();
        } catch (Exception e) {
            LogUtils.log("DataCollector---->", (Object) e);
        }
        return sdkInfo;
    }
}
