package com.iqiyi.voiceassistant;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户基本信息
 */
public class UserProfile {
    /**
     * These constants are public and not final, so any code can reassign them.
     */
    public static int GENDER_UNKNOWN = 0;
    public static int GENDER_MALE = 1;
    public static int GENDER_FEMALE = 2;

    private String name;
    private int gender;
    private int[] birthDate;

    private JSONObject extra;

    /**
     * Builds the profile JSON. A JSONException is only printed, so a partially filled object can
     * still be returned.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("name", this.name);
            result.put("gender", this.gender);
            // Birthday is formatted as eight digits, for example {2001, 3, 9} gives "20010309".
            // A non-null birthDate must hold at least three entries, or this line throws outside the catch.
            if (birthDate != null) {
                result.put("birthday", String.format(Locale.CHINESE, "%04d%02d%02d", birthDate[0], birthDate[1], birthDate[2]));
            }
            result.put("extra", this.extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
