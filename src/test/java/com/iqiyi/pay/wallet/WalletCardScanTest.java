/*
 * Drives the card scan page with a hand-built alignment result and checks what the server routes
 * recorded. The test opens the capture page with a real name and an access token in its extras and
 * feeds it one frame with all four edges aligned. It then idles the main looper until the progress
 * view is gone, and only then reads the upload count and the page's state.
 */
package com.iqiyi.pay.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;
import com.iqiyi.pay.wallet.scan.ui.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.WalletRoutes;

/**
 * Card scan: once a frame is aligned, its picture goes up to the file server and the recognition
 * request follows; an unrecognised card keeps the scan page open.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletCardScanTest {

    @Before
    public void setUp() throws Exception {
        // WalletHost.start resets the routes, so the upload count below counts only this test's
        // frame.
        WalletHost.start();
    }

    @Test
    public void alignedFrameIsUploadedAndAnUnrecognisedCardKeepsScanning() throws Exception {
        Intent intent = new Intent().putExtra("extra.real_name", "Li Lei").putExtra("extra.access_token", "token-1");
        final CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        BoxAlignUtils.BoxAlignResult frame = new BoxAlignUtils.BoxAlignResult();
        frame.aligned = new boolean[] {true, true, true, true};
        frame.bitmap = Bitmap.createBitmap(86, 54, Bitmap.Config.ARGB_8888);
        activity.onBoxAlignResult(frame);

        // waitFor gives up after its rounds without failing, so the assertions below are what
        // catch a page whose progress never hides.
        WalletHost.waitFor(() -> activity.findViewById(R.id.qy_w_bankcardscan_progress_view).getVisibility() == View.GONE);
        // Exactly one upload: the single aligned frame was sent once.
        assertEquals(1, WalletRoutes.uploads());
        assertFalse(activity.isFinishing());
    }
}
