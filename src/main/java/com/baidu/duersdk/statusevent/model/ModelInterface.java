/*
 * Defines the single getJson method through which the event and status models serialise
 * themselves.
 */
package com.baidu.duersdk.statusevent.model;

import org.json.JSONObject;

public interface ModelInterface {
    //简单数据对象接口只提供getJson方法
    public JSONObject getJson();
}
