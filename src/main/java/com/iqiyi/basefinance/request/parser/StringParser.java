package com.iqiyi.basefinance.request.parser;

import com.iqiyi.basefinance.request.util.ResponseParser2;

import java.io.IOException;

/**
 * ParserFactory registers this parser for both String and Object. Decoding is done by
 * ResponseParser2.decodeString.
 */
public class StringParser extends AbstractParser2<String> {

    @Override
    public String parse(byte[] data, String charset) throws IOException{
        return parseString(data, charset);
    }

    /**
     * Decoding the data into string with specific charset
     */
    public String parseString(byte[] data, String charset){
        return ResponseParser2.decodeString(data, charset);
    }

}
