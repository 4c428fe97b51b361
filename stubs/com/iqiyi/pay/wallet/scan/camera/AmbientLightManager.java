// Stand-in for the card-scan light sensor (a device): there is no sensor, so the torch is never switched.
package com.iqiyi.pay.wallet.scan.camera;

import android.content.Context;

public class AmbientLightManager {

    public AmbientLightManager(Context context) {
    }

    public void start(CameraManager cameraManager) {
    }

    public void stop() {
    }
}
