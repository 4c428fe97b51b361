/*
 * Holds one process-wide Cache set through setCache; getCache returns null until then.
 */
package org.velreren.net.cache;

public class CacheRegistry {
    private static Cache cache;

    public static void setCache(Cache value) {
        cache = value;
    }

    public static Cache getCache() {
        return cache;
    }
}
