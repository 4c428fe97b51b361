/*
 * Receives a login result bundle; the activities shown pass null on failure, cancel or an unusable
 * response.
 */
package com.iqiyi.vr.common.passport.sdklogin;

import android.os.Bundle;

public interface QiyiVRCallback {
    void callback(Bundle bundle);
}
