/*
 * Adapts an untyped response callback to one typed as JSONArray: onSuccess casts the response to a
 * JSONObject and handleJson routes it by its "code", giving the "data" array on "A00000", a
 * "P00181#"-prefixed "msg" on "P00181" and the bare "msg" otherwise, while transport failures pass
 * straight through onFailure.
 */
package com.iqiyi.passportsdk.api2;

import com.iqiyi.passportsdk.api.http.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArrayDataCallback implements ResponseCallback
{
    private ResponseCallback<JSONArray> callback;
    @Override
    public void onSuccess(Object data)
    {
        handleJson((JSONObject)data);
    }

    public ArrayDataCallback(ResponseCallback<JSONArray> callback){
        this.callback = callback;
    }

    /**
     * optString yields "" for a missing key, so a response without "code" reaches the last branch;
     * optJSONArray yields null when "data" is absent or not an array, and that null is what
     * onSuccess receives.
     */
    public void handleJson(JSONObject json){
        String code = json.optString("code");
        String msg = json.optString("msg");
        if ("A00000".equals(code)) {
            JSONArray data = json.optJSONArray("data");
            if (callback != null) {
                callback.onSuccess(data);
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
