/*
 * Adapts an untyped response callback to one with no payload: onSuccess casts the response to a
 * JSONObject, and handleJson reports onSuccess(null) for code "A00000", a "P00181#"-prefixed "msg"
 * for "P00181" and the bare "msg" otherwise, while transport failures are forwarded unchanged.
 */
package com.iqiyi.passportsdk.api2;

import com.iqiyi.passportsdk.api.http.ResponseCallback;

import org.json.JSONObject;

public class VoidDataCallback implements ResponseCallback
{
    private ResponseCallback<Void> callback;
    @Override
    public void onSuccess(Object data)
    {
        handleJson((JSONObject)data);
    }

    public VoidDataCallback(ResponseCallback<Void> callback){
        this.callback = callback;
    }

    /**
     * With a null wrapped callback every branch does nothing; a missing "code" reads as "" through
     * optString and falls to the last branch.
     */
    public void handleJson(JSONObject json){
        String code = json.optString("code");
        String msg = json.optString("msg");
        if ("A00000".equals(code)) {
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
        else if ("P00181".equals(code)) {
            if (callback != null) {
                callback.onFailure("P00181#" + msg);
            }
        }
        else
        {
            if (callback != null) {
                callback.onFailure(msg);
            }
        }
    }

    @Override
    public void onFailure(Object object)
    {
        if (callback != null){
            callback.onFailure(object);
        }
    }
}
