/*
 * Singleton that supplies two device identifiers held by FingerPrintStore: dfp, read from the
 * store and then from its file copy, and dim, a Base64 JSON of collected device information. When
 * a value is missing, a background thread starts: a server request through FingerPrintRequester
 * for dfp, or local generation for dim. An empty string is returned at once, so callers see the
 * value only on a later call or through the callback. buildDfpJson bundles both values with an
 * HMAC-SHA1 signature.
 */
package com.velreren.fingerprint2;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.fingerprint.DeviceInfoCollector;
import com.velreren.fingerprint.FingerPrintRequester;
import com.velreren.dfp.exception.DfpException;
import com.velreren.dfp.store.FingerPrintStore;
import com.velreren.dfp.util.FingerPrintUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.log.AppLog;
import org.velreren.basecore.codec.Base64Utils;
import org.velreren.context.AppContextHolder;
import org.velreren.video.module.fingerprint.exbean.FingerPrintCallback;

public class DimensionProvider {

    private DimensionProvider() {}

    public static DimensionProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * @param context 应用上下文
     * @return 获取存储在本地的dfp，如果未获取到，返回空串
     */
    public String getDfp(Context context) {
        String dfp = null;
        // The store is read first and its file copy only when that gives null or empty; a
        // DfpException from either stops the lookup and yields an empty string.
        try {
            dfp = loadLocalDfp(context);
            if (TextUtils.isEmpty(dfp)) {
                dfp = loadStoredDfp(context);
            }
        } catch (DfpException e) {
            AppLog.infoValue("FingerPrintManager : ", e);
        }
        return dfp == null ? "" : dfp;
    }

    private String loadLocalDfp(Context context) throws DfpException {
        FingerPrintStore store = new FingerPrintStore(context);
        return store.getFingerPrint();
    }

    /**
     * @param context 应用上下文
     * @return 获取存储在本地的dfp，如果未获取到，返回空串
     */
    public String getDfpOrEmpty(Context context) {
        // Unlike getDfp, this never falls back to the file copy.
        String dfp = "";
        FingerPrintStore store = new FingerPrintStore(context);
        try {
            dfp = store.getFingerPrint();
            if (dfp == null) {
                dfp = "";
            }
        } catch (DfpException e) {
            AppLog.infoValue("FingerPrintManager : ", e);
        }
        return dfp;
    }

    private String loadStoredDfp(Context context) throws DfpException {
        FingerPrintStore store = new FingerPrintStore(context);
        return store.readFingerPrintFromFile();
    }

    /**
     * 如果没有本地缓存dfp，发起异步请求，返回空串；
     * 如果有本地缓存dfp，返回此值，并进行callback成功回调。
     *
     * @param context  应用上下文
     * @param callback dfp获取回调，可以为空
     * @return 生成的dfp string
     */
    public String fetchDfp(Context context, FingerPrintCallback callback) {
        String dfp = "";
        try {
            dfp = loadLocalDfp(context);
            // A server request is started only when both the store and the file give null or
            // empty.
            if (TextUtils.isEmpty(dfp)) {
                dfp = loadStoredDfp(context);
            }
            if (TextUtils.isEmpty(dfp)) {
                requestDfpAsync(context, callback);
                dfp = "";
            } else {
                if (null != callback) {
                    callback.onSuccess(dfp);
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown from callback.onSuccess, also starts a server
            // request; onFailed and the log line run only when a callback was given.
            requestDfpAsync(context, callback);
            if (null != callback) {
                callback.onFailed("local dfp get exception : " + e.getMessage());
                AppLog.infoValue("FingerPrintManager : ", e);
            }
            dfp = "";
        }
        return dfp;
    }

    private void requestDfpAsync(Context context, FingerPrintCallback callback) {
        new RequestDfpThread(context, callback).start();
    }

    public String getGeneratedDfp() {
        return generateDfp();
    }

    /**
     * 生成本地设备环境信息并保存
     */
    private static String generateDfp() {
        // Uses the global application context rather than the caller's, and turns the JSON into
        // bytes with the platform default charset.
        DeviceInfoCollector collector = new DeviceInfoCollector(AppContextHolder.appContext);
        collector.buildParams();
        String jsonContent = collector.toJson();
        String base64JsonString = new String(Base64Utils.encode(jsonContent.getBytes(), 2));

        FingerPrintStore store = new FingerPrintStore(AppContextHolder.appContext);
        store.saveDevEnvInfo(base64JsonString);
        store.writeDevEnvDataToFile(base64JsonString);
        return base64JsonString;
    }

    private void prepareDfpAsync() {
        new Thread(new InitRunnable()).start();
    }

    /**
     * @param context 应用上下文
     * @return 获取存储在本地的dim，如果未获取到，开线程生成返回空串
     */
    public String getDim(Context context) {
        FingerPrintStore store = new FingerPrintStore(context);
        String dim = store.getDevEnvInfo();
        // Only null triggers the file fallback; an empty stored string is kept, though it still
        // triggers generation below.
        if (dim == null) {
            dim = store.readDevEnvDataFromFile();
        }
        if (TextUtils.isEmpty(dim)) {
            // Each call that finds dim missing starts its own generation thread.
            prepareDfpAsync();
        }
        return dim == null ? "" : dim;
    }

    public JSONObject buildDfpJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            // Both lookups may start background threads as a side effect when their value is
            // missing.
            String dfp = getDfp(context);
            String dim = getDim(context);
            // The signed key is the plain concatenation of dfp, dim and ANDROID6.0; for example,
            // dfp "a" and dim "b" give "abANDROID6.0".
            String key = dfp + dim + "ANDROID6.0";
            String sig = FingerPrintUtils.hmacSha1(key);
            json.put("dfp", dfp);
            json.put("dim", dim);
            json.put("ver", "6.0");
            json.put("plat", "ANDROID");
            json.put("sig", sig);
        } catch (JSONException e) {
            AppLog.infoValue("FingerPrintManager : ", e);
        }
        return json;
    }

    private static class InitRunnable implements Runnable {
        @Override
        public void run() {
            DimensionProvider.generateDfp();
        }
    }

    /**
     * 单例持有者
     */
    private static class SingletonHolder {
        /**
         * The holder class is initialised on the first getInstance call, so the JVM creates the
         * instance lazily and only once.
         */
        static DimensionProvider INSTANCE = new DimensionProvider();
    }

    /**
     * 请求服务端DFP的线程
     */
    private class RequestDfpThread extends Thread {
        private Context context;
        private FingerPrintCallback callback;

        public RequestDfpThread(Context context, FingerPrintCallback callback) {
            super("RequestDFPThread");
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run() {
            FingerPrintRequester requester = new FingerPrintRequester();
            // The request runs on this named thread, off the caller's thread.
            requester.requestFingerPrint(context, callback);
        }
    }
}
