/*
 * Runs the capture loop on the handler's thread. It asks the camera for a preview frame, sends the
 * frame to a detector thread, and reacts to that thread's result messages. A partial or failed
 * alignment requests another frame. A full alignment stops the preview and holds the SUCCESS state
 * until a restart message resumes scanning. quitSynchronously shuts the detector down.
 */
package com.iqiyi.pay.wallet.scan.ui;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.scan.camera.CameraManager;
import com.iqiyi.pay.wallet.scan.detection.BoxAlignThread;
import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
final class CaptureHandler extends Handler {

    private static final String TAG = CaptureHandler.class.getSimpleName();

    private final CaptureActivity activity;
    private final BoxAlignThread detectorThread;
    /**
     * Read only by restartPreviewAndDecode, which acts only in SUCCESS.
     */
    private ScanState state;
    private CameraManager cameraManager;

    private enum ScanState {
        PREVIEW, SUCCESS, DONE
    }

    CaptureHandler( CaptureActivity activity, CameraManager cameraManager) {
        this.activity = activity;
        this.detectorThread = new BoxAlignThread(activity, cameraManager);
        this.detectorThread.start();
        // SUCCESS is set first so that the restartPreviewAndDecode call below is not skipped.
        this.state = ScanState.SUCCESS;
        this.cameraManager = cameraManager;
        this.cameraManager.startPreview();
        // Start ourselves capturing previews and decoding.
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage( Message message) {
        // A restart message only takes effect after a full alignment has left the state at
        // SUCCESS.
        if (message.what == ResourceIds.Ids.box_align_restart){
            restartPreviewAndDecode();
        }
        if (message.what == ResourceIds.Ids.box_align_result) {
            ErrorLogger.log(TAG, "Got align result, not full aligned");
            state = ScanState.PREVIEW;
            BoxAlignUtils.BoxAlignResult result = (BoxAlignUtils.BoxAlignResult) message.obj;
            if (result != null) {
                activity.onBoxAlignResult(result);
            }

            requestPreviewFrame();
        } else if (message.what == ResourceIds.Ids.box_align_success){
            ErrorLogger.log(TAG, "Got align result, aligned");
            state = ScanState.SUCCESS;
            BoxAlignUtils.BoxAlignResult result = (BoxAlignUtils.BoxAlignResult) message.obj;
            if (result != null) {
                activity.onBoxAlignResult(result);
            }
            // No new frame is requested here, so scanning pauses until a box_align_restart message
            // arrives.
            cameraManager.stopPreview();
        } else if (message.what == ResourceIds.Ids.box_align_failed){
            ErrorLogger.log(TAG, "box_align_failed # requestPreviewFrame");
            state = ScanState.PREVIEW;
            requestPreviewFrame();
        }
    }

    private void requestPreviewFrame() {
        // When the camera is busy, a box_align_failed message is posted after 80 ms. That message
        // lands back here, so the request is retried until the camera is free.
        if (!cameraManager.isBusy()){
            cameraManager.requestPreviewFrame(detectorThread.getHandler(), ResourceIds.Ids.detector_previewing);

        } else {
            sendEmptyMessageDelayed(ResourceIds.Ids.box_align_failed, 80);
        }
    }

    void quitSynchronously() {
        state = ScanState.DONE;
        cameraManager.stopPreview();
        Message quit = Message.obtain(detectorThread.getHandler(), ResourceIds.Ids.detector_quit);
        quit.sendToTarget();
        // The join is bounded: if the detector thread has not exited after 500 ms, shutdown
        // continues anyway.
        try {
            // Wait at most half a second
            detectorThread.join(500L);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // Be absolutely sure we don't send any queued up messages
        removeMessages(ResourceIds.Ids.box_align_result);
        removeMessages(ResourceIds.Ids.box_align_failed);
    }

    private void restartPreviewAndDecode() {
        if (state == ScanState.SUCCESS) {
            ErrorLogger.log(TAG, "restartPreviewAndDecode");
            state = ScanState.PREVIEW;
            cameraManager.startPreview();
            requestPreviewFrame();
        }
    }

}
