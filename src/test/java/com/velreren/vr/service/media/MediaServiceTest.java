/*
 * Checks the media service's video scan against files written into Robolectric's external storage.
 * The disk scan is expected to list only talk.MKV and trip.mp4, which leaves out the 10 KB clip,
 * the dot-file and the text file, and it matches extensions without regard to case. A cache scan
 * afterwards should return the same list. The scan helper installs a callback, starts a scan and
 * pumps the paused main looper until the Finished status arrives, then returns the sorted file
 * names.
 */
package com.velreren.vr.service.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.velreren.vr.app.VRApplication;
import com.velreren.vr.service.VRServiceManager;
import com.velreren.vr.service.media.entity.MediaFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = VRApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MediaServiceTest {

    /**
     * Creates any missing parent folders first, because FileOutputStream fails when the directory
     * does not exist. The file holds size zero bytes.
     */
    private static void write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void aDiskScanListsTheVideosOfTheStorage() throws Exception {
        // Grants the read permission on the shadow application so that the service's permission
        // check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "Movies/trip.mp4"), 300 * 1024);
        write(new File(root, "Download/talk.MKV"), 200 * 1024);
        write(new File(root, "Movies/clip.mp4"), 10 * 1024);
        write(new File(root, "Movies/.hidden.mp4"), 300 * 1024);
        write(new File(root, "notes.txt"), 300 * 1024);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaService service = VRServiceManager.getMediaService();
        service.init(activity);
        assertEquals("[talk.MKV, trip.mp4]", scan(service, ScanType.Disk).toString());
        // the disk scan kept its list in the local media provider; the same day's library scan,
        // with no media store to ask, lists it from there
        assertEquals("[talk.MKV, trip.mp4]", scan(service, ScanType.Cache).toString());
    }

    private static List<String> scan(MediaService service, ScanType type) throws Exception {
        final List<MediaFile> found = new ArrayList<>();
        final List<Integer> statuses = new ArrayList<>();
        service.setScanCallback(new ScanCallback() {
            @Override
            public void onScanCallback(List<MediaFile> list, int status) {
                statuses.add(status);
                if (list != null) {
                    found.addAll(list);
                }
            }
        });
        // type.ordinal() is passed as the scan type, so the order of the ScanType constants must
        // match the numbers startScanMedia expects. The other numbers are passed as they stand.
        service.startScanMedia(type.ordinal(), 10, 0, 0);
        // Waits for at most 100 rounds of 30 ms, about 3 seconds. Each round idles the paused main
        // looper so that callbacks posted there run. If Finished never comes, the names gathered
        // so far are returned and the assertion fails.
        for (int i = 0; i < 100 && !statuses.contains(ScanStatus.Finished.ordinal()); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> names = new ArrayList<>();
        for (MediaFile file : found) {
            names.add(file.name);
        }
        // Sorting keeps the comparison independent of scan order. For example, talk.MKV sorts
        // before trip.mp4 because "ta" is less than "tr".
        java.util.Collections.sort(names);
        return names;
    }
}
