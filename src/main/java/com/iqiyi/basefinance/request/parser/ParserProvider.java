/*
 * Abstract lookup returning the response parser registered for a data type.
 */
package com.iqiyi.basefinance.request.parser;

/**
 * Parser provider
 */
public abstract class ParserProvider {


    public abstract <T> ResponseParser2<T> getParser(Class<T> dataType);

}
