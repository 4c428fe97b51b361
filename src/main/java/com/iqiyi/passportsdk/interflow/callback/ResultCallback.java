/*
 * Reports the outcome of a cross-app request: success, or an error with a message.
 */
package com.iqiyi.passportsdk.interflow.callback;

public interface ResultCallback {
     void onSuccess();
     void onError(String msg);
}
