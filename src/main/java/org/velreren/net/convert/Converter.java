package org.velreren.net.convert;

/**
 * Turns a response body into the result type. A converter kept in the manager's list also answers,
 * through responseConverter, which converter handles a result type (null: none).
 */
public interface Converter<T> {

    T convert(byte[] data, String charset) throws Exception;

    /**
     * By default no type is handled; override to offer a converter for type.
     */
    default <R> Converter<R> responseConverter(Class<R> type) {
        return null;
    }
}
