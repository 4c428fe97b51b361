/*
 * Executes one Request2 with extra headers and returns its raw ResponseData, reporting I/O and
 * authentication failures as checked exceptions.
 */
package com.iqiyi.basefinance.request.stack;

import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.error.AuthFailureError;
import com.iqiyi.basefinance.request.response.ResponseData;

import java.io.IOException;
import java.util.Map;

public interface HttpStack {

    ResponseData performRequest(Request2<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError;
}
