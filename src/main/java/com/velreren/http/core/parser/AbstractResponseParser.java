/*
 * Adds an abstract step that parses the body as a string; parse itself stays for subclasses.
 */
package com.velreren.http.core.parser;

import com.velreren.http.core.ResponseParser2;

public abstract class AbstractResponseParser<T> implements ResponseParser2<T> {

    public abstract T parseBody(String body, String charset) throws Exception;

}
