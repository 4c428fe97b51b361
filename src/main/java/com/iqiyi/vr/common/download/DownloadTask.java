/*
 * Downloads one URL on a worker thread, resuming from the file's current length with an HTTP Range
 * request. Status, size and progress live in volatile fields: the worker writes them, and other
 * threads read them through Info. Each start creates a new worker that first joins the previous
 * one. Pausing sets a flag, and the worker checks it before every read. A finished file is checked
 * against its MD5 when one is given. Every change is posted to the listener on the main looper.
 */
package com.iqiyi.vr.common.download;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.vr.common.logging.Logger;

import org.velreren.net.executor.impl.StubServerInterceptor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;

/**
 * One file fetched by HTTP GET into dirPath/fileName, on its own thread. A paused task goes on
 * from the bytes it has. The listener hears each change on the main thread.
 */
public class DownloadTask {
    private static final String TAG = "DownloadTask";

    /**
     * Always called on the main thread, through notifyUpdate.
     */
    public interface Listener {
        void onUpdate(DownloadTask task);
    }

    /**
     * A live view of the task's fields, not a snapshot: each getter reads the current value.
     */
    public class Info {
        public DownloadStatus getStatus() {
            return status;
        }

        public float getProgress() {
            // For example, 250 bytes downloaded of 1000 gives 0.25. An unknown size of 0 gives 0.
            // The value is capped at 1 if the file grows past the expected size.
            return size > 0 ? Math.min(1f, (float) downloaded / size) : 0f;
        }

        /**
         * The URL serves as the key that UrlDownloadManager uses to look tasks up.
         */
        public String getKey() {
            return url;
        }

        public String getDirPath() {
            return dirPath;
        }

        public String getFileName() {
            return fileName;
        }
    }

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final String md5;
    /**
     * Starts as the caller's size. It is replaced by downloaded plus the content length when the
     * server reports one, and by the final byte count on completion.
     */
    private volatile long size;
    private volatile long downloaded;
    private volatile DownloadStatus status = DownloadStatus.IDLE;
    private volatile boolean pauseRequested;
    /**
     * The current worker. An older thread sees that it is no longer the worker through isStopped
     * and stops writing.
     */
    private volatile Thread worker;
    private Listener listener;
    private final Info info = new Info();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * An existing file's length counts as downloaded, so progress shows the resumed bytes even
     * before start.
     */
    DownloadTask(String url, String dirPath, String fileName, long size, String md5, Listener listener) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.md5 = md5;
        this.size = size;
        this.listener = listener;
        File file = new File(dirPath, fileName);
        if (file.exists()) {
            downloaded = file.length();
        }
    }

    public Info getInfo() {
        return info;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // a finished file has nothing left to fetch: starting it again leaves it complete
    public synchronized void start() {
        if (status == DownloadStatus.STARTED || status == DownloadStatus.COMPLETE) {
            return;
        }
        pauseRequested = false;
        status = DownloadStatus.STARTED;
        notifyUpdate();
        // The new thread joins the previous worker before it downloads, so two threads never write
        // the file at once. Swapping the worker field also makes the old thread stop at its next
        // check.
        final Thread previous = worker;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException e) {
                        // This restores the interrupt flag and exits without downloading.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                download();
            }
        }, "download-" + fileName);
        worker.start();
    }

    private boolean isStopped() {
        // A thread is stopped after a pause, or when a newer start has replaced it as worker.
        return pauseRequested || worker != Thread.currentThread();
    }

    /**
     * Only a running task can pause. The status changes at once, but the worker stops only at its
     * next read check.
     */
    public synchronized void pause() {
        if (status == DownloadStatus.STARTED) {
            pauseRequested = true;
            status = DownloadStatus.PAUSED;
            notifyUpdate();
        }
    }

    private void download() {
        HttpURLConnection connection = null;
        try {
            File dir = new File(dirPath);
            dir.mkdirs();
            File file = new File(dir, fileName);
            // The resume offset comes from the file on disk, not from the downloaded field.
            long start = file.exists() ? file.length() : 0;
            connection = StubServerInterceptor.open(url);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (start > 0) {
                // For example, 4096 bytes on disk sends "bytes=4096-".
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            // 416: the range starts at the end of a file already whole on disk, nothing is left
            boolean whole = start > 0 && code == 416;
            if (!whole && code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IllegalStateException("HTTP " + code + " for " + url);
            }
            // Status 200 means the server sent the whole body, so the file is overwritten from
            // zero. For example, with 4096 bytes on disk and a 200 reply, downloaded resets to 0
            // and the file is truncated.
            boolean append = whole || code == HttpURLConnection.HTTP_PARTIAL;
            downloaded = append ? start : 0;
            // getContentLength returns -1 when the length is unknown, and size is then left as it
            // was. For example, a 206 reply for start 4096 with 6000 bytes sets size to 10096.
            long length = whole ? 0 : connection.getContentLength();
            if (length > 0) {
                size = downloaded + length;
            }
            // An empty stream makes the loop end at once, so a file that is already whole still
            // goes through the MD5 check and completion.
            InputStream in = whole ? new ByteArrayInputStream(new byte[0]) : connection.getInputStream();
            FileOutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[16 * 1024];
                long lastNotify = 0;
                int read;
                while (!isStopped() && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                    long now = System.currentTimeMillis();
                    // Notifications are throttled to one every 300 ms. The first read always
                    // notifies, because lastNotify starts at 0.
                    if (now - lastNotify > 300) {
                        lastNotify = now;
                        notifyUpdate();
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A thread that was paused or replaced leaves the status to whoever stopped it.
            if (!isStopped()) {
                size = downloaded;
                // The MD5 check runs only when a non-empty MD5 was given. addTask passes null, so
                // its tasks are never checked.
                if (md5 != null && md5.length() > 0) {
                    status = DownloadStatus.CHECKING;
                    notifyUpdate();
                    if (!md5.equalsIgnoreCase(md5Of(file))) {
                        // Deleting the file and resetting the count makes a later start fetch the
                        // file from byte zero.
                        file.delete();
                        downloaded = 0;
                        throw new IllegalStateException("MD5 differs for " + url);
                    }
                }
                status = DownloadStatus.COMPLETE;
                notifyUpdate();
            }
        } catch (Exception e) {
            Logger.error(TAG, "download failed: " + url + " " + e);
            // Failures after a pause or a restart are logged but not reported, so the status stays
            // as set elsewhere.
            if (!isStopped()) {
                status = DownloadStatus.ERROR;
                notifyUpdate();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns the digest as lowercase hex, and the caller compares it ignoring case.
     */
    private static String md5Of(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x writes two digits per byte, 32 characters for the 16-byte digest.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * The listener is read when the post runs, so a listener set in the meantime is the one
     * called. The status it reads may already have moved on.
     */
    private void notifyUpdate() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdate(DownloadTask.this);
                }
            }
        });
    }
}
