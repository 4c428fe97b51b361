package org.velreren.net.cache;

import java.util.Map;

public interface Cache {

    void initialize();

    /**
     * DiskCache returns null for a missing or unreadable entry.
     */
    CacheEntry get(String key);

    void put(String key, CacheEntry entry);

    void remove(String key);

    class CacheEntry {
        public byte[] data;
        public String etag;
        public String lastModified;
        public long timestamp;
        /** Time (ms since epoch) after which the entry is no longer served. */
        public long ttl;
        public long softTtl;
        public Map<String, String> responseHeaders;

        public boolean isExpired() {
            // An entry whose ttl equals now is still served.
            return ttl < System.currentTimeMillis();
        }
    }
}
