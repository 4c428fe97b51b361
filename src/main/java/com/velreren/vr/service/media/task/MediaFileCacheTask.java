/*
 * Loads the cached video list from the local media provider on a background thread and hands it to
 * a Handler in pages. doInBackground reads the table only when the cache was saved today. Each row
 * becomes a MediaFile in mDataList, and checkIfSend posts the list as message 4096 whenever its
 * size reaches a multiple of the page size. onPostExecute, on the UI thread, posts what remains as
 * 4097 and then passes mAllDataList to saveList2Cache. Each message takes ownership of its list,
 * because sendMsg replaces mDataList with a new one.
 */
package com.velreren.vr.service.media.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velreren.vr.service.media.entity.MediaFile;
import com.velreren.vr.service.media.provider.LocalMedia;
import com.velreren.vr.service.media.provider.LocalMediaUtil;

import java.util.ArrayList;
import java.util.List;

public class MediaFileCacheTask extends AsyncTask<Cursor, Void, Void> {

    private Activity activity;
    /**
     * Current page buffer, which is replaced rather than cleared each time it is sent.
     */
    private List<MediaFile> mDataList;
    private List<MediaFile> mAllDataList;
    private Handler mHandler;
    /**
     * Must be positive, because checkIfSend takes the buffer size modulo this value.
     */
    private int mPageSize;
    private ContentResolver resolver;

    public MediaFileCacheTask(Activity activity, Handler mHandler, final int mPageSize) {
        this.activity = activity;
        mDataList = new ArrayList<>();
        this.mHandler = mHandler;
        this.mPageSize = mPageSize;
        resolver = activity.getContentResolver();
        mAllDataList = new ArrayList<MediaFile>();
    }

    @SuppressLint("UseLogDirectly")
    @Override
    protected Void doInBackground(Cursor... params) {
        // Both branches return null; the final page is posted by onPostExecute either way.
        if (LocalMediaUtil.isNotFirstVisit(activity)) {
            if (getCacheFromDB()) {
                Log.i("MediaFileCacheTask", "doInBackground, getCacheFromDB success");
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        checkIfSend(4097);

    }

    @SuppressLint("UseLogDirectly")
    private boolean getCacheFromDB() {
        Log.i("MediaFileCacheTask", "getCacheFromDB, start");
        Cursor cursor = null;
        try {
            String[] columns = new String[]{LocalMedia.KEY_ID, LocalMedia.KEY_NAME, LocalMedia.KEY_PATH, LocalMedia.KEY_DURATION, LocalMedia.KEY_SIZE, LocalMedia.KEY_THUMBNAIL, LocalMedia.KEY_TIMESTAMP, LocalMedia.KEY_WIDTH, LocalMedia.KEY_HEIGHT};
            Uri uri = new LocalMedia().getContentURI();
            cursor = resolver.query(uri, columns, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        MediaFile mediaFile = new MediaFile();
                        mediaFile.name = cursor.getString(cursor.getColumnIndex(LocalMedia.KEY_NAME));
                        mediaFile.path = cursor.getString(cursor.getColumnIndex(LocalMedia.KEY_PATH));
                        // Stored paths are made absolute before use.
                        mediaFile.path = LocalMediaUtil.getAbsPath(mediaFile.path);
                        mediaFile.durationMs = cursor.getLong(cursor.getColumnIndex(LocalMedia.KEY_DURATION));
                        mediaFile.size = cursor.getLong(cursor.getColumnIndex(LocalMedia.KEY_SIZE));
                        mediaFile.thumbnailPath = cursor.getString(cursor.getColumnIndex(LocalMedia.KEY_THUMBNAIL));
                        mediaFile.timestamp = cursor.getLong(cursor.getColumnIndex(LocalMedia.KEY_TIMESTAMP));
                        mediaFile.width = cursor.getInt(cursor.getColumnIndex(LocalMedia.KEY_WIDTH));
                        mediaFile.height = cursor.getInt(cursor.getColumnIndex(LocalMedia.KEY_HEIGHT));
                        mediaFile.thumbnail = null;
                        // Checked on every row, so a cancel stops the read promptly; after a
                        // cancel, AsyncTask skips onPostExecute and the final 4097 is not sent.
                        if (isCancelled()) {
                            handleOnCancel();
                            return false;
                        }
                        mDataList.add(mediaFile);
                        // Example with a page size of 20: the 20th row makes the size 20, that
                        // page is sent, and the new buffer starts at 0, so rows 21 to 40 form the
                        // next page.
                        checkIfSend(4096);
                    } while (cursor.moveToNext());
                    Log.i("MediaFileCacheTask", "getCacheFromDB, end = " + cursor.getCount());
                    // Returns true only when at least one row was read; an empty table or a null
                    // cursor falls through to false.
                    return true;
                }
            }
        } catch (Exception e) {
            Log.i("MediaFileCacheTask", "getCacheFromDB, e = " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }


    // 4096: a page of results is ready, 4097: all results are ready
    private void checkIfSend(int what) {
        if (isCancelled()) {
            handleOnCancel();
        } else {
            switch (what) {
                case 4096:
                    // A size of 0 is excluded, so an empty buffer never produces a page message.
                    if (mDataList.size() > 0 && mDataList.size() % mPageSize == 0) {
                        sendMsg(what);
                    }
                    break;
                case 4097:
                    // Sent even when the buffer is empty, so the receiver always gets a final
                    // 4097.
                    sendMsg(what);
                    LocalMediaUtil.saveList2Cache(mAllDataList, resolver, activity);
                    break;
                default:
                    break;
            }

        }
    }

    @SuppressLint("UseLogDirectly")
    private void handleOnCancel() {
        if (mAllDataList.isEmpty()) {
            Log.e("MediaFileCacheTask", "handleOnCancel ---- ");
            return;
        }
        LocalMediaUtil.saveList2Cache(mAllDataList, resolver, activity);
    }

    private void sendMsg(int what) {
        Message message = mHandler.obtainMessage(what);
        // The receiver gets this exact list; the new buffer created next means later additions
        // never reach the message already sent.
        message.obj = mDataList;
        mDataList = new ArrayList<>();
        mHandler.sendMessage(message);
    }
}
