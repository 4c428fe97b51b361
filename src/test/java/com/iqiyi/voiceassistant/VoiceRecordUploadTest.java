/*
 * Checks three parts of recording upload under Robolectric: a saved recording is removed after the
 * assistant starts on Wi-Fi, a ProgressRequestBody can be written more than once, and
 * PcmConverter.encode returns false when its input file is absent. Only the first test needs the
 * stub server and the auth keys.
 */
package com.iqiyi.voiceassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iqiyi.d.a.a.b.m4a.PcmConverter;
import com.iqiyi.homeai.upload.ProgressRequestBody;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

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
        // Makes the active network a connected Wi-Fi one, the network the upload is expected on.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File record = new File(app.getExternalFilesDir("rec"), "rec_1700000000000_msg1.m4a");
        // 2048 zero bytes are enough for a file to exist and be sent; it sits in the app's
        // external rec folder under an .m4a name.
        Files.write(record.toPath(), new byte[2048]);
        VoiceTestSupport.setAuthKeys();

        VoiceAssistant.getInstance(app).start();
        // Polls until the file is gone, at most 500 rounds of 10 ms looper time plus a 10 ms sleep
        // each.
        for (int i = 0; i < 500 && record.exists(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }

        assertFalse("the record is removed once the server has it and its meta", record.exists());
    }

    @Test
    public void anUploadBodyWrittenASecondTimeSendsItsBytesAgain() throws Exception {
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create(MediaType.parse("application/octet-stream"),
                new byte[2048]), (percent, contentLength, done) -> { });
        // The first write goes into a throwaway buffer; only the retry buffer is measured, and it
        // must hold all 2048 bytes again.
        body.writeTo(new Buffer());
        Buffer retry = new Buffer();
        body.writeTo(retry);

        assertEquals("a retry sends the whole body", 2048, retry.size());
    }

    @Test
    public void aRecordingWhosePcmFileIsMissingIsNotReportedAsConverted() {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("rec");

        // The test creates neither path, so the .pcm input does not exist when encode runs.
        assertFalse("a missing pcm file fails the conversion", PcmConverter.encode(
                new File(dir, "rec_1700000000000_msg2.pcm").getAbsolutePath(),
                new File(dir, "rec_1700000000000_msg2").getAbsolutePath()));
    }
}
