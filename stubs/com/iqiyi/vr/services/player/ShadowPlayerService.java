// Stand-in for the native player service (libqiyiplayer): hands out player ids and initializes at once.
package com.iqiyi.vr.services.player;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicInteger;

@Implements(PlayerService.class)
public class ShadowPlayerService {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    @Implementation
    protected int createVideoPlayer(int serviceId) {
        return NEXT_ID.getAndIncrement();
    }
}
