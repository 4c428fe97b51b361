/*
 * Builds outgoing chat messages as JSON bubbles, sends them over HTTP, turns server replies into
 * per-bubble DuerMessage rows and keeps those rows in a local chat database scoped to the current
 * user id. A caller typically fills deviceStatus and deviceEvent through the add methods, then
 * calls createMessage or createMessageWithBotInfo, then one of the sendMessage overloads, all of
 * which end in sendMessageCore. sendMessageCore stores the message with a sort key above every
 * stored one, strips local-only fields, posts the request and clears the device state at once, so
 * that state applies to a single message. Replies pass through sendHttpMessageSuccess or
 * sendMessageFailure and createBubbleMessageList, which also serves history sync and the async
 * history fetch. Image sending first uploads a compressed, encoded file, then either resends the
 * chat message with the remote URL or reports a capture event.
 */
package com.baidu.duersdk.message;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.baidu.duersdk.DuerSDKFactory;
import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.constant.QAConfig;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.db.ChatDbManager;
import com.baidu.duersdk.longconnect.LongConnectInterface;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.duersdk.statusevent.DeviceSession;
import com.baidu.duersdk.statusevent.StatusEventLisener;
import com.baidu.duersdk.statusevent.model.event.CaptureEvent;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.BitmapUtil;
import com.baidu.duersdk.utils.FileUtil;
import com.baidu.duersdk.utils.NetWorkUtil;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.duersdk.utils.Tools;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;
import com.baidu.robot.http.impl.request.ChatHistoryRequest;
import com.baidu.robot.http.impl.request.GetChatHistoryRequest;
import com.baidu.robot.http.impl.request.GetChatMsgRequest;
import com.baidu.robot.http.impl.response.ChatHistoryResponse;
import com.baidu.robot.http.impl.response.GetChatHistoryResponse;
import com.baidu.robot.http.impl.response.GetChatMsgResponse;
import com.baidu.robot.thirdparty.bolts.Continuation;
import com.baidu.robot.thirdparty.bolts.Task;
import com.baidu.robot.thirdparty.bolts.TaskCompletionSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MessageInterface on top of DuerSDKImpl's config, login, location and long-connection
 * services. One instance holds the pending device state and the listeners between calls, so every
 * sender on the same instance shares that device state, and each send clears it for all of them.
 */
public class MessageManager implements MessageInterface {

    private static final String TAG = "MessageManager";
    /**
     * Guard for getHistory: while it is non-null a history request is in flight, and further
     * getHistory calls do nothing. The response callback sets it back to null before it handles
     * the result.
     */
    private ChatHistoryRequest chatHistoryRequest;
    /**
     * Default listener used when sendMessage(DuerMessage, ISendMessageFinishListener) is called;
     * it receives the bubbles parsed by receiveMessage. It is set through
     * setReceiveMessageListener and may be null, in which case that path does not parse replies
     * into messages.
     */
    private IReceiveMessageListener mReceiveMessageListener;
    /**
     * Context for database access, preferences, broadcasts and toasts. destory sets it to null, so
     * calls that need it have to come before that.
     */
    private Context mContext;

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * When true, createMessageWithBotInfo adds the debug token and the debug socket URL to each
     * bubble.
     */
    private boolean isDebug;


    public JSONObject getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(JSONObject deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public JSONObject getDeviceEvent() {
        return deviceEvent;
    }

    public void setDeviceEvent(JSONObject deviceEvent) {
        this.deviceEvent = deviceEvent;
    }

    /**
     * Device status collected by the deprecated add methods. If it has at least one key,
     * addDeviceStatus sends it instead of DeviceSession's status. clearDeviceInfo empties its five
     * known keys after every send.
     */
    private JSONObject deviceStatus;

    /**
     * Header and payload object copied into device_event of every new message, unless a bot switch
     * replaces it; it is emptied after every send. The constructor creates it, so it is non-null
     * unless setDeviceEvent stores null.
     */
    private JSONObject deviceEvent;

    /**
     * Releases the context and, when the SDK is configured to use a database, the shared
     * ChatDbManager instance. The database, preference and broadcast code here all reads mContext,
     * so none of it should run after this.
     */
    public void destory() {
        if (mContext != null)
            mContext = null;
        if (DuerSDKImpl.getSdkConfig().isNeedDataBase()) {
            ChatDbManager.getInstance().destory();
        }
    }

    private HashMap<String, Object> extrasMessageElems;

    /**
     * Starts with empty device status and event objects. A message created before any add call
     * therefore still carries an empty device_event and falls back to DeviceSession for
     * device_status.
     */
    public MessageManager(Context context) {
        this.mContext = context;
        extrasMessageElems = new HashMap<String, Object>();
        deviceStatus = new JSONObject();
        deviceEvent = new JSONObject();
    }

    /**
     * Passing null for either part removes that key instead of storing a JSON null, so (null,
     * null) leaves deviceEvent empty. The empty object is still attached to the next message as
     * device_event.
     */
    @Deprecated
    public void addMessageDeviceEvent(Object header, Object payLoad) {
        try {
            if (deviceEvent != null) {
                if (header != null) {
                    deviceEvent.put("header", header);
                } else {
                    deviceEvent.remove("header");
                }
                if (payLoad != null) {
                    deviceEvent.put("payload", payLoad);
                } else {
                    deviceEvent.remove("payload");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike addMessageDeviceStatus, a null argument is ignored here and leaves any earlier
     * UiControl value in place. The same holds for the single-key add methods below.
     */
    @Deprecated
    public void addMessageUiContorl(Object uiControl) {
        if (uiControl != null && deviceStatus != null) {
            try {
                deviceStatus.put("UiControl", uiControl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public void addMessageSmartHomeControl(Object smartHomeControl) {
        if (smartHomeControl != null && deviceStatus != null) {
            try {
                deviceStatus.put("SmartHomeControl", smartHomeControl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public void addMessageAudioPlayer(Object audioPlayer) {
        if (audioPlayer != null && deviceStatus != null) {
            try {
                deviceStatus.put("AudioPlayer", audioPlayer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public void addMessageSpeaker(Object speaker) {
        if (speaker != null && deviceStatus != null) {
            try {
                deviceStatus.put("Speaker", speaker);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public void addMessageSpeechSynthesizer(Object speechSynthesis) {
        if (speechSynthesis != null && deviceStatus != null) {
            try {
                deviceStatus.put("SpeechSynthesizer", speechSynthesis);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets all five device status keys in one call: each non-null argument replaces its key and
     * each null argument removes it, so afterwards the status holds exactly the non-null
     * arguments. A failing put stops the remaining keys from being written.
     */
    @Deprecated
    public void addMessageDeviceStatus(Object uiControl, Object speaker, Object speechSynthesis, Object audioPlayer, Object smartHomeControl) {
        try {
            if (deviceStatus != null) {

                if (uiControl != null) {
                    deviceStatus.put("UiControl", uiControl);
                } else {
                    deviceStatus.remove("UiControl");
                }

                if (speaker != null) {
                    deviceStatus.put("Speaker", speaker);
                } else {
                    deviceStatus.remove("Speaker");
                }

                if (speechSynthesis != null) {
                    deviceStatus.put("SpeechSynthesizer", speechSynthesis);
                } else {
                    deviceStatus.remove("SpeechSynthesizer");
                }

                if (audioPlayer != null) {
                    deviceStatus.put("AudioPlayer", audioPlayer);
                } else {
                    deviceStatus.remove("AudioPlayer");
                }

                if (smartHomeControl != null) {
                    deviceStatus.put("SmartHomeControl", smartHomeControl);
                } else {
                    deviceStatus.remove("SmartHomeControl");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the keys the add methods write. Any other key put directly into the objects
     * returned by the getters survives, and it keeps deviceStatus non-empty for addDeviceStatus.
     */
    @Deprecated
    public void clearDeviceInfo() {
        if (deviceEvent != null) {
            deviceEvent.remove("header");
            deviceEvent.remove("payload");
        }
        if (deviceStatus != null) {
            deviceStatus.remove("UiControl");
            deviceStatus.remove("Speaker");
            deviceStatus.remove("SpeechSynthesizer");
            deviceStatus.remove("AudioPlayer");
            deviceStatus.remove("SmartHomeControl");
        }
    }

    /**
     * Creates a message without any bot switch event; the field layout is built by
     * createMessageWithBotInfo.
     */
    public DuerMessage createMessage(SendMessageData data) {
        return createMessageWithBotInfo(data, "", HandleBotType.NONE);
    }

    /**
     * Values of msg_operation. Local queries only return rows with MessageOperationShow, and
     * delMessage marks a logged-in user's rows with MessageOperationDelete instead of deleting
     * them.
     */
    public static final int MessageOperationShow = 0; //正常显示
    public static final int MessageOperationDelete = 1;//删除消息

    /**
     * Value of the type field for messages created locally. Messages parsed from replies take
     * their type from the server's type field.
     */
    public static final String MessageTypeUser = "user";
    public static final String MessageTypeServer = "server";

    /**
     * Builds an unsent user message. Its bubble_raw_data is the full request JSON plus local-only
     * display fields, drawn from the SDK config, login, location, device state and the
     * SendMessageData fields. Nothing is sent or stored here: sendMessageCore later assigns the
     * database sort key and strips the local fields before posting.
     */
    public DuerMessage createMessageWithBotInfo(SendMessageData data, String botId, HandleBotType type) {

        DuerMessage msg = new DuerMessage();
        try {
            // The random client id identifies this message in the database until the server id is
            // known. It also serves as message_id in a bot switch event.
            String clientMsgId = UUID.randomUUID().toString();
            // ctime is in seconds while sort_key below is in milliseconds. getLocalHistory
            // multiplies its seconds argument by 1000 before comparing it with sort_key.
            long ctime = System.currentTimeMillis() / 1000;
            // JSONBubble serves as both the request body and the stored display record.
            // sendMessageCore separates the two by deleting the display keys from a copy.
            JSONObject JSONBubble = new JSONObject();

            String query = data.getQuery();
            String queryType = data.getQueryType();
            String hintId = data.getHintId();
            String speechId = data.getSpeechId();
            String imgRemoteUrl = data.getRemoteImgUrl();
            String oriImageUrl = data.getOriImageUrl();
            String thumbnailImgUrl = data.getThumbnailImgUrl();
            String contentType = data.getContentType();
            String imType = data.getImMessageType();
            boolean wisecall = data.iswisecall();
            // App credentials, channel and client identity are read from the verification manager
            // and SDK config again for every message, so config changes apply to the next message
            // built.
            JSONBubble.put("appid", SdkVerifyManager.getInstance().getAppId());
            JSONBubble.put("appkey", SdkVerifyManager.getInstance().getAppKey());
            JSONBubble.put("sdk_ui", DuerSDKImpl.getSdkConfig().getSdkWithUi());

            JSONBubble.put("sdk_init", "no");

            JSONBubble.put("appname", DuerSDKImpl.getInstance().getmContext().getPackageName());
            JSONBubble.put("channel_from", DuerSDKImpl.getSdkConfig().getChannelFrom());
            JSONBubble.put("channel_ctag", DuerSDKImpl.getSdkConfig().getChannelCtag());
            JSONBubble.put("from_client", DuerSDKImpl.getSdkConfig().getFromClient());
            JSONBubble.put("hint_id", hintId);
            JSONBubble.put("client_msg_id", clientMsgId);
            JSONBubble.put("CUID", DuerSDKImpl.getSdkConfig().getCUID());
            JSONBubble.put("operation_system", DuerSDKImpl.getSdkConfig().getOperationSystem());
            JSONBubble.put("sample_name", "bear_brain_wireless");
            JSONBubble.put("request_uid", DuerSDKImpl.getSdkConfig().getCUID());
            JSONBubble.put("app_ver", DuerSDKImpl.getSdkConfig().getAppVersion());
            JSONBubble.put("device_brand", Build.BRAND);
            JSONBubble.put("device_model", Build.MODEL);
            // device_event is attached here from the shared field. A bot switch further down
            // replaces the whole entry with its own event.
            if (deviceEvent != null) {
                JSONBubble.put("device_event", deviceEvent);
            }
            // device_status comes either from the add methods or from DeviceSession and is never
            // merged from both; see addDeviceStatus.
            addDeviceStatus(JSONBubble);
            JSONBubble.put("device_interface", DeviceSession.getInstance().getDeviceInterfaceJson());
            // An offline request sets debug to 1 here, but the later put of debug from QAConfig
            // replaces that value, because JSONObject.put overwrites an existing key.
            if (DuerSDKImpl.getSdkConfig().getIsOffline()) {
                JSONBubble.put("request_mode", "offline");
                JSONBubble.put("debug", 1);
            }

            // Debug mode adds the debug token and the debug socket URL. Its debug value is also
            // replaced by the QAConfig value below.
            if(isDebug){//调试环境
                Log.i("MYLOG","配置线下url");
                JSONBubble.put("debug", 1);
                JSONBubble.put("debug_token", "<debug-token>");
                JSONBubble.put("debug_ws_url", "http://debug-ws.example:8082/saiya/ws");
            }

            // The optional fields below are added only when the caller supplied them, so the
            // server sees them as absent rather than empty.
            JSONArray supportArray = data.getSupportedContentType();
            if (supportArray != null) {
                JSONBubble.put("supported_content_type", supportArray);
            }
            String imgsearch_result = data.getImgsearch_result();
            if (!TextUtils.isEmpty(imgsearch_result)) {
                JSONBubble.put("imgsearch_result", imgsearch_result);
            }
            String service_name = data.getServiceName();
            if (!TextUtils.isEmpty(service_name)) {
                JSONBubble.put("service_name", service_name);
            }

            String request_from = data.getRequest_from();
            String intent = data.getClient_query_intent();
            // client_query_intent is sent only together with request_from. The intent string must
            // parse as a JSON object. If it does not, the exception is logged and neither key is
            // added, because the intent put comes first.
            if (!TextUtils.isEmpty(request_from) && !TextUtils.isEmpty(intent)) {
                try {
                    JSONBubble.put("client_query_intent", new JSONObject(data.getClient_query_intent()));
                    JSONBubble.put("request_from", data.getRequest_from());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // For an image message, request_query carries the remote image URL, or the thumbnail
            // URL when no remote URL is set. Putting null removes the key, so with neither URL the
            // key is absent, as in sendImgMsg, which fills it in after the upload. Without a
            // content type it carries the text query.
            if (!TextUtils.isEmpty(contentType)) {
                if (!TextUtils.isEmpty(imgRemoteUrl)) {
                    JSONBubble.put("request_query", imgRemoteUrl);
                } else {
                    JSONBubble.put("request_query", thumbnailImgUrl);
                }
                JSONBubble.put("content_type", contentType);
            } else {
                JSONBubble.put("request_query", query);
            }
            // A speech id is sent only for query type "0". Other query types never carry one, even
            // if it was set.
            if ("0".equals(queryType) && !TextUtils.isEmpty(speechId)) {
                JSONBubble.put("speech_id", speechId);
            }
            JSONBubble.put("query_type", queryType);
            JSONBubble.put("ais_switch", data.getAisSwitch());

            // A failure while reading the network state is logged and only drops network_status;
            // the rest of the bubble is still built.
            try {
                JSONBubble.put("network_status", NetWorkUtil.netState(DuerSDKImpl.getInstance().getmContext()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This put decides the final debug value, replacing any value set above for offline or
            // debug mode.
            JSONBubble.put("debug", QAConfig.getIsImdebug(mContext));
            // BDUSS is always present, as an empty string when the login has none.
            String bduss = DuerSDKImpl.getLogin().getBduss();
            if (!TextUtils.isEmpty(bduss))
                JSONBubble.put("BDUSS", bduss);
            else
                JSONBubble.put("BDUSS", "");

            // A caller-supplied location wins: it is sent and also saved under the
            // NullLocationImpl preference keys. Otherwise the location provider's current
            // coordinate type, longitude and latitude are used.
            if (!TextUtils.isEmpty(data.getLocalSystemName())) {
                JSONBubble.put("location_system", data.getLocalSystemName());
                JSONBubble.put("longitude", data.getLocalLongitude());
                JSONBubble.put("latitude", data.getLocalLatitude());
                PreferenceUtil.saveString(mContext, "com.baidu.duersdk.location.NullLocationImpl.systemtype", data.getLocalSystemName());
                PreferenceUtil.saveFloat(mContext, "com.baidu.duersdk.location.NullLocationImpl.longitude", data.getLocalLongitude());
                PreferenceUtil.saveFloat(mContext, "com.baidu.duersdk.location.NullLocationImpl.latitude", data.getLocalLatitude());
            } else {
                JSONBubble.put("location_system", DuerSDKImpl.getLocation().getLocationInfo().coorType);
                JSONBubble.put("longitude", DuerSDKImpl.getLocation().getLocationInfo().longitude);
                JSONBubble.put("latitude", DuerSDKImpl.getLocation().getLocationInfo().latitude);
            }

            String ver = DuerSDKImpl.getSdkConfig().getBoxVersion();
            if (!TextUtils.isEmpty(ver)) {
                JSONBubble.put("searchbox_ver", ver);
            }
            if (!TextUtils.isEmpty(imType)) {
                JSONBubble.put("im_type", imType);
            }
            // wisecall adds an empty opentype key; without it the key is absent.
            if (wisecall == true)
                JSONBubble.put("opentype", "");
            // _idx, _status, type, ctime, _ori_image and result_list exist only for local display
            // and storage. sendMessageCore removes them, together with sort_key, before the
            // request.
            JSONBubble.put("_idx", 0);
            JSONBubble.put("_status", "sending");
            JSONBubble.put("type", MessageTypeUser);
            JSONBubble.put("ctime", ctime);
            // result_list mirrors a one-bubble reply. For an image it is an img_comm item whose
            // imgs list holds the thumbnail URL; for text it is a txt item whose answer is the
            // request_query value. sendImgMsg later swaps the thumbnail for the uploaded URL in
            // the first item.
            String result_type = "";
            if (!TextUtils.isEmpty(contentType)) {
                JSONBubble.put("_ori_image", oriImageUrl);
                JSONObject result_listItem = new JSONObject();
                JSONObject result_content = new JSONObject();
                result_type = "img_comm";
                result_listItem.put("result_type", result_type);
                JSONArray array = new JSONArray();
                String dbImg = thumbnailImgUrl;
                array.put(dbImg);
                result_content.put("imgs", array);
                result_listItem.put("result_content", result_content);
                JSONArray jsonArrayResultList = new JSONArray();
                jsonArrayResultList.put(result_listItem);
                JSONBubble.put("result_list", jsonArrayResultList);

            } else {
                JSONObject result_listItem = new JSONObject();
                JSONObject result_content = new JSONObject();
                result_type = "txt";
                result_listItem.put("result_type", result_type);
                // opt returns null when request_query was never set, and putting null removes the
                // key, so a text message with no query gets a result_content without an answer.
                result_content.put("answer", JSONBubble.opt("request_query"));
                result_listItem.put("result_content", result_content);
                JSONArray jsonArrayResultList = new JSONArray();
                jsonArrayResultList.put(result_listItem);
                JSONBubble.put("result_list", jsonArrayResultList);
            }


            // Extra parameters are copied after all standard fields, so an extra key with the same
            // name replaces a standard value. Only String, Integer, Float, JSONObject and
            // JSONArray values are copied, with Float widened to double. Entries with an empty
            // key, a null value or another type such as Long or Boolean are skipped.
            if (data.getExtraParamMap() != null && data.getExtraParamMap().size() > 0) {
                Set<Map.Entry<String, Object>> set = data.getExtraParamMap().entrySet();
                for (Map.Entry<String, Object> entry : set) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && value != null) {
                        Log.i("MYLOG", "extras msg: key:" + key + "  value:" + value);
                        if (value instanceof String) {
                            JSONBubble.put(key, (String) value);
                        } else if (value instanceof Integer) {
                            JSONBubble.put(key, ((Integer) value).intValue());
                        } else if (value instanceof Float) {
                            JSONBubble.put(key, ((Float) value).doubleValue());
                        } else if (value instanceof JSONObject) {
                            JSONBubble.put(key, value);
                        } else if (value instanceof JSONArray) {
                            JSONBubble.put(key, value);
                        }
                    }
                }
            }

            // ACTIVE_BOT with a non-empty botId replaces device_event with a System/SwitchActBot
            // event naming the bot. CLOSE_ALL_ACTIVE_BOT replaces it with a CloseAllActBot event
            // whose payload is empty. Both use the client id as message_id. ACTIVE_BOT with an
            // empty botId keeps the shared device event. The local deviceEvent shadows the field,
            // so the shared object is not changed.
            if (type == HandleBotType.ACTIVE_BOT && !TextUtils.isEmpty(botId)) {
                JSONObject deviceEvent = new JSONObject();
                JSONObject deviceEventHead = new JSONObject();
                deviceEventHead.put("namespace", "System");
                deviceEventHead.put("name", "SwitchActBot");
                deviceEventHead.put("message_id", clientMsgId);

                JSONObject deviceEventPayLoad = new JSONObject();
                deviceEventPayLoad.put("id", botId);
                deviceEventPayLoad.put("action", "");

                deviceEvent.put("header", deviceEventHead);
                deviceEvent.put("payload", deviceEventPayLoad);
                JSONBubble.put("device_event", deviceEvent);
            } else if (type == HandleBotType.CLOSE_ALL_ACTIVE_BOT) {
                JSONObject deviceEvent = new JSONObject();
                JSONObject deviceEventHead = new JSONObject();
                deviceEventHead.put("namespace", "System");
                deviceEventHead.put("name", "CloseAllActBot");
                deviceEventHead.put("message_id", clientMsgId);

                JSONObject deviceEventPayLoad = new JSONObject();

                deviceEvent.put("header", deviceEventHead);
                deviceEvent.put("payload", deviceEventPayLoad);
                JSONBubble.put("device_event", deviceEvent);
            }


            // This millisecond sort key is provisional. sendMessageCore and saveSendMessage
            // replace it with one above every stored message, and sendHttpMessageSuccess derives
            // the final one from the server id.
            long sort_key = System.currentTimeMillis();
            JSONBubble.put("sort_key", sort_key);
            msg.setSort_key(sort_key);

            msg.setClient_msg_id(clientMsgId);
            msg.setSub_msg_id(String.valueOf(0));
            msg.setType(MessageTypeUser);
            msg.setResult_type(result_type);
            msg.setCtime(ctime);
            msg.setQuery_type(queryType);
            // userid is empty when no one is logged in, so messages created while logged out are
            // stored and queried under the empty user id.
            msg.setUserid(getUserId());
            msg.setBubble_raw_data(JSONBubble.toString());

        } catch (Exception e) {
            // A failure while building the JSON lands here before any of the setters above runs.
            // The message still comes back, but without a client id or bubble data.
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Creates the message and sends it through the DuerMessage overload, which uses the instance's
     * default receive listener.
     */
    @Override
    public DuerMessage sendMessage(SendMessageData data,
                                   ISendMessageFinishListener finishListener) {
        return sendMessage(createMessage(data), finishListener);
    }

    /**
     * Creates the message and sends it with only a raw-content listener, so no parsed message list
     * is produced for this call.
     */
    @Override
    public DuerMessage sendMessage(SendMessageData data,
                                   ISendMessageFinishListener finishListener,
                                   IReceiveMessageContentListener mReceiveMessageContentListener) {
        return sendMessage(createMessage(data), finishListener,
                mReceiveMessageContentListener);
    }

    /**
     * Reads the listener set by setReceiveMessageListener at call time. A later change to that
     * field does not affect a send that is already in flight.
     */
    @Override
    public DuerMessage sendMessage(final DuerMessage duerMessage,
                                   final ISendMessageFinishListener finishListener) {
        return sendMessage(duerMessage, finishListener, mReceiveMessageListener);
    }

    public DuerMessage sendMessage(DuerMessage duerMessage, ISendMessageFinishListener finishListener, IReceiveMessageListener listener) {
        return sendMessageCore(duerMessage, finishListener, listener, null);
    }

    /**
     * Passes no parsed-message listener, so the reply is delivered only as its JSON string.
     */
    public DuerMessage sendMessage(DuerMessage duerMessage, ISendMessageFinishListener finishListener, IReceiveMessageContentListener mReceiveMessageContentListener) {
        return sendMessageCore(duerMessage, finishListener, null,
                mReceiveMessageContentListener);
    }

    /**
     * Lets the caller supply both listeners, and either may be null.
     */
    public DuerMessage sendMessage(SendMessageData data,
                                   ISendMessageFinishListener finishListener,
                                   IReceiveMessageListener mReceiveMessageListener,
                                   IReceiveMessageContentListener mReceiveMessageContentListener) {
        return sendMessageCore(createMessage(data), finishListener,
                mReceiveMessageListener, mReceiveMessageContentListener);
    }

    /**
     * Stores the message unless its query type is -1 or 6, posts the request asynchronously and
     * returns the same message object at once; the response later updates that object in place.
     * The callback first updates the message and its row through sendHttpMessageSuccess or
     * sendMessageFailure, then hands the raw JSON to the content listener and the parsed bubbles
     * to the receive listener.
     */
    public DuerMessage sendMessageCore(final DuerMessage duerMessage,
                                       final ISendMessageFinishListener finishListener,
                                       final IReceiveMessageListener mReceiveMessageListener,
                                       final IReceiveMessageContentListener mReceiveMessageContentListener) {
        try {
            if (DuerSDKImpl.getSdkConfig().isNeedDataBase()) {
                if (duerMessage != null) {
                    String query_type = duerMessage.getQuery_type();
                    if (!"-1".equals(query_type) && !"6".equals(query_type)) {//这两种查询类型不入库
                        // The new sort key is one above the largest stored key for this user, so a
                        // resent message moves to the end of the conversation. The bubble copy is
                        // kept in step with the field.
                        long sort_key = getSendingMessageSortKey();
                        JSONObject JSONBubble = new JSONObject(
                                duerMessage.getBubble_raw_data());
                        JSONBubble.put("sort_key", sort_key);
                        duerMessage.setSort_key(sort_key);
                        duerMessage.setBubble_raw_data(JSONBubble.toString());
                        // When a row already exists for this client id and user, for example a
                        // failed message being resent, it is updated in place instead of inserted
                        // a second time.
                        DuerMessage msgInDB = getDuerMessageWithClientMsgId(duerMessage.getClient_msg_id());
                        if (msgInDB != null) {
                            updateMessageToDBWithClientMsgId(duerMessage);
                        } else {
                            ChatDbManager.getFinalDb(mContext).save(duerMessage);
                        }
                    }
                }
            }
            // A null message skips the request. Device state is still cleared below, and null is
            // returned.
            if (duerMessage != null) {
                String bubbleRawData = duerMessage.getBubble_raw_data();
                // The stored copy was written above, so editing this parsed copy leaves the
                // database row and bubble_raw_data unchanged.
                JSONObject JSONBubble = new JSONObject(bubbleRawData);

                // The local display fields and the sort key are removed from this request copy
                // only; the stored bubble keeps them.
                if (JSONBubble.has("sort_key")) {
                    JSONBubble.remove("sort_key");
                }
                if (JSONBubble.has("_idx")) {
                    JSONBubble.remove("_idx");
                }
                if (JSONBubble.has("_status")) {
                    JSONBubble.remove("_status");
                }
                if (JSONBubble.has("type")) {
                    JSONBubble.remove("type");
                }
                if (JSONBubble.has("ctime")) {
                    JSONBubble.remove("ctime");
                }
                if (JSONBubble.has("_ori_image")) {
                    JSONBubble.remove("_ori_image");
                }
                if (JSONBubble.has("result_list")) {
                    JSONBubble.remove("result_list");
                }
                // When the debug-host preference is on, its stored URL replaces the configured
                // send URL. An empty stored value is used as it is.
                String defaultUrl = DuerSDKImpl.getSdkConfig().getSendMessageUrl();
                String currentUrl = defaultUrl;
                boolean isDebugHost = PreferenceUtil.getBoolean(mContext, "PreferencesKeys_isdebughost", false);
                if (isDebugHost) {
                    String debugHost = PreferenceUtil.getString(mContext, "PreferencesKeys_debughost", "");
                    currentUrl = debugHost;
                }
                GetChatMsgRequest request = new GetChatMsgRequest(
                        currentUrl, JSONBubble);
                AppLogger.w("AsrTime", "send duer message:" + System.currentTimeMillis());
                // The listener runs when the request completes. By then this method has already
                // returned and cleared the device state.
                request.StartRequest(new IResponseListener() {

                    @Override
                    public void onRequestComplete(BaseResponse responses) {
                        try {
                            if (responses != null && responses.isSuccess()
                                    && responses.getData() instanceof GetChatMsgResponse) {
                                GetChatMsgResponse response = (GetChatMsgResponse) responses
                                        .getData();
                                JSONObject jsonObject = response.getMsgJsonObj();

                                AppLogger.w("AsrTime", "asr_duer_result:" + System.currentTimeMillis());
                                // A null message object is logged as "null" and reported to the
                                // listener as a failure below.
                                AppLogger.w("AsrTime", "asr_duer_result_content:" + jsonObject);

                                if (jsonObject != null) {
                                    // Status 0 and 5 count as success; any other value reports a
                                    // failure with the server JSON. A reply without an integer
                                    // status makes getInt throw, which the catch below only logs,
                                    // so no listener hears about that reply.
                                    int status = jsonObject.getInt("status");
                                    if (status == 0 || 5 == status) {// 请求成功
                                        // The message and its row are updated before the listeners
                                        // run, so the listeners see the final sort key and ctime.
                                        sendHttpMessageSuccess(duerMessage,
                                                jsonObject, finishListener);
                                        // The raw JSON reaches the content listener before the
                                        // reply is parsed into messages.
                                        if (mReceiveMessageContentListener != null)
                                            mReceiveMessageContentListener
                                                    .messageContentReceive(jsonObject
                                                            .toString());

                                        if (mReceiveMessageListener != null) {
                                            // Parsing with saveDB false inserts new bubbles but
                                            // leaves existing rows untouched. Rows marked deleted
                                            // are left out of the list.
                                            List<DuerMessage> messages = receiveMessage(jsonObject);
                                            mReceiveMessageListener.messageReceive(messages);
                                        }

                                    } else { // 错误
                                        sendMessageFailure(duerMessage,
                                                jsonObject, finishListener);
                                    }
                                } else {
                                    sendMessageFailure(duerMessage,
                                            null, finishListener);
                                }
                            } else {
                                // A transport failure or an unexpected response type is reported
                                // as status 1350 with msg "network error", so in this case the
                                // finish listener always gets a JSON object.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("status", 1350);
                                jsonObject.put("msg", "network error");
                                sendMessageFailure(duerMessage,
                                        jsonObject, finishListener);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
            // Device state is cleared right after the request is dispatched, and also when
            // anything above throws, so status and events set before one send never carry over to
            // the next.
            clearDeviceStatus();
        } catch (Exception e) {
            e.printStackTrace();
            clearDeviceStatus();
        }
        return duerMessage;
    }

    /**
     * device_status is either the locally collected deviceStatus, when it has at least one key, or
     * DeviceSession's status. The two are never merged, so a single add call hides every
     * DeviceSession entry for that message.
     */
    private void addDeviceStatus(JSONObject JSONBubble) {
        try {
            if (deviceStatus != null && deviceStatus.keys().hasNext()) {
                JSONBubble.put("device_status", deviceStatus);
                AppLogger.i("MYLOG", " device_status: " + deviceStatus);
            } else {
                if (DeviceSession.getInstance().getDeviceStatus() != null) {    //合并DeviceSession管理的设备状态
                    JSONBubble.put("device_status", DeviceSession.getInstance().getDeviceStatus());
                    AppLogger.i("MYLOG", "SET DeviceSession device_status: " + DeviceSession.getInstance().getDeviceStatus());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the local device fields and DeviceSession's map; sendMessageCore calls this after
     * every send.
     */
    public void clearDeviceStatus() {
        clearDeviceInfo();
        DeviceSession.getInstance().clearMap();
    }

    /**
     * Reports the long connection's availability. Message sending in this class goes over HTTP
     * either way.
     */
    @Override
    public boolean isSocketMsgAvailable() {
        return DuerSDKImpl.getLongConnect().isAvailable();
    }

    @Override
    public void setReceiveMessageListener(
            IReceiveMessageListener mReceiveMessageListener) {
        this.mReceiveMessageListener = mReceiveMessageListener;
    }

    private IMessageEventListener messageEventListener;

    @Override
    public void setEventListener(IMessageEventListener messageEventListener) {
        this.messageEventListener = messageEventListener;
    }

    private LongConnectInterface.LonconnectLisener lonconnectLisener;

    /**
     * Registers a lazily created listener with the long connection and starts it; repeated calls
     * reuse the same listener. Incoming socket messages are only logged, and only event code 1 is
     * passed on to the event listener, which is read when the event arrives.
     */
    @Override
    public void startSocketConnect() {
        if (lonconnectLisener == null) {
            lonconnectLisener = new LongConnectInterface.LonconnectLisener() {

                @Override
                public void onReceiveMessage(String value) {
                    AppLogger.w(TAG, "socketConnect-onReceiveMessage:" + value);
                }

                @Override
                public void onEvent(int what, String msg) {
                    AppLogger.w(TAG, "startSocketConnect-onEvent:" + what);
                    if (messageEventListener != null) {
                        switch (what) {
                            case 1:
                                messageEventListener.onEvent(1);
                                break;
                            default:
                                break;
                        }
                    }
                }
            };
        }
        DuerSDKImpl.getLongConnect().setReceiveLisener(lonconnectLisener);
        DuerSDKImpl.getLongConnect().startConnect();
    }

    /**
     * Rows are matched by client id and the current user id, so a message created under another
     * login is not touched. Errors are logged and ignored.
     */
    private void updateMessageToDBWithClientMsgId(DuerMessage message) {

        if (message != null) {
            try {
                ChatDbManager.getFinalDb(mContext).update(message, "client_msg_id="
                        + quoteSqlString(message.getClient_msg_id()) + " AND userid="
                        + quoteSqlString(this.getUserId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: if the user's newest row has sort_key 5000, the result is 5001. With no rows, a
     * non-positive top key or a query error, the current time in milliseconds is used.
     */
    private long getSendingMessageSortKey() {
        long sort_key = System.currentTimeMillis();
        try {
            List<DuerMessage> messages = ChatDbManager.getFinalDb(mContext).findAllByWhere(
                    DuerMessage.class, "userid=" + quoteSqlString(this.getUserId()),
                    "sort_key desc");
            if (messages != null && messages.size() > 0) {
                DuerMessage message = messages.get(0);
                if (message.getSort_key() > 0) {
                    sort_key = message.getSort_key() + 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sort_key;
    }

    /**
     * Server ids have the form time_id. The key joins the time part with the first three
     * characters of the id part, so "1234_56789" gives 1234567. Any other shape, an id part
     * shorter than three characters (substring throws) or a non-numeric result keeps the current
     * time in milliseconds.
     */
    private long getSortKeyWithServerId(String server_id) {
        long sort_key = System.currentTimeMillis();
        try {
            if (!TextUtils.isEmpty(server_id) && server_id.indexOf("_") != -1) {
                String[] serverIds = server_id.split("_");
                if (serverIds.length == 2) {
                    String msgTime = serverIds[0];
                    String msgId = serverIds[1];
                    sort_key = Long
                            .parseLong(msgTime + msgId.substring(0, 3));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sort_key;
    }

    /**
     * sqlEscapeString wraps the value in single quotes and doubles any quote inside it. A null
     * argument is quoted as the four-letter text null.
     */
    private static String quoteSqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Returns the Baidu uid of the logged-in user, or an empty string when logged out. Every
     * query, update and delete here filters rows by this value, so logged-out rows form their own
     * set.
     */
    private String getUserId() {
        String userId = DuerSDKImpl.getLogin().getBaiduUid();
        if (!DuerSDKImpl.getLogin().isLogin())
            userId = "";
        return userId;
    }

    /**
     * Returns the first row for this server id and the current user, or null when there is none or
     * the query fails.
     */
    private DuerMessage getDuerMessageWithServerId(String server_id) {
        try {
            List<DuerMessage> messages = ChatDbManager.getFinalDb(mContext).findAllByWhere(
                    DuerMessage.class,
                    "server_id=" + quoteSqlString(server_id) + " AND userid="
                            + quoteSqlString(this.getUserId()));
            if (messages != null && messages.size() > 0) {
                return messages.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first row for this client id and the current user, or null when there is none or
     * the query fails.
     */
    private DuerMessage getDuerMessageWithClientMsgId(String client_msg_id) {
        try {
            List<DuerMessage> messages = ChatDbManager.getFinalDb(mContext).findAllByWhere(
                    DuerMessage.class,
                    "client_msg_id=" + quoteSqlString(client_msg_id) + " AND userid="
                            + quoteSqlString(this.getUserId()));
            if (messages != null && messages.size() > 0) {
                return messages.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存发送的消息到数据库
     */
    public void saveSendMessage(DuerMessage duerMessage) {
        // Stores the message with a sort key above every stored one, as sendMessageCore does, but
        // always inserts without checking for an existing row and sends nothing. Query types -1
        // and 6 are not stored.
        try {
            if (DuerSDKImpl.getSdkConfig().isNeedDataBase()) {
                if (duerMessage != null) {
                    String query_type = duerMessage.getQuery_type();
                    if (!"-1".equals(query_type) && !"6".equals(query_type)) {//这两种查询类型不入库
                        long sort_key = getSendingMessageSortKey();
                        JSONObject JSONBubble = new JSONObject(
                                duerMessage.getBubble_raw_data());
                        JSONBubble.put("sort_key", sort_key);
                        duerMessage.setSort_key(sort_key);
                        duerMessage.setBubble_raw_data(JSONBubble.toString());

                        ChatDbManager.getFinalDb(mContext).save(duerMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies a successful reply to the sent message. The sort key comes from the reply id, ctime
     * comes from the reply (0 if absent), and _status is removed from the bubble because put with
     * null deletes the key. The row is found again by client id and rewritten, then the finish
     * listener gets MSG_SENDSUCESS. Nothing happens when the message or the JSON is null.
     */
    public void sendHttpMessageSuccess(final DuerMessage duerMessage,
                                       final JSONObject jsonObject, final ISendMessageFinishListener finishListener) {
        if (duerMessage != null && jsonObject != null) {
            try {
                long sort_key = getSortKeyWithServerId(jsonObject
                        .optString("id"));
                duerMessage.setSort_key(sort_key);
                long ctime = jsonObject.optLong("ctime");
                duerMessage.setCtime(ctime);
                String bubbleRawData = duerMessage.getBubble_raw_data();
                if (!TextUtils.isEmpty(bubbleRawData)) {
                    JSONObject bubbleJSONObject = new JSONObject(
                            bubbleRawData);
                    bubbleJSONObject.put("_status", null);
                    bubbleJSONObject.put("ctime", ctime);
                    duerMessage.setBubble_raw_data(bubbleJSONObject.toString());
                }

                if (DuerSDKImpl.getSdkConfig().isNeedDataBase()) {
                    updateMessageToDBWithClientMsgId(duerMessage);
                }

                if (finishListener != null) {
                    finishListener.messageSendStatus(
                            ISendMessageFinishListener.MSG_SENDSTATUS.MSG_SENDSUCESS, duerMessage, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Marks the bubble send_fail, rewrites the row found by client id, and passes the error JSON
     * to the finish listener. That JSON comes from the server or is built by sendMessageCore, and
     * may be null.
     */
    public void sendMessageFailure(final DuerMessage duerMessage,
                                   final JSONObject jsonObject, final ISendMessageFinishListener finishListener) {
        if (duerMessage != null) {
            try {
                String bubbleRawData = duerMessage.getBubble_raw_data();
                if (!TextUtils.isEmpty(bubbleRawData)) {
                    JSONObject bubbleJSONObject = new JSONObject(
                            bubbleRawData);
                    bubbleJSONObject.put("_status",
                            "send_fail");
                    duerMessage.setBubble_raw_data(bubbleJSONObject.toString());
                }
                if (DuerSDKImpl.getSdkConfig().isNeedDataBase()) {
                    updateMessageToDBWithClientMsgId(duerMessage);
                }
                if (finishListener != null) {
                    finishListener.messageSendStatus(
                            ISendMessageFinishListener.MSG_SENDSTATUS.MSG_SENDFAILURE, duerMessage,
                            jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fills the fields shared by every bubble of one reply from the reply's top level. Index i
     * becomes sub_msg_id, so bubbles of the same reply differ only in that value and in their raw
     * data.
     */
    private DuerMessage createSingleBubbleMessage(JSONObject jsonObject,
                                                  int i) {
        DuerMessage duerMessage = new DuerMessage();
        try {
            long sort_key = getSortKeyWithServerId(jsonObject
                    .optString("id"));
            duerMessage.setSort_key(sort_key);
            // server_id and client_msg_id come straight from the reply; optString gives an empty
            // string when a field is absent.
            duerMessage.setServer_id(jsonObject.optString("id"));
            duerMessage.setClient_msg_id(jsonObject
                    .optString("client_msg_id"));
            duerMessage.setSub_msg_id(String.valueOf(i));
            duerMessage.setKuangim_msgid(jsonObject.optString("kuangim_msgid"));
            AppLogger.i("AsrTime", "timeuse :" + jsonObject.optString("timeuse"));
            String type = jsonObject.optString("type");
            duerMessage.setType(type);
            long ctime = jsonObject.optLong("ctime");
            duerMessage.setCtime(ctime);
            String query_type = jsonObject.optString("query_type");
            duerMessage.setQuery_type(query_type);
            String logid = jsonObject.optString("logid");
            duerMessage.setLogid(logid);
            duerMessage.setUserid(getUserId());

            duerMessage.setInstant(jsonObject.optString("instant"));
            duerMessage.setInstant_url(jsonObject.optString("instant_url"));
            duerMessage.setInstant_type(jsonObject.optString("instant_type"));

            duerMessage.setResult_type(getResultType(jsonObject));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return duerMessage;
    }

    /**
     * Returns the type of the first entry in result.views, or an empty string when there is no
     * result object, no views or a parse error.
     */
    public String getResultType(JSONObject jsonObject) {
        String result_type = "";
        try {
            JSONObject result = jsonObject.optJSONObject("result");
            if (result != null) {
                JSONArray viewsArray = result.optJSONArray("views");
                if (viewsArray != null && viewsArray.length() > 0) {
                    JSONObject viewsObject = viewsArray.getJSONObject(0);
                    if (viewsObject != null) {
                        result_type = viewsObject.optString("type");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result_type;
    }

    /**
     * Splits a reply into one message per result_list entry. Each message's raw data is a copy of
     * the whole reply whose result_list holds only that entry, plus _idx and sort_key. With saveDB
     * true, existing rows are overwritten; with false they are kept.
     */
    public List<DuerMessage> createBubbleMessageList(JSONObject jsonObject,
                                                     boolean saveDB) {
        List<DuerMessage> resultList = new ArrayList<DuerMessage>();
        if (jsonObject != null) {
            try {
                JSONArray bubbleArray = jsonObject
                        .optJSONArray("result_list");
                if (bubbleArray != null && bubbleArray.length() > 0) {
                    for (int i = 0; i < bubbleArray.length(); i++) {
                        DuerMessage duerMessage = createSingleBubbleMessage(jsonObject, i);
                        JSONObject bubbleItem = bubbleArray.optJSONObject(i);
                        if (bubbleItem != null) {
                            // result_type is taken from the reply's top-level result views, not
                            // from the entry, so every bubble of one reply gets the same type.
                            duerMessage.setResult_type(getResultType(jsonObject));
                            duerMessage.setSource_type(bubbleItem.optString("source_type"));
                            duerMessage.setSource_sub_type(bubbleItem.optString("source_sub_type"));
                            duerMessage.setBatch_id(bubbleItem.optString("batch_id"));
                        }
                        // A fresh copy for each bubble keeps each message's raw data independent
                        // of the others.
                        JSONObject JSONBubble = new JSONObject(
                                jsonObject.toString());
                        JSONBubble.remove("result_list");
                        JSONArray child_array = new JSONArray();
                        child_array.put(bubbleArray.optJSONObject(i));
                        JSONBubble.put("result_list", child_array);
                        JSONBubble.put("_idx", i);
                        JSONBubble.put("sort_key", duerMessage.getSort_key());
                        duerMessage.setBubble_raw_data(JSONBubble.toString());
                        if (DuerSDKImpl.getSdkConfig().isNeedDataBase()) {
                            // The stored row is looked up by server id or client id, together with
                            // sub_msg_id and user id, so each bubble index is matched with the
                            // same index of an earlier copy.
                            DuerMessage msgInDb = messageByServerIdOrClientMsgIdAndSubMsgId(duerMessage.getServer_id(),
                                    duerMessage.getClient_msg_id(), duerMessage.getSub_msg_id());

                            String query_type = duerMessage.getQuery_type();
                            // Query types -1 and 6 and result types command and alert are never
                            // stored. A new bubble is inserted. An existing one is rewritten only
                            // when saveDB is true, and it keeps its msg_operation, so a message
                            // the user deleted stays hidden after a history sync.
                            if (!"-1".equals(query_type) && !"6".equals(query_type) &&
                                    !"command".equals(duerMessage.getResult_type()) &&
                                    !"alert".equals(duerMessage.getResult_type())) {
                                if (msgInDb == null) {
                                    ChatDbManager.getFinalDb(mContext).save(duerMessage);
                                }else if (saveDB){
                                    duerMessage.setMsg_operation(msgInDb.getMsg_operation());
                                    ChatDbManager.getFinalDb(mContext).update(duerMessage, "(server_id=" + quoteSqlString(duerMessage.getServer_id())
                                            + " OR client_msg_id =" + quoteSqlString(duerMessage.getClient_msg_id())
                                            + ") AND sub_msg_id=" + quoteSqlString(duerMessage.getSub_msg_id())
                                            + " AND userid=" + quoteSqlString(this.getUserId()));
                                }
                            }

                            // Bubbles whose stored row is marked deleted are dropped from the
                            // result even though the reply contained them. Without a database,
                            // every bubble is returned.
                            if (msgInDb != null) {
                                if (msgInDb.getMsg_operation() == MessageOperationShow) {
                                    resultList.add(duerMessage);
                                }
                            } else {
                                resultList.add(duerMessage);
                            }
                        } else {
                            resultList.add(duerMessage);
                        }
                    }
                } else {
                    // A reply without result_list entries yields one message, with sub_msg_id 0,
                    // carrying the whole reply as raw data. It is neither stored nor checked
                    // against deletions.
                    DuerMessage duerMessage = createSingleBubbleMessage(jsonObject, 0);
                    JSONObject JSONBubble = new JSONObject(jsonObject.toString());
                    duerMessage.setBubble_raw_data(JSONBubble.toString());

                    resultList.add(duerMessage);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

    /**
     * Parses a live reply without overwriting rows that are already stored.
     */
    public List<DuerMessage> receiveMessage(JSONObject jsonObject) {
        return createBubbleMessageList(jsonObject, false);
    }

    /**
     * Uses server_id, client_msg_id, or a parenthesized OR of both, depending on which ids are
     * non-empty, then narrows the match by sub_msg_id and user id. Returns the first match, or
     * null.
     */
    private DuerMessage messageByServerIdOrClientMsgIdAndSubMsgId(
            String server_id, String Client_msg_id, String Sub_msg_id) {
        String selection = "";
        try {
            if (!TextUtils.isEmpty(server_id)) {
                selection = "server_id=" + quoteSqlString(server_id);
            }
            if (!TextUtils.isEmpty(Client_msg_id)) {
                if (!TextUtils.isEmpty(selection)) {
                    selection = "(" + selection + " OR client_msg_id="
                            + quoteSqlString(Client_msg_id) + ")";
                } else {
                    selection = selection + "client_msg_id="
                            + quoteSqlString(Client_msg_id);
                }
            }
            List<DuerMessage> messages = ChatDbManager.getFinalDb(mContext).findAllByWhere(
                    DuerMessage.class,
                    selection + " AND sub_msg_id=" + quoteSqlString(Sub_msg_id)
                            + " AND userid=" + quoteSqlString(this.getUserId()));
            if (messages != null && messages.size() > 0) {
                return messages.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches messages for the given server id in the background. When the reply is successful and
     * carries a JSON object, the local rows for that id are replaced by the parsed reply.
     * Otherwise the stored message is marked load_fail and reported as a failure.
     */
    public void launchGetAsyncHistoryRequest(final String server_ids,
                                             final IAsyncMsgListener asyncMsgListener) {
        try {
            GetChatHistoryRequest historyRequest = new GetChatHistoryRequest(
                    server_ids);
            historyRequest.StartRequest(new IResponseListener() {

                @Override
                public void onRequestComplete(BaseResponse responses) {
                    try {
                        if (responses != null && responses.isSuccess()
                                && responses.getData() instanceof GetChatHistoryResponse) {
                            GetChatHistoryResponse resultResponse = (GetChatHistoryResponse) responses
                                    .getData();
                            JSONObject jsonObject = resultResponse.getObj();
                            if (jsonObject != null) {
                                dealGetAsyncHistorySuccess(server_ids,
                                        jsonObject, asyncMsgListener);
                            } else {
                                dealGetAsyncHistoryError(server_ids,
                                        responses.getStatus(),
                                        asyncMsgListener);
                            }

                        } else {
                            dealGetAsyncHistoryError(server_ids,
                                    responses.getStatus(), asyncMsgListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void dealGetAsyncHistorySuccess(String server_ids, JSONObject jsonObject, IAsyncMsgListener asyncMsgListener) {
        try {
            // Deleting first means receiveMessage finds no existing row and inserts every bubble
            // anew, since it never overwrites rows by itself. The delete runs whether or not the
            // SDK is configured to use a database.
            ChatDbManager.getFinalDb(mContext).deleteByWhere(DuerMessage.class, "server_id=" + quoteSqlString(server_ids) + " AND userid=" + quoteSqlString(this.getUserId()));

            List<DuerMessage> resultList = receiveMessage(jsonObject);
            if (asyncMsgListener != null) {
                asyncMsgListener.messageReceiveSuccess(resultList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the stored message load_fail, rewrites it by server id and reports it. When no row has
     * this server id, the listener is not called at all.
     */
    private void dealGetAsyncHistoryError(String server_ids, int status, IAsyncMsgListener asyncMsgListener) {
        try {
            DuerMessage tmpMessage = getDuerMessageWithServerId(server_ids);
            if (tmpMessage != null) {
                String rawData = tmpMessage.getBubble_raw_data();
                if (!TextUtils.isEmpty(rawData)) {
                    JSONObject jsonObject = new JSONObject(rawData);
                    if (jsonObject != null) {
                        jsonObject.put("_status", "load_fail");
                        tmpMessage.setBubble_raw_data(jsonObject.toString());
                        if (DuerSDKImpl.getSdkConfig().isNeedDataBase()) {
                            ChatDbManager.getFinalDb(mContext).update(tmpMessage, "server_id="
                                    + quoteSqlString(tmpMessage.getServer_id())
                                    + " AND userid=" + quoteSqlString(this.getUserId()));
                        }
                        if (asyncMsgListener != null) {
                            asyncMsgListener.messageReceiveFailure(tmpMessage);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void testSendImg() {
        TaskCompletionSource<Boolean> getSendImgStatus = new TaskCompletionSource<Boolean>();
        String sdCard = Environment.getExternalStorageDirectory() + File.separator;
        String oriImagePath = sdCard + "screenshot.jpg";
        sendImgMsg(oriImagePath, "15", "", "", getSendImgStatus);
        getSendImgStatus.getTask().continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> task) throws Exception {
                if (task != null && task.getResult()) {
                }
                return null;
            }
        });
    }

    /**
     * Creates an image message from a local file and uploads the file. Once a remote URL arrives,
     * it puts that URL into request_query and into the imgs of the first result_list entry, sends
     * the message, and resolves getSendImgStatus with the send outcome. A missing path or file, a
     * failed upload or an empty URL resolve it with false.
     */
    @Deprecated
    public void sendImgMsg(final String oriImagePath, final String queryType, final TaskCompletionSource<Boolean> getSendImgStatus) {
        if (!TextUtils.isEmpty(oriImagePath)) {
            File orifile = new File(oriImagePath);
            if (orifile.exists()) {
                SendMessageData originalData = new SendMessageData();
                originalData.setContentType("image");
                originalData.setOriImageUrl(oriImagePath);
                originalData.setQueryType(queryType);
                // The message is built through the SDK's shared message instance without a remote
                // or thumbnail URL, so request_query stays absent until the upload result fills it
                // in.
                final DuerMessage duerMessage = DuerSDKImpl.getMessage().createMessage(originalData);

                final TaskCompletionSource<String> sendMsgTcs = new TaskCompletionSource<String>();
                uploadImg(oriImagePath, new ImageUploadManager.ImageUploadListener() {
                    @Override
                    public void imageUploadStatus(IMG_UPLOADSTATUS status, String remoteImgUrl) {
                        if (IMG_UPLOADSTATUS.IMG_UPLOADSUCESS == status) {
                            if (sendMsgTcs != null)
                                sendMsgTcs.setResult(remoteImgUrl);
                        } else if (IMG_UPLOADSTATUS.IMG_UPLOADFAIL == status) {
                            if (sendMsgTcs != null)
                                sendMsgTcs.setResult(null);
                        }
                    }
                });
                sendMsgTcs.getTask().continueWith(new Continuation<String, Void>() {
                    @Override
                    public Void then(Task<String> task) throws Exception {
                        // A cancelled or faulted upload task resolves the outcome as false. A
                        // failed upload sets a null result, which the empty check below also turns
                        // into false.
                        if (task.isCancelled()) {
                            getSendImgStatus.setResult(false);
                        } else if (task.isFaulted()) {
                            getSendImgStatus.setResult(false);
                        } else {
                            try {
                                String result = task.getResult();
                                if (!TextUtils.isEmpty(result)) {
                                    String bubbleRawData = duerMessage.getBubble_raw_data();
                                    if (!TextUtils.isEmpty(bubbleRawData)) {
                                        JSONObject bubbleJSONObject = new JSONObject(bubbleRawData);
                                        if (bubbleJSONObject != null) {
                                            bubbleJSONObject.put("request_query", result);
                                            JSONArray bubbleArray = bubbleJSONObject.optJSONArray("result_list");
                                            JSONArray childArray = new JSONArray();
                                            // result_list is rebuilt with only its first entry,
                                            // which now points at the remote image.
                                            if (bubbleArray != null && bubbleArray.length() > 0) {
                                                JSONObject firstObj = bubbleArray.optJSONObject(0);
                                                if (firstObj != null) {
                                                    JSONObject firstResultContent = firstObj.optJSONObject("result_content");
                                                    if (firstResultContent != null) {
                                                        //把本地图片地址换成远端的图片地址
                                                        firstResultContent.remove("imgs");
                                                        JSONArray imgsArray = new JSONArray();
                                                        imgsArray.put(result);
                                                        firstResultContent.put("imgs", imgsArray);
                                                        firstObj.put("result_content", firstResultContent);
                                                    }
                                                }
                                                childArray.put(firstObj);
                                                bubbleJSONObject.put("result_list", childArray);
                                            }
                                            duerMessage.setBubble_raw_data(bubbleJSONObject.toString());

                                            // The send finish status decides the outcome: only
                                            // MSG_SENDSUCESS counts as success.
                                            sendMessage(duerMessage, new ISendMessageFinishListener() {
                                                @Override
                                                public void messageSendStatus(MSG_SENDSTATUS status, DuerMessage currentMessage, JSONObject obj) {
                                                    if (status == MSG_SENDSTATUS.MSG_SENDSUCESS) {
                                                        getSendImgStatus.setResult(true);
                                                    } else {
                                                        getSendImgStatus.setResult(false);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    getSendImgStatus.setResult(false);
                                }
                            } catch (Exception e) {
                                getSendImgStatus.setResult(false);
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }
                });

            } else {
                getSendImgStatus.setResult(false);
            }
        } else {
            getSendImgStatus.setResult(false);
        }
    }

    /**
     * Uploads the image as the deprecated overload does, but reports the remote URL as an
     * ImageRecognizer/Recognize capture event instead of sending a chat message. messageId and
     * type are set on the event only when non-null. The created message is used only to require
     * non-empty bubble data before the event goes out. Result code 0 resolves the task with true
     * and -1 with false; other codes resolve nothing.
     */
    public void sendImgMsg(final String oriImagePath, final String queryType, final String type, final String messageId, final TaskCompletionSource<Boolean> getSendImgStatus) {
        if (!TextUtils.isEmpty(oriImagePath)) {
            File orifile = new File(oriImagePath);
            if (orifile.exists()) {
                SendMessageData originalData = new SendMessageData();
                originalData.setContentType("image");
                originalData.setOriImageUrl(oriImagePath);
                originalData.setQueryType(queryType);
                final DuerMessage duerMessage = DuerSDKImpl.getMessage().createMessage(originalData);

                final TaskCompletionSource<String> sendMsgTcs = new TaskCompletionSource<String>();
                uploadImg(oriImagePath, new ImageUploadManager.ImageUploadListener() {
                    @Override
                    public void imageUploadStatus(IMG_UPLOADSTATUS status, String remoteImgUrl) {
                        AppLogger.i(TAG, "IMG_UPLOADSTATUS : " + status);
                        AppLogger.i("remoteUrl", "remoteImgUrl :" + remoteImgUrl);
                        if (IMG_UPLOADSTATUS.IMG_UPLOADSUCESS == status) {
                            if (sendMsgTcs != null)
                                sendMsgTcs.setResult(remoteImgUrl);
                        } else if (IMG_UPLOADSTATUS.IMG_UPLOADFAIL == status) {
                            if (sendMsgTcs != null)
                                sendMsgTcs.setResult(null);
                        }
                    }
                });
                sendMsgTcs.getTask().continueWith(new Continuation<String, Void>() {
                    @Override
                    public Void then(Task<String> task) throws Exception {
                        if (task.isCancelled()) {
                            getSendImgStatus.setResult(false);
                        } else if (task.isFaulted()) {
                            getSendImgStatus.setResult(false);
                        } else {
                            try {
                                String result = task.getResult();
                                if (!TextUtils.isEmpty(result)) {
                                    String bubbleRawData = duerMessage.getBubble_raw_data();
                                    if (!TextUtils.isEmpty(bubbleRawData)) {
                                        CaptureEvent event = new CaptureEvent();
                                        event.setHeaderNameSpace("ImageRecognizer");
                                        event.setHeaderName("Recognize");
                                        if (messageId != null)
                                            event.setMessageId(messageId);
                                        if (type != null)
                                            event.setType(type);
                                        event.setUrl(result);
                                        DuerSDKFactory.getDuerSDK().getStatusEvent().getCaptureImpl().setCaptuerInfo(event, new StatusEventLisener() {
                                            @Override
                                            public void onResult(int resultCode) {
                                                if (resultCode == -1) {
                                                    getSendImgStatus.setResult(false);
                                                } else if (resultCode == 0) {
                                                    getSendImgStatus.setResult(true);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    getSendImgStatus.setResult(false);
                                }
                            } catch (Exception e) {
                                getSendImgStatus.setResult(false);
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }
                });

            } else {

                getSendImgStatus.setResult(false);
            }
        } else {
            getSendImgStatus.setResult(false);
        }
    }

    /**
     * Reads and encodes the file on a background thread, then starts ImageUploadManager on the UI
     * thread. Files larger than 500 KiB (512000 bytes) are re-encoded at up to 1000x1000 with
     * quality 85: a 600 KiB file takes that path, while a 400 KiB file is sent as read. The bytes
     * are Base64 encoded with line breaks (Base64.DEFAULT) and passed through
     * Tools.getDisorderByte.
     */
    public void uploadImg(final String localImgPath, final ImageUploadManager.ImageUploadListener listener) {
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    String localPath = localImgPath;
                    File oldFile = new File(localImgPath);
                    if (oldFile.exists()) {
                        byte[] compressBytes = null;
                        long fileLength = oldFile.length();
                        if (fileLength > 500 * 1024) {
                            compressBytes = (new BitmapUtil())
                                    .compressBitmapToBytes(localPath, 1000, 1000,
                                            85);//压缩成wh为 1000x1000 质量为 85
                        } else {
                            compressBytes = FileUtil.File2byte(localPath);
                        }

                        if (compressBytes != null) {
                            String imgEncodeUrl = Base64.encodeToString(
                                    compressBytes, Base64.DEFAULT);
                            byte[] localUrl = Tools.getDisorderByte(imgEncodeUrl);
                            return localUrl;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing file or unreadable bytes give a null result. In that case no upload
                // starts, and the listener is not called from here.
                return null;
            }
        }).onSuccess(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                try {
                    if (task != null && task.getResult() != null) {
                        byte[] localUrl = (byte[]) task.getResult();
                        // The continuation runs on the UI thread, where a new upload manager is
                        // created for each image and started with the caller's listener.
                        ImageUploadManager imgUploadManager = new ImageUploadManager(mContext, listener);
                        imgUploadManager.startUpload(localUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * Finds the message by server id or client id, plus sub_msg_id, for the current user. A
     * logged-in user's matching rows are kept and marked MessageOperationDelete, so history sync
     * cannot show them again; a logged-out user's rows are deleted.
     */
    public void delMessage(final String server_ids, final String Client_msg_id,
                           final String Sub_msg_id) {
        String selection = "";
        try {
            if (!TextUtils.isEmpty(server_ids)) {
                selection = "server_id=" + quoteSqlString(server_ids);
            }
            if (!TextUtils.isEmpty(Client_msg_id)) {
                if (!TextUtils.isEmpty(selection)) {
                    selection = "(" + selection + " OR client_msg_id="
                            + quoteSqlString(Client_msg_id) + ")";
                } else {
                    selection = selection + "client_msg_id="
                            + quoteSqlString(Client_msg_id);
                }
            }
            List<DuerMessage> messages = ChatDbManager.getFinalDb(mContext).findAllByWhere(
                    DuerMessage.class,
                    selection + " AND sub_msg_id=" + quoteSqlString(Sub_msg_id)
                            + " AND userid=" + quoteSqlString(this.getUserId()));
            if (messages != null && messages.size() > 0) {
                DuerMessage duerMessage = messages.get(0);
                // The branch depends on the login at call time, so the same message is hidden or
                // removed depending on who is logged in when the call is made.
                if (!TextUtils.isEmpty(getUserId())) {
                    //用户登录时,不从数据库中删除消息,只更新消息显示状态
                    duerMessage.setMsg_operation(MessageOperationDelete);
                    ChatDbManager.getFinalDb(mContext).update(duerMessage, selection + " AND sub_msg_id=" + quoteSqlString(Sub_msg_id)
                            + " AND userid=" + quoteSqlString(this.getUserId()));
                } else {
                    ChatDbManager.getFinalDb(mContext).deleteByWhere(DuerMessage.class,
                            selection + " AND sub_msg_id=" + quoteSqlString(Sub_msg_id)
                                    + " AND userid=" + quoteSqlString(this.getUserId()));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every stored row of the current user, records the local time as the deletion point,
     * then asks the server for its time and replaces the record with it when it is non-zero. The
     * clear broadcast goes out right after the request is started, without waiting for the reply.
     */
    public void delAllMessage() {
        try {
            ChatDbManager.getFinalDb(mContext).deleteByWhere(DuerMessage.class, "userid=" + quoteSqlString(this.getUserId()));
            // Recording the local time first means a getHistory call made before the server
            // answers already passes a deletion point.
            setDelDataServerTime(System.currentTimeMillis());
            ChatHistoryRequest chatHistoryRequest = new ChatHistoryRequest(0);
            chatHistoryRequest.StartRequest(new IResponseListener() {
                @Override
                public void onRequestComplete(BaseResponse responses) {
                    try {
                        if (responses != null && responses.isSuccess()) {
                            if (responses.getData() instanceof ChatHistoryResponse) {
                                ChatHistoryResponse resultResponse = (ChatHistoryResponse) responses
                                        .getData();
                                if (resultResponse != null) {
                                    if (0 != resultResponse.getServer_time()) {
                                        setDelDataServerTime(resultResponse.getServer_time());
                                    }
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            Intent intent = new Intent();
            intent.setAction(ACTION_CLEAR_CHART_DATE);
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcast action sent by delAllMessage after the local rows are removed.
     */
    protected final static String ACTION_CLEAR_CHART_DATE = "com.baidu.robot.send.clearChartData";
    /**
     * Preference key suffix: the stored key is the user id followed by this text, so each login
     * keeps its own deletion point.
     */
    private static final String KEY_DEL_DATA_SERVER_TIME = "del_data_server_time";

    /**
     * 用于记录用户删除数据时的时间戳
     */
    private void setDelDataServerTime(long time) {
        // Only a logged-in user's time is stored; when no one is logged in, the call does nothing.
        try {
            String userId = getUserId();
            if (!TextUtils.isEmpty(userId)) {
                PreferenceUtil.saveLong(mContext, userId + KEY_DEL_DATA_SERVER_TIME, time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取删除数据的时间戳
     */
    private long getDelDataServerTime() {
        // Returns 0 when logged out or when nothing was stored. getHistory sends a deletion point
        // only when the value is positive.
        String userId = getUserId();
        long time = 0;
        if (!TextUtils.isEmpty(userId)) {
            time = PreferenceUtil.getLong(mContext, userId + KEY_DEL_DATA_SERVER_TIME, 0);
        }
        return time;
    }

    /**
     * Returns up to 20 visible messages of the current user, oldest first. maxTimeStamp is in
     * seconds and is compared with millisecond sort keys, so 1500 becomes 1500000 and selects rows
     * with sort_key at most 1500000; 0 returns the newest page. Rows are read newest first,
     * ordered by sort_key, then sub_msg_id, then type, and then reversed. Returns null if the
     * query fails.
     */
    public List<DuerMessage> getLocalHistory(long maxTimeStamp) {
        List<DuerMessage> result_list = null;
        final int pagesize = 20;
        try {

            maxTimeStamp = maxTimeStamp * 1000;
            String selection = "";
            if (maxTimeStamp > 0) {
                selection = " AND sort_key <= " + maxTimeStamp;
            }

            result_list = ChatDbManager.getFinalDb(mContext).findAllByWhere(DuerMessage.class,
                    "userid=" + quoteSqlString(this.getUserId()) + " AND msg_operation = " + MessageOperationShow + selection,
                    "sort_key desc, sub_msg_id desc, type asc limit " + pagesize);
            if (result_list != null && result_list.size() > 0)
                Collections.reverse(result_list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result_list;
    }

    /**
     * When logged in, starts one history request at a time, passes the deletion point, stores the
     * reply with overwrite enabled and answers from the local database. On failure, the local page
     * is returned only for a non-zero lastCtime, followed by a toast naming a server or network
     * error. When logged out, only the local page is returned, and only for a non-zero lastCtime.
     * A call made while a request is pending is ignored, and its listener is never called.
     */
    public void getHistory(final long lastCtime,
                           final IGetHistoryListener getHistoryListener) {
        try {
            if (DuerSDKImpl.getLogin().isLogin()) {
                if (chatHistoryRequest == null) {
                    chatHistoryRequest = new ChatHistoryRequest(lastCtime);

                    long delFrom = getDelDataServerTime();
                    if (delFrom > 0) {
                        chatHistoryRequest.setDelFrom(delFrom);
                    }
                    chatHistoryRequest.StartRequest(new IResponseListener() {
                        @Override
                        public void onRequestComplete(BaseResponse responses) {
                            // Cleared before the result is handled, so a new request can start
                            // even if the handling throws.
                            chatHistoryRequest = null;
                            try {
                                if (responses != null && responses.isSuccess()
                                        && responses.getData() instanceof ChatHistoryResponse) {
                                    ChatHistoryResponse resultResponse = (ChatHistoryResponse) responses
                                            .getData();
                                    JSONArray jsonArray = resultResponse.getMsgs();
                                    // The whole reply is written to the database first. The
                                    // listener then gets the local page, which also leaves out
                                    // rows the user deleted.
                                    saveHistoryMessage(jsonArray);

                                    List<DuerMessage> duerMessageList = getLocalHistory(lastCtime);
                                    if (getHistoryListener != null) {
                                        getHistoryListener.onGetHistoryResult(duerMessageList);
                                    }
                                } else {
                                    if (lastCtime != 0) {
                                        List<DuerMessage> duerMessageList = getLocalHistory(lastCtime);
                                        if (getHistoryListener != null) {
                                            getHistoryListener.onGetHistoryResult(duerMessageList);
                                        }
                                    }
                                    if (NetWorkUtil.isNetworkConnected(mContext)) {
                                        Toast.makeText(mContext, "服务器错误，请重试", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, "网络不给力，请检查网络设置", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                if (lastCtime != 0) {
                    List<DuerMessage> duerMessageList = getLocalHistory(lastCtime);
                    if (getHistoryListener != null) {
                        getHistoryListener.onGetHistoryResult(duerMessageList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each reply entry is parsed with saveDB true, so stored rows are overwritten but keep their
     * msg_operation. Entries that are not objects are skipped.
     */
    private void saveHistoryMessage(JSONArray jsonArray) {
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                int arraySize = jsonArray.length();
                for (int index = 0; index < arraySize; ++index) {
                    JSONObject jsonObject = jsonArray.optJSONObject(index);
                    if (jsonObject != null) {
                        createBubbleMessageList(jsonObject, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every visible message of the current user with sort_key at or above maxTimeStamp,
     * oldest first. No content filter is applied, and maxTimeStamp is used without the
     * seconds-to-milliseconds conversion of getLocalHistory. A value of 0 or less returns all
     * visible messages.
     */
    public List<DuerMessage> getImageMessages(long maxTimeStamp) {
        List<DuerMessage> result_list = null;
        try {
            String selection = "";
            if (maxTimeStamp > 0) {
                selection = " AND sort_key >=  " + maxTimeStamp;
            }

            result_list = ChatDbManager.getFinalDb(mContext).findAllByWhere(DuerMessage.class,
                    "userid=" + quoteSqlString(this.getUserId()) + " AND msg_operation = " + MessageOperationShow + selection,
                    "sort_key asc, sub_msg_id asc, type desc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result_list;
    }

    /**
     * Selects by client id when one is given, otherwise by server id, each together with
     * sub_msg_id. With neither id it returns all visible messages of the user, ordered by type
     * ascending.
     */
    public List<DuerMessage> getSingleImageMessage(String clientMsgId, String serverId, String subMsgId) {
        List<DuerMessage> result_list = null;
        try {
            String selection = "";
            if (!TextUtils.isEmpty(clientMsgId)) {
                selection = " AND client_msg_id = " + quoteSqlString(clientMsgId) + " AND sub_msg_id = " + quoteSqlString(subMsgId);
            } else if (!TextUtils.isEmpty(serverId)) {
                selection = " AND server_id = " + quoteSqlString(serverId) + " AND sub_msg_id = " + quoteSqlString(subMsgId);
            }

            result_list = ChatDbManager.getFinalDb(mContext).findAllByWhere(DuerMessage.class,
                    "userid=" + quoteSqlString(this.getUserId()) + " AND msg_operation = " + MessageOperationShow + selection,
                    " type asc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result_list;
    }

    /**
     * The clientMsgId argument is compared with the server_id column. Returns the first row for
     * that id, sub_msg_id and the current user, or null.
     */
    public DuerMessage searchSingleMessage(String clientMsgId, String sub_msg_id) {
        String clientSelect = "";
        try {
            if (!TextUtils.isEmpty(clientMsgId)) {
                clientSelect = "server_id=" + quoteSqlString(clientMsgId);
            }
            List<DuerMessage> messages = ChatDbManager.getFinalDb(mContext).findAllByWhere(DuerMessage.class,
                    clientSelect + " AND sub_msg_id=" + quoteSqlString(sub_msg_id)
                            + " AND userid=" + quoteSqlString(this.getUserId()));
            if (messages != null && messages.size() > 0) {
                return messages.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
