/*
 * Builds the local video list either from today's provider cache or by walking a MediaStore video
 * cursor passed as the first execute argument. It posts pages of MediaFile entries to a Handler as
 * message 4096 and the remainder as 4097. During a scan, each accepted file goes both to the page
 * buffer and, newest first, to mAllDataList. onPostExecute then replaces the provider cache with
 * that list and stamps today, so a later run on the same day reads the cache instead of scanning.
 * A cancelled scan saves what it has gathered so far.
 */
package com.velreren.vr.service.media.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.velreren.vr.service.media.cache.DiskLruCacheHelper;
import com.velreren.vr.service.media.entity.MediaFile;
import com.velreren.vr.service.media.provider.LocalMedia;
import com.velreren.vr.service.media.provider.LocalMediaUtil;
import com.velreren.vr.service.media.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreVideoTask extends AsyncTask<Cursor, Void, Void> {


    private Handler mHandler;
    private List<MediaFile> mDataList;
    /**
     * Collects every accepted file of a scan, newest first, for saveList2Cache; the page buffer
     * above is handed off by sendMsg.
     */
    private List<MediaFile> mAllDataList;
    private DiskLruCacheHelper helper;
    private int mPageSize;
    private Activity activity;
    private ContentResolver resolver;


    public MediaStoreVideoTask(Activity activity, Handler handler, final int pageSize, DiskLruCacheHelper helper) {
        this.activity = activity;
        mDataList = new ArrayList<>();
        mHandler = handler;
        mPageSize = pageSize;
        this.helper = helper;
        resolver = activity.getContentResolver();
        mAllDataList = new ArrayList<MediaFile>();
    }

    @SuppressLint("UseLogDirectly")
    @Override
    protected Void doInBackground(Cursor... params) {
        // A same-day cache with at least one row ends the task here; otherwise, including when the
        // cache is empty or unreadable, the cursor is scanned.
        if (LocalMediaUtil.isNotFirstVisit(activity)) {
            if (getCacheFromDB()) {
                Log.i("MediaStoreVideoTask", "doInBackground, getCacheFromDB success");
                return null;
            }
        }

        String[] videoThumbColumns = {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DISPLAY_NAME};
        // The do-while reads the current row before moving, so the caller must pass a cursor
        // already positioned on its first row.
        Cursor cursor = params[0];

        do{
            MediaFile mediaFile = new MediaFile();
            // Checked before each row is read; a closed cursor ends the scan without error.
            if(cursor.isClosed()){
                return null;
            }
            int videoIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int videoID = 0;
            try{
                // A failure to read the id ends the whole scan, not just this row.
                videoID= cursor.getInt(videoIndex);
            } catch (Exception e){
                return null;
            }
            StringBuilder thumbSb = new StringBuilder();
            thumbSb.append(MediaStore.Video.Thumbnails.VIDEO_ID).append("=?");
            // Looks up this video's thumbnail by id through a bound argument. Only the first
            // matching row's file path is kept, and thumbnailPath stays null when no row matches.
            Cursor imageCursor = activity.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, videoThumbColumns, thumbSb.toString(), new String[]{videoID + ""}, null);
            // Checked after the extra query so that a cancel stops further work; handleOnCancel
            // saves the files gathered so far.
            if (isCancelled()) {
                handleOnCancel();
                return null;
            }
            if (imageCursor != null) {
                if (imageCursor.moveToFirst()) {
                    mediaFile.thumbnailPath = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                }
                imageCursor.close();
            }

            if(!cursor.isClosed()){
                try {
                    mediaFile.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                    long file = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    // Converts bytes to megabytes: 52,428 bytes is about 0.05 MB and is skipped,
                    // while files from about 104,858 bytes (0.1 MB) up are kept.
                    float size = file / 1024f / 1024f;
                    if (size < 0.1f) {
                        Log.i("MediaStoreVideoTask", "Filter less then 100K video file + " + mediaFile.name);
                        // In a do-while, continue jumps to the loop condition, so the scan moves
                        // on to the next row.
                        continue;
                    }
                    mediaFile.setSize(file);
                    mediaFile.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    mediaFile.setDurationMs(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                    mediaFile.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                    // DATE_MODIFIED is in seconds; multiplying by 1000 gives milliseconds, so 5
                    // becomes 5000, the scale that putDataInOrder compares.
                    mediaFile.timestamp = mediaFile.timestamp * 1000;
                    mediaFile.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)));
                    mediaFile.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT)));
                } catch (Exception e) {
                    Log.e("db error", e.getMessage());

                }
            } else {
                // Skips the row if the cursor closed during the thumbnail query; the loop
                // condition then ends the scan.
                continue;
            }

            Bitmap bitmap = null;
            if (bitmap == null) {
                if (helper != null && mediaFile.getPath() != null && !mediaFile.getPath().isEmpty()) {

                }
            }
            mediaFile.thumbnail = null;

            if (!(bitmap == null || bitmap.isRecycled())) {
                mediaFile.setWidth(bitmap.getWidth());
                mediaFile.setHeight(bitmap.getHeight());
            }
            if (isCancelled()) {
                handleOnCancel();
                return null;
            }

            // Only files whose display name Utils.isSupportVideo accepts are listed.
            boolean filter = Utils.isSupportVideo(mediaFile.getName());
            if (filter) {
                mDataList.add(mediaFile);
                // The page buffer keeps scan order, while mAllDataList stays newest first for the
                // saved cache.
                LocalMediaUtil.putDataInOrder(mAllDataList, mediaFile);
                checkIfSend(4096);
            }
        }while (!cursor.isClosed() && cursor.moveToNext());
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the UI thread: it posts the last, possibly empty, page as 4097 and then writes
        // mAllDataList to the provider. After a cache hit that list is empty, so the stored rows
        // and the day stamp are left as they were.
        checkIfSend(4097);

    }

    @SuppressLint("UseLogDirectly")
    private boolean getCacheFromDB() {
        Log.i("MediaStoreVideoTask", "getCacheFromDB, start");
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
                        mediaFile.path = LocalMediaUtil.getAbsPath(mediaFile.path);
                        mediaFile.durationMs = cursor.getLong(cursor.getColumnIndex(LocalMedia.KEY_DURATION));
                        mediaFile.size = cursor.getLong(cursor.getColumnIndex(LocalMedia.KEY_SIZE));
                        mediaFile.thumbnailPath = cursor.getString(cursor.getColumnIndex(LocalMedia.KEY_THUMBNAIL));
                        mediaFile.timestamp = cursor.getLong(cursor.getColumnIndex(LocalMedia.KEY_TIMESTAMP));
                        mediaFile.width = cursor.getInt(cursor.getColumnIndex(LocalMedia.KEY_WIDTH));
                        mediaFile.height = cursor.getInt(cursor.getColumnIndex(LocalMedia.KEY_HEIGHT));
                        mediaFile.thumbnail = null;
                        if (isCancelled()) {
                            handleOnCancel();
                            return false;
                        }
                        mDataList.add(mediaFile);
                        checkIfSend(4096);
                    } while (cursor.moveToNext());
                    Log.i("MediaStoreVideoTask", "getCacheFromDB, end = " + cursor.getCount());
                    return  true;
                }
            }
        } catch (Exception e) {
            Log.i("MediaStoreVideoTask", "getCacheFromDB, e = " + e.getMessage());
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
            // A cancel noticed here, whether at a page or at the final send, saves the partial
            // list instead of posting.
            handleOnCancel();
        } else {
            switch (what) {
                case 4096:
                    if (mDataList.size() > 0 && mDataList.size() % mPageSize == 0) {
                        sendMsg(what);
                    }
                    break;
                case 4097:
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
            Log.e("MediaStoreVideoTask", "handleOnCancel ---- ");
            return;
        }
        // Saving a partial scan also stamps today, so a later run on the same day reads only these
        // files from the cache instead of scanning.
        LocalMediaUtil.saveList2Cache(mAllDataList, resolver, activity);
    }

    private void sendMsg(int what) {
        Message message = mHandler.obtainMessage(what);
        message.obj = mDataList;
        // Swapped rather than cleared, so the posted list stays intact for the receiver.
        mDataList = new ArrayList<>();
        mHandler.sendMessage(message);
    }
}
