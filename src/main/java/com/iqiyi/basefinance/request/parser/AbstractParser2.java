/*
 * Base parser whose isValid accepts every result, leaving subclasses only parse.
 */
package com.iqiyi.basefinance.request.parser;

public abstract class AbstractParser2<T> implements ResponseParser2<T> {

    @Override
    public boolean isValid(T parseResult) {
        return true;
    }

}
