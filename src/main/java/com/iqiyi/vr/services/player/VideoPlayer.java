/*
 * Base class for one native player, addressed in every native call by the service's code and a
 * player id. initialize subscribes this object to twelve event topics on MessageService, each
 * prefixed with code and id, and only then asks native code to create the player; uninitialize
 * reverses that order. Playback commands pass straight through and return the native result.
 * onMessage turns incoming topics back into calls on the current VideoPlayerCallback.
 */
package com.iqiyi.vr.services.player;

import android.view.Surface;

import com.iqiyi.vr.common.logging.Logger;


/**
 * One player of a player service. Commands go to the native player; what the player reports comes
 * back as messages keyed to this player (buildKey), which reach the callback.
 */
public abstract class VideoPlayer implements MessageService.MessageListener {
    private static final String TAG = "VideoPlayer";

    /**
     * Each method answers one topic in onMessage. onVideoSizeChanged fires only for a
     * "width,height" message, and onError carries the raw message as its code.
     */
    public interface VideoPlayerCallback {
        void onPrepared();

        void onStarted();

        void onPaused();

        void onStopped();

        void onCompleted();

        void onError(IVideoError error);

        void onBufferStart();

        void onBufferEnd();

        void onSeekStart();

        void onSeekEnd();

        void onVideoSizeChanged(int width, int height);

        void onSeekCompleted();
    }

    public interface IVideoError {
        String getErrorCode();

        String getErrorMsg();
    }

    /**
     * onMessage builds this with errorCode set to the whole message text, which may be null;
     * errorMsg is left null.
     */
    public static class VideoError implements IVideoError {
        public String errorCode;
        public String errorMsg;

        @Override
        public String getErrorCode() {
            return errorCode;
        }

        @Override
        public String getErrorMsg() {
            return errorMsg;
        }
    }

    /**
     * What the Qiyi player adds: on-demand play, bit streams, sensors, gestures, barrage points.
     */
    public interface IQiyiVideoPlayer {
        boolean prepareVod(Surface view, String url, String videoId, String albumId, int definition, boolean resumePosition, int resumePositionSec,
                           int flags, String cookie, String userAgent, String token, String language, String region, String sessionId, String ispCoe);

        boolean switchBitStream(int definition, int codecType, int audioType);

        boolean update3DAudio(float orientation, float distance);

        boolean setDisplayRect(int targetW, int targetH, int UVMapWidth, int UVMapHeight);

        long getCachePercent();

        boolean setSurface(Surface surface);

        boolean updateScreenOrientation(int screenOrientation, boolean isLandscape);

        boolean resetSensor();

        boolean updateSensor(float angularVelocityX, float angularVelocityY, float angularVelocityZ, float accelerationX, float accelerationY, float accelerationZ, float geomagneticX, float geomagneticY, float geomagneticZ, long timestamp);

        boolean updateSensorEuler(float yaw, float pitch, float roll);

        boolean updateSensorRotationMatrix(float[] rotationMatrix);

        boolean resetGesture();

        boolean updateGesture(float downX, float downY, float upX, float upY);

        float getCurrentOrientation();

        boolean resetOrientation();
    }

    /**
     * BASE_KEYS copies these values when the class initializes, while onMessage reads the fields
     * on each call. Subscription and matching agree as long as these fields keep their initial
     * values.
     */
    protected static String errorKey = "MessageKeyOnError";
    protected static String keyPrepared = "MessageKeyOnPrepared";
    protected static String keyStarted = "MessageKeyOnStarted";
    protected static String keyPaused = "MessageKeyOnPaused";
    protected static String keyStopped = "MessageKeyOnStopped";
    protected static String keyCompleted = "MessageKeyOnCompleted";
    protected static String keyBufferStart = "MessageKeyOnBufferStart";
    protected static String keyBufferEnd = "MessageKeyOnBufferEnd";
    protected static String keySeekStart = "MessageKeyOnSeekStart";
    protected static String keySeekEnd = "MessageKeyOnSeekEnd";
    protected static String keySeekCompleted = "MessageKeyOnSeekCompleted";
    protected static String keyVideoSizeChanged = "MessageKeyOnVideoSizeChanged";

    private static final String[] BASE_KEYS = {errorKey, keyPrepared, keyStarted, keyPaused, keyStopped, keyCompleted,
            keyBufferStart, keyBufferEnd, keySeekStart, keySeekEnd, keySeekCompleted, keyVideoSizeChanged};

    protected final PlayerService.Platform service;
    protected final int playerId;
    /**
     * Volatile so a callback set on one thread is seen by the thread that delivers messages.
     */
    protected volatile VideoPlayerCallback callback;

    protected VideoPlayer(PlayerService.Platform service, int playerId) {
        this.service = service;
        this.playerId = playerId;
    }

    /**
     * The message key of this player for a topic.
     */
    protected String buildKey(String key) {
        // Example: service code 3, player 0 and keyPrepared give "3_0_MessageKeyOnPrepared".
        // Subscribing, unsubscribing and matching all build the key here, so they stay in step.
        return service.getCode() + "_" + playerId + "_" + key;
    }

    public void setCallback(VideoPlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Listeners go on before the native player is created, so events sent during creation can
     * already be dispatched. They stay registered even if the native call returns false, so
     * uninitialize is still needed in that case.
     */
    public boolean initialize() {
        for (String key : BASE_KEYS) {
            MessageService.getInstance().addListener(buildKey(key), this);
        }
        return VideoPlayerInitialize(service.getCode(), playerId);
    }

    public void uninitialize() {
        // The native player is torn down while its topics are still subscribed; the twelve
        // listeners are removed afterwards.
        VideoPlayerUninitialize(service.getCode(), playerId);
        for (String key : BASE_KEYS) {
            MessageService.getInstance().removeListener(buildKey(key), this);
        }
    }

    public boolean start() {
        return VideoPlayerStart(service.getCode(), playerId);
    }

    public boolean pause() {
        return VideoPlayerPause(service.getCode(), playerId);
    }

    public boolean resume() {
        return VideoPlayerResume(service.getCode(), playerId);
    }

    public boolean stop() {
        return VideoPlayerStop(service.getCode(), playerId);
    }

    public boolean sleep() {
        return VideoPlayerSleep(service.getCode(), playerId);
    }

    public boolean wakeup() {
        return VideoPlayerWakeup(service.getCode(), playerId);
    }

    public boolean seekTo(long positionMs) {
        return VideoPlayerSeekTo(service.getCode(), playerId, positionMs);
    }

    public long getCurrentPosition() {
        return VideoPlayerGetCurrentPosition(service.getCode(), playerId);
    }

    public long getDuration() {
        return VideoPlayerGetDuration(service.getCode(), playerId);
    }

    @Override
    public void onMessage(String topic, String message) {
        // The callback is read once so a setCallback(null) from another thread between the check
        // and the call cannot fail. With no callback, every message is dropped, errors included.
        VideoPlayerCallback c = callback;
        if (c == null) {
            return;
        }
        // Each branch rebuilds the full key and compares it to the topic; a topic matching none of
        // them is only logged at verbose level.
        if (buildKey(keyPrepared).equals(topic)) {
            c.onPrepared();
        } else if (buildKey(keyStarted).equals(topic)) {
            c.onStarted();
        } else if (buildKey(keyPaused).equals(topic)) {
            c.onPaused();
        } else if (buildKey(keyStopped).equals(topic)) {
            c.onStopped();
        } else if (buildKey(keyCompleted).equals(topic)) {
            c.onCompleted();
        } else if (buildKey(keyBufferStart).equals(topic)) {
            c.onBufferStart();
        } else if (buildKey(keyBufferEnd).equals(topic)) {
            c.onBufferEnd();
        } else if (buildKey(keySeekStart).equals(topic)) {
            c.onSeekStart();
        } else if (buildKey(keySeekEnd).equals(topic)) {
            c.onSeekEnd();
        } else if (buildKey(keySeekCompleted).equals(topic)) {
            c.onSeekCompleted();
        } else if (buildKey(keyVideoSizeChanged).equals(topic) && message != null) {
            String[] size = message.split(",");
            if (size.length == 2) {
                c.onVideoSizeChanged(Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim()));
            }
        } else if (buildKey(errorKey).equals(topic)) {
            VideoError error = new VideoError();
            error.errorCode = message;
            c.onError(error);
        } else {
            Logger.verbose(TAG, "unhandled message " + topic);
        }
    }

    /**
     * Each native method takes the service code as code and the player id as index, and its result
     * is returned unchanged by the matching public method.
     */
    protected native boolean VideoPlayerInitialize(int code, int index);

    protected native boolean VideoPlayerUninitialize(int code, int index);

    protected native boolean VideoPlayerStart(int code, int index);

    protected native boolean VideoPlayerPause(int code, int index);

    protected native boolean VideoPlayerResume(int code, int index);

    protected native boolean VideoPlayerStop(int code, int index);

    protected native boolean VideoPlayerSleep(int code, int index);

    protected native boolean VideoPlayerWakeup(int code, int index);

    protected native boolean VideoPlayerSeekTo(int code, int index, long positionMs);

    protected native long VideoPlayerGetCurrentPosition(int code, int index);

    protected native long VideoPlayerGetDuration(int code, int index);
}
