/*
 * Lazily creates one shared VRService for video classification and initializes it on first access.
 * Initialization has no work to do and always reports success.
 */
package com.velreren.vr.service.videoclassifier;

import com.velreren.vr.service.VRService;
import com.velreren.vr.service.VRServiceCallback;

public class VideoClassifierService extends VRService {
    private static VideoClassifierService instance;

    public static synchronized VideoClassifierService getInstance() {
        if (null == instance) {
            instance = new VideoClassifierService();
            // No callback is passed here, so this first initialize sets the status without
            // notifying anyone.
            instance.initialize(null);
        }
        return instance;
    }

    private VideoClassifierService() {
    }

    @Override
    public int initialize(VRServiceCallback callback) {
        status = STATUS_SUCCEED;
        if (callback != null) {
            callback.onInitializeStatus(status);
        }
        return status;
    }
}
