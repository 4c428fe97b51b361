/*
 * Wraps static LiveChatClient and MessageSender calls behind a lazily created singleton and routes
 * their results to one LiveChatServiceCallback. init configures the client. setQixiuParams
 * prepares the TCP session and turns the static isLiveChat flag on. registerMsgRevLis installs the
 * inner receiver, and startWork and stopWork connect and disconnect in the background. Incoming
 * message batches pass through the receiver, which keeps only the type codes allowed for the
 * current isLiveChat value. Send results come back through sendChatMessage's response handler.
 * init, setQixiuParams, startWork, stopWork and both send methods log an error and return early
 * when the application context is null.
 */
package com.velreren.vr.service.livechat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.iqiyi.livechat.common.ChatListener;
import com.iqiyi.livechat.common.ConnectionCallback;
import com.iqiyi.livechat.sdk.core.http.ApiResponse;
import com.iqiyi.livechat.sdk.core.http.ResponseCallback;
import com.iqiyi.livechat.connection.LiveChatClient;
import com.iqiyi.livechat.connection.MessageSender;
import com.velreren.vr.app.VRApplication;
import com.velreren.vr.device.StringEmptyUtil;
import com.velreren.vr.service.VRService;
import com.velreren.vr.service.VRServiceCallback;
import com.velreren.vr.service.VRServiceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveChatService extends VRService {
    public static final String TAG = "LiveChatService";
    /**
     * Compared as the string "51" against incoming type codes when isLiveChat is false.
     */
    public static final int NORMALMESSAGE = 51;

    /**
     * Type codes matched against each incoming object's "t" field; judgeMsgType forwards all of
     * these only while isLiveChat is true.
     */
    public static final String MSG_START = "100001";
    public static final String MSG_CHAT = "300001";
    public static final String MSG_FOCUS = "102003";
    public static final String MSG_LIGHTEN = "102002";
    public static final String MSG_CLOSE = "100002";
    public static final String MSG_PULLON = "100005";
    public static final String MSG_PULLDOWN = "100006";
    public static final String MSG_ENTER = "200001";
    public static final String MSG_GIFT = "102001";
    public static final String MSG_STAR = "500002";
    public static final String MSG_OnlineNum = "400001";

    /**
     * Static and shared by every user of the class: set true by setQixiuParams, false by stopWork,
     * and read by onMessage to choose the filter.
     */
    public static boolean isLiveChat = false;

    /**
     * The only listener for messages, connection events and send results; while it is null those
     * events are logged and dropped.
     */
    private LiveChatServiceCallback liveChatServiceCallback = null;
    private static LiveChatService instance;
    private VRLiveChatMessagerReceiver vrLiveChatMessagerReciver;
    private static final String TESTING_IP = "10.153.132.229";

    /**
     * The receiver is created here so that registerMsgRevLis normally reuses it.
     */
    private LiveChatService() {
        if (vrLiveChatMessagerReciver == null) {
            vrLiveChatMessagerReciver = new VRLiveChatMessagerReceiver();
        }
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized LiveChatService getInstance() {
        if (instance == null) {
            instance = new LiveChatService();
        }
        return instance;
    }

    /**
     * Returns 0 without using the callback; the real setup happens in init and the calls that
     * follow it.
     */
    @Override
    public int initialize(VRServiceCallback callback) {
        return 0;
    }


    public void init(short appid, String appKey,
                     String packageName, String appVer, long roomId, String atoken, int atype, String qiyiVersion, String passportId) {
        // appKey and atoken are masked in the log; the values logged are the caller's, before the
        // replacements below.
        Log.d(TAG, "vr.qy: init appid=" + appid + ", app_key= ***"
                + ", packageName= " + packageName + ", appVer=" + appVer + ", roomId= " + roomId
                + ", atoken= ***" + ", atype=" + atype + ", qiyiVersion= " + qiyiVersion + ", passportId= " + passportId);
        // The caller's appid, packageName, appVer and qiyiVersion are replaced here, so only
        // appKey, roomId, atoken, atype and passportId from the caller reach configure.
        appid = 10069;
        packageName = VRApplication.getInstance().getPackageName();
        appVer = VRServiceManager.getSystemInfoService().getLiteAppVersion();
        qiyiVersion = "8.3";

        if (isContextNull()) {
            Log.e(TAG, "vr.qy: context is null---");
            return;
        }


        LiveChatClient.configure(VRApplication.getInstance().getApplicationContext(), appid, appKey, packageName, appVer, roomId,
                atoken, atype, qiyiVersion, passportId);
    }



    public void setQixiuParams(String signKey, int businessId, int agentType, String deviceId, String testingIp) {
        Log.d(TAG, "vr.qy: setQixiuParams signKey=***" + ", business=" + businessId + ", agentType= " + agentType
                + ", deviceId= " + deviceId + ", testingIp=" + testingIp);
        // The flag is set before the context check, so the message filter switches even when the
        // session is not prepared.
        isLiveChat = true;
        if (isContextNull()) {
            Log.e(TAG, "vr.qy: context is null---");
            return;
        }


        // An empty deviceId is replaced by one that LiveChatClient derives from the application
        // context.
        if (StringEmptyUtil.isEmpty(deviceId))
            deviceId = LiveChatClient.getDeviceIdForContext(VRApplication.getInstance().getApplicationContext());
        LiveChatClient.prepareTcpSession(signKey, 3, agentType, deviceId, testingIp);
    }

    public static void registerQixiuStateListener(ConnectionCallback connectionCallback) {

    }

    /**
     * In the code shown, incoming events reach liveChatServiceCallback only through this receiver,
     * so it must be registered before they are expected.
     */
    public void registerMsgRevLis() {
        Log.d(TAG, "vr.qy: registerMsgRevLis vrLiveChatMessagerReciver == null :" + (vrLiveChatMessagerReciver == null));
        if (vrLiveChatMessagerReciver == null) {
            vrLiveChatMessagerReciver = new VRLiveChatMessagerReceiver();
        }
        LiveChatClient.setChatListener(vrLiveChatMessagerReciver);
    }

    public void startWork() {
        Log.d(TAG, "vr.qy: startWork ");
        if (isContextNull()) {
            Log.e(TAG, "vr.qy: context is null---");
            return;
        }
        LiveChatClient.connectInBackground(VRApplication.getInstance().getApplicationContext());
    }

    public void stopWork() {
        Log.d(TAG, "vr.qy: stopWork ");
        // Cleared before the context check, so the filter falls back to the "51" rule even if the
        // disconnect is skipped.
        isLiveChat = false;
        if (isContextNull()) {
            Log.e(TAG, "vr.qy: context is null---");
            return;
        }
        LiveChatClient.disconnectInBackground(VRApplication.getInstance().getApplicationContext());
    }

    public void enableDebugMode(boolean enabled) {
        LiveChatClient.setDebugLogging(enabled);
    }


    public void sendChatMsg(int agentType, String authCookie, String deviceId, long roomId, String nickName, String icon, String content, String msgExt, int mediaType) {
        Log.d(TAG, "vr.qy: sendChatMsg agentType=" + agentType + ",authCookie=***" + ",deviceId=" + deviceId
                + ",roomId=" + roomId + ",nickName=" + nickName + ",icon=" + icon + ",content=" + content + ",msgExt=" + msgExt + ",mediaType=" + mediaType);
        if (isContextNull()) {
            Log.e(TAG, "vr.qy: context is null---");
            return;
        }

        if (StringEmptyUtil.isEmpty(deviceId))
            deviceId = LiveChatClient.getDeviceIdForContext(VRApplication.getInstance().getApplicationContext());

        // The map sends agenttype "21", an empty passport_id and media_type "1" as fixed values;
        // roomId is sent as a decimal string.
        Map<String, String> params = new HashMap<String, String>();
        params.put("agenttype", "21");
        params.put("authcookie", authCookie);
        params.put("nickname", nickName);
        params.put("icon", icon);
        params.put("passport_id", "");
        params.put("device_id", deviceId);
        params.put("room_id", Long.toString(roomId));
        params.put("content", content);
        params.put("media_type", Integer.toString(1));

        // Passing a null listener is fine because the outcome reaches
        // liveChatServiceCallback.onChatSendMsgResult.
        sendChatMessage(params, null);
    }

    public void sendChatMessage(Map<String, String> params, ResponseCallback listener) {
        // Only the map's keys are logged, so the cookie and the message content stay out of the
        // log.
        Log.d(TAG, "vr.qy: sendChatMessage params=" + (params == null ? null : params.keySet()) + ",listener=" + listener);
        if (isContextNull()) {
            Log.e(TAG, "vr.qy: context is null---");
            return;
        }
        MessageSender.sendMessage(VRApplication.getInstance().getApplicationContext(), params, new ResponseCallback() {

            @Override
            public void onResponse(ApiResponse httpResult) {
                Log.d(TAG, "vr.qy: sendChatMessage httpResult=" + httpResult);
                // A successful result reports true with the server's code and message. A failed
                // result reports false, and a null result reports nothing at all.
                if (httpResult != null && httpResult.isSuccess()) {
                    Log.d(TAG, "vr.qy: sendChatMessage Send message success");
                    if (liveChatServiceCallback != null) {
                        String errorCode = httpResult.getCode();
                        String errMsg = httpResult.getMsg();
                        Log.d(TAG, "vr.qy: sendChatMessage Send message success sendResult=" + true + ",errorCode=" + errorCode
                                + ",errMsg=" + errMsg);
                        liveChatServiceCallback.onChatSendMsgResult(true, errorCode, errMsg);
                    }
                } else {
                    Log.d(TAG, "vr.qy: sendChatMessage Send message fail");
                    if (liveChatServiceCallback != null && httpResult != null) {
                        String errorCode = httpResult.getCode();
                        String errMsg = httpResult.getMsg();
                        Log.d(TAG, "vr.qy: sendChatMessage Send message fail sendResult=" + false + ",errorCode=" + errorCode
                                + ",errMsg=" + errMsg);
                        liveChatServiceCallback.onChatSendMsgResult(false, errorCode, errMsg);
                    }
                }
            }
        });
    }

    /**
     * Checks only the application context; VRApplication.getInstance() itself is assumed to be
     * non-null.
     */
    private boolean isContextNull() {
        if (VRApplication.getInstance().getApplicationContext() == null)
            return true;
        return false;
    }

    public void setLiveChatMessageCallback(LiveChatServiceCallback liveChatServiceCallback) {
        this.liveChatServiceCallback = liveChatServiceCallback;
    }

    /**
     * An inner class, so each event reads the outer liveChatServiceCallback at the moment it
     * arrives, and a replaced callback takes effect for later events.
     */
    public class VRLiveChatMessagerReceiver extends ChatListener {
        public static final String TAG = "VRLiveChatMessagerReciver";

        /**
         * The context argument is ignored.
         */
        public VRLiveChatMessagerReceiver(Context context) {
        }

        public VRLiveChatMessagerReceiver() {
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onMessage(Context context, int appid, String msg, long msgId) {
            Log.d(TAG, "vr.qy: onMessage appid=" + appid + ",Live msg=" + msg + ",msgID=" + msgId + ",isLiveChat=" + isLiveChat);
            try {
                // msg must be a JSON array. Each element is forwarded on its own, serialized back
                // to a string, with the batch's shared msgId. A malformed element or one without
                // "t" throws, which stops the rest of the batch, while earlier elements have
                // already been forwarded.
                JSONArray messages = new JSONArray(msg);
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject jsonThumbUp = null;
                    String t;
                    jsonThumbUp = messages.getJSONObject(i);
                    t = jsonThumbUp.getString("t");
                    if (judgeMsgType(isLiveChat, t)) {
                        String msgItem = jsonThumbUp.toString();
                        Log.d(TAG, "vr.qy: onMessage msgItem=" + msgItem);
                        if (liveChatServiceCallback != null)
                            liveChatServiceCallback.onMessage(appid, msgItem, msgId, t);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("LongLogTag")
        private boolean judgeMsgType(boolean isLiveChat, String msgType) {
            Log.d(TAG, "vr.qy: onMessage judgeMsgType isLiveChat=" + isLiveChat + ",msgType=" + msgType);
            if (isLiveChat) {
                if (msgType.equals(MSG_START) || msgType.equals(MSG_PULLON)) {
                    Log.d(TAG, "vr.qy: onMessage room start msgType=" + msgType);
                    return true;
                }

                if (msgType.equals(MSG_CLOSE) || msgType.equals(MSG_PULLDOWN)) {
                    Log.d(TAG, "vr.qy: onMessage room close msgType=" + msgType);
                    return true;
                }

                if (msgType.equals(MSG_ENTER) || msgType.equals(MSG_CHAT) || msgType.equals(MSG_LIGHTEN)
                        || msgType.equals(MSG_GIFT) || msgType.equals(MSG_STAR) || msgType.equals(MSG_OnlineNum)) {
                    Log.d(TAG, "vr.qy: onMessage room close msgType=" + msgType);
                    return true;
                }

                Log.d(TAG, "vr.qy: onMessage other msg ignore now  msgType=" + msgType);
            } else {
                if (msgType.equals(String.valueOf(NORMALMESSAGE))) {
                    Log.d(TAG, "vr.qy: onMessage Live start msgType=" + msgType);
                    return true;
                }
                Log.d(TAG, "vr.qy: onMessage Live msg ignore now  msgType=" + msgType);
            }

            return false;
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onMessageCallBack(Context context, int appid, int errorCode, long msgId, String errMsg) {
            Log.d(TAG, "vr.qy: onMessageCallBack appid=" + appid + ",errorCode=" + errorCode + ",=" + msgId + ",Live errMsg=" + errMsg);
            if (liveChatServiceCallback != null)
                liveChatServiceCallback.onMessageCallBack(appid, errorCode, msgId, errMsg);
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onConnectLost(Context context, int appid, String msg) {
            Log.d(TAG, "vr.qy: onConnectLost appid=" + appid + ",Live msg=" + msg);
            if (liveChatServiceCallback != null)
                liveChatServiceCallback.onConnectLost(appid, msg);
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onConnect(Context context, int appid, String msg) {
            Log.d(TAG, "vr.qy: onConnect appid=" + appid + ",Live msg=" + msg);
            if (liveChatServiceCallback != null)
                liveChatServiceCallback.onConnect(appid, msg);
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onConnectFailure(Context context, int appid, String msg) {
            Log.d(TAG, "vr.qy: onConnectFailure appid=" + appid + ",Live msg=" + msg);
            if (liveChatServiceCallback != null)
                liveChatServiceCallback.onConnectFailure(appid, msg);
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onRoomClosed(Context context) {
            Log.d(TAG, "vr.qy: onRoomClosed ");
            if (liveChatServiceCallback != null)
                liveChatServiceCallback.onRoomClosed();
        }
    }
}
