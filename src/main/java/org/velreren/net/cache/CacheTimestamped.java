/*
 * Lets an object receive the timestamp of the cache entry it was built from.
 */
package org.velreren.net.cache;

public interface CacheTimestamped {

    void setCacheTimestamp(long timestamp);
}
