// Stand-in server routes for share, push, live chat and voice.
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EdgeRoutes {

    /** Push register server: device id to the token it last uploaded. */
    static final Map<String, String> pushTokens = new ConcurrentHashMap<>();

    static ChatBroker chatBroker;

    /** The show-room broker: the client takes only a host from the broker list and adds the scheme and this port. */
    static final int SHOW_ROOM_PORT = 7532;
    static ChatBroker showRoomBroker;
    /** Rooms whose broker list was asked for in show-room mode: their chat messages are typed for show rooms. */
    static final Set<String> showRooms = ConcurrentHashMap.newKeySet();

    /** Voice upload server: remote path to the bytes it received. */
    static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    /** Voice meta server: remote path to the metadata reported for it. */
    static final Map<String, String> recordMetas = new ConcurrentHashMap<>();

    private EdgeRoutes() {
    }

    static void register(StubServer server) {
        server.register("push-register.example", "/mbdpushservice/api/v2/device/upload.action", request -> {
            String token = request.param("token");
            String sign = request.param("sign");
            if (token == null || token.isEmpty() || sign == null || sign.isEmpty()) {
                return StubServer.Response.json("{\"code\":\"E00001\",\"msg\":\"token and sign required\"}");
            }
            pushTokens.put(String.valueOf(request.param("deviceId")), token);
            return StubServer.Response.json("{\"code\":\"A00000\"}");
        });
        server.register("pingback.example", "/v5/mbd/push", request -> StubServer.Response.json("{}"));
        server.register("pingback.example", "/v5/zblts/connerr", request -> StubServer.Response.json("{}"));

        server.register("api.service.example", "/apis/public/audio/upload", request -> {
            String token = request.param("access_token");
            if (token == null || token.isEmpty() || request.body.length == 0) {
                return StubServer.Response.json("{\"code\":\"A00001\",\"msg\":\"token and file required\"}");
            }
            String name = String.valueOf(request.param("file_name"));
            String path = "/" + request.param("biz_type") + "/" + name;
            uploads.put(path, request.body);
            String data = "{\"share_url\":\"http://api.service.example/share" + path + "\",\"file_id\":\"" + uploads.size()
                    + "\",\"file_path\":\"" + path + "\"}";
            return StubServer.Response.json("{\"code\":\"A00000\",\"msg\":\"ok\",\"data\":" + JSONObject.quote(data) + "}");
        });

        // Voice record token and meta servers; their success code is the value the code hides
        // (an empty string).
        server.register("api.service.example", "/apis/public/token", request -> {
            String token = "t" + Math.abs((request.param("uid") + ":" + request.param("authcookie")).hashCode());
            return StubServer.Response.json("{\"code\":\"\",\"data\":{\"access_token\":\"" + token + "\"}}");
        });
        server.register("api.service.example", "/apis/public/audio/meta", request -> {
            try {
                JSONObject meta = new JSONObject(new String(request.body, StandardCharsets.UTF_8));
                if (!uploads.containsKey(meta.optString("file_location"))) {
                    return StubServer.Response.json("{\"code\":\"A00002\",\"msg\":\"no such file\"}");
                }
                recordMetas.put(meta.getString("file_location"), meta.toString());
                return StubServer.Response.json("{\"code\":\"\"}");
            } catch (JSONException e) {
                return StubServer.Response.json("{\"code\":\"A00001\",\"msg\":\"meta is not JSON\"}");
            }
        });
        server.register("api.service.example", "/apis/public/gateway/dueros/v2full", request -> {
            // The voice gateway turns the NLU result of a message into a command: an intent with
            // its slots when the NLU named one; without one it gives no command.
            try {
                JSONObject message = new JSONObject(new String(request.body, StandardCharsets.UTF_8));
                JSONObject nlu = message.optJSONObject("result") == null ? null : message.getJSONObject("result").optJSONObject("nlu");
                String session = message.optString("sessionid", "s" + Math.abs(message.optString("msgid").hashCode()));
                JSONObject data = new JSONObject().put("sessionid", session).put("command", "");
                if (nlu != null && !nlu.optString("intent").isEmpty()) {
                    data.put("command", new JSONObject().put("type", 7).put("act", nlu.optString("domain"))
                            .put("action", new JSONObject()
                                    .put("intent", nlu.getString("intent"))
                                    .put("action", nlu.optString("domain"))
                                    .put("params", nlu.optJSONObject("slots") == null ? new JSONObject() : nlu.getJSONObject("slots")))
                            .toString());
                }
                return StubServer.Response.json(new JSONObject().put("code", "A00000").put("data", data).toString());
            } catch (JSONException e) {
                return StubServer.Response.json("{\"code\":\"E00001\",\"msg\":\"message is not JSON\"}");
            }
        });

        server.register("content-filter.example", "/antispam_v2/detect", request -> {
            try {
                JSONObject params = new JSONObject(new String(request.body, StandardCharsets.UTF_8)).optJSONObject("params");
                String text = params == null ? "" : params.optString("text");
                JSONObject data = new JSONObject().put("label", text.isEmpty() ? "bad" : "ok").put("typeId", request.param("typeId"));
                return StubServer.Response.json(new JSONObject().put("code", "A0000").put("data", data).toString());
            } catch (JSONException e) {
                return StubServer.Response.json("{\"code\":\"E0001\",\"msg\":\"post is not JSON\"}");
            }
        });

        try {
            chatBroker = new ChatBroker(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.register("chat.example", "/apis/msg/broker_addr.action", request -> StubServer.Response.json(
                "{\"code\":\"A00000\",\"data\":{\"broker_addr\":[\"" + chatBroker.address() + "\"],\"keepalive\":60}}"));
        server.register("chat-tcp.example", "/apis/qx/broker_addr.action", request -> {
            if (request.param("r") == null || request.param("sg") == null) {
                return StubServer.Response.json("{\"code\":\"E00001\",\"msg\":\"r and sg required\"}");
            }
            synchronized (EdgeRoutes.class) {
                if (showRoomBroker == null) {
                    showRoomBroker = new ChatBroker(SHOW_ROOM_PORT);
                }
            }
            showRooms.add(request.param("r"));
            return StubServer.Response.json("{\"code\":\"A00000\",\"data\":{\"broker_addr\":[\"127.0.0.1\"],\"keepalive\":60}}");
        });
        server.register("chat.example", "/apis/msg/send_msg.action", request -> {
            String room = request.param("room_id");
            String content = request.param("content");
            if (room == null || room.isEmpty() || content == null || content.isEmpty() || request.param("sg") == null) {
                return StubServer.Response.json("{\"code\":\"E00001\",\"msg\":\"room_id, content and sg required\"}");
            }
            if (chatBroker.closedRooms.contains(room)) {
                return StubServer.Response.json("{\"code\":\"E00009\",\"msg\":\"room closed\"}");
            }
            long id = chatBroker.nextId();
            try {
                // a chat message: type 300001 in a show room, 51 in a normal room
                JSONObject message = new JSONObject()
                        .put("t", showRooms.contains(room) ? "300001" : "51")
                        .put("id", id)
                        .put("nickname", String.valueOf(request.param("nickname")))
                        .put("content", content);
                String messages = new JSONArray().put(message).toString();
                chatBroker.publish(room, id, messages);
                if (showRoomBroker != null) {
                    showRoomBroker.publish(room, id, messages);
                }
            } catch (JSONException e) {
                return StubServer.Response.status(500, e.toString());
            }
            return StubServer.Response.json("{\"code\":\"A00000\",\"msg\":\"sent\",\"data\":{\"id\":" + id + "}}");
        });
        server.register("chat.example", "/apis/msg/pull_msgs.action", request -> {
            String room = String.valueOf(request.param("room_id"));
            long lastId = parseLong(request.param("last_msg_id"));
            JSONArray latest = new JSONArray();
            try {
                for (String batch : chatBroker.history.getOrDefault(room, List.of())) {
                    JSONArray messages = new JSONArray(batch);
                    for (int i = 0; i < messages.length(); i++) {
                        if (messages.getJSONObject(i).optLong("id") > lastId) {
                            latest.put(messages.getJSONObject(i));
                        }
                    }
                }
                JSONObject data = new JSONObject()
                        .put("pull_supported", chatBroker.closedRooms.contains(room) ? 2 : 1)
                        .put("request_interval", 5)
                        .put("latest_msg", latest);
                return StubServer.Response.json(new JSONObject().put("code", "A00000").put("data", data).toString());
            } catch (JSONException e) {
                return StubServer.Response.status(500, e.toString());
            }
        });
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
