package com.iqiyi.basefinance.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept for the current wallet pingbacks; a finished flow clears them.
 */
public class PingbackCache {

    /**
     * Static, so clear() empties the values for every user of this class at once.
     */
    private static final Map<String, String> VALUES = new HashMap<>();

    public static void clear() {
        VALUES.clear();
    }
}
