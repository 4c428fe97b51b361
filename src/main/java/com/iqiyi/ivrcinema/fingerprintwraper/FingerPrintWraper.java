/*
 * Lazily creates one shared wrapper bound to the current Unity activity's application context,
 * then forwards fingerprint and environment requests to FingerPrintManager. Results from
 * getFingerPrint reach an anonymous callback, which relays them to the FpCallback set at that
 * moment, or only logs when none is set. Call setCallback before the result arrives so the caller
 * receives it.
 */
package com.iqiyi.ivrcinema.fingerprintwraper;

import android.content.Context;
import android.util.Log;

import com.iqiyi.security.fingerprint.FingerPrintManager;
import com.iqiyi.security.fingerprint.callback.FingerPrintCallBack;
import com.unity3d.player.UnityPlayer;

public class FingerPrintWraper {

    private static FingerPrintWraper instance = null;
    private Context context;

    private FpCallback mFpCallback = null;

    public static FingerPrintWraper getInstance() {
        if (instance == null) {
            instance = new FingerPrintWraper();
        }
        return instance;
    }

    private FingerPrintWraper() {
        // UnityPlayer.currentActivity must be non-null at the first getInstance call; the
        // application context is kept rather than the activity itself.
        context = UnityPlayer.currentActivity.getApplicationContext();
    }

    public void setCallback(FpCallback callback) {
        Log.i("chenll", "setCallback");
        mFpCallback = callback;
    }

    public String getFingerPrint() {
        // The returned string comes straight from the manager; the callback's result is delivered
        // separately.
        return FingerPrintManager.getInstance().getFingerPrint(context, new FingerPrintCallBack() {
            @Override
            public void onSuccess(String fingerprint) {
                Log.i("FP", "onSuccess:" + fingerprint);
                // mFpCallback is read when the result arrives, so a setCallback made after this
                // request still receives it.
                if (mFpCallback != null) {
                    mFpCallback.onFpSuccess(fingerprint);
                } else {
                    Log.i("chenll", "onSuccess, mFpCallback is null");
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                Log.i("FP", "onFailed=" + errorMsg);
                if (mFpCallback != null) {
                    mFpCallback.onFpFailed(errorMsg);
                } else {
                    Log.i("chenll", "onFailed, mFpCallback is null");
                }
            }
        });
    }

    public String getEnvInfo() {
        return FingerPrintManager.getInstance().getEnvInfo(context);
    }
}
