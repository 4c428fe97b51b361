/*
 * Queues JSON statistics records, saves each one to shared preferences, and posts them one at a
 * time over HTTP on a background thread. addRecord builds a unique key, hands the record to the
 * file thread for saving, puts it at the front of the in-memory queue and calls uploadNext.
 * uploadNext takes the head, posts uploadRecord to the upload thread, and then schedules itself
 * again 50 ms later. A successful post deletes the saved copy on the file thread, and a failed one
 * puts the record back at the tail until its attempts run out. Records left in preferences by an
 * earlier run are reloaded on the file thread when the instance is built.
 */
package com.iqiyi.homeai.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StatUploadManager {
    private static volatile StatUploadManager instance;
    private final Context appContext;
    /**
     * Counts failed posts since the last success or the last added record; uploadNext reads it
     * before sending.
     */
    private int failureCount = 0;
    /**
     * Touched by the caller, file and upload threads, so every access holds this object's lock;
     * new records go to the front, and reloaded or retried ones go to the back.
     */
    private List<Record> pendingRecords = new ArrayList<>();
    private SharedPreferences preferences;
    /**
     * Appended to keys so that records added in the same millisecond still get distinct keys; it
     * cycles from 0 to 99.
     */
    private int sequence = 0;
    private HandlerThread uploadThread;
    private Handler uploadHandler;
    private HandlerThread fileThread;
    private Handler fileHandler;

    /**
     * One queued upload: its preference key, its JSON body and the attempts left, which start at
     * 3.
     */
    private static class Record {
        JSONObject data;
        String key;
        int retryCount = 3;
    }

    public static StatUploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StatUploadManager.class) {
                if (instance == null) {
                    instance = new StatUploadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Starts two looper threads, so network posts and preference edits each run in order on their
     * own thread. The reload is the first task on the file thread, so it runs before any save that
     * addRecord posts, and a new record is never loaded a second time.
     */
    private StatUploadManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.preferences = this.appContext.getSharedPreferences("homeai_dialog_upload", Context.MODE_PRIVATE);
        this.uploadThread = new HandlerThread("homeai-stat-upload");
        this.uploadThread.start();
        this.uploadHandler = new Handler(this.uploadThread.getLooper());
        this.fileThread = new HandlerThread("homeai-stat-file");
        this.fileThread.start();
        this.fileHandler = new Handler(this.fileThread.getLooper());
        this.fileHandler.post(new Runnable() {
            @Override
            public void run() {
                StatUploadManager.this.loadRecordsFromDisk();
            }
        });
    }

    public synchronized void addRecord(String suiteName, JSONObject data) {
        if (suiteName == null) {
            suiteName = "";
        }
        StringBuilder key = new StringBuilder();
        // For suite "asr" at time 1000 with sequence 7, the key is "asr_1000_7", and the sequence
        // then becomes 8; a null suite gives "_1000_7".
        key.append(suiteName).append("_").append(System.currentTimeMillis()).append("_").append(this.sequence);
        this.sequence++;
        if (this.sequence == 100) {
            this.sequence = 0;
        }
        Record record = new Record();
        record.key = key.toString();
        record.data = data;
        // The save runs on the file thread, so the upload may start before the copy is written.
        // The removal after a success is posted to the same thread later, so the write always runs
        // before the removal.
        this.fileHandler.post(new Runnable() {
            @Override
            public void run() {
                StatUploadManager.this.saveRecord(record);
            }
        });
        // The newest record is sent before any reloaded or retried record.
        this.pendingRecords.add(0, record);
        // Resetting here lets a new record restart sending even after more than 5 failures stopped
        // the loop.
        this.failureCount = 0;
        // Each call starts another self-rescheduling chain. All chains post to the single upload
        // thread, so posts still run one after another.
        uploadNext();
    }

    protected void saveRecord(Record record) {
        // A record without a key or without data is not saved.
        if (record != null && !TextUtils.isEmpty(record.key) && record.data != null) {
            StatLog.logError("StatUploadManager", "save record on disc: " + record.key);
            // apply() writes in the background; the stored value is the record's JSON text under
            // the record's key.
            this.preferences.edit().putString(record.key, record.data.toString()).apply();
        }
    }

    protected void removeRecord(Record record) {
        if (record != null && !TextUtils.isEmpty(record.key)) {
            StatLog.logError("StatUploadManager", "clean record on disc: " + record.key);
            this.preferences.edit().remove(record.key).apply();
        }
    }

    protected void loadRecordsFromDisk() {
        // Every preference entry is treated as a saved record. A value that does not parse as JSON
        // is skipped without any log.
        Map<String, ?> map = this.preferences.getAll();
        if (map != null && !map.isEmpty()) {
            for (String key : map.keySet()) {
                Object obj = map.get(key);
                if (obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(obj.toString());
                        if (jsonObject != null) {
                            Record record = new Record();
                            record.key = key;
                            record.data = jsonObject;
                            synchronized (this) {
                                StatLog.logError("StatUploadManager", "load from disc: " + key);
                                // Appended behind any records added since startup, with a fresh
                                // count of three attempts. Loading does not call uploadNext, so
                                // these records wait until addRecord starts a chain.
                                this.pendingRecords.add(record);
                            }
                        }
                    } catch (Throwable th) {
                    }
                }
            }
        }
    }

    /**
     * A success resets the failure counter; each failure raises it. Once it passes 5, uploadNext
     * stops sending until a later success or a new record resets it.
     */
    protected void uploadRecord(final Record record) {
        boolean success = false;
        StatLog.logError("StatUploadManager", "start upload stat: " + record.key);
        if (postToServer(record.data)) {
            success = true;
        }
        if (success) {
            this.failureCount = 0;
            this.fileHandler.post(new Runnable() {
                @Override
                public void run() {
                    StatUploadManager.this.removeRecord(record);
                }
            });
            return;
        }
        this.failureCount++;
        StatLog.logError("StatUploadManager", "upload failed: " + record.key);
        // After the third failure the record leaves the queue, but its saved copy stays in
        // preferences, so a later run reloads it.
        record.retryCount--;
        if (record.retryCount > 0) {
            synchronized (this) {
                this.pendingRecords.add(record);
            }
        }
    }

    /**
     * Sends the JSON as a UTF-8 body and reads the whole reply into one string, which is only
     * logged. Any exception returns false, including the IOException that getInputStream raises
     * for an HTTP error status.
     */
    private boolean postToServer(JSONObject data) {
        // A record without data has nothing to send and counts as uploaded.
        boolean ret = true;
        if (data != null) {
            OutputStream out;
            HttpURLConnection con = null;
            InputStream in = null;
            BufferedReader reader = null;
            String response = null;
            try {
                URL url = new URL("http://10.153.163.203/api/baidu_tracks");
                con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                out = con.getOutputStream();
                out.write(data.toString().getBytes("UTF-8"));
                out.close();
                in = con.getInputStream();
                reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder result = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    result.append(line);
                }
                response = result.toString();
            } catch (Exception e2) {
                StatLog.logErrorWithThrowable("StatUploadManager", "http post error", e2);
                ret = false;
            } finally {
                // The reader, the stream and the connection are released whether or not the post
                // failed, and errors while closing are ignored.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                if (con != null) {
                    con.disconnect();
                }
            }
            if (ret) {
                StatLog.logError("StatUploadManager", "result: " + response);
            }
        }
        return ret;
    }

    /**
     * Runs under the lock. It removes the head record and posts its upload, and does nothing when
     * the queue is empty or the failure count is above 5.
     */
    private synchronized void uploadNext() {
        if (!(this.pendingRecords.isEmpty() || this.failureCount > 5)) {
            final Record next = this.pendingRecords.remove(0);
            if (next != null) {
                this.uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        StatUploadManager.this.uploadRecord(next);
                        // Scheduled only after uploadRecord returns, so the next head is chosen
                        // after the previous post has ended and any failed record has been queued
                        // again.
                        StatUploadManager.this.uploadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                StatUploadManager.this.uploadNext();
                            }
                        }, 50);
                    }
                });
            }
        }
    }
}
