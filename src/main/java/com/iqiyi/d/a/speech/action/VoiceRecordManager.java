/*
 * Uploads saved voice recordings one at a time and then posts each one's metadata, with file work
 * kept on a private handler thread. startUpload sets a flag and calls uploadNext. uploadNext first
 * gets an access token if it has none; the token response calls it again. It then rescans the
 * record directory when its queue is empty, requires Wi-Fi and hands one file to the upload
 * manager. The registered onSuccess callback parses the name, posts metadata, and on success
 * deletes the local file and calls uploadNext again, so uploads form a chain that stops on any
 * failure.
 */
package com.iqiyi.d.a.speech.action;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.iqiyi.d.a.speech.SpeechConfig;
import com.iqiyi.d.a.a.b.m4a.PcmConverter;
import com.iqiyi.homeai.stat.StatLog;
import com.iqiyi.homeai.cloud.storage.upload.api.callback.UploadCallback;
import com.iqiyi.homeai.cloud.storage.upload.api.callback.UploadCallbackRegistry;
import com.iqiyi.homeai.upload.UploadManager;
import com.iqiyi.homeai.cloud.storage.file.transfer.upload.request.UploadRequest;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONException;
import org.velreren.net.executor.impl.StubServerInterceptor;

public class VoiceRecordManager implements UploadCallback<UploadRequest> {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile VoiceRecordManager instance = null;
    private final RequestQueue requestQueue;
    private final HandlerThread uploadThread;
    private final Handler uploadHandler;
    /**
     * pendingFiles is changed only inside runnables on uploadHandler (scan, refresh and
     * uploadNext), so it needs no lock.
     */
    private java.util.List<File> pendingFiles = new ArrayList<File>();
    /**
     * waitingForToken marks a token request that uploadNext made, so its response restarts the
     * chain; a failed request leaves it set.
     */
    private boolean uploadEnabled, waitingForToken;
    private Context appContext;
    private static final String
            tokenUrl = SpeechConfig.getServerUrl() + "/apis/public/token",
            metaUrl = SpeechConfig.getServerUrl() + "/apis/public/audio/meta";
    /**
     * Once obtained, the token is reused for every upload; nothing in this class clears it.
     */
    private String accessToken;

    public VoiceRecordManager(Context context) {
        appContext = context.getApplicationContext();
        uploadThread = new HandlerThread("VoiceRecordManager");
        uploadThread.start();
        uploadHandler = new Handler(uploadThread.getLooper());
        // Volley's HurlStack is given a connection factory that opens every request through
        // StubServerInterceptor.open with the URL string.
        requestQueue = Volley.newRequestQueue(context, new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                return StubServerInterceptor.open(url.toString());
            }
        });
        // Registering here is what routes upload results to onSuccess and onError.
        UploadCallbackRegistry.getInstance().registerCallback(this);
    }

    public static VoiceRecordManager getInstance(Context context) {
        // Only the first caller's context is used; contexts passed later are ignored.
        if (instance == null) {
            synchronized (VoiceRecordManager.class) {
                if (instance == null) {
                    instance = new VoiceRecordManager(context);
                }
            }
        }

        return instance;
    }

    public File getRecordDir() {
        // getExternalFilesDir returns null when external storage is unavailable; scanRecords then
        // does nothing.
        return appContext.getExternalFilesDir("rec");
    }

    public void refreshRecords() {
        uploadHandler.post(new Runnable() {
            @Override
            public void run() {
                scanRecords();
            }
        });
    }

    private void scanRecords() {
        // The queue is rebuilt from disk each time, so it mirrors the directory.
        pendingFiles.clear();
        File dir = getRecordDir();
        if (dir != null) {
            // The filter does two jobs at once: it fills pendingFiles, and it returns true for
            // files to delete, meaning every name without the "rec_" prefix.
            File[] invalid = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    boolean invalid = true;
                    if (name.startsWith("rec_")) {
                        invalid = false;
                        if (name.endsWith("")) {
                            pendingFiles.add(new File(dir, name));
                        } else if (name.endsWith(".pcm")) {
                            // 没转换完的录音文件
                            File df = new File(dir, name.replace(".pcm", ""));
                            if (!df.exists()) {
                                File f = new File(dir, name);
                                convertPcm(f);
                            }
                        }
                    }
                    return invalid;
                }
            });
            // 删除invalid的文件
            if (invalid != null) {
                for (File f : invalid) {
                    StatLog.logError("VoiceRecordManager", "remove invalid rec: " + f.getName());
                    try {
                        f.delete();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
        }
    }

    private void uploadNext() {
        uploadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The token check comes before the enabled check, so a token is fetched even after
                // stopUpload; this call then returns and waits for the response.
                if (TextUtils.isEmpty(accessToken)) {
                    waitingForToken = true;
                    requestToken(SpeechConfig.getUserId(), SpeechConfig.getAuthCookie());
                } else if (uploadEnabled) {
                    if (pendingFiles.isEmpty()) {
                        scanRecords();
                    }
                    if (pendingFiles.isEmpty()) {
                        StatLog.logError("VoiceRecordManager", "no records to upload anymore");
                    } else {
                        try {
                            // Off Wi-Fi, or when the network type cannot be read, the chain stops
                            // with the file still queued; removal happens only after these checks.
                            if (!isOnWifi()) {
                                StatLog.logError("VoiceRecordManager", "not under wifi.");
                                return;
                            }
                        } catch (Throwable th) {
                            StatLog.logError("VoiceRecordManager", "no permission to detect network type.");
                            return;
                        }
                        File next = pendingFiles.remove(0);
                        uploadFile(next);
                    }
                }
            }
        });
    }

    public void startUpload() {
        uploadEnabled = true;
        uploadNext();
    }

    /**
     * Only the flag is cleared: an upload already in flight finishes, and its metadata success
     * reaches uploadNext, which then stops.
     */
    public void stopUpload() {
        uploadEnabled = false;
    }

    /**
     * The result arrives through onSuccess or onError via the callback registered in the
     * constructor.
     */
    private void uploadFile(File f) {
        UploadRequest request = new UploadRequest();
        request.setLocalPath(f.getAbsolutePath());
        request.setFileName(f.getName());
        request.setRemoteDir("");
        request.setBizType("homeai");
        request.setAuthCookie(SpeechConfig.getAuthCookie());
        request.setAccessToken(accessToken);
        StatLog.logError("VoiceRecordManager", "upload:" + request.getFileName());
        UploadManager.getInstance().startUpload(appContext, request);
    }

    private void requestToken(String uid, String cookie) {
        String requestUrl = tokenUrl;
        // The uid and cookie are appended only when both are non-empty.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(cookie)) {
            requestUrl += "?uid=" + uid + "&authcookie=" + cookie;
        }
        StatLog.logError("VoiceRecordManager", "Request token: " + tokenUrl);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                requestUrl, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String code = response.optString("code", "");
                        if ("".equals(code)) {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                StatLog.logError("VoiceRecordManager", "Got token");
                                accessToken = data.optString("access_token", "");
                                // Only a token request started by uploadNext, with a non-empty
                                // token, restarts the chain.
                                if (waitingForToken && !TextUtils.isEmpty(accessToken)) {
                                    waitingForToken = false;
                                    uploadNext();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatLog.logErrorWithThrowable("VoiceRecordManager", error.getMessage(), error);
            }
        });
        requestQueue.add(request);
    }

    @Override
    public void onStart(UploadRequest request) {

    }

    /**
     * 文件上传成功后，上报该录音的元数据；成功后删除本地文件并继续上传下一个。
     */
    @Override
    public void onSuccess(final UploadRequest request) {
        String fn = request.getFileName();
        int dot = fn.lastIndexOf(".");
        if (dot > 0) {
            fn = fn.substring(0, dot);
        }
        if (!fn.startsWith("rec_")) {
            StatLog.logError("VoiceRecordManager", "uploaded file name is not valid");
            return;
        }
        fn = fn.substring(4);
        int sep = fn.indexOf("_");
        if (sep < 0) {
            StatLog.logError("VoiceRecordManager", "uploaded file name is not valid");
            return;
        }
        if (TextUtils.isEmpty(request.getCloudPath())) {
            StatLog.logError("VoiceRecordManager", "cloud file path is empty");
            return;
        }
        String timestamp = fn.substring(0, sep);
        String msgid = fn.substring(sep + 1);
        long ts = -1;
        try {
            ts = Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        JSONObject params = new JSONObject();
        try {
            params.put("uid", SpeechConfig.getUserId());
            params.put("device_id", SpeechConfig.getDeviceId(appContext));
            params.put("timestamp", ts);
            params.put("msg_id", msgid);
            params.put("content", "");
            params.put("file_location", request.getCloudPath());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest uploadMetaRequest = new JsonObjectRequest(
                Request.Method.POST,
                metaUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String code = response.optString("code", "");
                        if ("".equals(code)) {
                            // The local file is removed only after the metadata is accepted; a
                            // metadata failure keeps it, so a later scan queues it again.
                            new File(request.getLocalPath()).delete();
                            StatLog.logError("VoiceRecordManager", "Upload meta finished for " + request.getFileName());
                            uploadNext();
                        } else {
                            StatLog.logError("VoiceRecordManager", "Upload meta data failed: " + code);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                StatLog.logErrorWithThrowable("VoiceRecordManager", error.getMessage(), error);
            }
        });
        requestQueue.add(uploadMetaRequest);
    }

    @Override
    public void onError(UploadRequest request, int err) {
        StatLog.logError("VoiceRecordManager", "upload err " + err + ": " + request.getFileName());
    }

    public void convertPcm(final File pcm) {
        uploadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The target path is the pcm path with every ".pcm" removed; the pcm source is
                // deleted after encoding.
                File target = new File(pcm.getAbsolutePath().replace(".pcm", ""));
                PcmConverter.encode(pcm.getAbsolutePath(), target.getAbsolutePath());
                pcm.delete();
            }
        });
    }

    private boolean isOnWifi() {
        ConnectivityManager connMgr =
                (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();

        // Returns true only for a connected Wi-Fi network; no active network gives false. A
        // missing permission throws, and uploadNext catches that.
        return info != null ? (info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) : false;
    }
}
