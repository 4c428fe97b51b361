/*
 * Receives fingerprint results relayed by FingerPrintWraper, one method per outcome.
 */
package com.iqiyi.ivrcinema.fingerprintwraper;

public interface FpCallback {
    void onFpSuccess(String fingerprint);
    void onFpFailed(String msg);
}
