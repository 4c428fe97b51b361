/*
 * Runs media scans and thumbnail loads for a host Activity. For MediaLibrary and Cache scans,
 * startScanMedia starts a cursor loader, and onLoadFinished then starts MediaStoreVideoTask or
 * MediaFileCacheTask, or reports an empty finished list. Disk scans start ScanEntireDiskTask
 * directly. Tasks post pages to mHandler on the main looper, which passes them to the current
 * ScanCallback with a ScanStatus ordinal. Thumbnails are looked up in the memory cache, decoded on
 * a shared pool on a miss, and delivered on the UI thread. mReload lets only a load started by
 * startScanMedia begin a task.
 */
package com.velreren.vr.service.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.velreren.vr.device.LooperHandler;
import com.velreren.vr.service.media.cache.DiskLruCacheHelper;
import com.velreren.vr.service.media.cache.MemoryCacher;
import com.velreren.vr.service.media.entity.MediaFile;
import com.velreren.vr.service.media.provider.LocalMedia;
import com.velreren.vr.service.media.provider.LocalMediaUtil;
import com.velreren.vr.service.media.task.MediaFileCacheTask;
import com.velreren.vr.service.media.task.MediaStoreVideoTask;
import com.velreren.vr.service.media.task.ScanEntireDiskTask;
import com.velreren.vr.service.media.utils.MediaFileUtils;
import com.velreren.vr.service.media.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaFileActionImp implements LoaderManager.LoaderCallbacks<Cursor>, IMediaFileAction {

    final String TAG = "MediaFileActionImp";
    /**
     * Used whenever the caller passes a page size of zero or less.
     */
    private static final int DEFAULT_PAGE_SIZE = 9;
    private int mPageSize = DEFAULT_PAGE_SIZE;

    /**
     * Replaced by updateActivity; queued runnables read this field when they run, so they use
     * whichever Activity is current at that moment.
     */
    private Activity activity;
    /**
     * Stays null if the DiskLruCacheHelper constructor throws IOException, and is handed on to
     * tasks and thumbnail decoding as it is.
     */
    private DiskLruCacheHelper helper;
    private final MemoryCacher mMemCacher;
    /**
     * Six worker threads shared by thumbnail loads, deletions and MediaStoreVideoTask, so these
     * jobs queue behind each other.
     */
    private final ExecutorService exec;
    /**
     * Set by startScanMedia and consumed by the next onLoadFinished; deleteFiles clears it so a
     * loader reload after a deletion does not start a scan.
     */
    private boolean mReload;
    private Loader<Cursor> mLoader;
    /**
     * Overwritten by each startScanMedia; mHandler always delivers to the latest one, including
     * pages from a task started earlier.
     */
    private ScanCallback mScanCallback;
    /**
     * Both task references are kept only so stopScanMedia can cancel them.
     */
    private MediaStoreVideoTask mMediaStoreVideoTask;
    private ScanEntireDiskTask mScanEntireDiskTask;

    public MediaFileActionImp(Activity activity) {
        this.activity = activity;
        try {
            helper = new DiskLruCacheHelper(this.activity.getApplication());
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMemCacher = new MemoryCacher(this.activity.getApplication());
        exec = Executors.newFixedThreadPool(6);
    }

    @Override
    public void updateActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores the callback and page size, then cancels running tasks before starting the new
     * source. For example, pageSize 0 becomes 9 and 20 stays 20. If permission is missing, the
     * denial is only logged and the callback is never called.
     */
    @Override
    public void startScanMedia(ScanType type, int pageSize, long beginTime, long endTime, ScanCallback scanCallback) {
        Log.i(TAG, "startScanMedia --- scanType = " + type + ", pageSize = " + pageSize + ", time =" + beginTime);
        this.mScanCallback = scanCallback;
        mPageSize = pageSize <= 0 ? DEFAULT_PAGE_SIZE : pageSize;

        stopScanMedia();
        switch (type) {
            case MediaLibrary:
            case Cache:
                mReload = true;
                // LoaderManager calls must run on the main thread. initLoader with id 0 reuses an
                // existing loader and can deliver its old cursor again, so mReload is set first to
                // make that delivery start a task.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Utils.checkPermissionREAD_EXTERNAL_STORAGE(activity)
                                ) {
                            mLoader = activity.getLoaderManager().initLoader(0, null, MediaFileActionImp.this);
                        } else {
                            Log.e(TAG, "MediaLibrary Permission Denial");
                        }
                    }
                });
                break;
            case Disk:
                if (Utils.checkPermissionREAD_EXTERNAL_STORAGE(activity)) {
                    // The permission check runs on the calling thread, and each Disk scan gets a
                    // new cached thread pool rather than exec.
                    mScanEntireDiskTask = new ScanEntireDiskTask(mHandler, mPageSize, helper, activity);
                    mScanEntireDiskTask.executeOnExecutor(Executors.newCachedThreadPool());
                } else {
                    Log.e(TAG, "Disk Permission Denial");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Interrupts running MediaStore and disk tasks. A MediaFileCacheTask started from
     * onLoadFinished is not tracked here, so it keeps running.
     */
    @Override
    public void stopScanMedia() {
        if (mMediaStoreVideoTask != null && !mMediaStoreVideoTask.isCancelled()) {
            mMediaStoreVideoTask.cancel(true);
        }
        if (mScanEntireDiskTask != null && !mScanEntireDiskTask.isCancelled()) {
            mScanEntireDiskTask.cancel(true);
        }
    }

    /**
     * A null path returns without any callback. The runnable checks the Activity when it runs, not
     * when it is queued. A decoded bitmap is stored in the memory cache under the path, so later
     * calls skip decoding.
     */
    @Override
    public void getMediaThumbnail(final String path, long size, final ThumbnailCallback thumbnailCallback) {
        Log.i(TAG, "getMediaThumbnail 4unity --- path = " + path);
        if (path == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            @SuppressLint("UseLogDirectly")
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    Log.e(TAG, "getMediaThumbnail 4unity --- return because activity is Destroy ");
                    return;
                }
                Bitmap bitmap = null;
                if (mMemCacher != null) {
                    bitmap = mMemCacher.getBitmapFromCache(path);
                }
                if (bitmap == null) {
                    bitmap = LocalMediaUtil.getBitmapFromPath(helper, path);
                    if (mMemCacher != null && bitmap != null) {
                        mMemCacher.addBitmapToCache(path, bitmap);
                    }
                    Log.i(TAG, "getMediaThumbnail 4unity --- read from disk by path");
                } else {
                    Log.i(TAG, "getMediaThumbnail 4unity --- read from cache");
                }

                // Status 3 matches the ordinal of ThumbnailStatus.Timeout, and the 1 sent on
                // success matches the ordinal of Succeed.
                if (bitmap == null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "getMediaThumbnail 4unity --- bitmap is null");
                            thumbnailCallback.onThumbnailCallback("", 3);
                        }
                    });
                    return;
                } else {
                    // Encoding happens on the worker thread, so the UI thread only runs the
                    // callback. Base64.DEFAULT wraps long output with line breaks.
                    final String byteStr = Base64.encodeToString(MediaFileUtils.bitmap2Bytes(bitmap), Base64.DEFAULT);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "getMediaThumbnail 4unity --- callback normal! = " + path);
                            thumbnailCallback.onThumbnailCallback(byteStr, 1);
                        }
                    });
                }
            }
        };
        exec.execute(runnable);
    }

    /**
     * Tries the memory cache first, then the thumbPath file decoded to about 320x240, then a
     * decode from the media path. Unlike the Base64 variant, the callback always fires, with a
     * null bitmap if every step fails.
     */
    @Override
    public void getMediaThumbnail(final String path, final String thumbPath, final ThumbImgCallback thumbImgCallback) {
        Log.i(TAG, "getMediaThumbnail 4android --- path = " + path);
        if (path == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    Log.e(TAG, "getMediaThumbnail 4android --- return because activity is Destroy ");
                    return;
                }
                Bitmap bitmap = null;
                if (mMemCacher != null) {
                    bitmap = mMemCacher.getBitmapFromCache(path);
                }
                // The thumbnail file is tried only on a cache miss with a non-empty thumbPath.
                if (bitmap == null && thumbPath != null && !thumbPath.isEmpty()) {
                    try {
                        ContentResolver cr = activity.getContentResolver();
                        ParcelFileDescriptor parcelFileDescriptor = cr.openFileDescriptor(Uri.parse("file://" + thumbPath), "r");
                        if (parcelFileDescriptor != null) {
                            try {
                                bitmap = MediaFileUtils.decodeSampledBitmapFromFileDescriptor(parcelFileDescriptor.getFileDescriptor(), 320, 240);
                            } finally {
                                try {
                                    parcelFileDescriptor.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (mMemCacher != null && bitmap != null) {
                            mMemCacher.addBitmapToCache(path, bitmap);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Log.e(TAG, "getMediaThumbnail, FileNotFoundException = " + e.getMessage());
                    }
                } else {
                    Log.i(TAG, "getMediaThumbnail 4android --- read from cache");
                }

                // Also covers a failed or missing thumbPath decode, because FileNotFoundException
                // is caught above and leaves bitmap null.
                if (bitmap == null) {
                    bitmap = LocalMediaUtil.getBitmapFromPath(helper, path);
                    if (mMemCacher != null && bitmap != null) {
                        mMemCacher.addBitmapToCache(path, bitmap);
                    }
                    Log.i(TAG, "getMediaThumbnail 4android --- read from disk by path");
                }

                final Bitmap fbitmap = bitmap;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "getMediaThumbnail 4android --- callback normal! = " + path);
                        thumbImgCallback.onThumbnailCallback(fbitmap, path);
                    }
                });
            }
        };
        exec.execute(runnable);
    }


    /**
     * 删除本地文件
     *
     * @param filePath 以 | 分隔的文件路径
     */
    @Override
    public void deleteFiles(final String filePath) {
        // Cleared before queuing, so the loader reload that follows the MediaStore deletion is
        // ignored by onLoadFinished.
        mReload = false;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The bar is escaped because split takes a regex. For example, "a.mp4|b.mp4" gives
                // two paths. An empty element makes a File that does not exist, so it is skipped.
                // A null filePath throws on the worker thread.
                List<String> pathList = Arrays.asList(filePath.split("\\|"));
                for (String path : pathList) {
                    deleteFile(path);
                }
            }
        };
        exec.execute(runnable);
    }

    /**
     * MediaStore rows and the disk cache entry are removed only after the file itself is deleted.
     * Every exception is caught and logged, so one bad path does not stop the loop in deleteFiles.
     */
    private void deleteFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                if (file.delete()) {
                    Log.i(TAG, "deleteFiles success = " + path);
                    String[] args = {path};
                    activity.getContentResolver().delete(new LocalMedia().getContentURI(), "path LIKE ?", args);
                    helper.remove(path);
                } else {
                    Log.i(TAG, "deleteFiles fail = " + path);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "e = " + e.getMessage());
        }
    }

    /**
     * 扫描刷新系统相册
     */
    public static void updateFileFromDatabase(final Context context, File file) {
        // On API 19 and later, scans both the storage root and the given file, and the completion
        // listener does nothing. Older versions instead broadcast ACTION_MEDIA_MOUNTED for the
        // storage root.
        if (Build.VERSION.SDK_INT >= 19) {
            MediaScannerConnection.scanFile(context,
                    new String[]{Environment.getExternalStorageDirectory().toString()}, null, null);
            MediaScannerConnection.scanFile(context,
                    new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });

        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * 消息处理
     */
    private Handler mHandler = new LooperHandler(Looper.getMainLooper()) {
        @SuppressLint("UseLogDirectly")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Both update messages report Normal (ordinal 0) and both end messages report
                // Finished (ordinal 1); a cancel message delivers nothing.
                case IMediaFileAction.MSG_MEDIA_STORE_UPDATE:
                    List<MediaFile> list = (List<MediaFile>) msg.obj;
                    mScanCallback.onScanCallback(list, ScanStatus.Normal.ordinal());
                    break;
                case IMediaFileAction.MSG_MEDIA_STORE_END:
                    List<MediaFile> list2 = (List<MediaFile>) msg.obj;
                    mScanCallback.onScanCallback(list2, ScanStatus.Finished.ordinal());
                    break;
                case IMediaFileAction.MSG_SCAN_UPDATE:
                    List<MediaFile> list3 = (List<MediaFile>) msg.obj;
                    mScanCallback.onScanCallback(list3, ScanStatus.Normal.ordinal());
                    break;
                case IMediaFileAction.MSG_SCAN_CANCEL:
                    break;
                case IMediaFileAction.MSG_SCAN_END:
                    List<MediaFile> list4 = (List<MediaFile>) msg.obj;
                    mScanCallback.onScanCallback(list4, ScanStatus.Finished.ordinal());
                    break;
            }
            Log.i(TAG, "handleMessage --- type = " + msg.what);
        }
    };


    /**
     * 加载回调
     */
    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        CursorLoader cursorLoader = new CursorLoader(activity, uri, null, null, null, null);
        return cursorLoader;
    }

    /**
     * 加载完成回调
     */
    @SuppressLint("UseLogDirectly")
    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // A null or empty cursor leads to the cache task or an empty Finished result, depending on
        // whether this is the first visit.
        Log.i(TAG, "onLoadFinished --- " + mReload);
        if (mReload) {
            mReload = false;
            Log.i(TAG, "onLoadFinished --- cursor = " + cursor + ", " + (cursor == null ? "cursor == null" : "... "));
            if (cursor != null && cursor.moveToFirst()) {
                // moveToFirst has already placed the cursor on its first row when it is handed to
                // the task on exec.
                mMediaStoreVideoTask = new MediaStoreVideoTask(activity, mHandler, mPageSize, helper);
                mMediaStoreVideoTask.executeOnExecutor(exec, cursor);
            } else {
                //第一次使用应该显示没视频
                if (LocalMediaUtil.isNotFirstVisit(activity)) {
                    MediaFileCacheTask mediaFileCacheTask = new MediaFileCacheTask(activity, mHandler, mPageSize);
                    mediaFileCacheTask.executeOnExecutor(Executors.newCachedThreadPool());
                } else {
                    // Goes through mHandler, so the callback gets an empty list with Finished like
                    // any other end.
                    Message message = mHandler.obtainMessage(IMediaFileAction.MSG_MEDIA_STORE_END);
                    message.obj = new ArrayList<MediaFile>();
                    mHandler.sendMessage(message);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader cursorLoader) {

    }
}
