// Stand-in for the Baidu account SDK (sign-in service, not rebuilt): login page result listener.
package com.baidu.sapi2.shell.listener;

public abstract class AuthorizationListener {
    public abstract void onSuccess();

    public void onFailed(int code, String message) {
    }
}
