/*
 * Contract for running one Request2 and returning its ApiResponse; transport failures surface as
 * IOException.
 */
package org.velreren.net.executor;

import org.velreren.net.response.ApiResponse;
import org.velreren.net.exception.CredentialsRequiredException;
import org.velreren.net.Request2;

import java.io.IOException;
import java.util.Map;

public interface HttpExecutor {
    
    ApiResponse execute(Request2<?> request, Map<String, String> extraHeaders) throws IOException, CredentialsRequiredException;
}
