/*
 * Checks whether the partner package is installed, caching the answer in a static flag that
 * check() refreshes, and talks to that package's exported service by binding to it with the
 * service action. bindPartner is the shared entry: it calls Call.onFail when the partner is
 * unavailable or binding fails, and otherwise hands the bound binder and its connection to a
 * per-request Call. The token request sends a callback binder and a random key one-way, so the
 * token arrives later through that binder. The user-info request waits for a reply bundle and
 * unbinds afterwards. requestIqiyiLogin and returnTokenToCaller are the activity-based route: one
 * starts the partner's login screen and the other answers such a request.
 */
package com.iqiyi.passportsdk.interflow;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.interflow.callback.TokenCallback;
import com.iqiyi.passportsdk.interflow.callback.UserInfoCallback;
import com.iqiyi.passportsdk.interflow.core.InterflowCallbackBinder;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.interflow.core.LoginUISession;
import com.iqiyi.passportsdk.interflow.security.AesCipher;

/**
 * The partner app's side of one-tap sign-in: whether it is installed, and the calls to its
 * interflow service (token, user info) and login screen.
 */
public class InterflowChecker {

    /**
     * Three states: null until the first isInterflowAvailable or check() call, then the last
     * install result. It is static, so every caller shares it, and a later install or removal is
     * seen only after check() runs again.
     */
    private static Boolean available;

    public static boolean isInterflowAvailable(Context context) {
        if (available == null) {
            available = isPartnerInstalled(context);
        }
        return available;
    }

    public static boolean isInterflowDisabled(Context context) {
        return !isInterflowAvailable(context);
    }

    /**
     * Re-queries unconditionally with the SDK context and overwrites the cache;
     * InterflowManager.refresh calls this before notifying its callbacks.
     */
    public static void check() {
        available = isPartnerInstalled(PassportSdk.getContext());
    }

    /**
     * Returns false for a null context or an empty package name without querying. getPackageInfo
     * throws when the package is absent, and the catch turns that into false.
     */
    private static boolean isPartnerInstalled(Context context) {
        if (context == null || InterflowConstants.PACKAGE_NAME.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(InterflowConstants.PACKAGE_NAME, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Per-request continuation used by bindPartner. onConnected receives the connection as well,
     * so the request can unbind with the same object it bound. onFail is for when no connection
     * will be made.
     */
    private interface Call {
        void onConnected(IBinder service, ServiceConnection connection);

        void onFail();
    }

    /**
     * BIND_AUTO_CREATE starts the partner's service if needed. setPackage makes the intent
     * explicit, which Android requires for bindService on newer platform levels.
     */
    private static void bindPartner(final Call call) {
        Context context = PassportSdk.getContext();
        if (!isInterflowAvailable(context)) {
            call.onFail();
            return;
        }
        Intent intent = new Intent(InterflowConstants.SERVICE_ACTION);
        intent.setPackage(InterflowConstants.PACKAGE_NAME);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Passes this same connection object, because unbindService must receive exactly
                // the instance that was bound.
                call.onConnected(service, this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // Stays false when bindService throws, for example with a SecurityException, so both a
        // false return and an exception reach call.onFail.
        boolean bound = false;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LogBuffer.logFormat("InterflowChecker", "bindService:%s", e.getMessage());
        }
        if (!bound) {
            call.onFail();
        }
    }

    public static void getInterflowToken(final TokenCallback callback) {
        bindPartner(new Call() {
            @Override
            public void onConnected(IBinder service, ServiceConnection connection) {
                // A fresh random key per request; it is written to the service and also kept in
                // the callback binder together with the connection and service.
                long key = AesCipher.generateRandomSeed();
                InterflowCallbackBinder binder = new InterflowCallbackBinder(connection, service, key);
                binder.setCallback(callback);
                Parcel data = Parcel.obtain();
                try {
                    // The write order, binder then key, must match the reader:
                    // InterflowDispatcher.getInterflowToken calls readStrongBinder and then
                    // readLong.
                    data.writeStrongBinder(binder);
                    data.writeLong(key);
                    // One-way with no reply parcel, so this returns immediately and the token
                    // comes back later through the callback binder. The catch only covers failures
                    // in sending.
                    service.transact(17, data, null, IBinder.FLAG_ONEWAY);
                } catch (Exception e) {
                    callback.onFail();
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onFail() {
                callback.onFail();
            }
        });
    }

    /**
     * Alias of getInterflowToken.
     */
    public static void requestInterflowToken(TokenCallback callback) {
        getInterflowToken(callback);
    }

    public static void getIqiyiUserInfo(final UserInfoCallback callback) {
        bindPartner(new Call() {
            @Override
            public void onConnected(IBinder service, ServiceConnection connection) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Synchronous transaction: it blocks the thread running onServiceConnected,
                    // which is the main thread, until the partner has written the reply.
                    service.transact(18, data, reply, 0);
                    // The InterflowObj class loader lets Parcelables inside the bundle be rebuilt.
                    // A missing bundle is reported as failure.
                    Bundle user = reply.readBundle(InterflowObj.class.getClassLoader());
                    if (user != null) {
                        callback.onGetIqiyiUserInfo(user);
                    } else {
                        callback.onFail();
                    }
                } catch (Exception e) {
                    callback.onFail();
                } finally {
                    // Both parcels are recycled and the service is unbound in every outcome, so
                    // each user-info request is one bind, one call and one unbind.
                    reply.recycle();
                    data.recycle();
                    PassportSdk.getContext().unbindService(connection);
                }
            }

            @Override
            public void onFail() {
                callback.onFail();
            }
        });
    }

    /**
     * Alias of getIqiyiUserInfo.
     */
    public static void requestUserInfo(UserInfoCallback callback) {
        getIqiyiUserInfo(callback);
    }

    /** Opens the partner app's sign-in; throws when it is not installed. */
    public static void requestIqiyiLogin(Activity activity, long key) {
        // Extras carry protocol version 1, this app's package so the partner knows whom to answer,
        // and the key as the request id.
        Intent intent = new Intent("com.iqiyi.passportsdk.interflow.LOGIN");
        intent.setPackage(InterflowConstants.PACKAGE_NAME);
        intent.putExtra("EXTRA_INTERFLOW_VERSION", 1);
        intent.putExtra("EXTRA_INTERFLOW_PACKAGE", activity.getPackageName());
        intent.putExtra("EXTRA_INTERFLOW_REQUEST_ID", key);
        activity.startActivity(intent);
    }

    /** Hands the token, encrypted with the caller's key, back to the app that asked for it. */
    public static void returnTokenToCaller(Activity activity, String token) {
        InterflowObj obj = new InterflowObj();
        obj.success = token != null;
        if (token != null) {
            // Uses the request key stored in LoginUISession, so that key must be set from the
            // caller's request before this runs. A null token leaves encryptedToken unset.
            obj.encryptedToken = AesCipher.encrypt(token, LoginUISession.getInstance().requestKey);
        }
        Intent result = new Intent();
        result.putExtra("EXTRA_INTERFLOW_OBJ", obj);
        // RESULT_OK only when a token exists. The InterflowObj extra is sent in both cases, with
        // success matching the result.
        activity.setResult(token != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        activity.finish();
    }
}
