/*
 * Response converter for requests whose body is ignored. Parsing always yields null, and null is
 * the only value counted as success.
 */
package com.velreren.fingerprint;

import org.velreren.net.convert.ResponseConverter;

/**
 * 不关心返回数据是什么的Response
 */
public class NullDataConverter implements ResponseConverter {
    
    @Override
    public Object convert(byte[] data, String charsetName) throws Exception {
        return parseResponse(data, charsetName);
    }
    
    @Override
    public boolean isSuccessData(Object o) {
        // The cast succeeds for null, which parseResponse always returns, so every response
        // passes.
        return isNullData((FingerPrintData) o);
    }
    
    public FingerPrintData parseResponse(byte[] data, String charsetName) throws Exception {
        return null;
    }
    
    public boolean isNullData(FingerPrintData o) {
        return o == null;
    }
}
