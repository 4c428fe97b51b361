package com.iqiyi.basefinance.request.parser;

import com.iqiyi.basefinance.request.util.ParseUtils;

import java.io.IOException;

/**
 * ParserFactory registers this parser for both String and Object. Decoding is done by
 * ParseUtils.decodeString.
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
        return ParseUtils.decodeString(data, charset);
    }

}
