/*
 * Singleton that starts the native player SDK, creates video players, and passes log level and
 * user info down to native code. initialize queues the caller's callback and listens for the init
 * message key before calling native init, so a result that arrives asynchronously is not lost. If
 * native init answers Initialized or Uninitialized straight away, the listener is removed and the
 * callbacks hear true or false. If it answers Initializing, the result arrives later through
 * onMessage on the polling thread, where payload "0" means success. The init argument is JSON
 * holding one field, a URL-encoded query string of app and device values.
 */
package com.iqiyi.vr.services.player;

import com.common.json.JsonUtils;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.systemservice.SystemInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class QiyiPlayerService extends PlayerService implements MessageService.MessageListener {

    // ----------
    private static String TAG = "QiyiPlayerService";
    private static QiyiPlayerService instance = null;

    public static synchronized QiyiPlayerService getInstance() {
        if (instance == null) {
            instance = new QiyiPlayerService();
        }
        return instance;
    }

    // ----------

    protected QiyiPlayerService() {
        super();
    }

    @Override
    protected void initPlatform() {
        platform = Platform.Qiyi;
    }

    // ----------
    public synchronized State initialize(InitCallback callback) {
        addCallback(callback);

        String msgKey = keyFor(initMessageKey);
        // Registered before the native call so an async result message already has a receiver.
        MessageService.getInstance().addListener(msgKey, this);
        // 3D audio is configured before init, because the init call comes next.
        QiyiPlayerServiceEnable3DAudio(isAudio3dEnabled());
        // Native code 0 means Initialized, 2 means Initializing, and anything else means
        // Uninitialized.
        state = State.fromCode(QiyiInitPlayerService(buildInitParams()));
        if (state == State.Initialized) {
            MessageService.getInstance().removeListener(msgKey, this);
            notifyCallbacks(true);
        } else if (state == State.Uninitialized) {
            MessageService.getInstance().removeListener(msgKey, this);
            notifyCallbacks(false);
        }
        return state;
    }

    @Override
    public void onMessage(String key, String msg) {
        Logger.verbose(TAG, "onMessage : " + key + ", " + msg);
        if (keyFor(initMessageKey).equals(key)) {
            MessageService.getInstance().removeListener(key, this);
            notifyCallbacks("0".equals(msg));
        }
    }

    /**
     * If encoding throws, the catch skips the remaining entries and the string is built from
     * whatever is already in the map.
     */
    protected String buildInitParams() {

        HashMap<String, String> map = new HashMap<String, String>();
        try {
            putEncoded(map, "v", SystemInfo.getInstance().getAppVersion());                 //app版本
            putEncoded(map, "u", SystemInfo.getInstance().getDeviceId());                   //设备ID
            putEncoded(map, "pf", "4");                                                     //包编号
            putEncoded(map, "p", "42");                                                     //包编号
            putEncoded(map, "p1", "422");                                                   //包编号
            putEncoded(map, "p2", "3401");                                                  //包编号
            putEncoded(map, "os", SystemInfo.getInstance().getOS());                        //操作系统
            putEncoded(map, "dt", SystemInfo.getInstance().getChannelNo());                 //渠道号
            putEncoded(map, "hwver", SystemInfo.getInstance().getUaModel());                //设备型号
            putEncoded(map, "nu", SystemInfo.getInstance().isFirstLaunch() ? "1" : "0");    //是否首次启动
            putEncoded(map, "qyid", SystemInfo.getInstance().getQyid());                    //设备ID
            putEncoded(map, "qyidv2", SystemInfo.getInstance().getQyidv2());                //设备ID
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Values are already encoded and keys are plain. Order follows HashMap iteration, not the
        // order of the puts, e.g. "u=abc&v=1.0&pf=4…".
        StringBuilder inner = new StringBuilder();
        for (String param : map.keySet()) {
            String value = map.get(param);
            if (inner.length() > 0) {
                inner.append("&");
            }
            inner.append(param).append("=").append(value);
        }
        String statistic = inner.toString();
        Logger.verbose(TAG, "getInitializeParams : statistic : " + statistic);

        // The query string is sent as the single field statistic of a JSON object, not as a raw
        // string.
        InitializeParam param = new InitializeParam();
        param.statistic = statistic;
        String full = JsonUtils.toJson(param);
        Logger.verbose(TAG, "getInitializeParams : full : " + full);

        return full;
    }

    /**
     * Form encoding in UTF-8, so a space becomes "+" and "&" becomes "%26", which keeps values
     * from breaking the query string.
     */
    protected void putEncoded(HashMap<String, String> params, String key, String value) throws UnsupportedEncodingException {
        params.put(key, URLEncoder.encode(value, "utf-8"));
    }

    protected boolean isAudio3dEnabled() {
        return true;
    }

    public VideoPlayer createPlayer() {
        // A negative id from native code means failure, and then null is returned instead of a
        // player.
        int serviceId = createVideoPlayer(platform.getCode());
        Logger.verbose(TAG, "createPlayer : " + serviceId);
        return serviceId < 0 ? null : new QiyiVideoPlayer(serviceId);
    }

    public void setLogLevel(int logLevel) {
        QiyiPlayerServiceSetLogLevel(logLevel);
    }

    public void updateUserInfo(String userId, String qyId, int logInStatus, int vipType) {
        QiyiPlayerServiceUpdateUserInfo(userId, qyId, logInStatus, vipType);
    }

    // ----------
    protected static class InitializeParam {
        public String statistic;
    }

    // ----------
    protected native int QiyiInitPlayerService(String jsonBundle);

    protected native void QiyiPlayerServiceEnable3DAudio(boolean enable);

    protected native void QiyiPlayerServiceSetLogLevel(int logLevel);

    protected native void QiyiPlayerServiceUpdateUserInfo(String userId, String qyId, int logInStatus, int vipType);
}
