/*
 * Helpers for building query strings: URL-encoding with a default or UTF-8 charset, a null-aware
 * emptiness test that also treats the text "null" as empty, lenient integer parsing with a
 * fallback, and joining arrays or collections into one string. A per-thread BoundedBuilder is kept
 * for reuse on each thread.
 */
package com.velreren.baselib.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;

public final class UrlUtils {

    /**
     * Each thread gets its own BoundedBuilder with capacity 256 and tag "appendParam", created on
     * that thread's first get.
     */
    private static final ThreadLocal<BoundedBuilder> builderCache = new ThreadLocal<BoundedBuilder>() {

        @Override
        protected BoundedBuilder initialValue() {
            return createBuilder();
        }

        protected BoundedBuilder createBuilder() {
            return new BoundedBuilder(256, "appendParam");
        }

    };

    /**
     * The one-argument URLEncoder.encode uses the platform default charset; input that isEmpty
     * accepts returns "" instead of being encoded.
     */
    public static String encode(String src) {
        return isEmpty(src) ? "" : URLEncoder.encode(src);
    }

    /**
     * Null, "", and the word null in any letter case count as empty; e.g. "NULL" has length 4 and
     * lowercases to "null", so it returns true.
     */
    public static boolean isEmpty(String src) {
        return src == null || "".equals(src) || "null".equals(src) || (src.length() == 4 && src.toLowerCase().equals("null"));
    }

    /**
     * The value goes through String.valueOf and then parseInt; e.g. "12" gives 12, while "12.5" or
     * "abc" throws, is logged, and the default is returned; null skips parsing.
     */
    public static int parseIntOrDefault(Object value, int defaultValue) {
        int result = defaultValue;
        if (value != null) {
            try {
                result = Integer.parseInt(String.valueOf(value));
            } catch (Exception e) {
                ExceptionUtils.logException(e);
            }
        }
        return result;
    }

    /**
     * Elements are joined with no separator, and null elements become "null"; e.g. {"a", null}
     * gives "anull". Primitive arrays are not Object[], so they fall through to String.valueOf.
     */
    public static String stringify(Object value) {
        String result;

        if (value instanceof Object[]) {
            StringBuilder builder = new StringBuilder();
            Object[] items = ((Object[]) value);
            int length = items.length;
            int index;
            for (index = 0; index < length; index++) {
                builder.append(String.valueOf(items[index]));
            }
            result = builder.toString();
        } else if (value instanceof Collection<?>) {
            StringBuilder builder = new StringBuilder();
            for (Object item : (Collection<?>) value) {
                builder.append(String.valueOf(item));
            }
            result = builder.toString();
        } else {
            result = String.valueOf(value);
        }

        return result;
    }

    /**
     * Encodes as UTF-8; if that charset is reported unsupported, the exception is logged and the
     * input is returned unencoded.
     */
    public static String encodeUtf8(String src) {
        String result;
        try {
            result = isEmpty(src) ? "" : URLEncoder.encode(src, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionUtils.logException(e);
            result = src;
        }

        return result;
    }
}
