// Stand-in for the native player service (libqiyiplayer): initialization succeeds; log level, user and 3D audio are taken.
package com.iqiyi.vr.services.player;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(QiyiPlayerService.class)
public class ShadowQiyiPlayerService extends ShadowPlayerService {

    @Implementation
    protected int QiyiInitPlayerService(String jsonBundle) {
        return PlayerService.State.Initialized.getCode();
    }

    @Implementation
    protected void QiyiPlayerServiceEnable3DAudio(boolean enable) {
    }

    @Implementation
    protected void QiyiPlayerServiceSetLogLevel(int logLevel) {
    }

    @Implementation
    protected void QiyiPlayerServiceUpdateUserInfo(String userId, String qyId, int logInStatus, int vipType) {
    }
}
