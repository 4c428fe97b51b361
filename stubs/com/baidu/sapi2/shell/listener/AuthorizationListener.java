// Stand-in for the partner account SDK's authorisation listener (not served).
package com.baidu.sapi2.shell.listener;

public interface AuthorizationListener {
    void onSuccess();

    void onFailed(int code, String message);
}
