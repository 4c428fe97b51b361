/*
 * Holds an integer-keyed concurrent map with no accessors.
 */
package org.velreren.android.corejar.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectCache {
    private Map<Integer, Object> entries = new ConcurrentHashMap<>();
}
