/*
 * Captures what a media source currently reports for video and search and turns it into JSON for
 * the submit request's environment block. The values are read again from the source on each toJson
 * call, so the JSON reflects the source at that moment.
 */
package com.iqiyi.d.a.speech.action;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackContext {
    public interface MediaSource {
        String getVideo();
        String getSearch();
    }

    private String video = "";
    private String search = "";
    private MediaSource source;

    public PlaybackContext(MediaSource source) {
        this.source = source;
    }

    private void refresh() {
        // With no source both values reset to empty, which gives an empty JSON object.
        if (source == null) {
            video = "";
            search = "";
            return;
        }
        video = source.getVideo();
        search = source.getSearch();
    }

    public JSONObject toJson() {
        refresh();
        JSONObject json = new JSONObject();
        try {
            // Empty or null values are left out as keys, so an idle source yields {} rather than
            // empty strings.
            if (!TextUtils.isEmpty(video)) {
                json.put("video", video);
            }
            if (!TextUtils.isEmpty(search)) {
                json.put("search", search);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
