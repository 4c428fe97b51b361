package com.iqiyi.security.fingerprint;

import android.content.Context;

import com.iqiyi.security.fingerprint.callback.FingerPrintCallBack;
import com.iqiyi.security.fingerprint.storage.DfpPrefs;
import com.velreren.fingerprint.FingerPrintRequester;
import com.velreren.fingerprint2.DimensionProvider;

import org.velreren.video.module.fingerprint.exbean.FingerPrintCallback;

/**
 * The device fingerprint (dfp) for the host: the stored one is returned at once, and a fresh one
 * is asked of the sign server and stored; the callback hears the fresh one or the failure.
 */
public class FingerPrintManager {

    /**
     * A single shared instance, created at class load.
     */
    private static final FingerPrintManager INSTANCE = new FingerPrintManager();

    public static FingerPrintManager getInstance() {
        return INSTANCE;
    }

    /**
     * Every call starts a new request; calls that overlap are not merged.
     */
    public String getFingerPrint(final Context context, final FingerPrintCallBack callBack) {
        // Read before the request starts, so the return value is the one stored before this call.
        String stored = DfpPrefs.getDfp(context);
        new FingerPrintRequester().requestFingerPrint(context, new FingerPrintCallback() {
            @Override
            public void onSuccess(String fingerPrint) {
                // Stored before the callback runs, so a call made from inside onSuccess already
                // returns the fresh value.
                DfpPrefs.saveDfp(context, fingerPrint);
                if (callBack != null) {
                    callBack.onSuccess(fingerPrint);
                }
            }

            @Override
            public void onFailed(String msg) {
                // A failure leaves the stored value untouched.
                if (callBack != null) {
                    callBack.onFailed(msg);
                }
            }
        });
        // Returned before the request ends. The fresh value reaches only the callback and later
        // calls.
        return stored;
    }

    /** The device's environment as the sign server reads it (the dimension string it signs). */
    public String getEnvInfo(Context context) {
        return DimensionProvider.getInstance().getDim(context);
    }
}
