/*
 * Singleton registry of download tasks. Tasks from createTask go into a download folder under the
 * app's files directory, while addTask uses the item's own folder and name. Lookup and removal go
 * through the same synchronized list, and removal pauses the task first.
 */
package com.iqiyi.vr.common.download;

import com.velreren.vr.app.VRApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's file downloads (start pictures, barrage files, game packages), one task per URL.
 * Tasks created without a folder go into the app's download folder.
 */
public class UrlDownloadManager {
    /**
     * Created lazily by the synchronized getInstance.
     */
    private static UrlDownloadManager instance;

    /**
     * The same URL is not deduplicated: adding it twice keeps two tasks, and findTaskByUrl returns
     * the one added first.
     */
    private final List<DownloadTask> tasks = new ArrayList<>();
    private String defaultDir;

    public static synchronized UrlDownloadManager getInstance() {
        if (instance == null) {
            instance = new UrlDownloadManager();
        }
        return instance;
    }

    /**
     * The folder path is computed and created only once, and it depends on VRApplication's
     * instance being available.
     */
    public synchronized void init() {
        if (defaultDir == null) {
            File dir = new File(VRApplication.getInstance().getFilesDir(), "download");
            dir.mkdirs();
            defaultDir = dir.getAbsolutePath();
        }
    }

    public synchronized DownloadTask createTask(String url, String fileName, long size, String md5, DownloadTask.Listener listener) {
        // Calling init here ensures that defaultDir is set before the task uses it.
        init();
        DownloadTask task = new DownloadTask(url, defaultDir, fileName, size, md5, listener);
        tasks.add(task);
        return task;
    }

    public synchronized DownloadTask addTask(DownloadItem item, DownloadTask.Listener listener) {
        // Size 0 and no MD5 mean progress reads 0 until the server reports a length, and the file
        // is never checked.
        DownloadTask task = new DownloadTask(item.getUrl(), item.getPath(), item.getName(), 0, null, listener);
        tasks.add(task);
        return task;
    }

    public synchronized DownloadTask findTaskByUrl(String url) {
        for (DownloadTask task : tasks) {
            if (task.getInfo().getKey().equals(url)) {
                return task;
            }
        }
        return null;
    }

    public synchronized void removeTask(DownloadTask task) {
        // Pausing first makes a running worker stop; pause has no effect unless the task is
        // STARTED.
        task.pause();
        tasks.remove(task);
    }
}
