package com.velreren.vr.service.livechat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velreren.vr.app.VRApplication;
import com.velreren.vr.service.VRServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = VRApplication.class)
public class LiveChatServiceTest {

    @Test
    public void theEnginesChatRoomConnectsAndSendsAMessage() throws Exception {
        StubServer.start();
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        LiveChatService chat = VRServiceManager.getLiveChatService();
        chat.setLiveChatMessageCallback(new LiveChatServiceCallback() {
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
        });
        // the way the engine's scripts open a live room's chat
        chat.init((short) 1, "key", "", "", 4242L, "token", 21, "", "passport");
        chat.registerMsgRevLis();
        chat.startWork();
        chat.sendChatMsg(21, "cookie", "", 4242L, "viewer", "", "hello room", "", 1);

        boolean sent = false;
        boolean connected = false;
        for (int i = 0; i < 200 && (!connected || !sent); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String event = events.poll(50, TimeUnit.MILLISECONDS);
            if (event == null) {
                continue;
            }
            if (event.equals("sent:true")) {
                sent = true;
            } else if (event.equals("connect")) {
                connected = true;
            }
        }
        assertTrue(connected);
        assertTrue(sent);
        chat.stopWork();
    }
}
