/*
 * Uploads a local file as an octet-stream POST through OkHttp and reports progress, success or a
 * numeric error code for the request through UploadNotifier. upload checks the token and the path,
 * then wraps the file body in ProgressRequestBody so each chunk written updates the request's
 * progress, and enqueues the call. The callback parses the JSON reply. On code "A00000" it copies
 * the share URL, file id and remote path from the reply's data object into the request and reports
 * success. The request, call and body sit in fields of the one shared instance.
 */
package com.iqiyi.homeai.upload;

import android.text.TextUtils;

import com.iqiyi.homeai.cloud.storage.file.transfer.callback.UploadNotifier;
import com.iqiyi.homeai.cloud.storage.file.transfer.upload.request.UploadRequest;
import com.iqiyi.homeai.cloud.storage.file.util.UploadLog;
import com.iqiyi.homeai.cloud.storage.file.util.UploadUrlBuilder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.executor.impl.StubServerInterceptor;

public class FileUploader {
    private static FileUploader instance;
    private Call call;
    /**
     * Every upload goes through this one client, built with a StubServerInterceptor added.
     */
    private OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new StubServerInterceptor()).build();
    private ProgressRequestBody progressBody;
    private UploadRequest uploadRequest;

    private FileUploader() {
    }

    public static FileUploader getInstance() {
        if (instance == null) {
            instance = new FileUploader();
        }
        return instance;
    }

    public void upload(final UploadRequest uploadRequest) {
        this.uploadRequest = uploadRequest;
        // A missing token or path reports error 102 without any network call. A path to a file
        // that does not exist reports the same code at the end of the method.
        if (TextUtils.isEmpty(this.uploadRequest.getAccessToken()) || TextUtils.isEmpty(this.uploadRequest.getLocalPath())) {
            UploadNotifier.getInstance().notifyError(this.uploadRequest.getTaskId(), this.uploadRequest, 102);
            return;
        }
        File file = new File(this.uploadRequest.getLocalPath());
        if (file.exists()) {
            // The listener stores each percent in the request and notifies. It runs on whichever
            // thread writes the body.
            this.progressBody = new ProgressRequestBody(RequestBody.create(MediaType.parse("application/octet-stream"), file), new ProgressRequestBody.ProgressListener() {
                @Override
                public void onProgress(int progress, long total, boolean done) {
                    FileUploader.this.uploadRequest.setProgress(progress);
                    UploadNotifier.getInstance().notifyProgress(FileUploader.this.uploadRequest.getTaskId(), FileUploader.this.uploadRequest);
                }
            });
            Request request = new Request.Builder().url(UploadUrlBuilder.buildUrl(this.uploadRequest)).post(this.progressBody).build();
            this.call = this.client.newCall(request);
            this.call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-success status or a missing body reports 202.
                    if (response == null || !response.isSuccessful() || response.body() == null) {
                        UploadNotifier.getInstance().notifyError(FileUploader.this.uploadRequest.getTaskId(), FileUploader.this.uploadRequest, 202);
                        return;
                    }
                    try {
                        String resultJson = response.body().string();
                        if (resultJson != null) {
                            JSONObject responseJson = new JSONObject(resultJson);
                            if (responseJson == null) {
                                UploadNotifier.getInstance().notifyError(FileUploader.this.uploadRequest.getTaskId(), FileUploader.this.uploadRequest, 202);
                                return;
                            }
                            // optString gives an empty string for an absent key. "A00001" reports
                            // 205, and any other code, including a missing one, reports 211.
                            String code = responseJson.optString("code");
                            String msg = responseJson.optString("msg");
                            String jsonStr = responseJson.optString("data");
                            UploadLog.log("UploadRequest", msg);
                            if ("A00000".equals(code)) {
                                // A data value that is not a JSON object throws here, so it
                                // reports 203 like an unparsable reply.
                                JSONObject data = new JSONObject(jsonStr);
                                // Fields missing from the data object are stored as empty strings.
                                FileUploader.this.uploadRequest.setShareUrl(data.optString("share_url", ""));
                                FileUploader.this.uploadRequest.setFileId(data.optString("file_id", ""));
                                FileUploader.this.uploadRequest.setRemoteFilePath(data.optString("file_path", ""));
                                UploadNotifier.getInstance().notifySuccess(FileUploader.this.uploadRequest.getTaskId(), FileUploader.this.uploadRequest);
                            } else if ("A00001".equals(code)) {
                                UploadNotifier.getInstance().notifyError(FileUploader.this.uploadRequest.getTaskId(), FileUploader.this.uploadRequest, 205);
                            } else {
                                UploadNotifier.getInstance().notifyError(FileUploader.this.uploadRequest.getTaskId(), FileUploader.this.uploadRequest, 211);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UploadNotifier.getInstance().notifyError(FileUploader.this.uploadRequest.getTaskId(), FileUploader.this.uploadRequest, 203);
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // Connection and I/O failures before any response arrives report 210.
                    UploadNotifier.getInstance().notifyError(FileUploader.this.uploadRequest.getTaskId(), FileUploader.this.uploadRequest, 210);
                }
            });
            return;
        }
        UploadNotifier.getInstance().notifyError(this.uploadRequest.getTaskId(), this.uploadRequest, 102);
    }
}
