/*
 * Static helpers that each build one request from the CloseAccountApi service, attach an anonymous
 * ResponseCallback, and pass the request to PassportSdk.getAccountCache().request. Every response
 * is handled in the same basic way. The code and msg fields are read from the JSON, and the data
 * object is pushed into shared LoginManager state as login info, extra JSON or an events array.
 * The NetworkCallback then gets onSuccess only for code "A00000" and onFailed(code, msg) for any
 * other code; a failed request gets onNetworkError instead. NetworkCallback.onSuccess takes no
 * arguments, so parsed data reaches callers only through the LoginManager and
 * PassportAccountManager singletons.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.api.http.HttpRequest;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class MdeviceRequests {
    /**
     * Sends the current auth cookie, the fixed "1" argument, type and areaCode through
     * applyCloseAccount. The cookie is read once, when this method is called, and captured by the
     * callback.
     */
    public static void sendVerifyCode(int type, String areaCode, NetworkCallback callback){
        final String authcookie = PassportUserUtils.getAuthCookie();

        HttpRequest<JSONObject> request = PassportSdk.getService(CloseAccountApi.class)
                .applyCloseAccount(authcookie, "1", type, areaCode)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // The cast relies on the service returning HttpRequest<JSONObject>, so a
                        // success payload arrives as a JSONObject.
                        handleResponse((JSONObject) object);
                    }

                    @Override
                    public void onFailure(Object object) {
                        // A transport failure skips handleResponse entirely, so LoginManager state
                        // keeps whatever an earlier call left there.
                        callback.onNetworkError();
                    }

                    public void handleResponse(JSONObject jsonObject){
                        String code = jsonObject.optString("code");
                        String msg = jsonObject.optString("msg");

                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        // Login info is cleared before parsing. A reply without a data object,
                        // such as an error reply, therefore leaves null here rather than a token
                        // from an earlier call.
                        LoginManager.getInstance().setLoginInfo(null);

                        if(dataObj != null){
                            // Missing keys fall back to the optString and optInt defaults instead
                            // of throwing, so a partial data object still produces a
                            // CheckEnvResult.
                            CheckEnvResult result = new CheckEnvResult();
                            result.token = dataObj.optString("token");
                            result.setLevel(dataObj.optInt("level"));
                            result.setAuthType(dataObj.optInt("auth_type"));

                            // This block runs before the code is checked, so the token is
                            // published to LoginManager and saved through saveToken even when the
                            // code below is not "A00000".
                            LoginManager.getInstance().setLoginInfo(result);
                            PassportAccountManager.getInstance().saveToken(result.token);
                        }

                        // Only the literal "A00000" counts as success. Any other code, including
                        // one left empty because the key is missing, goes to onFailed along with
                        // the server's msg.
                        if("A00000".equals(code)) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed(code, msg);
                        }
                    }
                });

        // Hands the configured request to the account cache; this is the only dispatch step in the
        // method.
        PassportSdk.getAccountCache().request(request);
    }

    /**
     * Queries getDetectResult with the current auth cookie and stores the raw data object,
     * unparsed, as LoginManager extra JSON.
     */
    public static void fetchMdeviceInfo(NetworkCallback callback){
        //登录cookie
        String authcookie = PassportUserUtils.getAuthCookie();

        HttpRequest<JSONObject> request = PassportSdk.getService(CloseAccountApi.class)
                .getDetectResult(authcookie);

        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                handleResponse((JSONObject)object);
            }

            @Override
            public void onFailure(Object object) {
                callback.onNetworkError();
            }

            public void handleResponse(JSONObject jsonObject){
                String code = jsonObject.optString("code");
                String msg = jsonObject.optString("msg");

                JSONObject dataObj = jsonObject.optJSONObject("data");
                // setExtraJson is called even when dataObj is null because the reply had no data
                // key.
                LoginManager.getInstance().setExtraJson(dataObj);

                if("A00000".equals(code)) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(code, msg);
                }
            }

        });

        PassportSdk.getAccountCache().request(request);
    }

    /**
     * Follows the same flow as fetchMdeviceInfo but goes through confirmCloseAccount. Both methods
     * write through setExtraJson, so if both are in flight, the later response's data is the one
     * set last.
     */
    public static void fetchUserDevices(NetworkCallback callback){
        String authcookie = PassportUserUtils.getAuthCookie();

        HttpRequest<JSONObject> request = PassportSdk.getService(CloseAccountApi.class)
                .confirmCloseAccount(authcookie);

        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                handleResponse((JSONObject)object);
            }

            @Override
            public void onFailure(Object object) {
                callback.onNetworkError();
            }

            public void handleResponse(JSONObject jsonObject){
                String code = jsonObject.optString("code");
                String msg = jsonObject.optString("msg");

                JSONObject dataObj = jsonObject.optJSONObject("data");
                LoginManager.getInstance().setExtraJson(dataObj);

                if("A00000".equals(code)) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(code, msg);
                }
            }
        });

        PassportSdk.getAccountCache().request(request);
    }

    /**
     * Unlike sendVerifyCode, the caller supplies the auth cookie and a taskId, and scenario takes
     * the place of areaCode. The response is handled the same way: login info is cleared, then
     * refreshed, and the token is saved.
     */
    public static void sendVerifyCodeForUser(String authcookie, String taskId, int type, String scenario, NetworkCallback callback){
        HttpRequest<JSONObject> request = PassportSdk.getService(CloseAccountApi.class)
                .cancelCloseAccount(authcookie, taskId, "1", type, scenario)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        handleResponse((JSONObject)object);
                    }

                    @Override
                    public void onFailure(Object object) {
                        callback.onNetworkError();
                    }

                    public void handleResponse(JSONObject jsonObject){
                        String code = jsonObject.optString("code");
                        String msg = jsonObject.optString("msg");

                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        LoginManager.getInstance().setLoginInfo(null);

                        if(dataObj != null){
                            CheckEnvResult result = new CheckEnvResult();
                            result.token = dataObj.optString("token");
                            result.setLevel(dataObj.optInt("level"));
                            result.setAuthType(dataObj.optInt("auth_type"));

                            LoginManager.getInstance().setLoginInfo(result);
                            PassportAccountManager.getInstance().saveToken(result.token);
                        }

                        if("A00000".equals(code)) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed(code, msg);
                        }
                    }
                });

        PassportSdk.getAccountCache().request(request);
    }

    /**
     * Submits smscode for taskId through getProgressStatus. Here the token refresh happens only
     * for code "G00000". Any other code stores data.events as the LoginManager login JSON array.
     * The callback outcome is decided by a separate "A00000" test.
     */
    public static void verifyDeviceCode(String authcookie, String taskId, int type, String smscode, NetworkCallback callback){
        HttpRequest<JSONObject> request = PassportSdk.getService(CloseAccountApi.class)
                .getProgressStatus(authcookie, taskId, "1", type, smscode)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        handleResponse((JSONObject)object);
                    }

                    @Override
                    public void onFailure(Object object) {
                        callback.onNetworkError();
                    }

                    public void handleResponse(JSONObject jsonObject){
                        String code = jsonObject.optString("code");
                        String msg = jsonObject.optString("msg");

                        JSONObject dataObj = jsonObject.optJSONObject("data");

                        // Example: code "G00000" refreshes and saves the token here, then reaches
                        // onFailed("G00000", msg) below, because the success test is a separate
                        // check.
                        if("G00000".equals(code)) {
                            //刷新token，保存token
                            LoginManager.getInstance().setLoginInfo(null);
                            // Login info is cleared only in this branch, so for any other code an
                            // earlier CheckEnvResult stays in place.
                            if(dataObj != null){
                                CheckEnvResult result = new CheckEnvResult();
                                result.token = dataObj.optString("token");
                                result.setLevel(dataObj.optInt("level"));
                                result.setAuthType(dataObj.optInt("auth_type"));

                                LoginManager.getInstance().setLoginInfo(result);
                                PassportAccountManager.getInstance().saveToken(result.token);
                            }
                        }else{
                            if(dataObj != null){
                                // optJSONArray yields null when events is absent or is not an
                                // array, and that null is still passed on.
                                JSONArray jsonArray = dataObj.optJSONArray("events");
                                LoginManager.getInstance().setLoginJsonArray(jsonArray);
                            }
                        }

                        if("A00000".equals(code)) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed(code, msg);
                        }
                    }
                });

        PassportSdk.getAccountCache().request(request);
    }
}
