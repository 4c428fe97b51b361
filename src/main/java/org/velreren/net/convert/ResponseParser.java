package org.velreren.net.convert;

/**
 * A response converter that also says whether a converted answer counts as success.
 */
public interface ResponseParser<T> extends Converter<T> {
    /**
     * Same contract as ResponseConverter, but the dispatcher checks success only on
     * ResponseConverter instances.
     */
    boolean isSuccessData(T data);
}
