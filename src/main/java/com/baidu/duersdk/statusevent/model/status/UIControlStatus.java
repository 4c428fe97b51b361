/*
 * Wraps a caller-supplied JSONArray of item info and writes it under the items key.
 */
package com.baidu.duersdk.statusevent.model.status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UIControlStatus extends BaseStatus {
    private JSONArray itemInfos;

    public JSONArray getItemInfos() {
        return itemInfos;
    }

    public void setItemInfos(JSONArray itemInfos) {
        this.itemInfos = itemInfos;
    }

    @Override
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so an instance whose items were
            // never set yields an empty object.
            json.put("items", itemInfos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
