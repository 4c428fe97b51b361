/*
 * Runs one native video classification at a time and reports its two-number result once. classify
 * stores the caller's callback, subscribes to the classification topic and starts the native frame
 * reader on a new thread. onMessage then unsubscribes, parses the reply and clears the callback,
 * so the next classify is accepted.
 */
package com.iqiyi.vr.services.player;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.processservice.LogUtil;
import com.velreren.vr.service.VRServiceManager;

public class VideoClassifyService implements MessageService.MessageListener {

    public interface ClassifyCallback{
        void onResult(int leftWidth, int rightWidth);
    }

    private static VideoClassifyService instance = null;
    private ClassifyCallback callback = null;

    /**
     * Lazily created under the class lock, so concurrent first calls share one instance.
     */
    public synchronized static VideoClassifyService getInstance() {
        if(instance == null) {
            instance = new VideoClassifyService();
        }
        return instance;
    }

    public boolean classify(final String videoPath, ClassifyCallback listener) {
        Logger.error("classify", "classify == " + videoPath + ", " + listener);
        // A stored callback means a run is still in progress, so a second request is refused with
        // false.
        if(callback != null) {
            return false;
        }
        callback = listener;
        MessageService.getInstance().addListener("MessageKeyVideoClassify", this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                AndroidLitchGetVideoFrame(videoPath, VRServiceManager.getSystemInfoService().getVideoClassifySoPath());
            }
        }).start();
        return true;
    }

    protected native void AndroidLitchGetVideoFrame(String filePath, String soPath);

    @Override
    public void onMessage(String topic, String message) {
        MessageService.getInstance().removeListener("MessageKeyVideoClassify", this);
        Logger.error("classify", "onMessage == " + message);
        if(callback == null) {
            return;
        }
        int videoLeftRightMode = 0;
        int videoStereoType = 0;
        // The reply is two space-separated ints; for example, "1 2" gives onResult(1, 2). Any
        // other part count yields onResult(0, 0).
        String messages[] = message.split(" ");
        if( 2 == messages.length){
            try {
                videoLeftRightMode = Integer.parseInt(messages[0]);
                videoStereoType = Integer.parseInt(messages[1]);
            }catch (NumberFormatException e){
                LogUtil.logError("classify onMessage","string to int error");
                videoLeftRightMode = 0;
            }
        }
        callback.onResult(videoLeftRightMode, videoStereoType);
        callback = null;
    }
}
