/*
 * A converter that can also read its result straight from an InputStream.
 */
package org.velreren.net.convert;

import java.io.InputStream;

public interface StreamConverter<T> extends Converter<T> {

    T convertStream(InputStream stream, String charset) throws Exception;
}
