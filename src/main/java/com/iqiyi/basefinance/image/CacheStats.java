/*
 * Tracks per-key image access timing and hit/miss counts for the loader. recordAccess stamps the
 * first access time of a key, and a later recordLoad removes that stamp and, when a load really
 * happened, adds the elapsed time to a running total. The first access seen while ImageLoader has
 * a callback fires that callback once.
 */
package com.iqiyi.basefinance.image;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CacheStats {

    /**
     * Keeps the first access time per key; insertion order plus removeEldestEntry caps it at 100
     * keys, so the 101st new key evicts the oldest.
     */
    private Map<String, Long> accessTimes = new LinkedHashMap<String, Long>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return size() > 100;
        }
    };
    private boolean reported;

    private int hitCount;

    private int missCount;

    private long totalLoadTime;

    private void addLoadTime(long loadTime) {
        long newValue = totalLoadTime + loadTime;
        // Skips the addition when it would overflow, so the total stops growing instead of
        // wrapping negative.
        if ((Long.MAX_VALUE - totalLoadTime) > loadTime) {
            totalLoadTime = newValue;
        }
    }

    public void recordAccess(String key, boolean hit) {
        synchronized (accessTimes) {
            if (!accessTimes.containsKey(key)) {
                accessTimes.put(key, System.currentTimeMillis());
            }
        }
        if (hit) {
            hitCount += 1;
        } else {
            missCount += 1;
        }
        // Flag set only after a callback actually ran, so a missing callback is retried on the
        // next access.
        if (!reported) {
            if (ImageLoader.getCallback() != null) {
                ImageLoader.getCallback().onComplete();
                reported = true;
            }
        }
    }

    public void recordLoad(String key, boolean needLoad, int sampleSize) {
        Long time;
        synchronized (accessTimes) {
            time = accessTimes.get(key);
            if (time != null) {
                accessTimes.remove(key);
            }
        }
        if (needLoad && time != null) {
            addLoadTime(System.currentTimeMillis() - time);
        }
    }

}
