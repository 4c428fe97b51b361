/*
 * Runs H5PayActivity under Robolectric in three cases: opened with createIntent and a url, opened
 * from the intent H5PayUrlHandler starts for a SignCheckTask, and opened with an empty url. Each
 * case checks, through the WebView's shadow, what the page last loaded, or whether the activity is
 * finishing.
 */
package com.iqiyi.pay.paymethods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.iqiyi.pay.channel.H5PayUrlHandler;
import com.iqiyi.pay.channel.SignCheckTask;
import com.iqiyi.pay.core.PayController;
import com.iqiyi.pay.vip.model2.PayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.video.pay.R;

/**
 * H5 pay: the pay chain's H5 step opens the page with the order's url; the page opens the pay url
 * it is given; the page's iqiyi-phone callback closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class H5PayActivityTest {

    @Test
    public void opensThePayPageAndClosesOnItsCallback() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://pay.example/h5/pay?partner_order_no=game-order-9";
        // setup() takes the activity from create through resume with the url as the page to load.
        H5PayActivity activity = Robolectric.buildActivity(H5PayActivity.class,
                H5PayActivity.createIntent(context, "72", 1, url)).setup().get();
        // Flushes queued main-looper tasks before the WebView is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = activity.findViewById(R.id.webview_baifubao);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // Hands the page's WebViewClient the iqiyi-phone callback url directly, as a navigation
        // would; the client is expected to finish the activity in response.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "iqiyi-phone://pay?payresult=Q00301&orderId=game-order-9");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theH5PayStepOpensThePageWithTheOrdersUrl() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        // The handler reads the task's pay result: payCode holds the url to open and payType the
        // type code.
        SignCheckTask task = new SignCheckTask(PayController.create(1, context, null), "twpay");
        task.payInfo = new PayResult();
        task.payInfo.payCode = "https://pay.example/h5/pay?order_code=PAY9";
        task.payInfo.payType = "72";
        // The handler is expected to start H5PayActivity from the task's context; that started
        // intent is built into an activity below.
        new H5PayUrlHandler().invoke(task);

        H5PayActivity activity = Robolectric.buildActivity(H5PayActivity.class,
                shadowOf(context).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.webview_baifubao);
        assertEquals("https://pay.example/h5/pay?order_code=PAY9", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void withoutAUrlThePageCloses() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        H5PayActivity activity = Robolectric.buildActivity(H5PayActivity.class,
                H5PayActivity.createIntent(context, "72", 1, "")).setup().get();

        // An empty url ends the page during setup alone, with no looper idle needed.
        assertTrue(activity.isFinishing());
    }
}
