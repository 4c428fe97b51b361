/*
 * Drives the live chat service through its engine-facing calls against the stub server. recording
 * turns four of the callback's seven methods into text events in a list. await idles the main
 * looper and scans that list until an event with the wanted prefix appears. The test opens a room,
 * waits to connect and sends a message. It then waits for both the send result and the room
 * echoing the message back.
 */
package com.velreren.vr.service.livechat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velreren.vr.app.VRApplication;
import com.velreren.vr.service.VRServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = VRApplication.class)
public class LiveChatServiceTest {

    /** The engine's side: each callback as an event text. */
    static LiveChatServiceCallback recording(final List<String> events) {
        // Lost connections, closed rooms and per-message callbacks are ignored, so only connect,
        // failure, sent and message events can be awaited.
        return new LiveChatServiceCallback() {
            public void onMessage(int appid, String msgItem, long msgId, String t) {
                events.add("message:" + msgItem);
            }

            public void onMessageCallBack(int appid, int errorCode, long msgId, String content) {
            }

            public void onChatSendMsgResult(boolean sendMsgResult, String errCode, String errMsg) {
                events.add("sent:" + sendMsgResult);
            }

            public void onRoomClosed() {
            }

            public void onConnectLost(int appid, String msg) {
            }

            public void onConnect(int appid, String msg) {
                events.add("connect");
            }

            public void onConnectFailure(int appid, String msg) {
                events.add("failure");
            }
        };
    }

    /** Runs the main looper until an event starting with prefix has come (or about ten seconds pass). */
    static String await(List<String> events, String prefix) throws InterruptedException {
        // 200 rounds of an idle and a 50 ms sleep, about ten seconds, before giving up with null.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String event : events) {
                if (event.startsWith(prefix)) {
                    return event;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void theEnginesChatRoomConnectsSendsAndReceivesTheRoomsMessages() throws Exception {
        StubServer.start();
        // Copy-on-write, because callbacks may add events while await iterates the list, which a
        // plain ArrayList could answer with ConcurrentModificationException.
        List<String> events = new CopyOnWriteArrayList<>();
        LiveChatService chat = VRServiceManager.getLiveChatService();
        chat.setLiveChatMessageCallback(recording(events));
        // the way the engine's scripts open a live room's chat
        chat.init((short) 1, "key", "", "", 4242L, "token", 21, "", "passport");
        chat.registerMsgRevLis();
        chat.startWork();
        // A connect failure is recorded but not awaited here, so it shows up as await timing out
        // and returning null.
        assertNotNull(await(events, "connect"));
        chat.sendChatMsg(21, "cookie", "", 4242L, "viewer", "", "hello room", "", 1);

        assertNotNull(await(events, "sent:true"));
        // the room's chat message comes back to the engine
        String message = await(events, "message:");
        assertTrue(String.valueOf(message), message != null && message.contains("hello room"));
        chat.stopWork();
    }
}
