/*
 * Persists a device fingerprint and device environment data both in preferences and in files under
 * the app's files directory. A TripleRecord supplies the fingerprint, an absolute expiry time and
 * a TTL in seconds. These are stored with the fetch time as separate preference keys, or packed as
 * Base64-encoded JSON into a file. The fingerprint read paths check expiry through
 * isFingerPrintExpired, which prefers the TTL over the expiry time. They throw DfpException rather
 * than return an expired value. Every method does nothing, or returns null, when the context is
 * null.
 */
package com.velreren.dfp.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.velreren.dfp.exception.DfpException;
import com.velreren.dfp.model.TripleRecord;
import com.velreren.dfp.util.FingerPrintUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.log.Logger;
import org.velreren.android.storage.DataStore;
import org.velreren.basecore.storage.prefs.PreferenceStore;
import org.velreren.basecore.utils.SharedPreferencesHelper;

/**
 * 指纹数据存储处理类
 */
public class FingerPrintStore {

    private final static String TAG = FingerPrintStore.class.getSimpleName();

    /**
     * May be null; each method checks it before touching any storage.
     */
    private Context context;

    public FingerPrintStore(Context context) {
        this.context = context;
    }

    /**
     * 获取指纹数据
     *
     * @return 指纹数据, 如果没有指纹, 则返回null.
     * @throws DfpException 指纹已过期
     */
    public String getFingerPrint() throws DfpException {
        String fingerPrint = null;
        if (context != null) {
            String dfp = SharedPreferencesHelper.getString(context, "DFP_DEV_FP", null);
            String expTime = SharedPreferencesHelper.getString(context, "DFP_FP_EXP_TIME", null);
            String ttl = SharedPreferencesHelper.getString(context, "DFP_TTL", null);
            // Defaults to 0 when never saved. With a TTL present, expiry is then measured from the
            // epoch, so for example a TTL of 3600 reports the fingerprint as expired.
            long lastGetTime = SharedPreferencesHelper.getLong(context, "DFP_LAST_GET_TIME", 0L);
            // A missing or empty fingerprint returns null without any expiry check; only a present
            // one can throw.
            if (!TextUtils.isEmpty(dfp)) {
                if (!isFingerPrintExpired(ttl, expTime, lastGetTime)) {
                    fingerPrint = dfp;
                } else {
                    throw new DfpException("FingerPrint is expired");
                }
            }
        }
        return fingerPrint;
    }

    /**
     * 保存指纹数据
     *
     * @param tripleRecord 指纹数据
     * @param getTime      获取时间
     */
    public void saveFingerPrint(TripleRecord tripleRecord, long getTime) {
        // The four preference keys match the ones getFingerPrint reads, and getTime becomes the
        // base for TTL expiry. The fingerprint alone is also copied into DataStore under a
        // separate key.
        if (context != null && tripleRecord != null) {
            SharedPreferencesHelper.putString(context, "DFP_DEV_FP", tripleRecord.getFirst());
            SharedPreferencesHelper.putString(context, "DFP_FP_EXP_TIME", tripleRecord.getSecond());
            SharedPreferencesHelper.putString(context, "DFP_TTL", tripleRecord.getThird());
            SharedPreferencesHelper.putLong(context, "DFP_LAST_GET_TIME", getTime);
            DataStore.getInstance(context).put("BI_FINGER_PRINT", tripleRecord.getFirst());
        }
    }

    /**
     * 从文件中读取指纹
     */
    public String readFingerPrintFromFile() throws DfpException {
        String fingerPrint = null;
        if (context != null) {
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            try {
                // The file is looked up first directly in the files directory, then in the finger
                // subdirectory where writeFingerPrintToFile puts it. If neither exists the result
                // is null.
                File file = new File(context.getFilesDir(), "fingerprint");
                if (!file.exists()) {
                    file = new File(context.getFilesDir() + File.separator + "finger", "fingerprint");
                    if (!file.exists()) {
                        return null;
                    }
                }
                fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);
                // Only the first line is read. It is expected to hold the no-wrap Base64 form of
                // the JSON that writeFingerPrintToFile produces.
                String content = new String(Base64.decode(bufferedReader.readLine(), Base64.NO_WRAP));
                fingerPrint = parseFingerPrintJson(content);
            } catch (DfpException e) {
                throw e;
            } catch (Exception e) {
                Logger.error(TAG, "Read FingerPrint from file exception e : " + "", e.getMessage());

            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        Logger.error(TAG, "Read fingerprint from file failed, IOException e : " + "", e.getMessage());
                    }
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        Logger.log(TAG, (Object) e.getMessage());
                    }
                }
            }
        }
        return fingerPrint;
    }

    /**
     * 将指纹写入到文件
     *
     * @param tripleRecord 指纹数据
     * @param lastGetTime  上次获取时间
     */
    public void writeFingerPrintToFile(TripleRecord tripleRecord, long lastGetTime) {
        if (context != null && tripleRecord != null) {
            String content;
            try {
                // These keys must match the ones parseFingerPrintJson reads back.
                JSONObject json = new JSONObject();
                json.put("dfp", tripleRecord.getFirst());
                json.put("exp_time", tripleRecord.getSecond());
                json.put("ttl", tripleRecord.getThird());
                json.put("last_time", lastGetTime);
                content = json.toString();
            } catch (Exception e) {
                Logger.log(TAG, (Object) e.getMessage());
                // A conversion failure is also reported through recordError with code 3, and no
                // file is written.
                FingerPrintUtils.recordError(context, tripleRecord.getFirst(), 3, "convert date to Json exception" + e.getMessage());
                return;
            }
            String filePath = context.getFilesDir() + File.separator + "finger";
            // No-wrap Base64 keeps the whole record on a single line, which is what
            // readFingerPrintFromFile reads back with one readLine call.
            FingerPrintUtils.writeLogFile(context, filePath, "fingerprint", Base64.encodeToString(content.getBytes(), Base64.NO_WRAP), false, true, tripleRecord.getFirst());
        }
    }

    /**
     * 保存设备环境信息
     */
    public void saveDevEnvInfo(String devEnvInfo) {
        // Empty values are ignored, so this method never clears a previously saved value.
        if (context != null && !TextUtils.isEmpty(devEnvInfo)) {
            PreferenceStore.getInstance(context).put("DFP_DEV_ENV_INFO", devEnvInfo);
        }
    }

    /**
     * 获取设备环境信息
     */
    public String getDevEnvInfo() {
        String envInfo = null;
        if (context != null) {
            envInfo = PreferenceStore.getInstance(context).get("DFP_DEV_ENV_INFO", null, "default_sharePreference");
        }
        return envInfo;
    }

    /**
     * 存储设备环境数据到文件
     *
     * @param data 环境数据
     */
    public void writeDevEnvDataToFile(String data) {
        if (context != null && !TextUtils.isEmpty(data)) {
            String filePath = context.getFilesDir() + File.separator + "finger";
            // The file lands in the finger subdirectory, which readDevEnvDataFromFile checks only
            // after the files directory itself.
            FingerPrintUtils.writeLogFile(context, filePath, "dev_env_data", data, false, false, null);
        }
    }

    /**
     * 从文件中读取设备环境数据
     */
    public String readDevEnvDataFromFile() {
        String data = null;
        if (context != null) {
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            StringBuilder stringBuilder = new StringBuilder();
            try {
                File file = new File(context.getFilesDir(), "dev_env_data");
                if (!file.exists()) {
                    file = new File(context.getFilesDir() + File.separator + "finger", "dev_env_data");
                    if (!file.exists()) {
                        return null;
                    }
                }
                fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);
                String content;
                // Lines are joined without separators, so line breaks in the stored data do not
                // survive a round trip.
                while ((content = bufferedReader.readLine()) != null) {
                    stringBuilder.append(content);
                }
                data = stringBuilder.toString();
                // An empty file yields null, the same as a missing one.
                if (TextUtils.isEmpty(data)) {
                    return null;
                }
            } catch (Exception e) {
                Logger.log(TAG, (Object) e.getMessage());
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        Logger.log(TAG, (Object) e.getMessage());
                    }
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        Logger.log(TAG, (Object) e.getMessage());
                    }
                }
            }
        }
        return data;
    }

    /**
     * 解析Json串获取指纹
     *
     * @param content Json格式的指纹数据
     * @return 指纹, 如果没有指纹或解析异常, 则返回null
     * @throws DfpException 指纹已过期
     */
    private String parseFingerPrintJson(String content) throws DfpException {
        String dfp = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                // Missing fields read as empty strings, and a missing last_time reads as 0, which
                // makes TTL expiry count from the epoch.
                String fp = json.optString("dfp");
                String expireTime = json.optString("exp_time");
                String ttl = json.optString("ttl");
                long lastGetTime = json.optLong("last_time");
                if (!TextUtils.isEmpty(fp)) {
                    if (!isFingerPrintExpired(ttl, expireTime, lastGetTime)) {
                        dfp = fp;
                    } else {
                        throw new DfpException("FingerPrint is expired");
                    }
                }
            } catch (JSONException e) {
                Logger.log(TAG, (Object) e.getMessage());
            }
        }
        return dfp;
    }

    /**
     * 判断指纹是否过期
     */
    private boolean isFingerPrintExpired(String ttl, String expTime, long lastTime) {
        // With neither a TTL nor an expiry time, the fingerprint counts as expired.
        boolean isExpired = true;
        if (!TextUtils.isEmpty(ttl)) {
            isExpired = isExpiredByTtl(ttl, lastTime);
        } else if (!TextUtils.isEmpty(expTime)) {
            isExpired = isExpiredByExpTime(expTime);
        }
        return isExpired;
    }

    /**
     * 通过TTL判断指纹是否过期
     *
     * @param ttl      指纹有效期
     * @param lastTime 上次获取指纹时间
     * @return true 过期, false 未过期
     */
    private boolean isExpiredByTtl(String ttl, long lastTime) {
        boolean isExpired = true;
        long nowTime = System.currentTimeMillis();
        // A last fetch time later than now, such as after the clock was set back, counts as
        // expired.
        if (nowTime >= lastTime) {
            try {
                long expTime = Long.valueOf(ttl, 10);
                // The TTL is in seconds. With ttl "3600" and lastTime 1,000,000 ms, the
                // fingerprint stays valid up to and including 4,600,000 ms.
                if (nowTime <= lastTime + expTime * 1000) {
                    isExpired = false;
                }
            } catch (Exception e) {
                Logger.debug(TAG, "[isExpiredNew exception] : ", e.getMessage());
                return isExpired;
            }
        }
        return isExpired;
    }

    /**
     * 通过exp_time判断指纹是否过期
     *
     * @param expTime 指纹过期时间
     * @return true过期, false未过期
     */
    private boolean isExpiredByExpTime(String expTime) {
        boolean isExpired = true;
        try {
            // exp_time is compared directly with the current time in milliseconds, so it is an
            // absolute timestamp that is still valid when equal to now. A non-numeric value counts
            // as expired.
            if (System.currentTimeMillis() <= Long.valueOf(expTime, 10)) {
                isExpired = false;
            }
        } catch (Exception e) {
            Logger.debug(TAG, "[isExpiredNew exception] : ", e.getMessage());
        }
        return isExpired;
    }

    /**
     * 根据Key获取字符串
     *
     * @param key 数据对应key
     * @return 字符串数据
     */
    public String getSpValue(String key) {
        // Gives general read access to the same preference store that holds the fingerprint keys,
        // returning null without a context or for an unknown key.
        if (context != null) {
            return SharedPreferencesHelper.getString(context, key, null);
        }
        return null;
    }

    /**
     * 根据Key保存字符串
     *
     * @param key   数据key
     * @param value 字符串数据
     */
    public void putSpValue(String key, String value) {
        // Any key can be written here, including the fingerprint keys that getFingerPrint reads.
        if (context != null) {
            SharedPreferencesHelper.putString(context, key, value);
        }
    }
}
