/*
 * Alert status model whose JSON form is always an empty object.
 */
package com.baidu.duersdk.statusevent.model.status;

import org.json.JSONObject;

public class AlertStatus extends BaseStatus {

    @Override
    public JSONObject getJson() {
        return new JSONObject();
    }
}
