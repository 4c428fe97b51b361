/*
 * Turns callback parcels from the remote service into messages on the main looper, so client
 * callbacks run on the main thread even though binder threads deliver the data.
 * handleTokenResponse reads an InterflowObj from a Bundle and decrypts its token with the request
 * key. handleResultResponse reads an integer code and a message. handleMessage gives each result
 * to the matching callback, clears that callback so it fires at most once, and drops results when
 * no callback is set.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import com.iqiyi.passportsdk.interflow.callback.ResultCallback;
import com.iqiyi.passportsdk.interflow.callback.TokenCallback;
import com.iqiyi.passportsdk.interflow.security.AesCipher;

public class InterflowHandler extends Handler {

    private static final int TOKEN_ERROR = 1;
    private static final int TOKEN_RESULT = 2;
    private static final int RESULT_ERROR = 3;
    private static final int RESULT_SUCCESS = 4;

    private TokenCallback tokenCallback;
    private ResultCallback resultCallback;

    public InterflowHandler() {
        // Binding to the main looper lets binder threads call the handle methods while callbacks
        // still run on the UI thread.
        super(Looper.getMainLooper());
    }

    public void handleTokenResponse(Parcel data, long requestKey) {
        if (data == null) {
            sendEmptyMessage(TOKEN_ERROR);
        } else {
           // InterflowObj's class loader is needed for getParcelable to rebuild the object the
           // service put into the Bundle.
           Bundle bundle =  data.readBundle(InterflowObj.class.getClassLoader());
           InterflowObj parcelable= bundle.getParcelable("KEY_INTERFLOW_OBJ");
            if (parcelable != null) {
                String encryptedToken = parcelable.encryptedToken;
                // If decryption fails, decrypt returns null, and that null is still posted as
                // TOKEN_RESULT rather than TOKEN_ERROR.
                String token = AesCipher.decrypt(encryptedToken,requestKey);
                Message.obtain(this,TOKEN_RESULT,token).sendToTarget();
            } else {
                sendEmptyMessage(TOKEN_ERROR);
            }
        }
    }

    public void handleResultResponse(Parcel data) {
        if (data == null) {
            sendEmptyMessage(RESULT_ERROR);
        } else {
            Bundle bundle = data.readBundle(InterflowObj.class.getClassLoader());
            int code = bundle.getInt("code");
            // Only 200 counts as success; a Bundle without a code reads 0 and becomes an error
            // whose message may be null.
            if (code == 200) {
                sendEmptyMessage(RESULT_SUCCESS);
            } else {
                Message.obtain(this,RESULT_ERROR,bundle.getString("msg")).sendToTarget();
            }
        }

    }

    @Override public void handleMessage(Message msg) {
        switch (msg.what) {
            case TOKEN_ERROR:
                if (tokenCallback != null) {
                    tokenCallback.onFail();
                    // Clearing the callback turns any later message of the same kind into a no-op.
                    tokenCallback = null;
                }
                return;
            case TOKEN_RESULT:
                if (tokenCallback != null) {
                    tokenCallback.onGetInterflowToken((String) msg.obj);
                    tokenCallback = null;
                }
                return;
            case RESULT_ERROR:
                if (resultCallback != null) {
                    resultCallback.onError((String) msg.obj);
                    resultCallback = null;
                }
                return;
            case RESULT_SUCCESS:
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                    resultCallback = null;
                }
        }
    }

    public void setTokenCallback(TokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }
}
