package org.velreren.basecore.utils;

/**
 * The reusable StringBuilder under its other name.
 */
public class ReusableStringBuilder extends StringBuilderCache {

    /**
     * Behaves as StringBuilderCache; the name is what toString returns.
     */
    public ReusableStringBuilder(int capacity, String name) {
        super(capacity, name);
    }
}
