/*
 * Base for converters that parse a text body; any non-null parsed result counts as success.
 */
package org.velreren.net.convert;

public abstract class ParserConverter<T> implements ResponseConverter<T> {

    public abstract T parseBody(String data, String charset) throws Exception;

    @Override
    public boolean isSuccessData(T result) {
        return result != null;
    }
}
