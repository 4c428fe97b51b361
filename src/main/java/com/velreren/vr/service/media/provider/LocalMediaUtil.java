/*
 * Groups the helpers the scanning tasks use. isNotFirstVisit and saveList2Cache share a day stamp
 * in multi-process shared preferences: saving the cache writes the current time, and the check
 * compares that time's day with today. putDataInOrder keeps the list that will be saved sorted
 * newest first, and saveList2Cache replaces every provider row with that list. The remaining
 * methods normalise paths, load thumbnails through an optional disk cache and read video
 * dimensions from file metadata.
 */
package com.velreren.vr.service.media.provider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import com.velreren.vr.service.media.cache.DiskLruCacheHelper;
import com.velreren.vr.service.media.entity.MediaFile;
import com.velreren.vr.service.media.utils.MediaFileUtils;

import java.io.File;
import java.util.List;

public class LocalMediaUtil {
    @SuppressLint("UseLogDirectly")
    public static boolean isNotFirstVisit(Activity activity){
        SharedPreferences sp = activity.getSharedPreferences(LocalMedia.SHARE_NAME, Context.MODE_MULTI_PROCESS);
        // Defaults to 0 when nothing has been saved, which maps to day 0, so a first run returns
        // false.
        long lastTime = sp.getLong(LocalMedia.KEY_TIME, 0);
        long lastDay = getDay(lastTime);
        long currentDay = getDay(System.currentTimeMillis());
        Log.i("LocalMediaUtil", "isNotFirstVisit, " + lastDay + ", " +currentDay);
        return lastDay == currentDay;
    }

    private static long getDay(long time){
        // Whole days since the epoch in UTC, at 86,400,000 ms per day: 90,000,000 ms gives day 1.
        // The day therefore changes at UTC midnight, not at local midnight.
        return time / (1000 * 60 * 60 * 24);
    }


    @SuppressLint("UseLogDirectly")
    public static synchronized void putDataInOrder(List<MediaFile> mAllDataList, MediaFile file1) {
        Log.i("LocalMediaUtil", "putDataInOrder, start " + mAllDataList.size());
        if (!mAllDataList.isEmpty()) {
            for (int i = 0; i < mAllDataList.size(); i++) {
                if (mAllDataList.get(i).timestamp < file1.timestamp) {
                    mAllDataList.add(i, file1);
                    return;
                }
            }
            // Reached when no entry is older, meaning the new file is the oldest so far.
            mAllDataList.add(file1);
        } else {
            mAllDataList.add(file1);
        }
    }

    @SuppressLint("UseLogDirectly")
    public static void saveList2Cache(List<MediaFile> mAllDataList, ContentResolver resolver, Activity activity) {
        Log.i("LocalMediaUtil", "saveList2Cache, start " + mAllDataList.size());
        // An empty list leaves both the stored rows and the day stamp untouched.
        if (mAllDataList.isEmpty()) {
            return;
        }
        try {
            Uri uri = new LocalMedia().getContentURI();
            // The table URI with a null selection removes all rows first, so afterwards the table
            // holds exactly this list.
            resolver.delete(uri, null, null);
            for (MediaFile mediaFile : mAllDataList) {
                ContentValues values = new ContentValues();
                values.put(LocalMedia.KEY_NAME, mediaFile.name);
                values.put(LocalMedia.KEY_PATH, mediaFile.path);
                values.put(LocalMedia.KEY_DURATION, mediaFile.durationMs);
                values.put(LocalMedia.KEY_SIZE, mediaFile.size);
                values.put(LocalMedia.KEY_THUMBNAIL, mediaFile.thumbnailPath);
                values.put(LocalMedia.KEY_TIMESTAMP, mediaFile.timestamp);
                values.put(LocalMedia.KEY_WIDTH, mediaFile.width);
                values.put(LocalMedia.KEY_HEIGHT, mediaFile.height);
                resolver.insert(uri, values);
            }

            // Written only after every insert returns; an exception skips it, so isNotFirstVisit
            // keeps its earlier answer.
            activity.getSharedPreferences(LocalMedia.SHARE_NAME, Context.MODE_MULTI_PROCESS).edit()
                    .putLong(LocalMedia.KEY_TIME, System.currentTimeMillis()).commit();
            Log.i("LocalMediaUtil", "saveList2Cache, save success = " + mAllDataList.size());
        } catch (Exception e) {
            Log.e("LocalMediaUtil", "saveList2Cache, Exception = " + e.getMessage());
        } finally {
            // Clears the caller's list on success and on failure alike, so the same entries are
            // never saved twice.
            mAllDataList.clear();
        }

    }

    public static Bitmap getBitmapFromPath(DiskLruCacheHelper helper, String path) {
        Bitmap bitmap = null;
        if (helper != null) {
            // The path is the cache key. A generated thumbnail is cached only when generation
            // returned a bitmap, so a failed generation is tried again on the next call.
            bitmap = helper.getAsBitmap(path);
            if (bitmap == null) {
                bitmap = MediaFileUtils.getVideoThumbnail(path, 1);
                if (bitmap != null) {
                    helper.put(path, bitmap);
                }
            }
        } else {
            bitmap = MediaFileUtils.getVideoThumbnail(path, 1);
        }
        return bitmap;
    }

    public static String getAbsPath(String path) {
        // Null and empty paths are returned unchanged.
        if (path != null && !path.isEmpty()) {
            return new File(path).getAbsolutePath();
        }
        return path;
    }

    public static void setVideoWH(MediaFile file){
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.path);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            try {
                // extractMetadata returns null for a missing key, and parsing null throws. Width
                // is assigned first, so a failing height keeps the new width with the old height.
                file.width = Integer.parseInt(width);
                file.height = Integer.parseInt(height);
            } catch (Exception e){
                e.printStackTrace();
            }
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
