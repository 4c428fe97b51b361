// Stand-in for the unavailable small JSON helper library (com.lib.json): objects to JSON by their getters, on fastjson.
package com.lib.json;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

    // by getters, as the app reads its saved lists back with fastjson: a holder's views and tasks
    // left unset stay out
    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
