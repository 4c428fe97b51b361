/*
 * An authentication-failure form of NetworkError that may carry a RawResponse; its message becomes
 * a re-enter-credentials text whenever the intent field is non-null, and otherwise is the
 * inherited message.
 */
package com.iqiyi.basefinance.request.error;

import android.content.Intent;

import com.iqiyi.basefinance.request.response.RawResponse;

public class AuthFailureError extends NetworkError {
    private Intent intent;

    public AuthFailureError() {
        super();
    }

    public AuthFailureError(RawResponse response) {
        super(response);
    }

    @Override
    public String getMessage() {
        if (intent != null) {
            return "User needs to (re)enter credentials.";
        }
        return super.getMessage();
    }
}
