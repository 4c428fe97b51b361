package org.velreren.basecore.utils;

/**
 * One StringBuilder reused by its owner (per thread); obtain() hands it back emptied.
 */
public class StringBuilderCache {
    private final StringBuilder builder;
    private final String name;

    public StringBuilderCache(int capacity, String name) {
        this.builder = new StringBuilder(capacity);
        this.name = name;
    }

    /**
     * Clears and returns the same builder each time, so text from an earlier obtain is lost. No
     * lock is held.
     */
    public StringBuilder obtain() {
        builder.setLength(0);
        return builder;
    }

    @Override
    public String toString() {
        return name;
    }
}
