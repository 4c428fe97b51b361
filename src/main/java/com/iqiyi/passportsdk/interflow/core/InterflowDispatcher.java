/*
 * Each method serves one incoming service request: it reads its arguments from data and writes the
 * answer into reply when a reply parcel exists. The token path builds one bundle and delivers it
 * both to the caller's callback binder, one-way, and into reply. Callback registration and release
 * delegate to InterflowManager's static list. handleCallerPackage starts an authorisation activity
 * in this app's own package.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.interflow.security.AesCipher;
import com.iqiyi.passportsdk.login.AuthorizationCall;

/**
 * Answers what a partner app asks the exported interflow service: a sign-in token (sent back
 * encrypted with the caller's key through its callback), the user's info, callbacks, logout, and
 * the authorisation screen for a calling package.
 */
public class InterflowDispatcher {

    /**
     * Reads the callback binder and then the key, the order in which
     * InterflowChecker.getInterflowToken writes them. When no user is logged in, success is false
     * and nothing is encrypted.
     */
    public void getInterflowToken(Parcel data, Parcel reply) {
        IBinder callback = data.readStrongBinder();
        long requestKey = data.readLong();
        InterflowObj obj = new InterflowObj();
        obj.success = PassportSdk.isLoggedIn();
        obj.encryptedToken = obj.success ? AesCipher.encrypt(PassportUserUtils.getAuthCookie(), requestKey) : null;
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_INTERFLOW_OBJ", obj);
        if (callback != null) {
            Parcel result = Parcel.obtain();
            try {
                result.writeBundle(bundle);
                // Sent one-way, so a slow or dead caller cannot block this service; failures are
                // only logged.
                callback.transact(20, result, null, IBinder.FLAG_ONEWAY);
            } catch (Exception e) {
                LogBuffer.logFormat("InterflowDispatcher", "getInterflowToken:%s", e.getMessage());
            } finally {
                result.recycle();
            }
        }
        if (reply != null) {
            reply.writeBundle(bundle);
        }
    }

    /**
     * The data parcel is not read. Name and icon are added only when logged in, so readers must
     * check KEY_INFO_ISLOGIN first.
     */
    public void getUserInfo(Parcel data, Parcel reply) {
        Bundle bundle = new Bundle();
        boolean login = PassportSdk.isLoggedIn();
        bundle.putBoolean("KEY_INFO_ISLOGIN", login);
        if (login) {
            bundle.putString("KEY_INFO_UNAME", PassportUserUtils.getUserName());
            bundle.putString("KEY_INFO_UICON", PassportUserUtils.getUserIcon());
        }
        if (reply != null) {
            reply.writeBundle(bundle);
        }
    }

    public void addCallback(Parcel data) {
        InterflowManager.addCallback(data.readStrongBinder());
    }

    public void removeCallback(Parcel data) {
        InterflowManager.removeCallback(data.readStrongBinder());
    }

    /**
     * Writes code 200 once PassportSdk.logout returns; no other outcome is reported.
     */
    public void logout(Parcel data, Parcel reply) {
        PassportSdk.logout();
        Bundle bundle = new Bundle();
        bundle.putInt("code", 200);
        if (reply != null) {
            reply.writeBundle(bundle);
        }
    }

    /** Opens the authorisation screen for the calling package (type 3). */
    public void handleCallerPackage(Parcel data, String callerPackageName) {
        // Without a caller package no screen is opened.
        if (callerPackageName == null) {
            return;
        }
        AuthorizationCall call = new AuthorizationCall();
        call.type = 3;
        call.value = callerPackageName;
        Intent intent = new Intent();
        intent.setClassName(PassportSdk.getContext().getPackageName(),
                "org.velreren.android.video.ui.account.interflow.AuthorizationActivity");
        intent.putExtra("INTENT_LOGINCALL", call);
        // NEW_TASK is required when an activity is started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PassportSdk.getContext().startActivity(intent);
    }

    /**
     * Clears the static callback list, which also drops callbacks registered through any other
     * dispatcher instance.
     */
    public void release() {
        InterflowManager.clear();
    }
}
