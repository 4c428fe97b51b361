/*
 * Measures how long successful image loads take: markStart stamps a start time under an MD5 hex
 * form of the caller's key, and markEnd with the same key removes that stamp and folds the elapsed
 * time into a running average for bucket 256, 512 or 768. Calls must come in that order; a markEnd
 * without a stored start changes no average. The start-time map is the shared state, and every
 * access to it is synchronized on the map itself.
 */
package org.velreren.basecore.image;

import android.os.SystemClock;
import android.util.Log;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ImageLoadTracker {

    private boolean debugLogging = false;

    /** 记录正在处理的请求：key => request-start-time */
    private final Map<String, Long> pendingStartTimes = new LinkedHashMap<String, Long>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry entry) {
            // Checked after each insert, so the map holds at most 999 entries; the 1000th insert
            // evicts the oldest pending start, whose later markEnd then counts nothing.
            return size() >= 1000; // 达到1000条时移除最早的记录
        }
    };

    private volatile float avgTime512 = 0.0f;
    private volatile float avgTime768 = 0.0f;
    private volatile float avgTime256 = 0.0f;

    private volatile int count512 = 0;
    private volatile int count768 = 0;
    private volatile int count256 = 0;

    /**
     * Record image load request start <br/>(如果此次请求已经记录过，就不再重复记录)
     * @param key Request key, caller can specify to anything they like
     */
    public void markStart(String key, int bucket) {
        key = hashKey(key);
        synchronized (pendingStartTimes) {
            // A repeated markStart keeps the first time, so the measured duration runs from the
            // earliest start.
            if (!pendingStartTimes.containsKey(key)) {
                pendingStartTimes.put(key, SystemClock.elapsedRealtime());
            }
        }
    }

    /**
     * Record image load request finish
     * @param key Request key, same as the one pass to markStart
     */
    public void markEnd(String key, boolean success, int bucket) {
        Long startTime;
        key = hashKey(key);
        synchronized (pendingStartTimes) {
            startTime = pendingStartTimes.get(key);
            // The entry is removed even on failure or an unknown bucket, so a failed load leaves
            // no stale start behind.
            if (startTime != null) {
                pendingStartTimes.remove(key);
            }
            if (success && startTime != null) {
                long duration = SystemClock.elapsedRealtime() - startTime;
                if (bucket == 512) {
                    count512++;
                    float avgTime = this.avgTime512;
                    // Incremental mean: with an average of 100 ms over one load, a second load of
                    // 200 ms gives 100*1/2 + 200/2 = 150.
                    avgTime = (avgTime * (count512 - 1)) / count512;
                    this.avgTime512 = avgTime + (duration * 1.0f / count512);
                    // Only this bucket logs, on every 50th success, and only while debugLogging is
                    // true.
                    if (debugLogging && count512 % 50 == 0) {
                        Log.e("ImageLoaderTracker", "" + this.avgTime512);
                    }
                } else if (bucket == 768) {
                    count768++;
                    float avgTime = this.avgTime768;
                    avgTime = (avgTime * (count768 - 1)) / count768;
                    this.avgTime768 = avgTime + (duration * 1.0f / count768);
                } else if (bucket == 256) {
                    count256++;
                    float avgTime = this.avgTime256;
                    avgTime = (avgTime * (count256 - 1)) / count256;
                    this.avgTime256 = avgTime + (duration * 1.0f / count256);
                }
            }
        }
    }

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', 
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Returns the digest as 32 lowercase hex characters, two per byte, high nibble first; if
     * hashing throws, the key comes back unchanged.
     */
    private static String hashKey(String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(key.getBytes("UTF-8"));
            byte[] bytes = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(HEX_DIGITS[b >> 4 & 0x0F]);
                sb.append(HEX_DIGITS[b & 0x0F]);
            }
            key = sb.toString();
        } catch (Exception ignored) {
        }
        return key;
    }
}
