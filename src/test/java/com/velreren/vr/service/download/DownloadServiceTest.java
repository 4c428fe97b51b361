/*
 * Runs the singleton download service against the stub server with the main looper paused, so
 * posted callbacks run only when the test idles it. served fetches the same path directly to get
 * the bytes the service should save, and md5 hashes them. run installs a callback that records
 * statuses and errors, adds and starts a task, and pumps the looper until status 3 or an error
 * arrives. The tests cover a verified download, a checksum mismatch, and a task removed before its
 * start is delivered.
 */
package com.velreren.vr.service.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velreren.vr.app.VRApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = VRApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DownloadServiceTest {
    private static final String PATH = "/games/maze.pkg?size=70000";

    private static byte[] served(StubServer server) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.address() + PATH).openConnection();
        // Names the host used in the service's URL, so the stub answers this direct request with
        // the same body it gives the service.
        connection.setRequestProperty("X-Original-Host", "download.video.example");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            // Masking with 0xff turns the signed byte into 0 to 255, so -1 becomes ff; each byte
            // gives two lowercase hex digits, 32 in all for MD5.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static List<Integer> run(int key, String md5, File dir, final List<String> errors) throws Exception {
        final List<Integer> statuses = new ArrayList<>();
        DownloadService service = DownloadService.getInstance();
        // The service is shared across tests, so each run sets its own callback.
        service.SetTaskCallback(new DownloadTaskCallback() {
            @Override
            public void onUpdateProgress(int taskId, long totalSize, long completeSize) {
            }

            @Override
            public void onStatusChanged(int taskId, int nStatus) {
                statuses.add(nStatus);
            }

            @Override
            public void onError(int taskId, String statusMsg) {
                errors.add(statusMsg);
            }
        });
        // The file is named from the key: key 1 saves maze1.pkg, which the first test reads back.
        assertTrue(service.addTask(key, "http://download.video.example" + PATH, dir.getAbsolutePath(), "maze" + key + ".pkg", md5));
        assertTrue(service.startTask(key));
        // Status 3 is the one the tests treat as completed. The loop sleeps 50 ms and idles the
        // paused looper up to 200 times, about ten seconds, and stops early on any error.
        for (int i = 0; i < 200 && !statuses.contains(3) && errors.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return statuses;
    }

    @Test
    public void theEngineDownloadsAFileAndItsChecksumIsVerified() throws Exception {
        StubServer server = StubServer.start();
        byte[] expected = served(server);
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("downloads");
        List<Integer> statuses = run(1, md5(expected), dir, new ArrayList<String>());
        assertEquals(Integer.valueOf(3), statuses.get(statuses.size() - 1));
        assertArrayEquals(expected, Files.readAllBytes(new File(dir, "maze1.pkg").toPath()));
    }

    @Test
    public void aFileWhoseChecksumDiffersIsReportedAndNotCompleted() throws Exception {
        StubServer.start();
        List<String> errors = new ArrayList<>();
        List<Integer> statuses = run(2, "00000000000000000000000000000000", RuntimeEnvironment.getApplication().getExternalFilesDir("downloads"), errors);
        // The first error reported for a mismatch is the checking message.
        assertEquals("checking", errors.get(0));
        assertTrue(!statuses.contains(3));
    }

    @Test
    public void aDownloadRemovedWhileItStartsDoesNotStart() throws Exception {
        StubServer.start();
        final List<Integer> statuses = new ArrayList<>();
        DownloadService service = DownloadService.getInstance();
        service.SetTaskCallback(new DownloadTaskCallback() {
            @Override
            public void onUpdateProgress(int taskId, long totalSize, long completeSize) {
            }

            @Override
            public void onStatusChanged(int taskId, int nStatus) {
                statuses.add(nStatus);
            }

            @Override
            public void onError(int taskId, String statusMsg) {
            }
        });
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("downloads");
        assertTrue(service.addTask(3, "http://download.video.example" + PATH, dir.getAbsolutePath(), "maze3.pkg", null));
        assertTrue(service.startTask(3));
        // Waits while the looper stays idle, that is, until the service has posted its start work,
        // for up to about ten seconds.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }
        // The case under test is removal before the posted work runs; once the looper is idled, no
        // status change may have been reported.
        assertTrue(service.removeTask(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(statuses.isEmpty());
    }
}
