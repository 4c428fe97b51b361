package com.iqiyi.basefinance.request.parser;

/**
 * Turns raw response bytes into a result of type T, using the response charset name passed as the
 * second argument.
 */
public interface ResponseParser2<T> {

    T parse(byte[] data, String encoding) throws Exception;

    /**
     * Returns false if this Response2 should not be delivered by {@link com.iqiyi.basefinance.request.core.ResponseDelivery}.
     *
     * @param parseResult the result of {@link #parse(byte[], String)}
     * @return True if this response should be delivered, false otherwise
     * @see com.iqiyi.basefinance.request.core.ResponseDelivery
     */
    boolean isValid(T parseResult);

}
