/*
 * Runs a portrait camera screen that scans a bank card and returns its number and a cropped image
 * to the caller. Each resume builds a new CameraManager in startCamera, and the camera opens in
 * initCamera once both the CAMERA permission and the preview surface exist; hasSurface, kept by
 * the SurfaceHolder callbacks, decides whether that happens at once or waits for surfaceCreated. A
 * CaptureHandler then drives box detection, and a box result carrying a bitmap starts a
 * CardScanTask for upload and recognition. onPause tears all of this down again. The task reads
 * state back through getAccessToken, isPageResumed, progressView and restartDetection.
 */
package com.iqiyi.pay.wallet.scan.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.pingback.PingbackEvent;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.scan.camera.AmbientLightManager;
import com.iqiyi.pay.wallet.scan.camera.CameraManager;
import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;
import com.iqiyi.pay.wallet.scan.detection.DumpConfig;
import com.iqiyi.pay.wallet.scan.ui.widget.BoxDetectorView;
import com.iqiyi.pay.wallet.scan.ui.widget.FixedSizeLayout;

import java.io.IOException;

public final class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();
    private CameraManager cameraManager;
    private CardScanTask recognizeTask;
    /**
     * Package-private so CardScanTask can hide it when it delivers a result; startRecognition
     * shows it.
     */
    View progressView;

    private AmbientLightManager ambientLightManager;

    private BoxDetectorView boxDetectorView;
    private TextView hintView;
    private TextView realNameView;
    /**
     * Taken from the "extra.real_name" intent extra; when non-empty it is shown above the framing
     * rectangle.
     */
    private String realName;
    private FixedSizeLayout surfaceContainer;

    /**
     * True from surfaceCreated until surfaceDestroyed; surfaceCreated acts only when this flips
     * from false to true, so the camera is not opened twice for one surface.
     */
    private boolean hasSurface;

    /**
     * Request for the CAMERA permission
     */
    private static final int REQUEST_CAMERA_AND_STORAGE = 10000;

    // The caller requested to do the permission flow.
    private boolean permissionRequesting = false;
    /**
     * Created in initCamera after the driver opens. It is cleared in startCamera and onPause, so
     * restartDetection does nothing while the camera is closed.
     */
    private CaptureHandler captureHandler;

    /**
     * May return null between onPause and the next successful initCamera.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    /**
     * Called by CardScanTask after a failed recognition, so detection resumes 100 ms later.
     */
    void restartDetection() {
        if (captureHandler != null) {
            captureHandler.sendEmptyMessageDelayed(R.id.box_align_restart, 100);
        }
    }

    /**
     * Read by CardScanTask to build the upload URL; it is null when the intent has no
     * "extra.access_token" extra.
     */
    String getAccessToken() {
        return accessToken;
    }

    private String accessToken;
    /**
     * True from the end of onResume until onPause; CardScanTask only delivers a result while this
     * holds.
     */
    private boolean resumed;

    public boolean isPageResumed() {
        return resumed;
    }

    /**
     * A missing title view or any other failure here is only logged, so the scan screen still
     * opens.
     */
    private void initTitleBar() {
        try {
            ((TextView) findViewById(R.id.phoneTitle)).setText(R.string.qy_w_bankcardscan_capture_title);
            findViewById(R.id.phoneTopBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Window window = getWindow();
        // The screen stays awake while the user holds the card in front of the camera.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.p_w_bankcardscan_capture_activity);
        initTitleBar();
        progressView = findViewById(R.id.qy_w_bankcardscan_progress_view);
        boxDetectorView = (BoxDetectorView) findViewById(R.id.qy_w_bankcardscan_box_view);
        realNameView = (TextView) findViewById(R.id.qy_w_bankcardscan_real_name);
        hintView = (TextView) findViewById(R.id.qy_w_bankcardscan_hint);
        surfaceContainer = (FixedSizeLayout) findViewById(R.id.qy_w_bankcardscan_surface_container);
        // Places the owner-name and hint labels just outside the framing rectangle each time the
        // box view lays out. It waits until a camera manager exists, the view has non-zero bounds,
        // and both the framing rect and the screen resolution are known.
        boxDetectorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v,
                                       int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (cameraManager == null) {
                    return;
                }
                if (left == 0 && top == 0 && right == 0 && bottom == 0) {
                    return;
                }
                Point screenResolution = cameraManager.getScreenResolution();
                Rect matrix = cameraManager.getFramingRect();
                if (matrix == null || screenResolution == null) {
                    return;
                }
                int margin = getResources().getDimensionPixelSize(R.dimen.p_dimen_15);
                if (!TextUtils.isEmpty(realName)) {
                    RelativeLayout.LayoutParams realNameLp = (RelativeLayout.LayoutParams) realNameView.getLayoutParams();
                    realNameLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.qy_w_bankcardscan_surface_container);
                    // The label is aligned to the container bottom, so this margin lifts it above
                    // the frame top; for example bottom 1000, frame top 300 and margin 30 give
                    // 730.
                    realNameLp.bottomMargin = bottom - matrix.top + margin;
                    realNameView.setLayoutParams(realNameLp);
                    realNameView.setText(
                            getString(R.string.qy_w_bankcardscan_owner_hint_fmt, realName));
                    realNameView.setVisibility(View.VISIBLE);
                }
                RelativeLayout.LayoutParams hintLp = (RelativeLayout.LayoutParams) hintView.getLayoutParams();
                // Aligned to the container top, this puts the hint one margin below the frame
                // bottom; for example top 0, frame bottom 700 and margin 30 give 730.
                hintLp.topMargin = top + matrix.bottom + margin;
                hintLp.addRule(RelativeLayout.ALIGN_TOP, R.id.qy_w_bankcardscan_surface_container);
                hintView.setLayoutParams(hintLp);
                hintView.setVisibility(View.VISIBLE);
                // The new layout params were set inside a layout callback, so the hint's relayout
                // is requested on the next pass through a post.
                v.post(relayoutRunnable);
            }
        });
        Intent intent = getIntent();
        // Both dump flags default to false and are reset in finish.
        DumpConfig.setDumpFrame(intent.getBooleanExtra("extra.flag.dump_frame", false));
        DumpConfig.setDumpResult(intent.getBooleanExtra("extra.flag.dump_result", false));
        realName = intent.getStringExtra("extra.real_name");
        accessToken = intent.getStringExtra("extra.access_token");

        hasSurface = false;
        // Started with each new camera manager in startCamera and stopped in onPause.
        ambientLightManager = new AmbientLightManager(this);
        ((PingbackEvent) PingbackBuilder.addParam("t", "22")
                .addParam("rpage", "bankcard_scan"))
                .send();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_AND_STORAGE) {
            // An empty grantResults array, as for a cancelled request, is handled like a denial: a
            // toast is shown and the screen finishes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // User granted the CAMERA permission.
                permissionRequesting = false;
            } else {
                onPermissionDenied();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The permission is checked on every resume. When the system says a rationale should be
        // shown, the screen gives up with a toast instead of asking again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                onPermissionDenied();
            } else {
                permissionRequesting = true;
                // The surface callback is registered before the dialog appears, so hasSurface
                // tracks a surface created meanwhile. When the screen resumes after a grant,
                // startCamera then calls initCamera directly if that surface still exists.
                ((SurfaceView) findViewById(R.id.qy_w_bankcardscan_preview_view)).getHolder().addCallback(this);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_AND_STORAGE);
            }
        } else {
            startCamera();
        }
        resumed = true;
    }

    private final Runnable relayoutRunnable = new Runnable() {
        @Override
        public void run() {
            hintView.requestLayout();
        }
    };

    /**
     * A new CameraManager is built on every resume, since onPause closed the previous driver. The
     * handler is reset so that initCamera builds a fresh one bound to this manager.
     */
    private void startCamera() {
        cameraManager = new CameraManager(getApplication());
        // The box view gets each new manager so its drawing follows the camera that is currently
        // open.
        boxDetectorView.setCameraManager(cameraManager);
        boxDetectorView.setVisibility(View.VISIBLE);
        captureHandler = null;

        ambientLightManager.start(cameraManager);

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.qy_w_bankcardscan_preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // A surface that survived the pause is reused at once; otherwise initCamera waits for
        // surfaceCreated.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The handler is stopped before the driver closes, the reverse of the order in which
        // initCamera creates them.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        ambientLightManager.stop();
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        // The callback stays registered while a surface exists, so surfaceDestroyed can still
        // clear hasSurface.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.qy_w_bankcardscan_preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
        // deliverResult returns early for a cancelled task, so a recognition that was still
        // running cannot finish this screen after a pause.
        if (recognizeTask != null) {
            recognizeTask.cancel(true);
        }
        resumed = false;
    }

    @Override
    public void finish() {
        super.finish();
        // The dump flags set from the intent in onCreate are reset once the screen finishes.
        DumpConfig.reset();
    }

    @Override
    public void onBackPressed() {
        // The title bar's back button also routes here, so both ways out report RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The focus and camera keys are consumed without action. The volume keys zoom in and out
        // and are consumed even without a camera, so the volume is never changed from this screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                result = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (cameraManager != null) {
                    cameraManager.setZoom(true);
                }
                result = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (cameraManager != null) {
                    cameraManager.setZoom(false);
                }
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; initCamera then throws IllegalStateException for it.
        if (holder == null) ErrorLogger.log(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        if (!hasSurface) {
            hasSurface = true;
            // While the permission dialog is pending no camera manager exists yet, so only
            // hasSurface is recorded.
            if (cameraManager != null) {
                initCamera(holder);
            }
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next startCamera waits for a fresh surfaceCreated.
        hasSurface = false;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // An already open camera means a late surface callback, so nothing is reopened.
        if (cameraManager.isOpen()) {
            ErrorLogger.log(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // An existing handler is kept; startCamera and onPause set it to null so that a new
            // one is built here.
            if (captureHandler == null) {
                captureHandler = new CaptureHandler(this, cameraManager);
            }
            setPreviewSize(surfaceHolder);
        } catch (IOException ioe) {
            ErrorLogger.log(TAG, "Failed to openDriver", ioe);
            // Any failure to open the camera ends the screen the same way as a denied permission.
            onPermissionDenied();
        } catch (RuntimeException e) {
            ErrorLogger.log(TAG, "Unexpected error initializing camera", e);
            onPermissionDenied();
        }
    }

    private void onPermissionDenied() {
        ToastUtils.showStringResToast(this, R.string.qy_w_bankcardscan_permission_denied);
        finish();
    }

    /**
     * Sizes the preview to the full screen width and scales its height to the camera's aspect
     * ratio. For example, a 1080x1920 screen with a 640x480 camera gives cameraWidth 480 and
     * cameraHeight 640, so previewHeight = 640 * 1080 / 480 = 1440. The two ratios are only
     * logged.
     */
    private void setPreviewSize(SurfaceHolder holder) {
        Point cameraResolution = cameraManager.getCameraResolution();
        Point screenResolution = cameraManager.getScreenResolution();
        if (cameraResolution == null || screenResolution == null) {
            return;
        }

        int screenWidth = screenResolution.x, screenHeight = screenResolution.y;
        int cameraWidth, cameraHeight;
        // Orient the camera resolution the same way as the screen
        if (screenWidth > screenHeight) {
            cameraWidth = Math.max(cameraResolution.x, cameraResolution.y);
            cameraHeight = Math.min(cameraResolution.x, cameraResolution.y);
        } else {
            cameraWidth = Math.min(cameraResolution.x, cameraResolution.y);
            cameraHeight = Math.max(cameraResolution.x, cameraResolution.y);
        }
        float previewRatio = cameraWidth * 100.0f / cameraHeight;
        float screenRatio = screenWidth * 100.0f / screenHeight;
        ErrorLogger.log(TAG, "Resize display, Screen ratio = " + screenRatio
                + ", preview ratio = " + previewRatio);
        // Integer division truncates, so the height can be up to one pixel short.
        int previewHeight = cameraHeight * screenWidth / cameraWidth;
        cameraManager.setDesiredPreviewSize(screenWidth, previewHeight);
        surfaceContainer.setFixedSize(screenWidth, previewHeight);
        holder.setFixedSize(screenWidth, previewHeight);
        ErrorLogger.log(TAG, "Set fixed size: " + screenWidth + "x" + previewHeight);
    }

    public void startRecognition(Bitmap bitmap) {
        // Any running task is cancelled first, so at most one recognition is active at a time.
        if (recognizeTask != null && !recognizeTask.isCancelled()) {
            recognizeTask.cancel(true);
            recognizeTask = null;
        }
        progressView.setVisibility(View.VISIBLE);
        recognizeTask = new CardScanTask(this, bitmap);
        recognizeTask.execute();
    }

    public void onBoxAlignResult(BoxAlignUtils.BoxAlignResult result) {
        boxDetectorView.setBoxes(result);
        // The boxes are drawn for every result, but recognition starts only when the result
        // carries a usable, unrecycled bitmap.
        if (result.bitmap != null && !result.bitmap.isRecycled()) {
            ErrorLogger.log(TAG, "Result bitmap found.");
            startRecognition(result.bitmap);
        }
    }
}
