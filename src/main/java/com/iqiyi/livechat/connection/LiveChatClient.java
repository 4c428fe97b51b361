/*
 * Keeps one process-wide live-room chat connection over MQTT, with HTTP polling as a fallback.
 * configure stores room and account settings on a lazily created singleton. connectInBackground
 * registers a connectivity receiver and runs setupConnection on a new thread; setupConnection
 * builds connect options and a JSON options payload, then calls connectToHost. connectToHost
 * fetches and caches broker hosts over HTTP and tries them in random order; if all fail it
 * refreshes the list and starts a timer that retries every 180 seconds, and outside TCP mode also
 * starts a self-rescheduling HTTP pull loop. Pushed messages (messageArrived) and pulled ones
 * (parsePullResponse) pass through the deduper to the static ChatListener, while connectLock
 * serializes broker lookups and connection attempts.
 */
package com.iqiyi.livechat.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import mqtt.client.ClientException;
import mqtt.client.ClientPersistence;
import mqtt.client.ClientSecurityException;
import mqtt.client.ConnectOptions;
import mqtt.client.DeliveryToken;
import mqtt.client.Message;
import mqtt.client.MessageCallback;
import mqtt.client.MessageInfo;
import mqtt.client.MqttClient;

import com.iqiyi.livechat.common.ChatListener;
import com.iqiyi.livechat.common.ChatLogger;
import com.iqiyi.livechat.common.ConnectionCallback;
import com.iqiyi.livechat.common.LiveChatLogConfig;
import com.iqiyi.livechat.common.NetworkUtils;
import com.iqiyi.livechat.common.PingbackAgent;
import com.iqiyi.livechat.sdk.core.SslContextHolder;
import com.iqiyi.livechat.connection2.ConnectionStates;
import com.iqiyi.livechat.sdk.core.message.MessageTypes;
import com.iqiyi.livechat.sdk.core.http.ApiResponse;
import com.iqiyi.livechat.sdk.core.http.HttpTools;
import com.iqiyi.chat.sdk.core.util.MessageDeduper;
import com.iqiyi.chat.sdk.core.util.SharedValue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MessageCallback so the MQTT client reports lost connections, deliveries and arrived
 * messages back to this object. Every public static entry point acts on the single instance
 * returned by getInstance.
 */
public class LiveChatClient implements MessageCallback {

    /**
     * Non-null only after a successful connect in connectToHost. A failed attempt and disconnect
     * both set it back to null.
     */
    private static MqttClient mqttClient = null;
    /**
     * Set true on a successful connect and false in disconnect. isConnected also requires the
     * client's own connected state, and scheduleConnect skips work while this is true.
     */
    private static boolean connected = false;
    /**
     * Guards onConnect so the listener hears it at most once per session, whether success comes
     * from MQTT or from HTTP pulling. setupConnection and disconnect reset it.
     */
    private static boolean m_already_call_connected = false;

    /**
     * While true, connectionLost and the connectivity receiver skip reconnecting. Each successful
     * connect resets it to false.
     */
    private static boolean m_isForceStop = false;
    /**
     * Static monitor held by fetchBrokerList and connectToHost, so only one broker lookup or
     * connection attempt runs at a time. connectToHost re-enters it through getHostList on the
     * same thread, which Java monitors allow.
     */
    private static Object connectLock = new Object();
    private static boolean tcpMode = false;
    private static ChatListener chatListener = null;
    private static ConnectionCallback connectionCallback = null;
    /**
     * Sent as the "v" field in the TCP auth JSON and in the signed broker-lookup parameters.
     */
    private static final String VERSION = "4.5.2";

    private short channelId = -1;
    private String appId;
    private String accountName;
    private long roomId = 0L;
    /**
     * Newest message id seen by the pull loop; it only moves forward. Each pull sends it as
     * last_msg_id, and setupConnection resets it to 0.
     */
    private long lastMsgId = 0L;
    /**
     * Delay before the next pull. Each successful pull replaces it with request_interval seconds
     * times 1000, for example 3 gives 3000 ms.
     */
    private int pullIntervalMs = 5 * 1000;
    private String authCookie = "";
    private int agentType = 0;

    private String userName = "";

    private Context context = null;
    private String appVersion;
    /**
     * The value setupConnection passes to the connect options. It is chosen from the wifi, mobile
     * or broker value, and when neither network check matches outside TCP mode, the previous value
     * is kept.
     */
    private static short currentKeepAlive = 240;
    private static short wifiKeepAlive = 240;
    private static short mobileKeepAlive = 240;
    /**
     * Replaced by a positive keepalive field returned with the TCP broker list. setupConnection
     * reads it before connectToHost does the lookup, so a fetched value takes effect from the next
     * setupConnection.
     */
    private static short brokerKeepAlive = 60;
    /**
     * Once retryCount reaches this, scheduleConnect reports CONNECT_RESULT_MAYBE_FAILED on every
     * further attempt but keeps retrying.
     */
    private static short maxRetryCount = 4;
    private static LiveChatClient instance = null;

    private String deviceId;
    /**
     * appGroup and ptid default to 7 and 3 and are overwritten by prepareTcpSession. They are read
     * only by buildAuthJson and buildSignedParams; the non-TCP paths send 21 for the platform.
     */
    private int appGroup = 7;
    private int ptid = 3;
    private String sessionToken;
    /**
     * When non-empty, the TCP broker lookup returns only this address. The request is still made,
     * so the keepalive can be picked up.
     */
    private String brokerOverride = "";

    /**
     * Filled lazily by getDeviceId and capped at 64 characters. It is the MQTT client id, while
     * deviceId (set by configure) is sent by pullMessages.
     */
    private String cachedDeviceId = null;
    /**
     * persistence and connectOptions are rebuilt by each setupConnection and reused for every host
     * connectToHost tries.
     */
    private ClientPersistence persistence = null;
    private ConnectOptions connectOptions = null;
    public static String extraInfo;
    private String connectedHost = "";
    /**
     * Incremented by each thread scheduleConnect starts, and reset to 0 on a successful connect.
     */
    private int retryCount = 0;

    /**
     * Set when the server reports the room closed (pull_supported 2 or reason code 9) or, in TCP
     * mode, reason code 8. While set, pulling, timer retries and connectToHost all stop; only
     * setupConnection clears it.
     */
    private boolean roomClosed = false;

    /**
     * Creates the instance on first use. Every static entry point goes through here, so all
     * settings land on one object.
     */
    private static LiveChatClient getInstance() {
        if (instance == null) {
            instance = new LiveChatClient();
        }
        return instance;
    }

    /**
     * Forwards the flag to LiveChatLogConfig and always returns true.
     */
    public static boolean setDebugLogging(boolean enabled) {
        LiveChatLogConfig.setEnabled(enabled);
        return true;
    }

    /**
     * Non-null while the pull loop is active. parsePullResponse checks it before rescheduling, so
     * clearing it ends the loop.
     */
    private Timer timerObj = null;
    /**
     * A new deduper is created with each pull-loop start and cleared in disconnect. The push and
     * pull paths both filter through it when present.
     */
    MessageDeduper messageCipher = null;
    /**
     * -2 means no connectivity broadcast has been handled yet, so the first one only records the
     * type. -1 means no network, and connectToHost also sets it after a failed attempt so the next
     * broadcast with a network triggers a reconnect.
     */
    private int lastNetType = -2;

    /**
     * Does nothing if a loop already runs. Otherwise the first pull runs inline on the caller's
     * thread while this monitor is held, and each later pull is a one-shot task scheduled by
     * parsePullResponse, so at most one pull is pending.
     */
    private synchronized void startPullTimer() {
        if (timerObj == null) {
            messageCipher =  new MessageDeduper();
            timerObj = new Timer();
            pullMessages();

        }
    }

    /**
     * Cancelling drops the pending pull. A pull already in flight then finds timerObj null and
     * does not reschedule.
     */
    private synchronized void stopPullTimer() {

        if (timerObj != null) {
            ChatLogger.logDebugTagged("LiveChatSDK", "stop pull message tasks");
            timerObj.cancel();
            timerObj = null;
        }
    }

    private Timer timerConnect = null;
    private List<String> hostList = null;

    /**
     * Outside TCP mode this also starts HTTP pulling, so messages keep flowing while MQTT is down.
     */
    private synchronized void startConnectTimer() {
        if (!tcpMode) {
            startPullTimer();
        }
        if (timerConnect == null) {
            TimerTask task = new TimerTask() {
                public void run() {
                    if (roomClosed) {
                        ChatLogger.logDebugTagged("LiveChatSDK", "The room is forced closed, no more reconnect attemps");
                        return;
                    }

                    ChatLogger.logDebugTagged("LiveChatSDK", "connect timer task running");
                    scheduleConnect();
                }
            };

            timerConnect = new Timer();
            // The first run fires at once and then every 180 seconds. Each run hands off to
            // scheduleConnect, which returns early if a connection already exists.
            timerConnect.schedule(task, 0, 180 * 1000);
        }
    }

    /**
     * Called after a successful connect and from disconnect. Outside TCP mode it also ends the
     * pull loop, so HTTP pulling stops once MQTT is up.
     */
    private synchronized void stopConnectTimer() {
        if (!tcpMode) {
            stopPullTimer();
        }

        if (timerConnect != null) {
            ChatLogger.logDebugTagged("LiveChatSDK", "connect timer task stop");
            if (timerConnect != null) {
                timerConnect.cancel();
                timerConnect = null;
            }
        }
    }

    public static void setChatListener(ChatListener listener) {
        chatListener = listener;
    }

    public static void clearChatListener() {
        chatListener = null;
    }
    /**
     * Stores all session settings on the singleton and must run before connectInBackground, which
     * fails through the listener when no context is set. The device id stored here comes straight
     * from NetworkUtils without the 64-character cap.
     */
    public static void configure(Context context,
                                 short channelId,
                                 String appVersion,
                                 String appId,
                                 String accountName,
                                 long roomId,
                                 String authCookie,
                                 int agentType,
                                 String extraInfo,
                                 String userName
    ) {
        getInstance().setChannelId(channelId);
        getInstance().setAppVersion(appVersion);
        getInstance().setAppId(appId);
        getInstance().setAccountName(accountName);
        getInstance().setRoomId(roomId);
        getInstance().setAuthCookie(authCookie);
        getInstance().setContext(context);
        getInstance().setAgentType(agentType);
        getInstance().setExtraInfo(extraInfo);
        getInstance().setDeviceId(NetworkUtils.getDeviceUuid(context));
        getInstance().setUserName(userName);
    }

    /**
     * Returns true only when a client exists, the connected flag is set and the client itself
     * reports a live connection.
     */
    private boolean isConnected() {
        if (mqttClient != null && connected) {
            return mqttClient.isConnected();
        } else {
            return false;
        }

    }

    /**
     * Switches the singleton into TCP mode and stores the platform, app group, session token and
     * optional broker override. Call it before connectInBackground, because setupConnection reads
     * tcpMode to choose between the signed auth JSON and the plain one.
     */
    public static void prepareTcpSession(String deviceId, int platformId, int appGroupId, String sessionToken, String brokerAddress) {
        LiveChatClient client = getInstance();
        client.setTcpMode(true);

        SharedValue.setValue(deviceId);

        client.setPlatform(platformId);
        client.setAppGroup(appGroupId);
        client.setSessionToken(sessionToken);
        client.setBrokerOverride(brokerAddress);
    }

    /**
     * Returns broker addresses or null. In TCP mode, a success code yields the override or the
     * copied list (possibly empty), and a missing keepalive field throws JSONException, so the
     * whole lookup returns null. Outside TCP mode only a non-empty list is returned, and
     * reportedVersion is sent as "version".
     */
    private String[] fetchBrokerList(int reportedVersion) {
        synchronized (connectLock) {
            String url;
            Map<String, String> requestParams;
            String response = "";
            if (isTcpMode()) {

                response = HttpTools.getInstance().getWithParams("http://chat-tcp.example/apis/qx/broker_addr.action", buildSignedParams());
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String code = jsonObj.getString("code");
                        // Only this exact code string counts as success; any other code is logged
                        // and the method falls through to return null.
                        if (code != null && code.equals("A00000")) {
                            final JSONArray tmpHostArray = jsonObj.getJSONObject("data").getJSONArray("broker_addr");
                            String[] mHostArray = new String[tmpHostArray.length()];
                            if (tmpHostArray.length() > 0) {
                                for (int k = 0; k < tmpHostArray.length(); ++k) {
                                    mHostArray[k] = tmpHostArray.get(k).toString();
                                }

                                ChatLogger.logDebugTagged("LiveChatSDK", "getBrokerList success:" + tmpHostArray);
                            }

                            int newKeepalive = jsonObj.getJSONObject("data").getInt("keepalive");
                            // A zero or negative keepalive leaves the previous broker value in
                            // place.
                            if (newKeepalive > 0) {
                                ChatLogger.logDebugTagged("LiveChatSDK", "get keepalive interval: " + newKeepalive);
                                brokerKeepAlive = (short) newKeepalive;
                            }

                            if (!TextUtils.isEmpty(brokerOverride)) {
                                return (new String[]{brokerOverride});
                            } else {
                                return (mHostArray);
                            }
                        } else {
                            ChatLogger.logDebugTagged("LiveChatSDK", " getBrokerList failure:" + response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {

                // LinkedHashMap keeps the parameters in insertion order when HttpTools builds the
                // request.
                requestParams = new LinkedHashMap<>();

                requestParams.put("agenttype", "21");
                requestParams.put("device_id", getDeviceId());

                requestParams.put("version", Integer.toString(reportedVersion));
                requestParams.put("ptid", Integer.toString(21));
                url = "http://chat.example/apis/msg/broker_addr.action";
                response = HttpTools.getInstance().getWithParams(url, requestParams);
                ChatLogger.logDebugTagged("LiveChatSDK", "brokerlist = " + requestParams.toString());

                if (response != null && response.length() > 0) {
                    try {
                        final JSONObject json = new JSONObject(response);
                        final String code = json.getString("code");
                        if (code != null && code.equals("A00000")) {
                            final JSONArray jsonArray = json.getJSONObject("data").getJSONArray("broker_addr");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                final String[] mHostArray = new String[jsonArray.length()];
                                for (int k = 0; k < jsonArray.length(); ++k) {
                                    mHostArray[k] = jsonArray.get(k).toString();
                                }

                                ChatLogger.logDebugTagged("LiveChatSDK", " getBrokerList success:" + response);
                                return mHostArray;
                            }
                        } else {
                            ChatLogger.logDebugTagged("LiveChatSDK", " getBrokerList failure:" + response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {

                    }
                }
            }
            return null;
        }
    }

    /**
     * Seeds a new Random from the current time on each call. For example, nextInt -17 with
     * maxCount 3 gives 17 % 3 = 2. It returns 0 when maxCount is zero or negative.
     */
    private int randomIndex(int maxCount) {
        if (maxCount > 0) {
            return Math.abs(new Random(System.currentTimeMillis()).nextInt()) % maxCount;
        }
        return 0;
    }

    private static void setExtraInfo(String extraInfo) {
        LiveChatClient.extraInfo = extraInfo;
    }

    /**
     * Reads the pull reply, notifies the listener, advances lastMsgId, then reschedules or ends
     * the loop. pull_supported 0 or less ends polling; 2 marks the room closed, but only when a
     * listener is set; any other value sends onConnect once. An empty or unparsable reply leaves
     * stopTask false, so the next pull is simply retried after the current interval.
     */
    private void parsePullResponse(String response) {
        boolean stopTask = false;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                ApiResponse result = new ApiResponse(jsonObj);
                if ("A00000".equals(result.getCode())) {
                    JSONArray latestMsg = null;

                    try {
                        jsonObj = new JSONObject(result.getData());


                        // A missing request_interval defaults to 5, giving 5000 ms.
                        pullIntervalMs = jsonObj.optInt("request_interval", 5) * 1000;
                        ChatLogger.logDebugTagged("LiveChatSDK", "mAlreadyCallConnected = " + m_already_call_connected);
                        int pullSupported = jsonObj.optInt("pull_supported", 0);
                        if (pullSupported <= 0) {
                            stopTask = true;
                            ChatLogger.logDebugTagged("LiveChatSDK", "startPullMessageTask cancel the pull task");
                        } else if (pullSupported == 2) {
                            if (chatListener != null) {
                                stopTask = true;
                                ChatLogger.logDebugTagged("LiveChatSDK", "聊天室被关闭");
                                chatListener.onRoomClosed(context);
                                roomClosed = true;
                            }
                        } else {
                            if (chatListener != null) {
                                if (!m_already_call_connected) {
                                    ChatLogger.logDebugTagged("LiveChatSDK", "支持消息拉取，通知上层App");
                                    chatListener.onConnect(context, channelId, "连接成功，支持HTTP消息拉取");
                                    m_already_call_connected = true;
                                }
                            }
                        }

                        ChatLogger.logDebugTagged("LiveChatSDK", "startPullMessageTask pullMessageInterval = " + pullIntervalMs);

                        latestMsg = jsonObj.optJSONArray("latest_msg");
                        if (latestMsg != null && latestMsg.length() > 0) {
                            // Takes the id of the last array entry as the newest. Because
                            // lastMsgId only grows, a reply with older ids cannot move the
                            // position back.
                            long latestMsgId = latestMsg.getJSONObject(latestMsg.length() - 1).optLong("id", 0L);
                            if (latestMsgId > lastMsgId) {
                                lastMsgId = latestMsgId;
                            }

                            ChatLogger.logDebugTagged("LiveChatSDK", "startPullMessageTask last Message Id = " + lastMsgId);
                            String message = latestMsg.toString();
                            if (chatListener != null) {
                                if (messageCipher != null) {
                                    // Duplicates already delivered (for example by MQTT push) are
                                    // filtered out before the listener sees them.
                                    message = messageCipher.filterUniqueMessages(message);
                                }
                                chatListener.onMessage(context, channelId, message, lastMsgId);
                            }
                        }

                    } catch (JSONException e) {
                        // If the array was read before the parse error, it is still delivered, but
                        // without deduplication.
                        if (latestMsg != null && chatListener != null) {
                            chatListener.onMessage(context, channelId, latestMsg.toString(), lastMsgId);
                        }

                        ChatLogger.logDebugTagged("LiveChatSDK", "startPullMessageTask JSONException: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        // Uses the same monitor as startPullTimer and stopPullTimer, so a stop that lands during
        // the HTTP request wins and no new task is scheduled.
        synchronized (this) {
        if (timerObj != null) {
            if (stopTask) {
                timerObj.cancel();
                timerObj = null;
            } else {
                timerObj.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        pullMessages();
                    }
                }, pullIntervalMs);
            }

        }
        }
    }

    /**
     * Runs the HTTP request synchronously, on the timer thread or, for the first pull, on the
     * caller of startPullTimer. When the room is closed it sends nothing and does not reschedule,
     * which ends the loop.
     */
    private void pullMessages() {
        String url = "";
        if (!roomClosed) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("agenttype", "21");

            paramsMap.put("ptid", Integer.toString(21));

            paramsMap.put("device_id", deviceId);
            paramsMap.put("authcookie", authCookie);

            paramsMap.put("room_id", Long.toString(roomId));
            paramsMap.put("last_msg_id", Long.toString(lastMsgId));

            paramsMap.put("version", Integer.toString(5));

            url = "http://chat.example/apis/msg/pull_msgs.action";

            // The parameters, including the auth cookie, are attached to the URL by HttpTools.
            url = HttpTools.appendSignedParams(url, paramsMap);

            // the URL carries the auth cookie, so only the room is logged
            ChatLogger.logDebugTagged("LiveChatSDK", "pullChatMsg, room_id: " + roomId);

            String response = HttpTools.getInstance().get(url);
            parsePullResponse(response);
        }
    }

    /**
     * Registers the connectivity receiver and connects on a new thread, because setupConnection
     * sleeps and does blocking network I/O. The parameter c is not read; the context must already
     * have been set by configure.
     */
    public static void connectInBackground(Context c) {
        new Thread() {
            public void run() {
                getInstance().registerConnectivityReceiver();


                if (getInstance().getContext() != null) {
                    getInstance().setupConnection();
                } else {
                    if (chatListener != null)
                        chatListener.onConnectFailure(getInstance().getContext(), getInstance().getChannelId(),
                                "Context is null");
                }
            }
        }.start();
    }

    public static ConnectionCallback getConnectionCallback() {
        return connectionCallback;
    }

    /**
     * Clears the listener at once, on the caller's thread, so no callbacks reach the app after
     * this returns. The socket close and receiver removal then run on a background thread.
     */
    public static void disconnectInBackground(Context c) {
        clearChatListener();

        new Thread() {
            public void run() {
                getInstance().disconnect();
                getInstance().unregisterConnectivityReceiver();
            }
        }.start();
    }

    public static String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Applies the same 64-character cap as getDeviceId, but without caching.
     */
    public static String getDeviceIdForContext(Context context) {
        String deviceId = NetworkUtils.getDeviceUuid(context);
        if (deviceId.length() > 64) {
            deviceId = deviceId.substring(0, 64);
        }
        return deviceId;
    }

    private static final String LOG_TAG = "LiveChatSDK";
    private static void setTcpMode(boolean mode) {
        tcpMode = mode;
    }



    private int getPlatform() {
        return ptid;
    }

    private void setPlatform(int ptid) {
        this.ptid = ptid;
    }

    /**
     * Fetches only once. If that lookup fails, an empty list is cached and later calls return it
     * without fetching again, until refreshHostList fills it.
     */
    private List<String> getHostList() {
        if (hostList == null) {
            hostList = new ArrayList<String>();
            String[] hostArray = fetchBrokerList(5);
            if (hostArray != null) {
                for (String host : hostArray) {
                    hostList.add(host);
                }
                ChatLogger.logDebugTagged(LOG_TAG, "hostList save success!");
            }
        }
        return hostList;
    }

    /**
     * Replaces the cached hosts in place only when the lookup returns a non-empty array; otherwise
     * it keeps the old list and returns null. It relies on getHostList having created the list
     * first, which connectToHost always does.
     */
    private List<String> refreshHostList() {
        String[] hostArray = fetchBrokerList(5);
        if (hostArray == null || hostArray.length == 0) {
            return null;
        } else {
            hostList.clear();
            for (String host : hostArray) {
                hostList.add(host);
            }
            return hostList;
        }
    }

    /**
     * Holds connectLock for the whole attempt and returns at once if connected or the room is
     * closed. Each cached host is tried once in random order, and the first success wins. Reason
     * code 9 (room closed) and, in TCP mode, 8 (blacklist) end the attempt early. When every host
     * fails, it reports the last error, refreshes the host list and starts the retry timer; when
     * one succeeds, it notifies the listener once and stops the timer.
     */
    private void connectToHost() {
        synchronized (connectLock) {
            if (isConnected()) {
                ChatLogger.logDebugTagged(LOG_TAG, "connect return true ,just return !");
                return;
            } else {

                if (roomClosed) {
                    ChatLogger.logDebugTagged(LOG_TAG, "The room is forced closed or the user is in blacklist,just return !");
                    return;
                }
                boolean bConnectFailed = true;

                List<String> hosts = getHostList();
                ChatLogger.logDebugTagged(LOG_TAG, "hosts size is:" + hosts.size());

                // xversion and errorReason keep only the last failure's values, for the pingback
                // report.
                String xversion = "";
                String errorReason = "";
                if (hosts != null) {
                    Map<Integer, Integer> hostMap = new HashMap<Integer, Integer>();
                    int maxHostCount = hosts.size();

                    for (int i = 0; i < hosts.size(); i++) {
                        int index = randomIndex(maxHostCount);
                        // Keeps drawing until an index not yet tried comes up. At step i only i
                        // indices are used, so every step tries a different host, and all hosts
                        // are covered in hosts.size() steps.
                        while (hostMap.containsKey(index) && hostMap.size() != hosts.size()) {
                            index = randomIndex(maxHostCount);
                        }
                        hostMap.put(index, index);

                        String url = hosts.get(index);
                        if (tcpMode) {
                            // TCP brokers are given as bare hosts and get the scheme and port
                            // here; outside TCP mode each entry is used as returned.
                            url = "tcp://" + url + ":7532";
                        }

                        ChatLogger.logDebugTagged(LOG_TAG, "host index:" + index + " Connecting with URL log: " + url);
                        try {

                            ChatLogger.logDebugTagged(LOG_TAG, "Connecting with MemStore getmDeviceId：" + getDeviceId());
                            // The MQTT client id is the device id capped at 64 characters, and
                            // this object receives the client's callbacks.
                            mqttClient = new MqttClient(url, getDeviceId(), persistence, channelId, connectionCallback);
                            mqttClient.setCallback(this);

                            mqttClient.connect(connectOptions);

                            // Success bookkeeping: the force-stop flag and retry counter are
                            // reset, and the winning URL is recorded before breaking out of the
                            // loop.
                            m_isForceStop = false;
                            connected = true;
                            bConnectFailed = false;
                            setConnectedHost(url);
                            retryCount = 0;
                            if (connectionCallback != null) {
                                connectionCallback.onLogin(context, channelId, ConnectionStates.ConnectResult.CONNECT_RESULT_SUCCESS);
                            }
                            ChatLogger.logDebugTagged(LOG_TAG, "Successfully connected ：" + url);
                            break;
                        } catch (ClientException e) {
                            mqttClient = null;
                            bConnectFailed = true;
                            ChatLogger.logDebugTagged(LOG_TAG, "connect url:" + url + "fail " + e.getReasonCode());
                            if (tcpMode && chatListener != null) {

                                chatListener.onConnectFailure(context, channelId,
                                        "url: " + url + " reason code:" + e.getReasonCode() + " message: " + e.getMessage());
                                if (connectionCallback != null) {
                                    connectionCallback.onLogout(context, channelId, ConnectionStates.ReconnectReason.RECONNECT_REASON_FAILED);
                                }
                            }
                            // The room is marked closed and the attempt ends only when a listener
                            // is set; without one, the loop goes on to the next host.
                            if (9 == e.getReasonCode()) {
                                //直播聊天室已被关闭
                                ChatLogger.logDebugTagged(LOG_TAG, "The live chat room has been closed");
                                if (chatListener != null) {
                                    chatListener.onRoomClosed(context);
                                    roomClosed = true;
                                    stopConnectTimer();
                                    return;
                                }
                            }

                            // The blacklist state and timer stop apply in any case, but the
                            // attempt returns early only when a connectionCallback is set.
                            // Otherwise it continues, and any retry timer started later stops at
                            // its roomClosed check.
                            if (tcpMode && 8 == e.getReasonCode()) {
                                //当前用户在黑名单中
                                ChatLogger.logDebugTagged(LOG_TAG, "The current user is in black list");
                                roomClosed = true;
                                stopConnectTimer();
                                if (connectionCallback != null) {
                                    connectionCallback.onSendResult(channelId, ConnectionStates.ConnectionAbnormalReason.CONNECTION_ABNORMAL_REASON_IN_BLACKLIST);
                                    return;
                                }
                            }

                            xversion = "" + e.getReasonCode();
                            errorReason = e.toString();
                        } catch (Exception e) {
                            // 其他异常同样视为该地址连接失败，继续尝试下一个地址
                            if (tcpMode && chatListener != null) {

                                chatListener.onConnectFailure(context, channelId,
                                        "url: " + url + " reason code:" + e.toString() + " message: " + e.getMessage());
                            }
                            ChatLogger.logDebugTagged(LOG_TAG, "Exception connect url:" + url + "fail！e.getStackTrace():" + e.toString() + " e.getMessage:" + e.getMessage());
                            // Errors other than ClientException are reported with code "-1".
                            xversion = "-1";
                            errorReason = e.toString();
                        }
                    }
                }

                // Also reached when the host list is empty, since the loop then never runs.
                if (bConnectFailed) {
                    ChatLogger.logDebugTagged(LOG_TAG, "all host is failure! try the new host!");

                    PingbackAgent.reportConnectionError(context, xversion, getDeviceId(), errorReason);

                    refreshHostList();
                    // Forces the next connectivity broadcast that shows a network to reconnect,
                    // even when the network type has not changed. For example, wifi to wifi now
                    // reads as -1 to 1.
                    lastNetType = -1;
                    ChatLogger.logDebugTagged(LOG_TAG, "连接MQTT失败，开始重连!");
                    // Outside TCP mode this also starts HTTP pulling until MQTT connects.
                    startConnectTimer();
                } else {
                    if (chatListener != null) {
                        if (m_already_call_connected == false) {
                            chatListener.onConnect(context, channelId, "连接成功，取消重连的尝试");
                            m_already_call_connected = true;
                            ChatLogger.logDebugTagged(LOG_TAG, "连接成功，通知上层App!");
                        }
                    }
                    ChatLogger.logDebugTagged(LOG_TAG, "连接成功，取消重连的尝试!");
                    // Outside TCP mode this also ends the HTTP pull loop, because messages now
                    // arrive by push.
                    stopConnectTimer();
                }
            }
        }
    }

    /**
     * Builds the TCP connect payload. The same eight values go into the JSON and into a string
     * map, so the "sg" signature covers exactly the values sent. Note that "p" is added to the
     * JSON as an int and "r" as a string.
     */
    private JSONObject buildAuthJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("v", VERSION);
            jsonObj.putOpt("p", getPlatform());
            jsonObj.putOpt("n", NetworkUtils.getNetworkType(context));
            jsonObj.putOpt("at", agentType);
            jsonObj.putOpt("r", String.valueOf(roomId));
            jsonObj.putOpt("ak", authCookie);
            jsonObj.putOpt("d", sessionToken);
            jsonObj.putOpt("ag", appGroup);

            Map<String, String> keyList = new HashMap<>();

            keyList.put("v", VERSION);
            keyList.put("p", String.valueOf(getPlatform()));
            keyList.put("n", String.valueOf(NetworkUtils.getNetworkType(context)));
            keyList.put("at", String.valueOf(agentType));
            keyList.put("r", String.valueOf(roomId));
            keyList.put("ak", authCookie);
            keyList.put("d", sessionToken);
            keyList.put("ag", String.valueOf(appGroup));

            String sign = NetworkUtils.sign(keyList);
            jsonObj.putOpt("sg", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * An empty or null cached id is recomputed on every call, and longer ids are cut to their
     * first 64 characters.
     */
    public String getDeviceId() {
        if (cachedDeviceId == null || cachedDeviceId.length() == 0) {
            cachedDeviceId = NetworkUtils.getDeviceUuid(context);
            if (cachedDeviceId.length() > 64) {
                cachedDeviceId = cachedDeviceId.substring(0, 64);
            }
        }
        return cachedDeviceId;
    }

    /**
     * Builds the same eight signed fields as buildAuthJson, as string parameters for the TCP
     * broker lookup, with the signature added last under "sg".
     */
    private Map<String, String> buildSignedParams() {
        HashMap<String, String> keyList = new HashMap<>();


        keyList.put("v", VERSION);
        keyList.put("p", String.valueOf(getPlatform()));
        keyList.put("n", String.valueOf(NetworkUtils.getNetworkType(context)));
        keyList.put("at", String.valueOf(agentType));
        keyList.put("r", String.valueOf(roomId));
        keyList.put("ak", authCookie);
        keyList.put("d", sessionToken);
        keyList.put("ag", String.valueOf(appGroup));

        String sign = NetworkUtils.sign(keyList);
        keyList.put("sg", sign);

        return keyList;
    }

    /**
     * Tears down any previous session, waits one second, then resets the per-session state
     * (roomClosed, lastMsgId, the onConnect guard) before connecting. The order matters: resetting
     * first would let a callback from the old client see the new state.
     */
    private void setupConnection() {
        disconnect();
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }
        roomClosed = false;
        lastMsgId = 0L;
        m_already_call_connected = false;
        persistence = new ClientPersistence();
        connectOptions = new ConnectOptions();
        // Without an SSL context the options keep their default socket factory, and only a log
        // line is written.
        if (SslContextHolder.getInstance(context) != null) {
            if (SslContextHolder.getInstance(context).getSslContext() != null) {
                SSLSocketFactory socketFactory =  SslContextHolder.getInstance(context).getSslContext().getSocketFactory();
                if (socketFactory != null) {
                    connectOptions.setSocketFactory(socketFactory);
                }
            } else {
                ChatLogger.logDebugTagged(LOG_TAG, "找不到指定的证书，请先将证书放在assets目录下");
                String failureInfo = "deviceid:" + getDeviceId() + " PRIVATE_VERSION:41 error: no find the cert file";
            }
        } else {
            ChatLogger.logDebugTagged(LOG_TAG, "找不到指定的证书，请先将证书放在assets目录下");
            String failureInfo = "deviceid:" + getDeviceId() + " PRIVATE_VERSION:41 error: MqttSSLContext.getInstance(getApplicationContext()) is null";
        }
        connectOptions.setCleanSession(true);


        if (context != null) {
            // In TCP mode the broker value always applies. Otherwise wifi is checked before
            // mobile, so mobile wins if both report true.
            if (tcpMode) {
                currentKeepAlive = brokerKeepAlive;
            } else {
                if (NetworkUtils.isWifi(context)) {
                    currentKeepAlive = wifiKeepAlive;
                }
                if (NetworkUtils.isMobile(context)) {
                    currentKeepAlive = mobileKeepAlive;
                }
            }
        }
        connectOptions.setKeepAliveInterval(currentKeepAlive);
        // Sets the connection timeout to 10 for each host attempt.
        connectOptions.setConnectionTimeout(10);
        JSONObject jsonObj = new JSONObject();
        if (isTcpMode()) {
            try {
                jsonObj = buildAuthJson();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            try {

                // The non-TCP payload is unsigned and uses fixed version 5 and platform 21; roomId
                // goes in as a number.
                jsonObj.putOpt("v", (short) 5);

                jsonObj.putOpt("p", (short) 21);

                ChatLogger.logDebugTagged(LOG_TAG, "platform = " + 21);
                jsonObj.putOpt("n", NetworkUtils.getNetworkType(context));
                jsonObj.putOpt("at", agentType);
                jsonObj.putOpt("r", roomId);
                jsonObj.putOpt("ak", authCookie);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ChatLogger.logDebugTagged(LOG_TAG, "netType:" + NetworkUtils.getNetworkType(context));

        try {
            String userName = jsonObj.toString();
            if (userName != null && userName.length() > 0) {
                connectOptions.setOptionsJson(userName);
                // the options carry the auth cookie and signature, so they are not logged
                ChatLogger.logDebugTagged(LOG_TAG, "mOpts userName set");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tells the callback that the old session ended by user action before the new attempt
        // starts.
        if (connectionCallback != null) {
            connectionCallback.onLogout(context, channelId, ConnectionStates.ReconnectReason.RECONNECT_REASON_USER);
        }
        connectToHost();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Closes the client and ignores any close errors. It then resets the connected and onConnect
     * flags, drops the deduper's history and stops the retry timer (and, outside TCP mode, the
     * pull loop). It neither unregisters the receiver nor changes roomClosed.
     */
    public void disconnect() {
        ChatLogger.logDebugTagged("LiveChatSDK", "call disconnect");

        if (mqttClient != null) {
            try {
                mqttClient.close();
            } catch (ClientSecurityException s) {
                ChatLogger.logDebugTagged("LiveChatSDK", "MqttException" + s.toString());
            } catch (ClientException e) {
                e.printStackTrace();
                ChatLogger.logDebugTagged("LiveChatSDK", "MqttException" + e.toString());
            } catch (Exception ex) {
                ChatLogger.logDebugTagged("LiveChatSDK", "Exception" + ex.toString());
                ex.printStackTrace();
            }
        }
        connected = false;
        // 由于主动断开连接，需要清楚以前是否已经回调，以便在重新连接成功后回调发送
        m_already_call_connected = false;
        mqttClient = null;
        if (messageCipher != null) {
            messageCipher.clearSeen();
            messageCipher = null;
        }
        stopConnectTimer();
    }

    public short getChannelId() {
        return channelId;
    }

    public boolean isTcpMode() {
        return tcpMode;
    }

    public void setChannelId(short channelId) {
        this.channelId = channelId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setAuthCookie(String authCookie) {
        this.authCookie = authCookie;
    }

    public void setAgentType(int agentType) {
        this.agentType = agentType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppGroup(int appGroup) {
        this.appGroup = appGroup;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setBrokerOverride(String brokerOverride) {
        this.brokerOverride = brokerOverride;
    }

    public void setConnectedHost(String connectedHost) {
        this.connectedHost = connectedHost;
    }

    /**
     * Acts only when the client is down and no force stop is set. It blocks the callback thread
     * for 10 seconds first. disconnect must run before scheduleConnect, because it clears the
     * connected flag that scheduleConnect checks.
     */
    @Override
    public void connectionLost(Throwable cause) {

        ChatLogger.logDebugTagged("LiveChatSDK", "connectionLost = true");
        if (!isConnected() && !m_isForceStop) {
            ChatLogger.logDebugTagged("LiveChatSDK", "connectionLost is true! begin to start again!");
            // 等待10秒后重新连接
            NetworkUtils.sleep(10000L);
            if (connectionCallback != null) {
                connectionCallback.onSendResult(channelId, ConnectionStates.ConnectionAbnormalReason.CONNECTION_ABNORMAL_REASON_DEFAULT);
            }
            disconnect();
            scheduleConnect();
            if (chatListener != null) {
                chatListener.onConnectLost(context, getChannelId(), cause.getMessage());
            }

            if (connectionCallback != null) {
                connectionCallback.onLogout(context, channelId, ConnectionStates.ReconnectReason.RECONNECT_REASON_KEEP_ALIVE_FAIL);
            }
        }
    }

    /**
     * Only logs; no state changes on delivery.
     */
    @Override
    public void deliveryComplete(DeliveryToken deliveryToken) {
        ChatLogger.logDebugTagged("LiveChatSDK", "delivery complete. token: " + deliveryToken.toString());

    }

    /**
     * ISO-8859-1 maps each char to one byte, so the text becomes a raw header. Only a 3-byte
     * header whose first byte is the push type is handled. Bit 0 of the second byte marks a gzip
     * payload, for example 0x03 gives 3 & 1 = 1, so the payload is gunzipped. An empty gunzip
     * result is dropped, and any exception is swallowed.
     */
    @Override
    public void messageArrived(Message message, MessageInfo info) throws UnsupportedEncodingException {

        long msgId = info.getMessageId();
        ChatLogger.logDebugTagged("LiveChatSDK", "live chat messageArrived: msg_id:" + msgId);

        byte[] tmp = message.getText().getBytes("ISO-8859-1");

        try {

            if ((tmp.length == 3) && (tmp[0] == MessageTypes.pushMessageType)) {

                short compressed = (short) (tmp[1] & 0xff);

                String strMessage;
                if ((compressed & 1) > 0) {
                    strMessage = NetworkUtils.gunzip(info.getPayload());
                    if (TextUtils.isEmpty(strMessage)) {
                        return;
                    }
                } else {
                    // Uncompressed payloads are decoded with the platform's default charset.
                    strMessage = new String(info.getPayload());
                }
                ChatLogger.logDebugTagged("LiveChatSDK", "live chat PushMessageReceiver compressed: " + compressed + " msg: " + strMessage);
                if (chatListener != null) {
                    ChatLogger.logDebugTagged("LiveChatSDK", "live chat onMessage dispatch");
                    String filtered = strMessage;
                    if (messageCipher != null) {
                        filtered = messageCipher.filterUniqueMessages(strMessage);
                    }
                    chatListener.onMessage(context, channelId, filtered, msgId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听网络连接变化，网络恢复时重新连接
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        // Android calls this on the main thread, so the reconnect runs on a new thread. With the
        // usual types wifi 1, mobile 0 and none -1: wifi to none reports a network abnormality,
        // and none to mobile reconnects. A broadcast with the same type, or the first one ever,
        // only records the type.
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            int netType;
            if (info == null) {
                netType = -1;
            } else {
                netType = info.getType();
            }

            if (!m_isForceStop) {

                if (lastNetType != netType && lastNetType != -2) {
                    lastNetType = netType;
                    boolean connectivity = info != null && info.isConnected();

                    ChatLogger.logDebugTagged("LiveChatSDK", "new Connectivity changed: " + "connected=" + connectivity);
                    if (connectivity) {
                        ChatLogger.logDebugTagged("LiveChatSDK", "reconnect... is true!!");
                        new Thread() {
                            public void run() {
                                if (getConnectionCallback() != null) {
                                    getConnectionCallback().onLogout(LiveChatClient.this.context, channelId, ConnectionStates.ReconnectReason.RECONNECT_REASON_NETWORK_CHANGE);
                                }

                                // Calls connectToHost directly rather than through
                                // scheduleConnect, so retryCount is not changed.
                                connectToHost();
                            }
                        }.start();
                    } else {
                        if (getConnectionCallback() != null) {
                            getConnectionCallback().onSendResult(channelId, ConnectionStates.ConnectionAbnormalReason.CONNECTION_ABNORMAL_REASON_NETWORK_CHANGE);
                        }
                        lastNetType = netType;
                        ChatLogger.logDebugTagged("LiveChatSDK", "hasConnectivity  is false! stop it! lastNetType = -1 !!");
                    }
                } else {
                    lastNetType = netType;
                    ChatLogger.logDebugTagged("LiveChatSDK", "NetType no changge.So doing nothing!");
                }
            } else {

                ChatLogger.logDebugTagged("LiveChatSDK", "mConnectivityReceiver is not valid,because misForceStop is true");
            }
        }
    };

    /**
     * Uses the configured context. If it is null, the exception is caught and only a failure log
     * line is written.
     */
    private void registerConnectivityReceiver() {

        ChatLogger.logDebugTagged(LOG_TAG, "registerBroadcastReceive call");
        try {
            IntentFilter filter = new IntentFilter();

            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            context.registerReceiver(connectivityReceiver, filter);

        } catch (Exception e) {
            ChatLogger.logDebugTagged(LOG_TAG, "registerBroadcastReceiver failure");
        }
    }

    /**
     * Android throws IllegalArgumentException when the receiver is not registered, so repeated
     * disconnects are tolerated.
     */
    private void unregisterConnectivityReceiver() {
        if (context != null) {
            if (connectivityReceiver != null) {
                try {
                    context.unregisterReceiver(connectivityReceiver);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        ChatLogger.logDebugTagged(LOG_TAG, "unRegisterBroadcastReceiver call");
    }

    /**
     * Returns without doing anything if already connected. For example, after four attempts
     * retryCount is 4, so the fifth call reports MAYBE_FAILED before it tries again. The attempt
     * runs on a new thread that waits on connectLock if another attempt is in progress.
     */
    private synchronized void scheduleConnect() {

        if (connected) {
            ChatLogger.logDebugTagged(LOG_TAG, "Attempt to start while already started");
        } else {

            if (connectionCallback != null) {
                if (retryCount >= maxRetryCount) {
                    connectionCallback.onLogin(context, channelId, ConnectionStates.ConnectResult.CONNECT_RESULT_MAYBE_FAILED);
                }
            }
            new Thread() {
                public void run() {
                    retryCount += 1;
                    connectToHost();
                }
            }.start();
        }
    }
}
