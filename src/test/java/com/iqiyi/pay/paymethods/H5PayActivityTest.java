package com.iqiyi.pay.paymethods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.video.pay.R;

/**
 * H5 pay: the page opens the pay url it is given; the page's iqiyi-phone callback closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class H5PayActivityTest {

    @Test
    public void opensThePayPageAndClosesOnItsCallback() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://pay.example/h5/pay?partner_order_no=game-order-9";
        H5PayActivity activity = Robolectric.buildActivity(H5PayActivity.class,
                H5PayActivity.createIntent(context, "72", 1, url)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = activity.findViewById(R.id.webview_baifubao);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "iqiyi-phone://pay?payresult=Q00301&orderId=game-order-9");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAUrlThePageCloses() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        H5PayActivity activity = Robolectric.buildActivity(H5PayActivity.class,
                H5PayActivity.createIntent(context, "72", 1, "")).setup().get();

        assertTrue(activity.isFinishing());
    }
}
