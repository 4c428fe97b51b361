package com.iqiyi.vr.services.player;

import android.view.Surface;

import com.iqiyi.vr.common.logging.Logger;

/**
 * One video player of a player service. Playback runs in the player library; what it reports
 * arrives as messages keyed to this player, which are turned into callback calls here.
 */
public abstract class VideoPlayer implements MessageService.MessageListener {
    private static final String TAG = "VideoPlayer";

    protected static String errorKey = "MessageKeyOnError";
    protected static String preparedKey = "MessageKeyOnPrepared";
    protected static String startedKey = "MessageKeyOnStarted";
    protected static String pausedKey = "MessageKeyOnPaused";
    protected static String stoppedKey = "MessageKeyOnStopped";
    protected static String completedKey = "MessageKeyOnCompleted";
    protected static String bufferStartKey = "MessageKeyOnBufferStart";
    protected static String bufferEndKey = "MessageKeyOnBufferEnd";
    protected static String seekStartKey = "MessageKeyOnSeekStart";
    protected static String seekEndKey = "MessageKeyOnSeekEnd";
    protected static String seekCompletedKey = "MessageKeyOnSeekCompleted";
    protected static String videoSizeKey = "MessageKeyOnVideoSizeChanged";
    private static final String[] KEYS = {errorKey, preparedKey, startedKey, pausedKey, stoppedKey, completedKey,
            bufferStartKey, bufferEndKey, seekStartKey, seekEndKey, seekCompletedKey, videoSizeKey};

    protected final PlayerService.Platform service;
    protected final int playerId;
    protected VideoPlayerCallback callback;

    public interface IVideoError {
        String getErrorCode();

        String getErrorMsg();
    }

    public interface IQiyiVideoPlayer {
        boolean getBullet3DPos(int downX, int downY, QiyiVideoPlayer.VRPoint position);

        boolean getBullet2DPos(float x, float y, float z, QiyiVideoPlayer.VRPoint position);
    }

    protected VideoPlayer(PlayerService.Platform service, int playerId) {
        this.service = service;
        this.playerId = playerId;
    }

    // message keys of this player: the player id before the key
    protected String buildKey(String key) {
        return service.getCode() + "_" + playerId + "_" + key;
    }

    public boolean initialize() {
        for (String key : KEYS) {
            MessageService.getInstance().addListener(buildKey(key), this);
        }
        return PlayerInitialize(service.getCode(), playerId);
    }

    public void uninitialize() {
        for (String key : KEYS) {
            MessageService.getInstance().removeListener(buildKey(key), this);
        }
        PlayerUninitialize(service.getCode(), playerId);
    }

    public void setCallback(VideoPlayerCallback callback) {
        this.callback = callback;
    }

    public void setPlayerCallback(VideoPlayerCallback callback) {
        setCallback(callback);
    }

    @Override
    public void onMessage(String topic, String message) {
        Logger.verbose(TAG, "onMessage : " + topic + ", " + message);
        if (callback == null) {
            return;
        }
        if (buildKey(errorKey).equals(topic)) {
            VideoError error = new VideoError();
            error.errorMsg = message;
            callback.onError(error);
        } else if (buildKey(preparedKey).equals(topic)) {
            callback.onPrepared();
        } else if (buildKey(startedKey).equals(topic)) {
            callback.onStarted();
        } else if (buildKey(pausedKey).equals(topic)) {
            callback.onPaused();
        } else if (buildKey(stoppedKey).equals(topic)) {
            callback.onStopped();
        } else if (buildKey(completedKey).equals(topic)) {
            callback.onCompleted();
        } else if (buildKey(bufferStartKey).equals(topic)) {
            callback.onBufferStart();
        } else if (buildKey(bufferEndKey).equals(topic)) {
            callback.onBufferEnd();
        } else if (buildKey(seekStartKey).equals(topic)) {
            callback.onSeekStart();
        } else if (buildKey(seekEndKey).equals(topic)) {
            callback.onSeekEnd();
        } else if (buildKey(seekCompletedKey).equals(topic)) {
            callback.onSeekCompleted();
        } else if (buildKey(videoSizeKey).equals(topic) && message != null) {
            // "width,height"
            String[] size = message.split(",");
            if (size.length == 2) {
                callback.onVideoSizeChanged(Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim()));
            }
        }
    }

    public boolean start() {
        return PlayerStart(service.getCode(), playerId);
    }

    public boolean pause() {
        return PlayerPause(service.getCode(), playerId);
    }

    public boolean resume() {
        return PlayerResume(service.getCode(), playerId);
    }

    public boolean stop() {
        return PlayerStop(service.getCode(), playerId);
    }

    public boolean sleep() {
        return PlayerSleep(service.getCode(), playerId);
    }

    public boolean wakeup() {
        return PlayerWakeup(service.getCode(), playerId);
    }

    public boolean seekTo(long position) {
        return PlayerSeekTo(service.getCode(), playerId, position);
    }

    public long getCurrentPosition() {
        return PlayerGetCurrentPosition(service.getCode(), playerId);
    }

    public long getDuration() {
        return PlayerGetDuration(service.getCode(), playerId);
    }

    public abstract boolean prepareVod(Surface view, String url, String videoId, String albumId, int definition, boolean resumePosition,
                                       int resumePositionSec, int flags, String cookie, String userAgent, String token,
                                       String language, String region, String sessionId, String ispCoe);

    public abstract boolean switchBitStream(int definition, int codecType, int audioType);

    public abstract boolean update3DAudio(float orientation, float distance);

    public abstract boolean setDisplayRect(int targetW, int targetH, int UVMapWidth, int UVMapHeight);

    public abstract long getCachePercent();

    public abstract boolean setSurface(Surface surface);

    public abstract boolean updateScreenOrientation(int screenOrientation, boolean isLandscape);

    public abstract boolean resetSensor();

    public abstract boolean updateSensor(float angularVelocityX, float angularVelocityY, float angularVelocityZ,
                                         float accelerationX, float accelerationY, float accelerationZ,
                                         float geomagneticX, float geomagneticY, float geomagneticZ, long timestamp);

    public abstract boolean updateSensorEuler(float yaw, float pitch, float roll);

    public abstract boolean updateSensorRotationMatrix(float[] rotationMatrix);

    public abstract boolean resetGesture();

    public abstract boolean updateGesture(float downX, float downY, float upX, float upY);

    public abstract float getCurrentOrientation();

    public abstract boolean resetOrientation();

    protected native boolean PlayerInitialize(int code, int index);

    protected native void PlayerUninitialize(int code, int index);

    protected native boolean PlayerStart(int code, int index);

    protected native boolean PlayerPause(int code, int index);

    protected native boolean PlayerResume(int code, int index);

    protected native boolean PlayerStop(int code, int index);

    protected native boolean PlayerSleep(int code, int index);

    protected native boolean PlayerWakeup(int code, int index);

    protected native boolean PlayerSeekTo(int code, int index, long position);

    protected native long PlayerGetCurrentPosition(int code, int index);

    protected native long PlayerGetDuration(int code, int index);
}
