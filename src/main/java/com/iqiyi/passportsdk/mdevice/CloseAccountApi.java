/*
 * Declares account-closure endpoints as annotated interface methods. @ApiUrl gives each address,
 * each @Param names the field its argument is sent as, and every call returns an HttpRequest
 * yielding the raw JSONObject without a parser. Detect, apply and confirm identify the user by
 * authcookie, while cancel and progress use apply_id with username, serviceID, requestType and
 * token.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.api.http.HttpRequest;
import com.iqiyi.passportsdk.request.annotation.ApiUrl;
import com.iqiyi.passportsdk.request.annotation.HttpMethod;
import com.iqiyi.passportsdk.request.annotation.Param;

import org.json.JSONObject;

//账号注销
public interface CloseAccountApi {
    /**
     * Needs only the auth cookie, and the JSON result is returned as is for the caller to
     * interpret.
     */
    @ApiUrl(value = "https://accounts.example/closeaccount/detect_result.action")
    @HttpMethod(value = 1)
    HttpRequest<JSONObject> getDetectResult(@Param(value = "authcookie") String authCookie);

    /**
     * Sends requestType as an int and serviceID as a String, so argument order must match the
     * annotations exactly.
     */
    @ApiUrl(value = "https://accounts.example/closeaccount/close_account_apply.action")
    @HttpMethod(value = 1)
    HttpRequest<JSONObject> applyCloseAccount(@Param(value = "authcookie") String authCookie
            , @Param("serviceID") String serviceID
            , @Param("requestType") int requestType
            , @Param("token") String token);

    /**
     * Identifies the application by apply_id and username rather than by auth cookie.
     */
    @ApiUrl(value = "https://accounts.example/closeaccount/cancel_close_account.action")
    @HttpMethod(value = 1)
    HttpRequest<JSONObject> cancelCloseAccount(@Param(value = "apply_id") String applyId
            , @Param("username") String username
            , @Param("serviceID") String serviceID
            , @Param("requestType") int requestType
            , @Param("token") String token);

    /**
     * Like getDetectResult, takes the auth cookie alone.
     */
    @ApiUrl(value = "https://accounts.example/closeaccount/confirm_close_account.action")
    @HttpMethod(value = 1)
    HttpRequest<JSONObject> confirmCloseAccount(@Param(value = "authcookie") String authCookie);

    /**
     * Takes the same five parameters as cancelCloseAccount, in the same order and with the same
     * types.
     */
    @ApiUrl(value = "https://accounts.example/closeaccount/progress_status.action")
    @HttpMethod(value = 1)
    HttpRequest<JSONObject> getProgressStatus(@Param(value = "apply_id") String applyId
            , @Param("username") String username
            , @Param("serviceID") String serviceID
            , @Param("requestType") int requestType
            , @Param("token") String token);
}
