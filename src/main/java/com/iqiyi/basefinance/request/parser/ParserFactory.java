package com.iqiyi.basefinance.request.parser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Default parser provider that provides parsers out of box
 */
public class ParserFactory extends ParserProvider {

    private Map<Class<?>, ResponseParser2<?>> parsers;


    private ParserFactory(Map<Class<?>, ResponseParser2<?>> parsers){
        this.parsers = parsers;
    }


    /**
     * Creates a factory with parsers for String, Object and JSONObject
     */
    public static ParserFactory create(){
        // Lookup is by exact class. Object maps to a string parser, so untyped requests receive
        // the body as text. Subclasses of JSONObject, or any other type, find no entry.
        Map<Class<?>, ResponseParser2<?>> parsers = new ConcurrentHashMap<>();
        parsers.put(String.class, new StringParser());
        parsers.put(Object.class, new StringParser());
        parsers.put(JSONObject.class, new JsonParser());

        return new ParserFactory(parsers);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> ResponseParser2<T> getParser(Class<T> dataType){
        // Returns null for unregistered types. The cast is unchecked, so each entry in create()
        // must yield results assignable to its key class.
        return (ResponseParser2<T>) parsers.get(dataType);
    }

}
