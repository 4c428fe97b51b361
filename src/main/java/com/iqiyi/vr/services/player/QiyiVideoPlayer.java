/*
 * Binds one player id to a native video engine and turns the engine's text messages into typed
 * callbacks. initialize subscribes the player to five message topics, and uninitialize drops them
 * again. In between, onMessage parses each payload, which is comma, colon or JSON formatted, and
 * forwards it only when the registered callback is a QiyiVideoPlayerCallback; topics it does not
 * own go to the base class. Most other public methods are thin wrappers that call one native
 * method with service.getCode() and playerId first. The screen orientation given to
 * updateScreenOrientation is kept here and later decides how sensor rotation matrices are remapped
 * before they go to native code.
 */
package com.iqiyi.vr.services.player;

import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Surface;

import com.iqiyi.vr.common.logging.Logger;

import java.util.ArrayList;

public class QiyiVideoPlayer extends VideoPlayer implements VideoPlayer.IQiyiVideoPlayer {
    private static String TAG = "QiyiVideoPlayer";

    /**
     * Registers under the Qiyi platform; playerId becomes the index argument of every native call
     * this class makes.
     */
    public QiyiVideoPlayer(int playerId) {
        super(PlayerService.Platform.Qiyi, playerId);
    }

    /**
     * Extra events beyond the base VideoPlayerCallback. onMessage sends these, and also errors,
     * only when the registered callback implements this interface; otherwise those topics are
     * dropped without any call.
     */
    public interface QiyiVideoPlayerCallback extends VideoPlayerCallback{
        void onPreviewInfoReady(boolean previewable, long previewDuration);
        void onBitStreamListUpdated(ArrayList<IVideoBitStream> bitstreamList);
        void onBitStreamSelected(int definition);
        void onBitStreamChanging(int previousDefinition, int selectedDefinition);
        void onBitStreamChanged(int definition);
    }

    /**
     * Built by fastjson from the error topic's JSON payload. The public fields and the implicit
     * no-argument constructor let fastjson create it and set serverCode, code and httpCode by
     * name.
     */
    protected static class QiyiVideoError extends VideoError implements IQiyiVideoError{
        public String serverCode;
        public String code;
        public String httpCode;

        @Override
        public String getServerCode() { return serverCode; }
        @Override
        public String getCode() { return code; }
        @Override
        public String getHttpCode() { return httpCode; }
    }

    /**
     * Plain x/y/z holder that the bullet-position wrappers hand to native code along with their
     * input coordinates.
     */
    public static class VRPoint {
        public float x;
        public float y;
        public float z;
    }

    /**
     * Topic suffixes. Each one goes through buildKey both when subscribing and when comparing, so
     * onMessage matches the same built string that initialize registered.
     */
    protected static String keyPreviewInfoReady = "MessageKeyOnPreviewInfoReady";
    protected static String keyBitStreamListUpdated = "MessageKeyOnBitStreamListUpdated";
    protected static String keyBitStreamSelected = "MessageKeyOnBitStreamSelected";
    protected static String keyBitStreamChanging = "MessageKeyOnBitStreamChanging";
    protected static String keyBitStreamChanged = "MessageKeyOnBitStreamChanged";

    /**
     * Orientation code stored by updateScreenOrientation. The value 2 selects the first remap
     * branch in updateSensorRotationMatrix, and any other value selects the second; it starts at 2
     * until updateScreenOrientation is called.
     */
    int screenOrientation = 2;
    /**
     * Also set by updateScreenOrientation; within each orientation branch it picks which axis pair
     * the rotation matrix is remapped to.
     */
    boolean isLandscape = false; //当前屏幕是否是横屏

    @Override
    public boolean initialize() {
        // Base initialization runs first and its result is returned unchanged; the five listeners
        // are added even when it returned false.
        boolean ret = super.initialize();
        MessageService.getInstance().addListener(buildKey(keyPreviewInfoReady), this);
        MessageService.getInstance().addListener(buildKey(keyBitStreamListUpdated), this);
        MessageService.getInstance().addListener(buildKey(keyBitStreamSelected), this);
        MessageService.getInstance().addListener(buildKey(keyBitStreamChanging), this);
        MessageService.getInstance().addListener(buildKey(keyBitStreamChanged), this);
        return ret;
    }

    @Override
    public void uninitialize() {
        // Listeners are removed before the base teardown, mirroring initialize, so these topics
        // stop being routed here before the base class releases its state.
        MessageService.getInstance().removeListener(buildKey(keyPreviewInfoReady), this);
        MessageService.getInstance().removeListener(buildKey(keyBitStreamListUpdated), this);
        MessageService.getInstance().removeListener(buildKey(keyBitStreamSelected), this);
        MessageService.getInstance().removeListener(buildKey(keyBitStreamChanging), this);
        MessageService.getInstance().removeListener(buildKey(keyBitStreamChanged), this);
        super.uninitialize();
    }

    @Override
    public void onMessage(String topic, String message) {
        Logger.verbose(TAG, "onMessage : " + topic +", " + message);
        // The error topic is handled here rather than in the base class so the payload can be
        // parsed as a QiyiVideoError. A parse failure prints the stack trace, and no onError is
        // sent.
        if (buildKey(errorKey).equals(topic)) {
            if (callback != null && callback instanceof QiyiVideoPlayerCallback) {
                if(message != null) {
                    try {
                        QiyiVideoError error = com.alibaba.fastjson.JSON.parseObject(message, QiyiVideoError.class);
                        callback.onError(error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (buildKey(keyPreviewInfoReady).equals(topic)) {
            if (callback != null && callback instanceof QiyiVideoPlayerCallback) {
                if(message != null) {
                    // The payload is "flag,duration". For example, "1,360000" gives
                    // onPreviewInfoReady(true, 360000), and "0,0" gives (false, 0); a payload that
                    // does not split into exactly two parts is ignored.
                    String[] strArray = message.split(",");
                    if(strArray != null && strArray.length == 2) {
                        int previewable = Integer.valueOf(strArray[0]);
                        long totalDuration = Long.valueOf(strArray[1]);
                        ((QiyiVideoPlayerCallback) callback).onPreviewInfoReady(previewable != 0, totalDuration);
                    }
                }
            }
        } else if (buildKey(keyBitStreamListUpdated).equals(topic)) {
            if (callback != null && callback instanceof QiyiVideoPlayerCallback) {
                if(message != null) {
                    // The payload is comma-separated entries of the form
                    // definition:vip:codec:audio. For "2:0:1:0,4:1:0:1" the list holds definition
                    // 2 as non-VIP H265 Common and definition 4 as VIP H264 Dolby. Entries without
                    // exactly four parts are skipped, and the list is delivered even when it ends
                    // up empty.
                    ArrayList<IVideoBitStream> bitStreamList = new ArrayList<IVideoBitStream>();
                    String[] messageArray = message.split(",");
                    if(messageArray != null) {
                        for(String messageItem: messageArray) {
                            String[] messageItemArray = messageItem.split(":");
                            if(messageItemArray != null && messageItemArray.length == 4) {
                                int definition = Integer.valueOf(messageItemArray[0]);
                                int isVip = Integer.valueOf(messageItemArray[1]);
                                int codecType = Integer.valueOf(messageItemArray[2]);
                                int audioType = Integer.valueOf(messageItemArray[3]);
                                // Only the exact H265 and Dolby codes map to those values; every
                                // other number falls back to H264 and Common, so the codec and
                                // audio fields are never null.
                                VideoBitStream bitStream = new VideoBitStream(definition, isVip != 0,
                                        codecType == VideoCodecType.H265.getCodecType() ? VideoCodecType.H265 :VideoCodecType.H264,
                                        audioType == AudioType.Dolby.getAudioType() ? AudioType.Dolby : AudioType.Common);
                                bitStreamList.add(bitStream);
                            }
                        }
                    }
                    ((QiyiVideoPlayerCallback) callback).onBitStreamListUpdated(bitStreamList);
                }
            }
        } else if (buildKey(keyBitStreamSelected).equals(topic)) {
            if (callback != null && callback instanceof QiyiVideoPlayerCallback) {
                if(message != null) {
                    // The payload is a bare integer definition with no separators.
                    int definition = Integer.valueOf(message);
                    ((QiyiVideoPlayerCallback) callback).onBitStreamSelected(definition);
                }
            }
        } else if (buildKey(keyBitStreamChanging).equals(topic)) {
            if (callback != null && callback instanceof QiyiVideoPlayerCallback) {
                if(message != null) {
                    // The payload is "previous,selected". For example, "2,4" reports a change from
                    // definition 2 to definition 4; any other shape is ignored.
                    String[] strArray = message.split(",");
                    if(strArray != null && strArray.length == 2) {
                        int previousDefinition = Integer.valueOf(strArray[0]);
                        int selectedDefinition = Integer.valueOf(strArray[1]);
                        ((QiyiVideoPlayerCallback) callback).onBitStreamChanging(previousDefinition, selectedDefinition);
                    }
                }
            }
        }else if (buildKey(keyBitStreamChanged).equals(topic)) {
            if (callback != null && callback instanceof QiyiVideoPlayerCallback) {
                if(message != null) {
                    // Same bare-integer format as the selected event, reported once the change has
                    // been applied.
                    int definition = Integer.valueOf(message);
                    ((QiyiVideoPlayerCallback) callback).onBitStreamChanged(definition);
                }
            }
        }else {
            // Any topic not listed above, including the base class's own topics, is handled by
            // VideoPlayer.
            super.onMessage(topic, message);
        }
    }

    /**
     * Value built by onMessage for bitstream list updates and never modified after construction.
     * As a non-static inner class, each instance also keeps a reference to the player that created
     * it.
     */
    protected class VideoBitStream implements IVideoBitStream {
        private int definition;
        private boolean isVip;
        private VideoCodecType codecType;
        private AudioType audioType;

        public VideoBitStream(int definition, boolean isVip, VideoCodecType codecType, AudioType audioType) {
            this.definition = definition;
            this.isVip = isVip;
            this.codecType = codecType;
            this.audioType = audioType;
        }

        @Override
        public int getDefinition() {
            return definition;
        }

        @Override
        public boolean isVip() {
            return isVip;
        }

        @Override
        public VideoCodecType getCodecType() {
            return codecType;
        }

        @Override
        public AudioType getAudioType() {
            return audioType;
        }
    }

    public interface IQiyiVideoError extends IVideoError {
        String getServerCode();
        String getCode();
        String getHttpCode();
    }

    /**
     * Read-only view of one bitstream entry, as handed to onBitStreamListUpdated.
     */
    public interface IVideoBitStream {
        int getDefinition();
        boolean isVip();
        VideoCodecType getCodecType();
        AudioType getAudioType();
    }

    /**
     * onMessage compares incoming codec numbers against these int codes. Only 1 becomes H265;
     * anything else is treated as H264.
     */
    public enum VideoCodecType {
        H264(0), H265(1);

        private int codecType;

        VideoCodecType(int codecType) {
            this.codecType = codecType;
        }

        public int getCodecType() {
            return codecType;
        }
    }

    /**
     * onMessage compares incoming audio numbers against these int codes. Only 1 becomes Dolby;
     * anything else is treated as Common.
     */
    public enum AudioType {
        Common(0), Dolby(1);

        private int audioType;

        AudioType(int audioType) {
            this.audioType = audioType;
        }

        public int getAudioType() {
            return audioType;
        }
    }

    /*
	 * 以业务的Video Path方式请求视频信息并播放
	 * 参数: view：可选，指定视频的surface
     *       url：视频网页地址
     *       videoId：视频id
     *       albumId：专辑id
	 *       definition：码率
	 *       resumePosition：播放起始位置
	 *       flags:公共flag
     *       cookie:用户cookie，可以为空
     *       userAgent：播放器的User-Agent，可以为空
     *       token：用户登录token，可以为空
     *       language:所使用的语言，可以为空
     *       region:用户区域标识，可以为空
	 *
	 * 返回值: true表示调用成功，false表示调用失败
	 */
    @Override
    public boolean prepareVod(Surface view, String url, String videoId, String albumId, int definition, boolean resumePosition, int resumePositionSec,
                              int flags,
                              String cookie, String userAgent, String token, String language, String region, String sessionId, String ispCoe) {
        // Cookie and token are logged only as "***" or null, so their values stay out of this log
        // line, while all other arguments are logged as given.
        Logger.verbose(TAG, "prepareVod : " + view +", " + url +", " + videoId +", " + albumId +", " + definition +", " + resumePosition +", " + resumePositionSec +", " + flags
        +", " + (cookie != null ? "***" : null) +", " + userAgent +", " + (token != null ? "***" : null) +", " + language +", " + region +", " + sessionId +", " + ispCoe);
        // Null strings become "" before crossing into native code, and customerId is always passed
        // as 0. The boolean result comes straight from the native call.
        boolean ret = QiyiPlayerPrepareVod(service.getCode(), playerId, view, url, videoId, albumId, definition, resumePosition, resumePositionSec, flags, 0, cookie != null ? cookie : "",
                userAgent != null ? userAgent : "", token != null ? token : "", language != null ? language : "", region != null ? region : "",
                sessionId != null ? sessionId : "", ispCoe != null ? ispCoe : "");
        Logger.verbose(TAG, "prepareVod : result : " + ret);
        return ret;
    }

	/*
	 * 播放器切换码率
	 * 返回值: true表示调用成功，false表示调用失败
	 */
    @Override
    public boolean switchBitStream(int definition, int codecType, int audioType) {
        // codecType and audioType are raw ints passed through unchanged; the getCodecType and
        // getAudioType codes are the values onMessage uses for the same fields.
        return QiyiPlayerSwitchBitStream(service.getCode(), playerId, definition, codecType, audioType);
    }

	/*
	 * 3D音频效果，通过设置和媒体视频的距离、朝向，而决定听到的声音在左右声道的效果
	 * 参数: orientation：相对正前方的水平夹角
	 *       distance：和视频的距离
	 * 返回值：true表示调用成功，false表示调用失败
	 */
    @Override
    public boolean update3DAudio(float orientation, float distance) {
        return QiyiPlayerUpdate3DAudio(service.getCode(), playerId, orientation, distance);
    }
    /*
	 * 设置显示区域
	 * 参数：targetW: 目标宽
	 *       targetH: 目标高
	 * 返回值：true表示调用成功，false表示调用失败
	 */
    @Override
    public boolean setDisplayRect(int targetW, int targetH, int UVMapWidth, int UVMapHeight) {
        // Target size and UV map size are forwarded unchanged; no validation is done on the Java
        // side.
        return QiyiPlayerSetDisplayRect(service.getCode(), playerId, targetW, targetH, UVMapWidth, UVMapHeight);
    }
    /*
	 * 获取CDN缓冲的百分比
	 * 返回值：缓冲百分比
	 */
    @Override
    public long getCachePercent() {
        // Returns the native value as it is, with no range check here.
        return QiyiPlayerGetCachePercent(service.getCode(), playerId);
    }
    /*
	 * 设置视频播放的surface
	 * 参数: surface：指定视频的surface
	 * 返回值：true表示调用成功，false表示调用失败
	 */
    @Override
    public boolean setSurface(Surface surface) {
        return QiyiPlayerSetSurface(service.getCode(), playerId, surface);
    }

    @Override
    public boolean updateScreenOrientation(int screenOrientation, boolean isLandscape) {
        this.screenOrientation = screenOrientation;
        this.isLandscape = isLandscape;
        // The native result is ignored and true is always returned. The stored fields must be set
        // before rotation matrices arrive, because updateSensorRotationMatrix reads them on every
        // call.
        QiyiPlayerUpdateScreenOrientation(service.getCode(), playerId, screenOrientation);
        return true;
    }

    @Override
    public boolean resetSensor() {
        return QiyiPlayerResetSensor(service.getCode(), playerId);
    }

    @Override
    public boolean updateSensor(float angularVelocityX, float angularVelocityY, float angularVelocityZ, float accelerationX, float accelerationY, float accelerationZ, float geomagneticX, float geomagneticY, float geomagneticZ, long timestamp) {
        // The nine axis values and the timestamp are forwarded unchanged and in the order given;
        // no sensor processing happens in Java.
        return QiyiPlayerUpdateSensor(service.getCode(), playerId, angularVelocityX, angularVelocityY, angularVelocityZ, accelerationX, accelerationY, accelerationZ, geomagneticX, geomagneticY, geomagneticZ, timestamp);
    }

    @Override
    public boolean updateSensorEuler(float yaw, float pitch, float roll) {
        return QiyiPlayerUpdateSensorEuler(service.getCode(), playerId, yaw, pitch, roll);
    }

    @Override
    public boolean updateSensorRotationMatrix(float[] rotationMatrix) {
        // rotationMatrix must hold 16 floats (4x4). The remap writes into a new 16-element array,
        // and Matrix.rotateM operates on a 4x4 matrix at offset 0.
        float[] invertRotationMatrix = rotationMatrix;
        // For example, with screenOrientation 2 and landscape, the new X axis is device -Y and the
        // new Y axis is device X. When screenOrientation is not 2 and isLandscape is false, no
        // copy is made, so the rotation below changes the caller's array in place.
        if (screenOrientation == 2) {
            if(isLandscape) {
                invertRotationMatrix = new float[16];
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, invertRotationMatrix);
            } else {
                invertRotationMatrix = new float[16];
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, invertRotationMatrix);
            }
        } else {
            if(isLandscape) {
                invertRotationMatrix = new float[16];
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, invertRotationMatrix);
            }
        }
        // Every path then rotates the matrix 90 degrees about the X axis before it is sent to
        // native code.
        Matrix.rotateM(invertRotationMatrix, 0, 90f, 1.0f, 0.0f, 0.0f);
        return QiyiPlayerUpdateSensorRotationMatrix(service.getCode(), playerId, invertRotationMatrix);
    }

    @Override
    public boolean resetGesture() {
        return QiyiPlayerResetGesture(service.getCode(), playerId);
    }

    @Override
    public boolean updateGesture(float downX, float downY, float upX, float upY) {
        return QiyiPlayerUpdateGesture(service.getCode(), playerId, downX, downY, upX, upY);
    }

    @Override
    public float getCurrentOrientation() {
        return QiyiPlayerGetCurrentOrientation(service.getCode(), playerId);
    }

    @Override
    public boolean resetOrientation() {
        return QiyiPlayerResetOrientation(service.getCode(), playerId);
    }

    public boolean getBullet3DPos(int downX, int downY, VRPoint position) {
        // Passes integer screen coordinates and the caller's VRPoint to the native call; the
        // boolean returned is the native result.
        return QiyiPlayerGetBullet3DPos(service.getCode(), playerId, downX, downY, position);
    }

    public boolean getBullet2DPos(float x, float y, float z, VRPoint position) {
        // Passes a float x/y/z point and the caller's VRPoint to the native call; the boolean
        // returned is the native result.
        return QiyiPlayerGetBullet2DPos(service.getCode(), playerId, x, y, z, position);
    }

    // Player Controls
    protected native boolean QiyiPlayerPrepareVod(int code, int index, Surface view, String url, String videoId, String albumId, int definition, boolean resumePosition, int resumePositionSec, int flags,int customerId, String
            cookie, String userAgent, String token, String language, String region, String sessionId, String ispCoe);
    /**
     * Each native method takes service.getCode() and this player's playerId, as index, as its
     * first two arguments, and every wrapper above passes them that way.
     */
    protected native boolean QiyiPlayerSwitchBitStream(int code, int index, int definition, int codecType, int audioType);
    protected native boolean QiyiPlayerUpdate3DAudio(int code, int index, float orientation, float distance);
    protected native boolean QiyiPlayerSetDisplayRect(int code, int index, int targetW, int targetH, int UVMapWidth, int UVMapHeight);
    protected native long QiyiPlayerGetCachePercent(int code, int index);
    protected native boolean QiyiPlayerSetSurface(int code, int index, Surface view);
    protected native boolean QiyiPlayerUpdateScreenOrientation(int code, int index, int screenOrientation);
    protected native boolean QiyiPlayerResetSensor(int code, int index);
    protected native boolean QiyiPlayerUpdateSensor(int code, int index, float angularVelocityX, float angularVelocityY, float angularVelocityZ, float accelerationX, float accelerationY, float accelerationZ, float geomagneticX, float geomagneticY, float geomagneticZ, long timestamp);
    protected native boolean QiyiPlayerUpdateSensorEuler(int code, int index, float yaw, float pitch, float roll);
    protected native boolean QiyiPlayerUpdateSensorRotationMatrix(int code, int index, float[] rotationMatrix);
    protected native boolean QiyiPlayerResetGesture(int code, int index);
    protected native boolean QiyiPlayerUpdateGesture(int code, int index, float downX, float downY, float upX, float upY);

    protected native float QiyiPlayerGetCurrentOrientation(int code, int index);
    protected native boolean QiyiPlayerResetOrientation(int code, int index);
    protected native boolean QiyiPlayerGetBullet3DPos(int code, int index, int downX, int downY, VRPoint position);
    protected native boolean QiyiPlayerGetBullet2DPos(int code, int index, float x, float y, float z, VRPoint position);
}
