/*
 * Tests the pay web page by launching it the way a real caller does. PayWebHelper.launch starts it
 * from a plain activity, the started Intent is captured through the Robolectric shadow, and
 * PayWebViewActivity is built from that Intent. The tests then check the title view, the address
 * the web view last loaded, and the close button.
 */
package com.iqiyi.basepay.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.iqiyi.basepay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A pay web page opened through PayWebHelper shows its title and loads its address; a config
 * without a title shows the default pay title.
 */
@RunWith(RobolectricTestRunner.class)
public class PayWebViewActivityTest {

    @Test
    public void launchedPageShowsItsTitleAndLoadsItsAddress() {
        PayWebViewActivity page = open(new PayWebConfiguration("Pay help", "https://help.video.example/pay.html", true));

        assertEquals("Pay help", ((TextView) page.findViewById(R.id.p_wb_title)).getText().toString());
        WebView webView = (WebView) page.findViewById(R.id.p_wb_view);
        assertEquals("https://help.video.example/pay.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageWithoutTitleShowsTheDefaultPayTitle() {
        // An empty title string is the case that must fall back to the R.string.p_pay_title text.
        PayWebViewActivity page = open(new PayWebConfiguration("", "https://help.video.example/agreement.html", true));

        assertEquals(page.getString(R.string.p_pay_title), ((TextView) page.findViewById(R.id.p_wb_title)).getText().toString());
    }

    @Test
    public void closeButtonFinishesThePage() {
        PayWebViewActivity page = open(new PayWebConfiguration("Pay help", "https://help.video.example/pay.html", true));

        // performClick runs the button's listener synchronously, so isFinishing is already true on
        // the next line.
        page.findViewById(R.id.p_wb_closed).performClick();

        assertTrue(page.isFinishing());
    }

    private PayWebViewActivity open(PayWebConfiguration config) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PayWebHelper.launch(caller, config);
        // getNextStartedActivity takes the Intent that launch recorded on the caller.
        Intent started = shadowOf(caller).getNextStartedActivity();
        // setup() drives create, start and resume, so the page's views exist before the tests look
        // them up.
        return Robolectric.buildActivity(PayWebViewActivity.class, started).setup().get();
    }
}
