/*
 * Wraps a native media player behind IMctoPlayer. Static methods load the native libraries and
 * pass process-wide state to them, and instance methods guard each player call and forward it to a
 * NativeMediaPlayerBridge. InitializeMctoPlayer has to run first: it picks the library files (from
 * a JSON map, a forced-load directory or the default library path), loads them, hands over the
 * context and screen size, then calls native initialization. On an instance, Initialize stores the
 * handler and sets native_player_valid from the bridge, and Release clears it, after which the
 * validity checks throw MctoPlayerInvalidException. Some methods hold the object monitor for the
 * whole call; the others skip it when the bridge reports the caller is on the player thread, and
 * otherwise lock and check validity.
 */
package com.norvabex.player.nativemediaplayer;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import com.norvabex.player.mctoplayer.IMctoPlayer;
import com.norvabex.player.mctoplayer.IMctoPlayerHandler;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerError;
import com.norvabex.player.mctoplayer.MctoPlayerInvalidException;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerP2PParams;
import com.norvabex.player.mctoplayer.MctoPlayerParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class NativeMediaPlayer implements IMctoPlayer {

    protected native long native_CreateNativeMediaPlayer();

    /**
     * Receives the player handle, the view after SetWindowImp's filtering, its type code and this
     * instance.
     */
    private native void native_SetSurface(long native_mediaplayer, Object view, int view_type, NativeMediaPlayer this_value);

    /**
     * Takes the player handle; Release calls it but ignores the int it returns.
     */
    private native int native_Release(long native_mediaplayer);

    /**
     * Handle of the native player, passed to native_SetSurface and native_Release and returned by
     * GetNativePlayerID; Release resets it to 0.
     */
    protected long native_media_player;

    /**
     * Nearly every instance call ends here. Its Initialize result decides validity, and its
     * IsCalledInPlayerThread picks the path that skips the monitor.
     */
    protected NativeMediaPlayerBridge native_media_player_bridge;
    protected ReentrantLock native_player_lock;
    /**
     * volatile because IsCalledInPlayerThread reads it without holding the monitor, so a Release
     * on another thread is seen right away. It starts false, so guarded calls made before
     * Initialize throw.
     */
    protected volatile boolean native_player_valid;
    /**
     * Copied from params.platform at the start of InitializeMctoPlayer and shared by all
     * instances; a later initialization overwrites it.
     */
    protected static int platform;

    /**
     * Message of every MctoPlayerInvalidException thrown here when native_player_valid is false.
     */
    protected static String puma_state_error_msg = "PumaPlayer has been Released";

    /**
     * The view last actually passed to native_SetSurface, which is not always the object the
     * caller gave; GetWindow returns this value.
     */
    private Object view_ = null;
    private IMctoPlayerHandler mHd; // handler从MctoPlayerAppInfo获取
    /**
     * Guards mHd only, apart from the object monitor. Initialize writes the handler under it and
     * RecreateSurfaceView reads it under it, so the notification does not wait on a synchronized
     * player call.
     */
    private Object handler_lock = new Object();

    public NativeMediaPlayer() {
    }

    /*
     * Puma initialize method
     */
    // 用于通知SO初始化所需信息。
    public static void SetMctoPlayerState(String infos_in_json) {
        // The catch takes any Throwable. If the native library is not loaded yet, the
        // UnsatisfiedLinkError is only printed and the state is dropped, and the same holds for
        // each static wrapper below.
        try {
            native_SetMctoPlayerState(infos_in_json);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static native void native_SetMctoPlayerState(String infos_in_json);

    // 用于设置SO层网络状况变化的通知。
    public static void SetMctoNetworkState(int network_status) {
        try {
            // Same catch-all pattern, so a network status sent before the libraries load is lost
            // without any error reaching the caller.
            native_SetMctoNetworkState(network_status);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static native void native_SetMctoNetworkState(int network_status);

    // 释放缓存所用路径。
    public static String FreeMctoDiskCache(String info_in_json) {
        // The caller gets "" both when the native call throws and when native code itself returns
        // an empty string.
        String result = "";
        try {
            result = native_FreeMctoDiskCache(info_in_json);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    private static native String native_FreeMctoDiskCache(String info_in_json);

    // App注册默认从MctoPlayerParams读取用于加载。
    public static int InitializeMctoPlayer(MctoPlayerParams params, Context context) {
        try {
            // Stored before any library loads, so it is set even when loading fails later.
            platform = params.platform;
            // Only the existence of a force_load file under files/puma is checked, not its
            // content. When it exists, loading switches to copies in that directory.
            boolean is_force_load = new File(context.getFilesDir() + "/puma/force_load").exists();
            if (is_force_load) { // force load from app private files dir
                Log.v("CLog", "forceload from files dir detected");
                String prefix = context.getFilesDir() + "/puma/";
                JSONStringer modules = new JSONStringer();
                try {
                    // Replaces whatever module_path_json the app passed with a fixed map from
                    // library file name to its path under files/puma; if building the map fails,
                    // the caller's value stays. Only the curl and media player entries are loaded
                    // in this method, but the whole map still reaches native_InitializeMctoPlayer
                    // inside params.
                    params.module_path_json = modules.object()
                           .key("libffmpeg-armv6-vfp.so")
                           .value(prefix + "libffmpeg-armv6-vfp.so")
                           .key("libffmpeg-armv7-neon.so")
                           .value(prefix + "libffmpeg-armv7-neon.so")
                           .key("libWasabiJni.so")
                           .value(prefix + "libWasabiJni.so")
                           .key("libmcto_media_player.so")
                           .value(prefix + "libmcto_media_player.so")
                           .key("libmctocurl.so")
                           .value(prefix + "libmctocurl.so")
                           .key("libsf_23.so")
                           .value(prefix + "libsf_23.so")
                           .key("libsf_40.so")
                           .value(prefix + "libsf_40.so")
                           .key("libsf_43.so")
                           .value(prefix + "libsf_43.so")
                           .key("libdolby_n.so")
                           .value(prefix + "libdolby_n.so")
                           .key("libHCDNClientNet.so")
                           .value(prefix + "libHCDNClientNet.so")
                           .key("liblivenet5.so")
                           .value(prefix + "liblivenet5.so")
                           .key("libvodnet.so")
                           .value(prefix + "libvodnet.so")
                           .key("libaudio3d_jni.so")
                           .value(prefix + "libaudio3d_jni.so")
                           .endObject()
                           .toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.v("CLog", "loading puma list: " + params.module_path_json);
            // A null or empty map means both libraries are loaded by name from the default library
            // path.
            if (params.module_path_json != null && !params.module_path_json.isEmpty()) {
                JSONObject module;
                try {
                    module = new JSONObject(params.module_path_json);
                    // A "libcurl.so" entry wins over "libmctocurl.so", and with neither key
                    // mctocurl is loaded by name. Example: a map holding only a libmctocurl.so
                    // entry loads that path, then loads mcto_media_player by name, since it has no
                    // media player entry.
                    if (module.has("libcurl.so")) {
                        System.load(module.getString("libcurl.so"));
                    } else if (module.has("libmctocurl.so")) {
                        System.load(module.getString("libmctocurl.so"));
                    } else {
                        System.loadLibrary("mctocurl");
                    }

                    // The curl library always loads before the media player library here. Each one
                    // falls back to loading by name when its key is missing.
                    if (module.has("libmcto_media_player.so")) {
                        System.load(module.getString("libmcto_media_player.so"));
                    } else {
                        System.loadLibrary("mcto_media_player");
                    }
                } catch (JSONException e) {
                    // On malformed JSON this block loads neither library. The native calls below
                    // then fail with link errors: those from native_SetContext and
                    // SetMctoPlayerState are caught, and the one from native_InitializeMctoPlayer
                    // is not.
                    System.out.println("Jsons parse error !");
                    e.printStackTrace();
                }
            } else {
                System.loadLibrary("mctocurl");
                System.loadLibrary("mcto_media_player");
            }
        } catch (Throwable t) {
            // Catches link errors from System.load or System.loadLibrary, so a missing library
            // does not end the method here.
            t.printStackTrace();
        }
        try {
            // Runs after loading because a native method cannot be called until its library is
            // loaded; a failure is printed and the method carries on.
            native_SetContext(context);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        Resources resources = context.getResources();

        int heightPixels = resources.getDisplayMetrics().heightPixels;
        int widthPixels = resources.getDisplayMetrics().widthPixels;

        Log.d("Clog", "device w*h" + widthPixels + "," + heightPixels);
        // DisplayMetrics reports the current orientation. The width goes under bigedge and the
        // height under smalledge as read, without comparing them, so a 1080 by 2340 display sends
        // {"set_screen_info":{"bigedge":1080,"smalledge":2340}}.
        SetMctoPlayerState("{\"set_screen_info\":{\"bigedge\":" + widthPixels + ",\"smalledge\":" + heightPixels + "}}");
        // Unlike the native calls above, this one is not wrapped, so an UnsatisfiedLinkError left
        // by a failed load propagates to the caller. Otherwise the native int result is returned
        // as is.
        return native_InitializeMctoPlayer(params);
    }

    private static native int native_InitializeMctoPlayer(MctoPlayerParams params);

    public static int UnInitializeMctoPlayer() {
        // -2 is returned only when the native call throws; any other value comes from native code.
        int result = -2;
        try {
            result = native_UnInitializeMctoPlayer();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    private static native int native_UnInitializeMctoPlayer();

    public static boolean InitializeMctoP2PModule(MctoPlayerP2PParams params, Context context) {
        // false is returned when the native call throws, as well as when native code reports
        // failure.
        boolean result = false;
        try {
            result = native_InitializeMctoP2PModule(params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    private static native boolean native_InitializeMctoP2PModule(MctoPlayerP2PParams params);

    public static void UninitializeMctoP2PModule(int p2p_type) {
        try {
            native_UninitializeMctoP2PModule(p2p_type);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static native void native_UninitializeMctoP2PModule(int p2p_type);

    // 辅助日志能力支持。
    public static String GetMctoPlayerVersion() {
        // Empty string when the native call throws; GetMctoPlayerLog and GetMctoPlayerInfo below
        // use the same default.
        String infos = "";
        try {
            infos = native_GetMctoPlayerVersion();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return infos;
    }

    private static native String native_GetMctoPlayerVersion();

    public static String GetMctoPlayerLog() {
        String infos = "";
        try {
            infos = native_GetMctoPlayerLog();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return infos;
    }

    private static native String native_GetMctoPlayerLog();

    public static String GetMctoPlayerInfo(String input) {
        String infos = "";
        try {
            infos = native_GetMctoPlayerInfo(input);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return infos;
    }

    private static native String native_GetMctoPlayerInfo(String input);

    private static native boolean native_InitializeConfigInfo(String infos_in_json);

    private static native boolean native_SetContext(Context context);

    /**
     * Returns false once the player is invalid, so callers fall into their synchronized branch,
     * where the validity check throws. Only while the player is valid does the bridge decide which
     * thread is the player thread.
     */
    protected boolean IsCalledInPlayerThread() {
        if (!this.native_player_valid) {
            return false;
        } else {
            return this.native_media_player_bridge.IsCalledInPlayerThread();
        }
    }

    /**
     * A null app_info throws NullPointerException when its handler is read, before the bridge is
     * reached.
     */
    @Override
    public synchronized boolean Initialize(MctoPlayerAppInfo app_info, Context context) {
        // Written under handler_lock as well as the monitor, because RecreateSurfaceView reads mHd
        // holding handler_lock alone.
        synchronized (this.handler_lock) {
            this.mHd = app_info.handler;
        }
        // Validity comes only from the bridge's result. The handler stored above is kept even when
        // the bridge returns false.
        this.native_player_valid = native_media_player_bridge.Initialize(app_info, context);
        return this.native_player_valid;
    }

    // 挂起当前激活状态的MediaPlayer。
    @Override
    public synchronized void Sleep() throws MctoPlayerInvalidException {
        if (!this.native_player_valid) { throw new MctoPlayerInvalidException(puma_state_error_msg);}
        // The MediaCodecPlayer surface is set to null before the bridge sleeps.
        MediaCodecPlayer.setSurface(null);
        this.native_media_player_bridge.Sleep();
    }

    @Override
    public synchronized void Wakeup() throws MctoPlayerInvalidException {
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        this.native_media_player_bridge.Wakeup();
    }

    @Override
    public synchronized void ResumeLoad() throws MctoPlayerInvalidException {
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        this.native_media_player_bridge.ResumeLoad();
    }

    @Override
    public synchronized void PauseLoad() throws MctoPlayerInvalidException {
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        this.native_media_player_bridge.PauseLoad();
    }

    // 注册UI对象，注册时要配置对象类型。
    @Override
    public void SetWindow(Object view, int view_type) throws MctoPlayerInvalidException {
        // A call on the player thread skips both the monitor and the validity check, and any other
        // thread takes the monitor and throws if the player is released. Every non-synchronized
        // getter and playback control below dispatches the same way.
        if (this.IsCalledInPlayerThread()) {
            this.SetWindowImp(view, view_type);
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                Log.d("CLog", "NativeMediaPlayer::SetWindow Enter");
                this.SetWindowImp(view, view_type);
                Log.d("CLog", "NativeMediaPlayer::SetWindow Leave");
            }
        }
    }

    /**
     * Chooses the view and type code actually sent to native code from the object's class, not
     * from the type the caller declared.
     */
    protected void SetWindowImp(Object view, int view_type) {
        // view mutipliex
        Object set_view = null;
        int set_view_type = view_type;

        // check to avoid miss match pumaviewtype and pumaview type
        if (view_type == 4 || view_type == 5) {
            // Types 4 and 5 only draw a warning; with a null view they are still passed on
            // unchanged.
            Log.w("CLog", "incompatiable view type: " + view_type);
        }
        // These checks only log a mismatch between view_type and the object. The type that is sent
        // is derived below.
        if (view_type == 1 || view_type == 0) {
            if (view != null) {
                Log.w("CLog", "viewtype is " + view_type + " but view is not null!!!");
            }
        } else if (view_type == 3) {
            if (view != null && view instanceof android.view.SurfaceHolder) {
                Log.w("CLog", "viewtype is EVideoViewTypeSurface but view is SurfaceHolder!");
            }
        } else if (view_type == 2) {
            if (view != null && view instanceof android.view.Surface) {
                Log.w("CLog", "viewtype is EVideoViewTypeSurfaceHolder but view is surface!");
            }
        }
        // Example: a Surface given with view_type 2 logs a warning and is sent as type 3. Any
        // object that is neither a Surface nor a SurfaceHolder is sent as null with type 1. A null
        // view keeps whatever view_type the caller passed.
        if (view != null) {
            if (view instanceof android.view.Surface) {
                set_view = view;
                set_view_type = 3; // EVideoViewTypeSurface
            } else if (view instanceof android.view.SurfaceHolder) {
                set_view = view;
                set_view_type = 2; // EVideoViewTypeSurfaceHolder
            } else {
                // error so set to null
                Log.w("CLog", "invalid view set to null");
                set_view = null;
                set_view_type = 1;
            }
        }

        try {
            // A failed native call is only printed, and view_ is updated either way.
            native_SetSurface(this.native_media_player, set_view, set_view_type, this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this.view_ = set_view;
    }

    // 通知handler重建SurfaceView。
    public void RecreateSurfaceView() {
        synchronized (this.handler_lock) {
            // Sends callback code 10 with an empty argument. Nothing happens when Initialize has
            // not stored a handler.
            if (this.mHd != null) {this.mHd.OnMctoPlayerCallback(10, "");}
        }
    }

    // 查询UI对象。
    public synchronized Object GetWindow() throws MctoPlayerInvalidException {
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        // Returns the filtered view, so an unsupported object given to SetWindow reads back as
        // null.
        return this.view_;
    }

    @Override
    public synchronized void Login(MctoPlayerUserInfo info) throws MctoPlayerInvalidException {
        // A null info returns before the validity check, so it does not throw even after Release.
        if (info == null) {return;}
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        this.native_media_player_bridge.Login(info);
    }

    @Override
    public synchronized void Logout() throws MctoPlayerInvalidException {
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        this.native_media_player_bridge.Logout();
    }

    // 打开媒体。
    @Override
    public synchronized long PrepareMovie(MctoPlayerMovieParams movie) throws MctoPlayerInvalidException {
        // A null movie returns -1 without checking validity or reaching the bridge; otherwise the
        // bridge's result is returned.
        if (movie == null) {return -1;}
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        return this.native_media_player_bridge.PrepareMovie(movie);
    }

    @Override
    public synchronized long SetNextMovie(MctoPlayerMovieParams movie) throws MctoPlayerInvalidException {
        // Same early -1 for a null movie as PrepareMovie, before any validity check.
        if (movie == null) {return -1;}
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        return this.native_media_player_bridge.SetNextMovie(movie);
    }

    // 获取媒体码率。
    @Override
    public MctoPlayerVideostream[] GetBitStreams(MctoPlayerAudioTrackLanguage audiotrack_language) throws MctoPlayerInvalidException {
        // A null language returns null before the thread and validity checks.
        if (audiotrack_language == null) {return null;}
        if (this.IsCalledInPlayerThread()) {
            return this.native_media_player_bridge.GetBitStreams(audiotrack_language);
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                return this.native_media_player_bridge.GetBitStreams(audiotrack_language);
            }
        }
    }

    // 获取媒体原音轨列表。
    @Override
    public MctoPlayerAudioTrackLanguage[] GetAudioTracks() throws MctoPlayerInvalidException {
        if (this.IsCalledInPlayerThread()) {
            return this.native_media_player_bridge.GetAudioTracks();
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                return this.native_media_player_bridge.GetAudioTracks();
            }
        }
    }

    // 获取字幕语言列表。
    @Override
    public int[] GetSubtitleLanguages() throws MctoPlayerInvalidException {
        if (this.IsCalledInPlayerThread()) {
            return this.native_media_player_bridge.GetSubtitleLanguages();
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                return this.native_media_player_bridge.GetSubtitleLanguages();
            }
        }
    }

    // 获取当前媒体字幕语言。
    @Override
    public int GetCurrentSubtitleLanguage() throws MctoPlayerInvalidException {
        if (this.IsCalledInPlayerThread()) {
            return this.native_media_player_bridge.GetCurrentSubtitleLanguage();
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                return this.native_media_player_bridge.GetCurrentSubtitleLanguage();
            }
        }
    }

    // 获取当前播放的音轨。
    @Override
    public MctoPlayerAudioTrackLanguage GetCurrentAudioTrack() throws MctoPlayerInvalidException {
        if (this.IsCalledInPlayerThread()) {
            return this.native_media_player_bridge.GetCurrentAudioTrack();
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                return this.native_media_player_bridge.GetCurrentAudioTrack();
            }
        }
    }

    // 获取当前码率。
    @Override
    public int GetCurrentBitStream() throws MctoPlayerInvalidException {
        if (this.IsCalledInPlayerThread()) {
            return this.native_media_player_bridge.GetCurrentBitStream();
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                return this.native_media_player_bridge.GetCurrentBitStream();
            }
        }
    }

    // 获取媒体时长。
    @Override
    public long GetDuration() throws MctoPlayerInvalidException {
        if (this.IsCalledInPlayerThread()) {
            return this.native_media_player_bridge.GetDuration();
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                return this.native_media_player_bridge.GetDuration();
            }
        }
    }

    // 播放时间点。
    @Override
    public long GetTime() throws MctoPlayerInvalidException {
        if (this.IsCalledInPlayerThread()) {
            return this.native_media_player_bridge.GetTime();
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                return this.native_media_player_bridge.GetTime();
            }
        }
    }

    // 获取PumaPlayer缓存量。
    @Override
    public int GetBufferLength() throws MctoPlayerInvalidException {
        if (this.IsCalledInPlayerThread()) {
            return this.native_media_player_bridge.GetBufferLength();
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                return this.native_media_player_bridge.GetBufferLength();
            }
        }
    }

    // 获取媒体的JSON格式信息。
    @Override
    public String GetMovieJSON() throws MctoPlayerInvalidException {
        if (this.IsCalledInPlayerThread()) {
            return this.native_media_player_bridge.GetMovieJSON();
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                return this.native_media_player_bridge.GetMovieJSON();
            }
        }
    }

    @Override
    public MctoPlayerVideoInfo GetVideoInfo() throws MctoPlayerInvalidException {
        if (this.IsCalledInPlayerThread()) {
            return this.native_media_player_bridge.GetVideoInfo();
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                return this.native_media_player_bridge.GetVideoInfo();
            }
        }
    }

    // 开始播放。
    @Override
    public void Start() throws MctoPlayerInvalidException {
        if (this.IsCalledInPlayerThread()) {
            this.native_media_player_bridge.Start();
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                this.native_media_player_bridge.Start();
            }
        }
    }

    // 暂停播放。
    @Override
    public void Pause() throws MctoPlayerInvalidException {
        if (this.IsCalledInPlayerThread()) {
            this.native_media_player_bridge.Pause();
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                this.native_media_player_bridge.Pause();
            }
        }
    }

    // 恢复播放。
    @Override
    public void Resume() throws MctoPlayerInvalidException {
        if (this.IsCalledInPlayerThread()) {
            this.native_media_player_bridge.Resume();
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                this.native_media_player_bridge.Resume();
            }
        }
    }

    // 停止播放。
    @Override
    public void Stop() throws MctoPlayerInvalidException {
        if (this.IsCalledInPlayerThread()) {
            this.native_media_player_bridge.Stop();
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                this.native_media_player_bridge.Stop();
            }
        }
    }

    // 配置播放时间点。
    @Override
    public void SeekTo(long seek_pos) throws MctoPlayerInvalidException {
        if (this.IsCalledInPlayerThread()) {
            this.native_media_player_bridge.SeekTo(seek_pos);
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                this.native_media_player_bridge.SeekTo(seek_pos);
            }
        }
    }

    // 码率、音轨切换。
    @Override
    public synchronized void SwitchStream(MctoPlayerVideostream video_stream, MctoPlayerAudioTrackLanguage audio_track_language) throws MctoPlayerInvalidException {
        // Synchronized for the whole call, so unlike the getters, even a call from the player
        // thread waits for the monitor.
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        this.native_media_player_bridge.SwitchStream(video_stream, audio_track_language);
    }

    // 跳过片头、片尾。
    @Override
    public synchronized void SkipTitleAndTail(boolean skip_title, boolean skip_tail) throws MctoPlayerInvalidException {
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        this.native_media_player_bridge.SkipTitleAndTail(skip_title, skip_tail);
    }

    // 静音。
    @Override
    public synchronized void SetMute(boolean mute) throws MctoPlayerInvalidException {
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        this.native_media_player_bridge.SetMute(mute);
    }

    // 配置音量。
    @Override
    public synchronized void SetVolume(int audio_type, int volume) throws MctoPlayerInvalidException {
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        this.native_media_player_bridge.SetVolume(audio_type, volume);
    }

    // 配置视屏缩放比率。
    @Override
    public synchronized void SetVideoScale(int video_scale) throws MctoPlayerInvalidException {
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        this.native_media_player_bridge.SetVideoScale(video_scale);
    }

    // 查询视频缩放比率。
    @Override
    public synchronized int GetVideoScale() throws MctoPlayerInvalidException {
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        return this.native_media_player_bridge.GetVideoScale();
    }

    // 视屏渲染区域控制。
    @Override
    public synchronized void SetVideoRect(int left, int top, int right, int bottom) throws MctoPlayerInvalidException {
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        this.native_media_player_bridge.SetVideoRect(left, top, right, bottom);
    }

    // 缩放视频。
    @Override
    public synchronized void Zoom(int percentge) throws MctoPlayerInvalidException {
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        this.native_media_player_bridge.Zoom(percentge);
    }

    // 切换字幕语言。
    @Override
    public synchronized void SwitchSubtitle(int language) throws MctoPlayerInvalidException {
        if (!this.native_player_valid) {
            throw new MctoPlayerInvalidException(puma_state_error_msg);
        } else {
            this.native_media_player_bridge.SwitchSubtitle(language);
        }
    }

    // 获取播放停止的原因。
    @Override
    public synchronized int GetEndStateReason() throws MctoPlayerInvalidException {
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        return this.native_media_player_bridge.GetEndStateReason();
    }

    // 释放播放器。
    @Override
    public synchronized void Release() throws MctoPlayerInvalidException {
        // A second Release throws, because the first one clears native_player_valid.
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        try {
            // The native player is released first using the current handle. A failure is only
            // printed, and the rest of the teardown still runs.
            this.native_Release(this.native_media_player);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Zeroed before the bridge releases, so GetNativePlayerID reports 0 from here on.
        this.native_media_player = 0;
        this.native_media_player_bridge.Release();
        // Cleared last. From here IsCalledInPlayerThread returns false, so even player-thread
        // calls go through the validity checks and throw.
        this.native_player_valid = false;
    }

    // 重新启动加载流程。
    @Override
    public synchronized void Retry() throws MctoPlayerInvalidException {
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        this.native_media_player_bridge.Retry();
    }

    // 获取错误代码。
    @Override
    public synchronized MctoPlayerError GetErrorCode() throws MctoPlayerInvalidException {
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        return this.native_media_player_bridge.GetErrorCode();
    }

    // 获取广告的剩余时间。
    @Override
    public int GetADCountDown() throws MctoPlayerInvalidException {
        if (this.IsCalledInPlayerThread()) {
            return this.native_media_player_bridge.GetADCountDown();
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                return this.native_media_player_bridge.GetADCountDown();
            }
        }
    }

    // 广告操作接口。
    @Override
    public String InvokeAdCommand(int command, String argument) throws MctoPlayerInvalidException {
        if (this.IsCalledInPlayerThread()) {
            return this.native_media_player_bridge.InvokeAdCommand(command, argument);
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                return this.native_media_player_bridge.InvokeAdCommand(command, argument);
            }
        }
    }

    // MctoPlayer操作接口。
    @Override
    public String InvokeMctoPlayerCommand(int command, String argument) throws MctoPlayerInvalidException {
        if (this.IsCalledInPlayerThread()) {
            return this.native_media_player_bridge.InvokeMctoPlayerCommand(command, argument);
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                return this.native_media_player_bridge.InvokeMctoPlayerCommand(command, argument);
            }
        }
    }

    // 设置视频增强功能。
    @Override
    public synchronized int SetEnhance(boolean auto_enhance, int sharpen, int noise_reduction) throws MctoPlayerInvalidException {
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        return this.native_media_player_bridge.SetEnhance(auto_enhance, sharpen, noise_reduction);
    }

    // 设置视频增强参数。
    @Override
    public synchronized void SetEnhanceParam(int timegap) throws MctoPlayerInvalidException {
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        this.native_media_player_bridge.SetEnhanceParam(timegap);
    }

    @Override
    public boolean GetWaiting() throws MctoPlayerInvalidException {
        if (this.IsCalledInPlayerThread()) {
            return this.native_media_player_bridge.GetWaiting();
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                return this.native_media_player_bridge.GetWaiting();
            }
        }
    }

    @Override
    public int GetState() throws MctoPlayerInvalidException {
        if (this.IsCalledInPlayerThread()) {
            return this.native_media_player_bridge.GetState();
        } else {
            synchronized (this) {
                if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
                return this.native_media_player_bridge.GetState();
            }
        }
    }
    @Override
    public synchronized long GetNativePlayerID() {
        // No validity check here; the result is 0 after Release.
        return this.native_media_player;
    }

    @Override
    public synchronized void SnapShot(String path) throws MctoPlayerInvalidException {
        if (!this.native_player_valid) {throw new MctoPlayerInvalidException(puma_state_error_msg);}
        this.native_media_player_bridge.SnapShot(path);
    }

    @Override
    public IMctoPlayerHandler GetPlayerHandler() {
        // Read without handler_lock or the monitor; returns null before Initialize has stored a
        // handler.
        return this.mHd;
    }

    public static int GetTVGType() {
        try {
            // The native value is returned directly when the call succeeds.
            return native_GetTVGType();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only when the native call throws, so 0 doubles as the failure value.
        return 0;
    }

    private static native int native_GetTVGType();
}
