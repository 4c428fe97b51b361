/*
 * Runs the chat client end to end against StubServer. The test configures the client and records
 * each listener callback as a string in a blocking queue. It then connects in the background,
 * sends a message through MessageSender and reads the room message back. Callbacks and send
 * results arrive on other threads, so each wait is a poll with a ten-second limit that gives null
 * on timeout. A second send with an empty room id must fail.
 */
package com.iqiyi.livechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.iqiyi.livechat.common.ChatListener;
import com.iqiyi.livechat.connection.LiveChatClient;
import com.iqiyi.livechat.connection.MessageSender;
import com.iqiyi.livechat.sdk.core.http.ApiResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveChatClientTest {

    /**
     * The listener fills this queue from client threads, and the test takes from it in order,
     * blocking until an event arrives.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Test
    public void joinsTheRoomSendsAndReceivesThroughTheConnection() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The connect event below is expected with status code 10069, the same number passed first
        // here.
        LiveChatClient.configure(app, (short) 10069, "8.3", "app", "user", 4242L, "cookie", 21, "8.3", "passport");
        LiveChatClient.setChatListener(new ChatListener() {
            public void onConnect(Context context, int statusCode, String message) {
                events.add("connect:" + statusCode);
            }

            public void onConnectLost(Context context, int statusCode, String message) {
                events.add("lost");
            }

            public void onConnectFailure(Context context, int statusCode, String message) {
                events.add("failure:" + message);
            }

            // Callback results are not recorded, so they cannot take a queue slot ahead of the
            // message event the test waits for.
            public void onMessageCallBack(Context context, int priority, int statusCode, long messageId, String message) {
            }

            public void onMessage(Context context, int msgType, String message, long time) {
                events.add("message:" + message);
            }

            public void onRoomClosed(Context context) {
                events.add("closed");
            }
        });

        LiveChatClient.connectInBackground(app);
        // A timeout gives null here, which fails the equality check.
        assertEquals("connect:10069", events.poll(10, TimeUnit.SECONDS));

        Map<String, String> params = new HashMap<>();
        params.put("agenttype", "21");
        params.put("nickname", "viewer");
        params.put("device_id", LiveChatClient.getDeviceIdForContext(app));
        params.put("room_id", "4242");
        params.put("content", "hello room");
        BlockingQueue<ApiResponse> sent = new LinkedBlockingQueue<>();
        MessageSender.sendMessage(app, params, sent::add);

        ApiResponse result = sent.poll(10, TimeUnit.SECONDS);
        assertNotNull(result);
        assertTrue(result.isSuccess());
        String event = events.poll(10, TimeUnit.SECONDS);
        assertTrue(event, event.startsWith("message:"));
        // The payload is a JSON array. Its first object carries the type t, the content and the
        // nickname checked below.
        JSONObject message = new JSONArray(event.substring("message:".length())).getJSONObject(0);
        assertEquals("51", message.getString("t"));
        assertEquals("hello room", message.getString("content"));
        assertEquals("viewer", message.getString("nickname"));

        // Reusing the same params with only room_id emptied makes that field the sole cause of the
        // failure.
        params.put("room_id", "");
        MessageSender.sendMessage(app, params, sent::add);
        // If no result arrives in time, poll returns null and this line throws
        // NullPointerException instead of failing the assert.
        assertTrue(!sent.poll(10, TimeUnit.SECONDS).isSuccess());

        LiveChatClient.disconnectInBackground(app);
    }
}
