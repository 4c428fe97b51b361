/*
 * Collects Build fields describing the device hardware and OS release into one flat JSON object
 * and returns its text.
 */
package org.velreren.context;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreContextUtils {

    /**
     * The device's build properties as JSON.
     */
    public static String getCoreProps(Context context) throws JSONException {
        JSONObject props = new JSONObject();
        props.put("brand", Build.BRAND);
        props.put("model", Build.MODEL);
        props.put("manufacturer", Build.MANUFACTURER);
        props.put("device", Build.DEVICE);
        props.put("product", Build.PRODUCT);
        props.put("hardware", Build.HARDWARE);
        props.put("release", Build.VERSION.RELEASE);
        // The SDK level goes in as an int, so it serialises as a JSON number, for example
        // "sdk":30, while the other fields are strings.
        props.put("sdk", Build.VERSION.SDK_INT);
        return props.toString();
    }
}
