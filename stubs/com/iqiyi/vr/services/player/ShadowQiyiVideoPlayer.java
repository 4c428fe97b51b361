// Stand-in for the native video player (libqiyiplayer), a renderer: on-demand play, bit streams, and view calls that take effect on nothing.
package com.iqiyi.vr.services.player;

import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(QiyiVideoPlayer.class)
public class ShadowQiyiVideoPlayer extends ShadowVideoPlayer {

    // the arguments as the presenter passes them: after the ids its video type, whether the video
    // is paid, the position to start from in milliseconds and the bit stream it remembers
    @Implementation
    protected boolean QiyiPlayerPrepareVod(int code, int index, Surface view, String url, String videoId, String albumId, int videoType, boolean paid, int startMs, int bitStream, int customerId, String cookie, String userAgent, String token, String language, String region, String sessionId, String ispCoe) {
        prepare(videoId, bitStream, startMs);
        return true;
    }

    @Implementation
    protected boolean QiyiPlayerSwitchBitStream(int code, int index, int definition, int codecType, int audioType) {
        post(QiyiVideoPlayer.keyBitStreamChanging, (definition == 4 ? 2 : 4) + "," + definition);
        post(QiyiVideoPlayer.keyBitStreamChanged, String.valueOf(definition));
        return true;
    }

    @Implementation
    protected boolean QiyiPlayerUpdate3DAudio(int code, int index, float orientation, float distance) {
        return true;
    }

    @Implementation
    protected boolean QiyiPlayerSetDisplayRect(int code, int index, int targetW, int targetH, int UVMapWidth, int UVMapHeight) {
        return true;
    }

    @Implementation
    protected long QiyiPlayerGetCachePercent(int code, int index) {
        return prepared ? 100 : 0;
    }

    @Implementation
    protected boolean QiyiPlayerSetSurface(int code, int index, Surface view) {
        return true;
    }

    @Implementation
    protected boolean QiyiPlayerUpdateScreenOrientation(int code, int index, int screenOrientation) {
        return true;
    }

    @Implementation
    protected boolean QiyiPlayerResetSensor(int code, int index) {
        return true;
    }

    @Implementation
    protected boolean QiyiPlayerUpdateSensorRotationMatrix(int code, int index, float[] rotationMatrix) {
        return true;
    }

    @Implementation
    protected boolean QiyiPlayerResetGesture(int code, int index) {
        return true;
    }

    @Implementation
    protected boolean QiyiPlayerUpdateGesture(int code, int index, float downX, float downY, float upX, float upY) {
        return true;
    }

    @Implementation
    protected boolean QiyiPlayerResetOrientation(int code, int index) {
        return true;
    }
}
