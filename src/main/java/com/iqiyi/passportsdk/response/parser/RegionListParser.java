/*
 * Turns a response whose "data" object maps keys to region strings into a flat list of Region
 * objects, one per key or per slash-separated piece of its value; parse simply delegates to
 * parseRegions. The result is null, not an empty list, unless the code is "A00000" and "data" is
 * present.
 */
package com.iqiyi.passportsdk.response.parser;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.request.AbsParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class RegionListParser extends AbsParser {

    @Override
    public Object parse(JSONObject response) {
        return parseRegions(response);
    }

    /**
     * 获取区号列表
     */
    public List<Region> parseRegions(JSONObject response) {
        List<Region> regions = null;
        String code = readString(response, "code");
        if (code.equals("A00000")) {
            JSONObject data = readJsonObject(response, "data");
            if (data != null) {
                regions = new ArrayList<Region>();
                Iterator keys = data.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = readString(data, key);
                    // Example: key k with value "x/y" adds Region("x", k) and Region("y", k); a
                    // value starting with "/" has index 0 and is added whole, and split drops
                    // trailing empty pieces, so "x/" adds only Region("x", k).
                    if (value.indexOf("/") > 0) {
                        String[] values = value.split("/");
                        for (String v : values) {
                            regions.add(new Region(v, key));
                        }
                        continue;
                    } else {
                        regions.add(new Region(value, key));
                    }
                }
            }
        }
        return regions;
    }
}
