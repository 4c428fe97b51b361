/*
 * Serves both as the factory kept in a converter list and as the converter it hands out.
 * responseConverter returns a new instance bound to the asked type for String, JSONObject, byte[]
 * and Object, and null for any other type. convert returns byte[] bodies as they are, parses
 * JSONObject from the decoded text, and otherwise returns the text.
 */
package org.velreren.net.convert;

import org.json.JSONObject;

/**
 * Converts bodies to String, JSONObject, byte[] or Object (the text).
 */
public class DefaultConverter implements Converter<Object> {

    public static DefaultConverter create() {
        return new DefaultConverter();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <R> Converter<R> responseConverter(Class<R> type) {
        if (type == String.class || type == JSONObject.class || type == byte[].class || type == Object.class) {
            return (Converter<R>) new DefaultConverter(type);
        }
        return null;
    }

    private final Class<?> type;

    private DefaultConverter() {
        // The factory instance is bound to Object.class, so converting with it directly returns
        // the body as text.
        this(Object.class);
    }

    private DefaultConverter(Class<?> type) {
        this.type = type;
    }

    @Override
    public Object convert(byte[] data, String charset) throws Exception {
        if (type == byte[].class) {
            return data;
        }
        // A null body becomes empty text, and the charset must be a name the JVM knows, or the
        // String constructor throws UnsupportedEncodingException.
        String text = data == null ? "" : new String(data, charset);
        return type == JSONObject.class ? new JSONObject(text) : text;
    }
}
