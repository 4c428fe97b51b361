package com.velreren.vr.service.livechat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velreren.vr.app.VRApplication;
import com.velreren.vr.service.VRServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/**
 * A show room's chat. A class of its own: the chat client keeps its mode and broker list for the
 * process, and each test class runs in a process of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VRApplication.class)
public class LiveChatShowRoomTest {

    @Test
    public void theShowRoomConnectsThroughItsBrokerAndHandsOnTheRoomsChat() throws Exception {
        StubServer.start();
        List<String> events = new CopyOnWriteArrayList<>();
        LiveChatService chat = VRServiceManager.getLiveChatService();
        chat.setLiveChatMessageCallback(LiveChatServiceTest.recording(events));
        // the way the engine's scripts open a show room's chat
        chat.init((short) 1, "key", "", "", 4343L, "token", 21, "", "passport");
        chat.setQixiuParams("sign-key", 1, 7, "", "");
        chat.registerMsgRevLis();
        chat.startWork();
        // On failure the whole event list is shown, including any "failure".
        assertNotNull(String.valueOf(events), LiveChatServiceTest.await(events, "connect"));
        chat.sendChatMsg(21, "cookie", "", 4343L, "viewer", "", "hello show", "", 1);

        // Unlike the live room, the send result is not awaited here. Only the room's message
        // coming back is checked.
        String message = LiveChatServiceTest.await(events, "message:");
        assertTrue(String.valueOf(message), message != null && message.contains("hello show"));
        chat.stopWork();
    }
}
