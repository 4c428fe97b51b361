/*
 * Lists local videos from a media library provider registered under MediaStore's authority, and
 * plays one of them. Before each test, two files of 300 KB and 10 KB are written to the app's
 * external files folder and handed to MediaLibrary through its static files array. The test
 * expects only the larger file listed, and its path carried in the play intent's cinema parameter.
 */
package com.iqiyi.vr.ui.features.local;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.iqiyi.ivrcinema.cb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static com.iqiyi.vr.ui.ScreenTestSupport.onTop;
import static com.iqiyi.vr.ui.ScreenTestSupport.settle;
import static com.iqiyi.vr.ui.ScreenTestSupport.showsText;
import static com.iqiyi.vr.ui.ScreenTestSupport.started;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Local videos: the videos the device's media library holds (a file under 100 KB left out), and
 * one of them played.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.iqiyi.vr.app.VRApplicationController.class, qualifiers = "w360dp-h1600dp")
public class LocalVideoActivityTest {

    /**
     * Writes size zero bytes to the external files folder; only the length matters, since the
     * provider reports it in the SIZE column.
     */
    private static File video(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    /** The device's media library: its video rows, and no thumbnails. */
    public static class MediaLibrary extends ContentProvider {
        /**
         * Set in setUp before the provider is registered; query reads it on every call, giving
         * rows ids 1, 2, and so on in array order.
         */
        static File[] files;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any other URI, such as the thumbnails one, gets an empty cursor with only the
            // thumbnail columns, so no thumbnail is ever found.
            if (!uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                return new MatrixCursor(new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID});
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT});
            for (int i = 0; i < files.length; i++) {
                // Example: beach.mp4 becomes row 1 with its path, name and size 307200; duration
                // 60000, the modified time and 1920 by 1080 are the same fixed values on every
                // row.
                cursor.addRow(new Object[]{i + 1, files[i].getPath(), files[i].getName(), files[i].length(), 60000, 1600000000, 1920, 1080});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Granted up front so the screen can read the library.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 300 * 1024 = 307200 bytes is over the 100 KB cutoff and 10 * 1024 = 10240 is under it,
        // so one file should be listed and one left out.
        MediaLibrary.files = new File[]{video("beach.mp4", 300 * 1024), video("tiny.mp4", 10 * 1024)};
        // Registered after files is set, so the first query already sees both files.
        Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
    }

    @Test
    public void listsTheLibrarysVideosAndPlaysOne() {
        onTop(LocalVideoActivity.class);
        LocalVideoActivity local = Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
        ListView list = (ListView) local.findViewById(R.id.local_listview);
        assertTrue(settle(8000, () -> showsText(list, "beach.mp4")));
        assertFalse(showsText(list, "tiny.mp4"));

        // Takes off any earlier started activity so the check below sees only the play's.
        started(local);
        // Clicks the first row, beach.mp4 being the only file listed.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // peek waits without taking the intent off the queue; started then takes it.
        assertTrue(settle(5000, () -> shadowOf(local).peekNextStartedActivity() != null));
        Intent play = started(local);
        // the 3D cinema gets the file (on a first play through the headset choice)
        assertNotNull(play);
        assertTrue(play.getStringExtra("toCinemaParam").contains(MediaLibrary.files[0].getPath()));
    }
}
