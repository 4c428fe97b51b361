// Stand-in for the native card-edge detection thread: each preview frame it is given comes back as not aligned.
package com.iqiyi.pay.wallet.scan.detection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.scan.camera.CameraManager;
import com.iqiyi.pay.wallet.scan.ui.CaptureActivity;

import java.util.concurrent.CountDownLatch;

public class BoxAlignThread extends Thread {

    private final CaptureActivity activity;
    private final CountDownLatch ready = new CountDownLatch(1);
    private Handler handler;

    public BoxAlignThread(CaptureActivity activity, CameraManager cameraManager) {
        this.activity = activity;
    }

    public Handler getHandler() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == ResourceIds.Ids.detector_quit) {
                    Looper.myLooper().quit();
                } else if (message.what == ResourceIds.Ids.detector_previewing && activity.getHandler() != null) {
                    // Each previewing message is answered as not aligned; no frame data is looked
                    // at, unlike the native detector.
                    Message.obtain(activity.getHandler(), ResourceIds.Ids.box_align_failed).sendToTarget();
                }
            }
        };
        ready.countDown();
        Looper.loop();
    }
}
