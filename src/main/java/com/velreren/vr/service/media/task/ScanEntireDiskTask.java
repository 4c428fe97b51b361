/*
 * Walks external storage recursively on a background thread, turning video files found by
 * extension into MediaFile records and delivering them to a Handler in pages. doInBackground
 * starts getVideoFile at the storage root, and each match goes through findOneVideoFile. That
 * method fills in duration, size and timestamp, then adds the record to the current page and to an
 * ordered full list. checkIfSend posts a page each time it reaches mPageSize items. On completion
 * the last partial page is sent as message 4100 and the full list is cached; on cancellation only
 * the cache save happens. The shared MediaMetadataRetriever is released at either end.
 */
package com.velreren.vr.service.media.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velreren.vr.service.media.Config;
import com.velreren.vr.service.media.cache.DiskLruCacheHelper;
import com.velreren.vr.service.media.entity.MediaFile;
import com.velreren.vr.service.media.provider.LocalMediaUtil;
import com.velreren.vr.service.media.utils.MediaFileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class ScanEntireDiskTask extends AsyncTask<Void, Void, Void> {
    /**
     * One retriever is reused for every duration lookup during the scan and released in
     * onPostExecute or onCancelled.
     */
    private final MediaMetadataRetriever mmr;
    private Activity activity;
    private int mPageSize;
    private Handler mHandler;
    /**
     * Holds the current page only; sendMsg hands this list object to the Handler and replaces it
     * with a new one.
     */
    private List<MediaFile> mDataList;
    private ContentResolver resolver;
    /**
     * Every accepted video of the run, in the order LocalMediaUtil.putDataInOrder gives; this is
     * the list written to the cache.
     */
    private List<MediaFile> mAllDataList;

    /**
     * The activity supplies the ContentResolver and is passed on to the cache save; mPageSize must
     * be positive because checkIfSend takes a modulo by it.
     */
    public ScanEntireDiskTask(Handler handler, int pageSize, DiskLruCacheHelper diskLruCacheHelper, Activity activity) {
        mHandler = handler;
        mDataList = new ArrayList<>();
        mPageSize = pageSize;
        this.activity = activity;
        this.resolver = activity.getContentResolver();
        mAllDataList = new ArrayList<>();
        mmr = new MediaMetadataRetriever();
    }

    @Override
    protected Void doInBackground(Void... params) {

        File diskRoot = Environment.getExternalStorageDirectory();
        getVideoFile(diskRoot);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after the walk: it sends the remaining partial page, which may
        // be empty, then saves the complete list.
        checkIfSend(4100);
        releaseMMR();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // isCancelled() is true here, so checkIfSend goes straight to handleOnCancel: no page
        // message is sent and only the cache save runs.
        checkIfSend(4099);
        releaseMMR();
    }

    @SuppressLint("UseLogDirectly")
    private void releaseMMR() {
        try {
            mmr.release();
        } catch (Exception e) {
            Log.e("EntireTask", "releaseMMR --- " + e.getMessage());
        }
    }

    /**
     * 获取整个磁盘的视频文件
     */
    @SuppressLint("UseLogDirectly")
    private void getVideoFile(final File file) {
        // The FileFilter is used only to visit each entry; the array listFiles returns is not
        // used, so recursion and collection happen as side effects inside accept.
        if (file != null && file.exists()) {
            file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    boolean isSuccess = false;
                    // Once cancelled, the remaining entries of each listing are still visited but
                    // are neither recursed into nor examined.
                    if (isCancelled()) {
                        android.util.Log.e("EntireTask", "getVideoFile --- isCancelled ");
                    } else {
                        // Directories are descended into before any name check, so hidden
                        // directories are scanned even though hidden files are skipped below.
                        if (file.isDirectory()) {
                            getVideoFile(file);
                            isSuccess = true;
                        } else {
                            String fileName = file.getName();
                            android.util.Log.e("EntireTask", "file name " + fileName);
                            if (!fileName.startsWith(".")) {
                                int index = fileName.lastIndexOf('.');
                                if (index != -1) {
                                    // Only the text after the last dot counts: "clip.final.MP4"
                                    // gives "MP4", and a name with no dot is ignored.
                                    String suffix = fileName.substring(index + 1);
                                    if (Config.SUPPORT_VIDEO_S.indexOf(suffix.toUpperCase()) != -1) {
                                        // 找到一个视频文件
                                        findOneVideoFile(file);
                                        isSuccess = true;
                                    }
                                }
                            }
                        }
                    }
                    return isSuccess;
                }
            });
        } else {
            android.util.Log.e("EntireTask", "getVideoFile --- root disk wrong " + file);
        }
    }

    @SuppressLint("UseLogDirectly")
    private boolean findOneVideoFile(File file) {
        boolean isSuccess = false;
        long start = System.currentTimeMillis();
        MediaFile bean = new MediaFile();
        bean.path = file.getPath();
        bean.path = LocalMediaUtil.getAbsPath(bean.path);
        bean.name = file.getName();
        // The duration is 0 when the retriever cannot read one, and such files are still kept if
        // they are large enough.
        bean.durationMs = MediaFileUtils.getDuration(file.getPath(), mmr);
        bean.size = file.length();

        // Converts bytes to megabytes: 80,000 bytes gives about 0.076 and is dropped, while the
        // cutoff of 0.1 is about 104,858 bytes.
        float size = bean.size / 1024.0f / 1024.0f;
        if (size < 0.1) {
            // less then 100k file
            Log.i("ScanEntireDiskTask", "Filter less then 100K video file + " + bean.name);
        } else {
            bean.timestamp = file.lastModified();
            bean.thumbnail = null;
            android.util.Log.e("EntireTask", "findOneVideoFile , name = " + bean.name
                    + ",token = " + (System.currentTimeMillis() - start));
            // Cancellation is checked again because it can arrive after the filter's check; in
            // that case the file is not added and the list so far is saved instead.
            if (isCancelled()) {
                android.util.Log.e("EntireTask", "handleOnCancel");
                handleOnCancel();
            } else {
                android.util.Log.e("EntireTask", "add");
                mDataList.add(bean);
                LocalMediaUtil.putDataInOrder(mAllDataList, bean);
                checkIfSend(4098);
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    private void checkIfSend(int what) {
        if (isCancelled()) {
            handleOnCancel();
        } else {
            switch (what) {
                case 4098:
                    // With mPageSize 20, a message goes out when the page reaches 20 items;
                    // sendMsg then swaps in an empty list, so the next send comes after another
                    // 20.
                    if (mDataList.size() > 0 && mDataList.size() % mPageSize == 0) {
                        sendMsg(what);
                    }
                    break;
                case 4100:
                    sendMsg(what);
                    // The final page is posted even when it is empty, and then the full ordered
                    // list is written to the cache.
                    LocalMediaUtil.saveList2Cache(mAllDataList, resolver, activity);
                    break;
            }
        }
    }

    @SuppressLint("UseLogDirectly")
    private void handleOnCancel() {
        // When no video was accepted, no save is attempted.
        if (mAllDataList.isEmpty()) {
            Log.e("ScanEntireDiskTask", "handleOnCancel ---- ");
        } else {
            LocalMediaUtil.saveList2Cache(mAllDataList, resolver, activity);
        }
    }

    private void sendMsg(int what) {
        Message msg = mHandler.obtainMessage(what);
        // The receiver gets the list object itself; assigning a fresh list afterwards means later
        // additions never touch the list already handed off.
        msg.obj = mDataList;
        mDataList = new ArrayList<>();
        mHandler.sendMessage(msg);
    }

}
