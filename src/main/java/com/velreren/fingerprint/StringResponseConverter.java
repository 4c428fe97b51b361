/*
 * Response converter that decodes the body to a String and accepts every result, so success
 * depends only on the network layer.
 */
package com.velreren.fingerprint;

import org.velreren.net.convert.ResponseConverter;
import org.velreren.net.toolbox.ResponseDecoder;

/**
 * 把Response转成String
 */
public class StringResponseConverter implements ResponseConverter {
    @Override
    public Object convert(byte[] data, String charsetName) throws Exception {
        return decodeBody(data, charsetName);
    }
    
    @Override
    public boolean isSuccessData(Object o) {
        return isValidBody((String) o);
    }
    
    /**
     * 将返回的原始body转成String
     */
    public String decodeBody(byte[] bytes, String charset) throws Exception {
        // Decoding with the given charset is left to ResponseDecoder; any exception it throws
        // propagates out of convert.
        return ResponseDecoder.decodeString(bytes, charset);
    }
    
    /**
     * 判断String内容是否正确，默认返回true
     */
    public boolean isValidBody(String responseBody) {
        // Never rejects, including for null or empty bodies.
        return true;
    }
}
