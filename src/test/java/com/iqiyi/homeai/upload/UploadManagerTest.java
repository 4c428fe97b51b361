package com.iqiyi.homeai.upload;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.iqiyi.homeai.cloud.storage.file.transfer.upload.request.UploadRequest;
import com.iqiyi.homeai.cloud.storage.upload.api.callback.UploadCallback;
import com.iqiyi.homeai.cloud.storage.upload.api.callback.UploadCallbackRegistry;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Test
    public void recordingUploadReportsStartThenWhereTheFileLives() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        UploadCallbackRegistry.getInstance().registerCallback(new UploadCallback<UploadRequest>() {
            public void onStart(UploadRequest request) {
                events.add("start");
            }

            public void onSuccess(UploadRequest request) {
                events.add("success " + request.getCloudPath() + " " + request.getShareUrl());
            }

            public void onError(UploadRequest request, int err) {
                events.add("error " + err);
            }
        });
        File recording = new File(app.getCacheDir(), "dialog-1.pcm");
        Files.write(recording.toPath(), new byte[4096]);
        UploadRequest request = new UploadRequest();
        request.setLocalPath(recording.getAbsolutePath());
        request.setFileName(recording.getName());
        request.setRemoteDir("");
        request.setBizType("homeai");
        request.setAccessToken("t");

        UploadManager.getInstance().startUpload(app, request);

        assertEquals("start", events.poll(10, TimeUnit.SECONDS));
        assertEquals("success /homeai/dialog-1.pcm http://api.service.example/share/homeai/dialog-1.pcm",
                events.poll(10, TimeUnit.SECONDS));

        request.setAccessToken("");
        UploadManager.getInstance().startUpload(app, request);
        assertEquals("error 102", events.poll(1, TimeUnit.SECONDS));
    }
}
