/*
 * Exercises the share launcher for each platform key under Robolectric. Each test gets a share
 * manager initialised with a recording toaster and an image loader that reports each picture as
 * loaded at once. Parameters carry a listener that records each result as action:key. Tests
 * install packages in the shadow package manager to make a platform's app present and start the
 * launcher from an activity or the application. They then follow the intents it starts, feeding
 * answers back to the share activities, and check the clipboard, results, toasts and which
 * activities finish.
 */
package com.velreren.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.iqiyi.vr.common.passport.sharesdk.ShareSdkWrapper;
import com.velreren.share.helper.SharePanelActivity;
import com.velreren.share.model.ShareQQActivity;
import com.velreren.share.model.ShareSinaActivity;
import com.velreren.share.model.ShareResultHandler;
import com.velreren.share.service.ShareManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.share.bean.ShareParams;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareLauncherTest {

    /**
     * Results take the form action:key, for example success:copylink. Toasts keep the toaster's
     * messages in order, which is why later tests read them by index.
     */
    private final List<String> results = new ArrayList<>();
    private final List<String> toasts = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // As the app's initShareSdk does at start.
        ShareConfig config = new ShareConfig.Builder()
                .toaster(message -> toasts.add(message))
                .imageLoader((context, url, callback) -> callback.onImageLoaded(url, null))
                .qqAppKey("qq-key")
                .weixinAppKey("wx-id")
                .weiboAppKey("wb-key")
                .weiboRedirectUrl("https://redirect.example/default.html")
                .extra("")
                .build();
        // The share manager is a singleton, so it is initialised again in every test. The toaster
        // lambda captures this test instance's list; without this call, toasts would go to an
        // earlier instance's list.
        ShareManager.getInstance().init(config);
    }

    private ShareParams params(String platform) {
        // Built as the play screen's share menu builds it.
        return new ShareParams.Builder()
                .title("Film")
                .description("Watch it")
                .sinaDes("Film")
                .url("http://static.vrshare.example/vrplayer/vrplayer.html?mkey=portrait&tvid=42")
                .imgUrl("http://pic.cdn.example/a.png")
                .shareType("webpage")
                .platfrom(platform)
                .checkWechat(true)
                .shareResultListener((action, key) -> results.add(action + ":" + key))
                .build();
    }

    private String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Null when nothing has been copied, which lets a test assert that no copy happened.
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    @Test
    public void copyLinkPutsTaggedUrlOnClipboardAndReportsSuccessOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ShareLauncher.start(activity, params("copylink"));

        // The URL already has a query, so the platform tag is appended with an ampersand:
        // ...tvid=42 becomes ...tvid=42&social_platform=link.
        assertEquals("http://static.vrshare.example/vrplayer/vrplayer.html?mkey=portrait&tvid=42&social_platform=link",
                clipboardText());
        assertEquals("[success:copylink]", results.toString());
        assertEquals("[Link copied]", toasts.toString());
        // A late result after the copy has been reported adds nothing, so a single entry remains.
        ShareResultHandler.getInstance().notifyResult("failed");
        assertEquals(1, results.size());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void qqShareReachesTheConnectSdkWhichAnswersCancelled() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.versionName = "8.2.0";
        // Installing a package under that name is how the launcher finds the platform's app;
        // without it the launcher only toasts, as missingApps shows.
        shadowOf(app.getPackageManager()).installPackage(qq);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ShareLauncher.start(activity, params("qq"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareQQActivity.class.getName(), started.getComponent().getClassName());
        ShareParams bean = started.getParcelableExtra("bean");
        assertEquals("qq", bean.getChannel());
        assertEquals("Film", bean.getChannelTitle());

        // Creating the share activity from the started intent runs its SDK call at once; here that
        // call answers with a cancel, which is recorded and finishes the activity.
        ShareQQActivity qqActivity = Robolectric.buildActivity(ShareQQActivity.class, started).create().get();
        assertEquals("[cancel:qq]", results.toString());
        assertTrue(qqActivity.isFinishing());
    }

    @Test
    public void weiboShareComesBackCancelledThroughTheSdkResult() {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(app.getPackageManager()).installPackage(weibo);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ShareLauncher.start(activity, params("sina"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareSinaActivity.class.getName(), started.getComponent().getClassName());
        ShareParams bean = started.getParcelableExtra("bean");
        // The description sent is the sinaDes text followed directly by the tagged URL, for
        // example Film followed by the URL ending in &social_platform=weibo.
        assertEquals("Film" + bean.getChannelUrl(), bean.getChannelDes());
        assertTrue(bean.getChannelUrl().endsWith("&social_platform=weibo"));

        ActivityController<ShareSinaActivity> sina = Robolectric.buildActivity(ShareSinaActivity.class, started).create();
        assertTrue(results.isEmpty());
        // The share activity started the SDK's own activity; handing that intent back through
        // newIntent plays the SDK's answer, which becomes the cancel result.
        sina.newIntent(shadowOf(sina.get()).getNextStartedActivity());

        assertEquals("[cancel:sina]", results.toString());
        assertTrue(sina.get().isFinishing());
    }

    @Test
    public void weiboTextShareSendsTheTitleAsItIs() {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(app.getPackageManager()).installPackage(weibo);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareParams params = params("sina");
        // Switched to text after building, so the title must come through unchanged.
        params.setShareType("text");

        ShareLauncher.start(activity, params);

        ShareParams bean = shadowOf(activity).getNextStartedActivity().getParcelableExtra("bean");
        assertEquals("Film", bean.getChannelTitle());
    }

    @Test
    public void weiboShareOfAPageWithoutADescriptionSendsItsLink() {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(app.getPackageManager()).installPackage(weibo);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareParams params = new ShareParams.Builder()
                .title("Film")
                .url("http://static.vrshare.example/vrplayer/vrplayer.html?mkey=portrait&tvid=42")
                .imgUrl("http://pic.cdn.example/a.png")
                .shareType("webpage")
                .platfrom("sina")
                .build();

        ShareLauncher.start(activity, params);

        ShareParams bean = shadowOf(activity).getNextStartedActivity().getParcelableExtra("bean");
        // With neither a description nor sinaDes set, the description falls back to the tagged URL
        // alone.
        assertEquals(bean.getChannelUrl(), bean.getChannelDes());
    }

    @Test
    public void weiboShareOfAnAlbumWithAPictureGoesOutWithThePicture() throws Exception {
        // The stub server must run so that the picture download made by the app's loader gets an
        // answer.
        StubServer server = StubServer.start();
        // the app's own share set-up, with its picture loader
        ShareSdkWrapper.getInstance().initShareSdk();
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(app.getPackageManager()).installPackage(weibo);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareParams params = params("sina");
        // the album's picture in the size the play screen asks for a microblog share
        params.setImgUrl("http://pic.video.example/a/1001_480_360.jpg");

        ShareLauncher.start(activity, params);
        ActivityController<ShareSinaActivity> sina = Robolectric.buildActivity(ShareSinaActivity.class,
                shadowOf(activity).getNextStartedActivity()).create();
        Intent sdkAnswer = null;
        // The share goes out asynchronously, so the loop idles the main looper and sleeps 50 ms,
        // up to 200 rounds or about ten seconds, until the SDK intent appears.
        for (int i = 0; i < 200 && (sdkAnswer = shadowOf(sina.get()).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("the share went out to the SDK", sdkAnswer);
        // The stub server records the request under the host and path of the picture URL, which
        // shows the picture itself was fetched.
        assertTrue(server.received().stream().anyMatch(request -> "pic.video.example".equals(request.host)
                && "/a/1001_480_360.jpg".equals(request.path)));
        sina.newIntent(sdkAnswer);
        assertEquals("[cancel:sina]", results.toString());
    }

    @Test
    public void missingApps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // No packages are installed in this test, so both platforms are refused with a toast,
        // start nothing and report no result.
        ShareLauncher.start(activity, params("qqzone"));
        ShareLauncher.start(activity, params("sina"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("[Please install QQ first, Please install Weibo first]", toasts.toString());
        assertTrue(results.isEmpty());

        // This platform also reports a failed result as well as showing a toast.
        ShareLauncher.start(activity, params("wechat_pyq"));
        assertEquals("[failed:wechat_pyq]", results.toString());
        // Index 2, because the two earlier refusals are the first toasts.
        assertEquals("WeChat is not installed", toasts.get(2));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the copy is refused before anything reaches the clipboard; its
        // toast is the fourth, at index 3.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShareLauncher.start(activity, params("copylink"));
        assertEquals("Network unavailable, please try again", toasts.get(3));
        assertNull(clipboardText());
    }

    @Test
    public void panelFromNonActivityContextListsOnlyUsablePlatforms() {
        // The launcher is started from the application rather than an activity, so the launch
        // needs FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity outside
        // an activity context.
        ShareLauncher.start(app, params(""));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SharePanelActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ActivityController<SharePanelActivity> controller = Robolectric.buildActivity(SharePanelActivity.class, started).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        GridView grid = dialog.findViewById(ShareResources.IdRes.gv_share);
        // No platform app is installed, so copying the link is the only usable entry left in the
        // panel's grid.
        assertEquals(1, grid.getAdapter().getCount());
        TextView item = (TextView) grid.getAdapter().getView(0, null, grid);
        assertEquals("Copy link", item.getText().toString());

        grid.performItemClick(item, 0, 0);
        // The click's work may be posted to the main looper, so the looper is idled before the
        // result, finish and dismissal are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[success:copylink]", results.toString());
        assertTrue(controller.get().isFinishing());
        assertTrue(!dialog.isShowing());
    }
}
