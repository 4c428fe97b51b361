/*
 * Times image loads per key: recordStart stamps the first start time for a key and counts disk
 * versus memory sources, and recordEnd removes that stamp and, on success, adds the elapsed
 * milliseconds to a running total. The start-time map is locked on its own monitor and keeps at
 * most 100 keys. The loader's callback fires on the first recordStart that finds one set, and not
 * again.
 */
package com.iqiyi.basepay.image;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CacheStats {
    private int diskCount;
    private int memoryCount;
    private boolean reported;
    private Map<String, Long> startTimes = new LinkedHashMap<String, Long>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> entry) {
            return size() > 100;
        }
    };
    private long totalDuration;

    private void addDuration(long duration) {
        // Adds only while the sum stays below Long.MAX_VALUE; a duration that would overflow is
        // dropped rather than wrapping the total negative.
        if (Long.MAX_VALUE - this.totalDuration > duration) {
            this.totalDuration += duration;
        }
    }

    public void recordStart(String key, boolean fromDisk) {
        synchronized (this.startTimes) {
            if (!this.startTimes.containsKey(key)) {
                this.startTimes.put(key, Long.valueOf(System.currentTimeMillis()));
            }
        }
        if (fromDisk) {
            this.diskCount++;
        } else {
            this.memoryCount++;
        }
        if (!this.reported && ImageLoader.getCallback() != null) {
            ImageLoader.getCallback().onComplete();
            this.reported = true;
        }
    }

    public void recordEnd(String key, boolean success, int code) {
        Long startTime;
        synchronized (this.startTimes) {
            startTime = this.startTimes.get(key);
            if (startTime != null) {
                this.startTimes.remove(key);
            }
        }
        if (success && startTime != null) {
            addDuration(System.currentTimeMillis() - startTime.longValue());
        }
    }
}
