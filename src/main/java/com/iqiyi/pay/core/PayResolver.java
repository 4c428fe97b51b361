package com.iqiyi.pay.core;

/**
 * Resolves the pay for a given type.
 */
public interface PayResolver {
    /**
     * Implementations here return null for an unknown tag.
     */
    Pay resolve(String tag);
}
