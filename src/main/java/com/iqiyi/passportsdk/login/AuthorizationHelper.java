/*
 * Static helpers for account authorization flows that run through PassportApi and an activity in
 * the host app. loginWithEnvInfo stores the returned AgentInfo in the LoginManager singleton, and
 * bindAfterScan later reads its deviceId from there. startAuthorization records an
 * AuthorizationCall in LoginManager before it launches the activity, and onActivityResult reads
 * that same record back to report the result, so the two must be called in that order. Results
 * reach the caller through CommunicationCallback.
 */
package com.iqiyi.passportsdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.login.AgentInfoParser.AgentInfo;

import org.velreren.video.module.icommunication.CommunicationCallback;

public class AuthorizationHelper {

    public static void loginWithEnvInfo(String redirectToken, CommunicationCallback callback) {
        PassportApi.loginWithEnvInfo(redirectToken, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The response object is cast to AgentInfo before its code is checked.
                handleResponse((AgentInfo) response);
            }

            public void handleResponse(AgentInfo response) {
                // Only a response with code A00000 is kept in LoginManager; the method then
                // reports it as onResult with no value.
                if (response != null && "A00000".equals(response.code)) {
                    LoginManager.getInstance().setResponse(response);
                    callback.onResult(null);
                } else if (response != null && "P00908".equals(response.code)) {
                    callback.onResult(response.message);
                } else {
                    // A null response or any other code is reported through onFailure with no
                    // detail.
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(Object response) {
                callback.onFailure(null);
            }
        });
    }

    public static void bindAfterScan(String token, final CommunicationCallback callback) {

        // Falls back to an empty device id when loginWithEnvInfo has not stored an AgentInfo.
        PassportApi.bindSecondaryAccount(token, LoginManager.getInstance().getResponse() != null
                ? LoginManager.getInstance().getResponse().deviceId : "", new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // The pingback is sent before the callback runs, and it is sent even when the
                // callback is null.
                Pingback.sendAct("accguard_scan_suc");

                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onFailure(Object error) {

                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public static void cancelScanSession(String token, final CommunicationCallback callback) {
        PassportApi.revokeSession(token, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onFailure(Object error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public static void startAuthorization(Context context, String scanAction, String token, int requestCode, String ext) {
        // Any other context, such as an application context, makes the call do nothing, with no
        // result and no callback.
        if (context instanceof Activity) {

            final Activity activity = (Activity) context;

            // An empty or non-numeric action becomes 0.
            int action = parseAction(scanAction);

            AuthorizationCall authorizationCall = new AuthorizationCall();
            authorizationCall.type = action;
            authorizationCall.value = token;
            authorizationCall.message = ext;

            // Stored so that onActivityResult can read it when the activity returns; a later call
            // replaces it.
            LoginManager.getInstance().setAuthorizationCall(authorizationCall);

            Intent intent = new Intent();
            // The activity is addressed by class name inside the caller's own package.
            intent.setClassName(activity.getPackageName(), "org.velreren.android.video.ui.account.interflow.AuthorizationActivity");
            intent.putExtra("INTENT_LOGINCALL", authorizationCall);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void startAuthorization(Context context, int action, String countryCode, String phoneNumber) {
        if (context instanceof Activity) {

            final Activity activity = (Activity) context;

            AuthorizationCall authorizationCall = new AuthorizationCall();
            authorizationCall.type = action;
            // This overload carries the country code in name and the phone number in iconUrl, and
            // it leaves value unset, so a successful result reports null.
            authorizationCall.name = countryCode;
            authorizationCall.iconUrl = phoneNumber;

            LoginManager.getInstance().setAuthorizationCall(authorizationCall);

            Intent intent = new Intent();
            intent.setClassName(activity.getPackageName(), "org.velreren.android.video.ui.account.interflow.AuthorizationActivity");
            intent.putExtra("INTENT_LOGINCALL", authorizationCall);
            // Uses a fixed request code rather than one passed in by the caller.
            activity.startActivityForResult(intent, 20180816);
        }
    }

    public static void onActivityResult(int resultCode, CommunicationCallback callback) {
        if (resultCode == Activity.RESULT_OK) {

            AuthorizationCall authorizationCall = LoginManager.getInstance().getAuthorizationCall();
            // Only types 2 and 0 report a result; a cancelled activity or any other type produces
            // no callback at all.
            if (authorizationCall != null && (authorizationCall.type == 2 || authorizationCall.type == 0)) {
                callback.onResult(authorizationCall.value);
            }
        }
    }

    public static boolean isAuthorizationAction(String scanAction) {
        int action = parseAction(scanAction);
        // For example, "2" and "0" give true and "1" gives false, while "" or "abc" also give true
        // because parseAction maps them to 0.
        return action == 2 || action == 0;
    }

    private static int parseAction(String scanAction) {
        int action = 0;
        if (!TextUtils.isEmpty(scanAction)) {
            try {
                action = Integer.parseInt(scanAction);
            } catch (Exception e) {
                // The failure is only logged, and action keeps its default of 0.
                LogBuffer.logFormat("ScanOpt", "getAuthorizationCallAction:%s", e.getMessage());
            }
        }
        return action;
    }
}
