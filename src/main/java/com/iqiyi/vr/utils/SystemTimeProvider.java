/*
 * Supplies a clock in milliseconds based on a timestamp from the system info API. syncSystemTime
 * fetches that timestamp, in seconds, once and remembers the local clock at that moment, making up
 * to three attempts. getSystemTime adds the local time elapsed since then. Until a sync succeeds,
 * getSystemTime returns the local clock and starts a background sync.
 */
package com.iqiyi.vr.utils;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.task.BackgroundTask;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;

import java.util.concurrent.Callable;

public class SystemTimeProvider {
    private static SystemTimeProvider instance = null;
    private long systemTimeSeconds = 0L;
    private long syncElapsedMillis = 0L;
    private int maxRetries = 3;
    private boolean synced = false;

    private SystemTimeProvider() {
    }

    public static SystemTimeProvider getInstance() {
        // Locking on the class means concurrent first calls share one instance.
        synchronized(SystemTimeProvider.class) {
            if(instance == null) {
                instance = new SystemTimeProvider();
            }

            return instance;
        }
    }

    public void syncSystemTime() {
        if(!this.synced) {
            int retry;
            for(retry = 0; retry < this.maxRetries; ++retry) {
                QiyiVideo.qv_system_time systemTime = new QiyiVideo.qv_system_time();
                int ret = MainApiImpl.getInstance().getSystemInfoApi().getSystemTime(systemTime);
                // A return code of 0 counts as success. After maxRetries non-zero codes, synced
                // stays false and the fields keep their old values.
                if(ret == 0) {
                    this.systemTimeSeconds = systemTime.timestamp;
                    this.syncElapsedMillis = System.currentTimeMillis();
                    this.synced = true;
                    break;
                }
            }

            Logger.info("SystemTimeProvider", "systemTimeCheck, = " + this.systemTimeSeconds + ",status = " + this.synced + ", retry = " + retry);
        } else {
            Logger.info("SystemTimeProvider", "systemTimeCheck, directly return,= " + this.systemTimeSeconds);
        }

    }

    public long getSystemTime() {
        long result = 0L;
        if(this.synced) {
            long elapsed = System.currentTimeMillis() - this.syncElapsedMillis;
            // Example: a timestamp of 1000 s read 250 ms ago gives 1000 × 1000 + 250 = 1000250 ms.
            result = this.systemTimeSeconds * 1000L + elapsed;
        } else {
            // Every unsynced call starts a new background task, so several syncs can run before
            // one succeeds.
            new BackgroundTask("systemTimeCheck", new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    SystemTimeProvider.this.syncSystemTime();
                    return 0;
                }
            }, 0, null);
            result = System.currentTimeMillis();
        }

        return result;
    }
}
