/*
 * Holds a status name and its JSON body, and getJson wraps them into a one-entry object. Both
 * fields start initialised, so getJson works before any setter is called.
 */
package com.baidu.duersdk.statusevent.model;

import org.json.JSONObject;

public class StatusModel implements ModelInterface {
    private String statusName = "";
    private JSONObject statusJson = new JSONObject();

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setStatusJson(JSONObject statusJson) {
        this.statusJson = statusJson;
    }

    @Override
    public JSONObject getJson() {
        // The result holds one entry, named statusName, whose value is the status JSON.
        JSONObject result = new JSONObject();
        try {
            // A null statusName makes put throw; the exception is printed and the empty result is
            // returned. A null statusJson makes put store nothing, so the result is also empty.
            result.put(statusName, statusJson);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
