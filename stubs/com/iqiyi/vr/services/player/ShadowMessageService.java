// Stand-in for the native player's message queue (libqiyiplayer): the player stand-in posts here, the service's thread takes them.
package com.iqiyi.vr.services.player;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@Implements(MessageService.class)
public class ShadowMessageService {
    private static final LinkedBlockingQueue<String[]> QUEUE = new LinkedBlockingQueue<>();

    static void post(String key, String payload) {
        QUEUE.add(new String[]{key, payload == null ? "" : payload});
    }

    @Implementation
    protected String[] HandleNativeMessage() {
        try {
            return QUEUE.poll(200, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
