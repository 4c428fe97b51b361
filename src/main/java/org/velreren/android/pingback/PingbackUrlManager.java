/*
 * Keeps a process-wide map from URL path to PingbackProcessor, where the empty-string key holds
 * the default processor, alongside a separately set processor and a default URL. addProcessor and
 * findProcessor both key through extractPath, so registering a full URL or a bare path gives the
 * same key. Lookups for unknown or empty paths fall back to the default entry.
 */
package org.velreren.android.pingback;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.internal.log.PingbackLogger;
import org.velreren.android.pingback.processor.PingbackProcessor;

public class PingbackUrlManager {
    private static volatile PingbackUrlManager instance = null;

    /**
     * The empty-string key is the default entry that findProcessor falls back to.
     */
    private final Map<String, PingbackProcessor> processors = new HashMap<>(4);
    private String defaultUrl = null;
    private PingbackProcessor processor;

    public static PingbackUrlManager getInstance() {
        if (instance == null) {
            synchronized (PingbackUrlManager.class) {
                if (instance == null) {
                    instance = new PingbackUrlManager();
                }
            }
        }
        return instance;
    }

    public void setDefaultUrl(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }

    public void addDefaultProcessor(PingbackProcessor defaultProcessor) {
        processors.put("", defaultProcessor);
    }

    /**
     * Empty keys or null processors are ignored, so they can't overwrite the default entry.
     */
    public void addProcessor(String urlOrPath, PingbackProcessor processor) {
        if (TextUtils.isEmpty(urlOrPath) || processor == null) {
            return;
        }

        String key = extractPath(urlOrPath);

        processors.put(key, processor);
    }

    public void setProcessor(PingbackProcessor processor) {
        this.processor = processor;
    }

    public PingbackProcessor getProcessor() {
        return processor;
    }

    /**
     * Returns null when neither the path nor a default processor is registered.
     */
    PingbackProcessor findProcessor(String url) {
        String path = extractPath(url);

        if (TextUtils.isEmpty(path) || !processors.containsKey(path)) {
            path = "";
        }

        return processors.get(path);
    }

    /**
     * With debug logging enabled, an unset URL throws. Otherwise a built-in fallback is stored and
     * reused on later calls.
     */
    String getDefaultUrl() {
        if (TextUtils.isEmpty(defaultUrl)) {
            if (PingbackLogger.isEnabled()) {
                throw new RuntimeException("Pingback Default url not set!");
            } else {
                defaultUrl = "http://pingback-collector.example/v5/alt/act";
            }
        }

        return defaultUrl;
    }

    /**
     * The path runs from the first slash after any scheme up to the query. Example: for x/a/b?q,
     * start is 0, the slash is at 1 and the '?' at 5, giving /a/b.
     */
    String extractPath(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return "";
        }

        int start = 0;
        int hostIndex = urlString.indexOf("://");

        if (hostIndex >= 0) {
            start = hostIndex + 3;
        }

        String path;
        int length = urlString.length();
        int pathIndex = urlString.indexOf('/', start);

        // No slash, or only a trailing slash, yields the root path.
        if (pathIndex < 0 || pathIndex == length - 1) {
            path = String.valueOf('/');
        } else {
            // The search starts after the scheme, so a '?' before the slash or right after it
            // yields "/".
            int queryIndex = urlString.indexOf('?', start);

            if (queryIndex < 0) {
                queryIndex = length;
            }

            // A query at or right after the first slash leaves no path segment, so the result is
            // the root path.
            if (queryIndex <= pathIndex + 1) {
                path = String.valueOf('/');
            } else {
                path = urlString.substring(pathIndex, queryIndex);
            }
        }

        return path;
    }

}
