/*
 * Abstract base for native player services. The subclass picks its platform in initPlatform, and
 * the platform code becomes instanceId, which is the prefix of every message key this service
 * listens for. Init callbacks wait in a set until notifyCallbacks delivers one result to each of
 * them and empties the set. initLibrary must run before native calls are made, because it loads
 * the native library and then starts MessageService's polling thread.
 */
package com.iqiyi.vr.services.player;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.systemservice.SystemInfo;
import com.velreren.vr.device.LooperHandler;

import java.util.HashSet;

public abstract class PlayerService {

    public static interface InitCallback {
        void onInitResult(boolean isSuccess);
    }

    public enum State {
        Initialized(0),
        Uninitialized(1),
        Initializing(2);

        private int code;

        private State(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Any code other than 0 or 2 maps to Uninitialized, so an unexpected native result such as
         * 7 counts as a failed init.
         */
        public static State fromCode(int code) {
            return code == Initialized.getCode() ? Initialized :
                    code == Initializing.getCode() ? Initializing :
                            Uninitialized;
        }
    }

    public enum Platform {
        Qiyi(0),
        Litchi(1);

        private int code;

        private Platform(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    // ----------
    private static String TAG = "PlayerService";
    private static Handler mainHandler = new LooperHandler(Looper.getMainLooper());

    // ----------
    protected static String initMessageKey = "MessageKeySDKInit";

    // ----------
    protected Platform platform = Platform.Qiyi;
    protected State state = State.Uninitialized;
    /**
     * Platform code as text, e.g. "0" for the code-0 platform, "1" for the code-1 platform.
     */
    protected String instanceId = null;
    protected HashSet<InitCallback> pendingCallbacks = new HashSet<PlayerService.InitCallback>();

    protected PlayerService() {
        // Runs before the subclass's own field initializers, so an override must only set fields
        // declared here. It must run first because instanceId is derived from platform.
        initPlatform();
        instanceId = "" + platform.getCode();
        Logger.verbose(TAG, "PlayerService : " + platform + ", " + instanceId);

    }

    protected abstract void initPlatform();

    /**
     * The set is copied and cleared under the lock, so each pending callback hears one result and
     * later results skip it. The callbacks are then called with the lock released.
     */
    protected void notifyCallbacks(boolean isSuccess) {
        InitCallback[] callbacks = null;
        synchronized (pendingCallbacks) {
            if (pendingCallbacks.size() > 0) {
                callbacks = new InitCallback[pendingCallbacks.size()];
                pendingCallbacks.toArray(callbacks);
                pendingCallbacks.clear();
            }
        }
        if (callbacks != null) {
            for (InitCallback c : callbacks) {
                c.onInitResult(isSuccess);
            }
        }
    }

    /**
     * A null callback is ignored, and adding the same callback twice still gives one notification.
     */
    protected void addCallback(InitCallback callback) {
        if (callback != null) {
            synchronized (pendingCallbacks) {
                pendingCallbacks.add(callback);
            }
        }
    }

    /**
     * For example, instanceId "0" and key "MessageKeySDKInit" give "0MessageKeySDKInit".
     */
    protected String keyFor(String key) {
        return instanceId + key;
    }


    // ----------
    protected native int createVideoPlayer(int serviceId);

    /**
     * The library is loaded before MessageService starts, because the polling thread calls a
     * native method straight away.
     */
    public static void initLibrary() {
        SystemInfo.getInstance().loadPlayerLibrary();
        MessageService.getInstance();
    }

}
