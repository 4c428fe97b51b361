/*
 * A converter that can also judge whether a converted result counts as success; Dispatcher reports
 * an error when it does not.
 */
package org.velreren.net.convert;

public interface ResponseConverter<T> extends Converter<T> {

    boolean isSuccessData(T result);
}
