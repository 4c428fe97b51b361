/*
 * Receives a fingerprint request's result: the value on success, a message on failure.
 */
package org.velreren.video.module.fingerprint.exbean;

public interface FingerPrintCallback {

    void onSuccess(String fingerPrint);

    void onFailed(String msg);
}
