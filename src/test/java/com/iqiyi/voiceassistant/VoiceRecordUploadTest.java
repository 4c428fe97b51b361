package com.iqiyi.voiceassistant;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordUploadTest {

    @Test
    public void savedRecordingIsUploadedOnWifiWhenTheAssistantIdlesAndThenRemoved() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected Wi-Fi, which the upload needs.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A 2048-byte recording in the app's external "rec" folder.
        File record = new File(app.getExternalFilesDir("rec"), "rec_1700000000000_msg1.m4a");
        Files.write(record.toPath(), new byte[2048]);
        VoiceTestSupport.setAuthKeys();

        // The auth keys are set before the start.
        VoiceAssistant.getInstance(app).start();
        // Waits up to 500 rounds of 10 ms idle and 10 ms sleep for the file to disappear.
        for (int i = 0; i < 500 && record.exists(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }

        assertFalse("the record is removed once the server has it and its meta", record.exists());
    }
}
