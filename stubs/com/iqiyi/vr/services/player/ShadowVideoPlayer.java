// Stand-in for the native video player (libqiyiplayer), a renderer: it draws nothing and reports the states, duration and position the app waits for.
package com.iqiyi.vr.services.player;

import android.os.SystemClock;
import android.view.Surface;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * A prepared video's length comes from the catalogue's episode (or album) of that id. Playing
 * time runs on the clock between start/resume and pause/stop; the end of the video completes it,
 * and a completed video is prepared again before it plays.
 */
@Implements(VideoPlayer.class)
public class ShadowVideoPlayer {
    private static final long DEFAULT_DURATION_MS = 600_000;

    @RealObject
    VideoPlayer realPlayer;

    long durationMs;
    long positionMs;
    long playingSince = -1;
    boolean prepared;

    void post(String key, String payload) {
        ShadowMessageService.post(realPlayer.buildKey(key), payload);
    }

    long position() {
        long position = positionMs;
        if (playingSince >= 0) {
            position += SystemClock.uptimeMillis() - playingSince;
        }
        return Math.min(position, durationMs);
    }

    static long durationOf(String videoId) {
        try {
            long id = Long.parseLong(videoId);
            JsonObject catalogue = JsonParser.parseReader(new InputStreamReader(
                    ShadowVideoPlayer.class.getResourceAsStream("/qiyivideo/catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement album : catalogue.getAsJsonArray("albums")) {
                JsonObject a = album.getAsJsonObject();
                if (a.has("episodes")) {
                    long sum = 0;
                    for (JsonElement episode : a.getAsJsonArray("episodes")) {
                        long len = episode.getAsJsonObject().get("len").getAsLong();
                        if (episode.getAsJsonObject().get("qpId").getAsLong() == id && len > 0) {
                            return len * 1000;
                        }
                        sum += len;
                    }
                    if (a.get("qpId").getAsLong() == id && sum > 0) {
                        return sum * 1000;
                    }
                }
            }
        } catch (RuntimeException e) {
            // an id the catalogue doesn't know plays for the default length
        }
        return DEFAULT_DURATION_MS;
    }

    @Implementation
    protected boolean VideoPlayerInitialize(int code, int index) {
        return true;
    }

    @Implementation
    protected boolean VideoPlayerUninitialize(int code, int index) {
        prepared = false;
        playingSince = -1;
        return true;
    }

    @Implementation
    protected boolean VideoPlayerStart(int code, int index) {
        if (!prepared) {
            return false;
        }
        playingSince = SystemClock.uptimeMillis();
        post(VideoPlayer.keyStarted, "");
        return true;
    }

    @Implementation
    protected boolean VideoPlayerPause(int code, int index) {
        if (playingSince < 0) {
            return false;
        }
        positionMs = position();
        playingSince = -1;
        post(VideoPlayer.keyPaused, "");
        return true;
    }

    @Implementation
    protected boolean VideoPlayerResume(int code, int index) {
        if (!prepared || playingSince >= 0) {
            return false;
        }
        playingSince = SystemClock.uptimeMillis();
        post(VideoPlayer.keyStarted, "");
        return true;
    }

    // only a prepared video stops (and says so); a second stop, or one after the end, finds nothing to stop
    @Implementation
    protected boolean VideoPlayerStop(int code, int index) {
        if (!prepared) {
            return false;
        }
        positionMs = position();
        playingSince = -1;
        prepared = false;
        post(VideoPlayer.keyStopped, "");
        return true;
    }

    @Implementation
    protected boolean VideoPlayerSleep(int code, int index) {
        return true;
    }

    @Implementation
    protected boolean VideoPlayerWakeup(int code, int index) {
        return true;
    }

    @Implementation
    protected synchronized boolean VideoPlayerSeekTo(int code, int index, long target) {
        if (!prepared) {
            return false;
        }
        post(VideoPlayer.keySeekStart, "");
        positionMs = Math.max(0, Math.min(target, durationMs));
        if (playingSince >= 0) {
            playingSince = SystemClock.uptimeMillis();
        }
        post(VideoPlayer.keySeekEnd, "");
        post(VideoPlayer.keySeekCompleted, "");
        if (positionMs >= durationMs) {
            playingSince = -1;
            prepared = false;
            post(VideoPlayer.keyCompleted, "");
        }
        return true;
    }

    // read from the screen and from the barrage layer's thread: the end is reported once
    @Implementation
    protected synchronized long VideoPlayerGetCurrentPosition(int code, int index) {
        long position = position();
        if (playingSince >= 0 && position >= durationMs) {
            positionMs = durationMs;
            playingSince = -1;
            prepared = false;
            post(VideoPlayer.keyCompleted, "");
        }
        return position;
    }

    // a stop leaves the length known, as it leaves the position: a completed video reads its end
    @Implementation
    protected long VideoPlayerGetDuration(int code, int index) {
        return durationMs;
    }

    /** Prepares a video from a position: its bit streams (standard free, high for VIP), the remembered or the standard one chosen, then ready. */
    void prepare(String videoId, int bitStream, int startMs) {
        durationMs = durationOf(videoId);
        positionMs = Math.max(0, Math.min(startMs, durationMs));
        playingSince = -1;
        prepared = true;
        post(QiyiVideoPlayer.keyBitStreamListUpdated, "2:0:0:0,4:1:0:0");
        post(QiyiVideoPlayer.keyBitStreamSelected, String.valueOf(bitStream == 4 ? 4 : 2));
        post(VideoPlayer.keyVideoSizeChanged, "1920,1080");
        post(VideoPlayer.keyPrepared, "");
    }
}
