/*
 * Starts the web-page activities under Robolectric and checks the URL each WebView was last asked
 * to load. It also checks back handling and the Lite page's layout. The qualifiers fix a 360 by
 * 640 dp xxhdpi screen, and the layout test's pixel arithmetic depends on that screen.
 */
package com.iqiyi.vr.common.passport;

import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import com.iqiyi.ivrcinema.cb.R;
import com.velreren.vr.app.VRApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = VRApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class CommonWebPagesTest {

    @Test
    public void aPageFromItsUrlGetsTheCommonParamsAndBackWalksThePageHistory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewNewActivity.class)
                .putExtra(CommonWebViewNewActivity.LOAD_URL, "m.video.example/help?from=app");
        ActivityController<CommonWebViewNewActivity> controller = Robolectric.buildActivity(CommonWebViewNewActivity.class, intent).setup();
        CommonWebViewNewActivity activity = controller.get();
        android.webkit.WebView webView = activity.mCommonWebViewNew.getWebView();
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://m.video.example/help?from=app&deviceId="));
        assertTrue(loaded, loaded.contains("&src=android&platform=GPhone"));

        // ShadowWebView keeps no page history of its own, so canGoBack is set by hand. With true,
        // back must stay on the page; with false, back must finish the activity.
        webView.loadUrl("http://m.video.example/next");
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thirdPartyLinksLoadAsGivenAndTheServicePageAsksInTheUsersLanguage() {
        // The page URL travels percent-encoded in the url query parameter of a VIEW intent. When
        // the link comes with another package, the decoded URL must load exactly as given, with no
        // common parameters added.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("app://web?url=http%3A%2F%2Fm.video.example%2Fevent&package=com.other"));
        CommonWebViewNewActivity page = Robolectric.buildActivity(CommonWebViewNewActivity.class, view).setup().get();
        assertEquals("http://m.video.example/event", shadowOf(page.mCommonWebViewNew.getWebView()).getLastLoadedUrl());

        OnLineServiceActivity service = Robolectric.buildActivity(OnLineServiceActivity.class).setup().get();
        String loaded = shadowOf(service.mCommonWebViewNew.getWebView()).getLastLoadedUrl();
        // The online service page builds its own URL. The test expects the locale parameter at the
        // end to be zh-cn under the test configuration.
        assertTrue(loaded, loaded.startsWith("http://cserver.service.example/mobile/app.html?entry=apphelp&deviceId="));
        assertTrue(loaded, loaded.endsWith("&locale=zh-cn"));
    }

    @Test
    public void theLitePageSitsInABlackFrameUnderASixteenByNineArea() {
        WebViewActivity4PassportLite activity = Robolectric.buildActivity(WebViewActivity4PassportLite.class,
                new Intent().putExtra("url", "http://m.video.example/lite")).setup().get();
        FrameLayout frame = (FrameLayout) activity.findViewById(R.id.fl_webview);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The frame fills the height left under a 16:9 area as wide as the screen. For example, at
        // 1080 by 1920 px the expected height is 1920 - 1080 * 9 / 16 = 1920 - 607 = 1313, with
        // integer division.
        assertEquals(height - width * 9 / 16, frame.getLayoutParams().height);
        assertEquals(activity.mCommonWebViewNew.getContentView(), frame.getChildAt(0));
    }
}
