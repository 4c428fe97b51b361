/*
 * Holds a StringBuilder presized to a given capacity, with a tag and a size limit derived from
 * that capacity.
 */
package com.velreren.baselib.utils;

import java.util.HashMap;
import java.util.Map;

public class BoundedBuilder {
    private final StringBuilder buffer;
    private int capacity;
    private int limit;
    private boolean enabled = false;
    private String tag;
    private static Map<String, Object> cache;

    public BoundedBuilder(int capacity, String tag) {
        this.capacity = capacity;
        // The limit is twenty times the capacity, e.g. a capacity of 256 gives a limit of 5120.
        this.limit = this.capacity * 20;
        buffer = new StringBuilder(capacity);
        this.tag = tag;
        // Enabled starts false and is not changed before this check, so this constructor does not
        // create the shared map.
        if (enabled && cache == null) {
            cache = new HashMap<String, Object>();
        }
    }
}
