/*
 * Drives the launcher chain from the start screen to the welcome screen to the home screen, and
 * the start-picture store that feeds the welcome screen. Tests steer the outcome through shared
 * state: the agreement recorded by PrivacyManager, the connectivity shadow's active network, and
 * files in the StartPic folder. Where a test needs the StartPictureManager singleton rebuilt from
 * current files, it releases it first. Results are read from the dialog on screen and from the
 * intents each activity starts.
 */
package com.iqiyi.vr.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.ImageView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.download.DownloadStatus;
import com.iqiyi.vr.common.download.UrlDownloadManager;
import com.iqiyi.vr.ui.features.privacy.policy.PrivacyManager;
import com.iqiyi.vr.ui.features.startpicture.StartPictureManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

import static com.iqiyi.vr.ui.ScreenTestSupport.settle;
import static com.iqiyi.vr.ui.ScreenTestSupport.showingDialog;
import static com.iqiyi.vr.ui.ScreenTestSupport.showsText;
import static com.iqiyi.vr.ui.ScreenTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The launcher: the privacy dialog on a first start (the bundled page when offline), declining
 * brings the reminder and the dialog back, agreeing goes on to the welcome screen and is
 * remembered; the welcome screen's skip button, with its label inside it, leads to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.iqiyi.vr.app.VRApplicationController.class)
public class SplashFlowTest {
    /**
     * The Robolectric application, handed to PrivacyManager, the start-picture manager and the
     * connectivity shadow so they all act on one context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void firstStartAsksForPrivacyAgreementAndRemembersIt() throws Exception {
        com.iqiyi.vr.ui.ScreenTestSupport.onTop(SplashActivity.class);
        // Clearing the active network puts the start screen offline, which is why the dialog's
        // page must be the bundled asset.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Nothing has been agreed yet in this test, so a dialog is expected within 3 s.
        assertTrue(settle(3000, () -> showingDialog() != null));
        Dialog dialog = showingDialog();
        WebView page = com.iqiyi.vr.ui.ScreenTestSupport.first(dialog.getWindow().getDecorView(), WebView.class);
        assertEquals("file:///android_asset/privacy/privacy.html", shadowOf(page).getLastLoadedUrl());

        textView(dialog.getWindow().getDecorView(), "不同意").performClick();
        // Comparing against the earlier dialog object tells the reminder apart from the privacy
        // dialog itself.
        assertTrue(settle(1000, () -> showingDialog() != null && showingDialog() != dialog));
        assertTrue(showsText(showingDialog().getWindow().getDecorView(), "后方可使用我们的App"));
        // Declining starts no activity.
        assertNull(com.iqiyi.vr.ui.ScreenTestSupport.started(splash));
        // as the page says: a reminder, then the agreement again (below); the app stays open
        String html = new String(splash.getAssets().open("privacy/privacy.html").readAllBytes(), UTF_8);
        assertTrue(html, html.contains("Disagree shows a reminder") && html.contains("the app stays open"));

        // Dismissing the reminder must bring the privacy dialog back, recognised by its agree
        // button's label appearing again.
        textView(showingDialog().getWindow().getDecorView(), "知道了").performClick();
        assertTrue(settle(1000, () -> showingDialog() != null && textView(showingDialog().getWindow().getDecorView(), "同意并继续") != null));
        textView(showingDialog().getWindow().getDecorView(), "同意并继续").performClick();

        Intent next = com.iqiyi.vr.ui.ScreenTestSupport.started(splash);
        assertNotNull(next);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The agreement is stored, so a newly made PrivacyManager no longer reports a first
        // launch.
        assertFalse(new PrivacyManager(app).isFirstLaunch());
    }

    @Test
    public void theStartPicturesTheTabShellFetchesShowOnTheNextWelcomeScreen() {
        // the manager is a singleton: drop one that an earlier test's welcome screen made on its own files
        StartPictureManager.getInstance(app).release();
        // what the tab shell does on a fresh start
        StartPictureManager.getInstance(app).refresh();
        // Each picture's task may not exist at first, hence the null check before its status is
        // read; each must reach COMPLETE within 10 s.
        for (String url : new String[]{"http://pic.video.example/start/1_2560_1280.jpg", "http://pic.video.example/start/2_2560_1280.jpg"}) {
            assertTrue(url, settle(10000, () -> UrlDownloadManager.getInstance().findTaskByUrl(url) != null
                    && UrlDownloadManager.getInstance().findTaskByUrl(url).getInfo().getStatus() == DownloadStatus.COMPLETE));
        }

        com.iqiyi.vr.ui.ScreenTestSupport.onTop(WelcomeActivity.class);
        // Built only after both downloads complete, so the welcome screen finds the fetched
        // pictures.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // a panorama start picture (type 1)
        ImageView shown = com.iqiyi.vr.ui.ScreenTestSupport.first(welcome.findViewById(R.id.welcome_poster_pano), ImageView.class);
        assertTrue(String.valueOf(shown.getDrawable()), shown.getDrawable() instanceof BitmapDrawable);
        // A bitmap 2560 wide matches the width in the downloaded file names, so a fetched picture
        // is the one on screen.
        assertEquals(2560, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    // start pictures numbered 0 and 2 (number 1 not in its dates) take turns, one a start
    @Test
    public void startPicturesTakeTurnsWhenANumberIsMissing() throws Exception {
        // Releases the singleton so the instance made below is built from the files written here.
        StartPictureManager.getInstance(app).release();
        File resources = app.getExternalFilesDir("Resources");
        // Falls back to the internal files folder when external storage gives null; the files must
        // land where the manager reads, or no path comes back.
        File dir = new File(resources != null ? resources : app.getFilesDir(), "StartPic");
        dir.mkdirs();
        // Seconds, so that with now = 1000 the first file is named 940_4600_0_1_0.jpg, valid from
        // a minute ago to an hour ahead.
        long now = System.currentTimeMillis() / 1000;
        for (int number : new int[]{0, 2}) {
            // Each file is 2048 zero bytes; only the name and the presence of content matter here.
            Files.write(new File(dir, (now - 60) + "_" + (now + 3600) + "_" + number + "_1_0.jpg").toPath(), new byte[2048]);
        }
        StartPictureManager pictures = StartPictureManager.getInstance(app);
        // Calls cycle 0, 2, 0: the missing number 1 is passed over and the third call wraps back
        // to the first picture.
        assertTrue(pictures.getNextPicturePath().endsWith("_0_1_0.jpg"));
        assertTrue(pictures.getNextPicturePath().endsWith("_2_1_0.jpg"));
        assertTrue(pictures.getNextPicturePath().endsWith("_0_1_0.jpg"));
    }

    @Test
    public void laterStartsGoStraightToTheWelcomeScreen() {
        // With the agreement already stored, no privacy dialog should appear.
        new PrivacyManager(app).recordAgreement(true);
        com.iqiyi.vr.ui.ScreenTestSupport.onTop(SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // peek leaves the intent queued so the next line can take it with getNextStartedActivity.
        assertTrue(settle(3000, () -> shadowOf(splash).peekNextStartedActivity() != null));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(showingDialog());
        // The start screen finishes itself after handing over.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theWelcomeScreensSkipLeadsHome() {
        com.iqiyi.vr.ui.ScreenTestSupport.onTop(WelcomeActivity.class);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View root = welcome.getWindow().getDecorView();
        String skip = welcome.getString(R.string.welcome_skip);
        // The skip label may appear only after a delay, hence the 10 s bound.
        assertTrue(settle(10000, () -> showsText(root, skip)));
        View button = null;
        // Scans every view for a visible TextView whose text contains the label; if several match,
        // the last one wins.
        for (View view : com.iqiyi.vr.ui.ScreenTestSupport.views(root)) {
            if (view instanceof TextView && view.isShown() && String.valueOf(((TextView) view).getText()).contains(skip)) {
                button = view;
            }
        }
        // The view returned must be skip_btn itself, not just the label, and laid out with a
        // height above zero so a real tap could reach it.
        button = com.iqiyi.vr.ui.ScreenTestSupport.clickableAround(button);
        assertEquals(R.id.skip_btn, button.getId());
        assertTrue(button.getHeight() > 0);
        button.performClick();
        assertEquals(EntryActivity.class.getName(), com.iqiyi.vr.ui.ScreenTestSupport.started(welcome).getComponent().getClassName());
    }
}
