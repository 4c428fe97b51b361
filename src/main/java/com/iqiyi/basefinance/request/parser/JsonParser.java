package com.iqiyi.basefinance.request.parser;

import com.iqiyi.basefinance.request.util.ResponseParser2;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Parsing is done by ResponseParser2.parseJson; this class only adapts it to the parser interface.
 */
public class JsonParser extends AbstractParser2<JSONObject> {

    @Override
    public JSONObject parse(byte[] data, String charset) throws IOException{
        return parseJson(data, charset);
    }

    /**
     * Returns a json object parsed from the http response.
     *
     * @param data    the response raw data
     * @param charset the response charset
     */
    public JSONObject parseJson(byte[] data, String charset) {
        return ResponseParser2.parseJson(data, charset);
    }

}
