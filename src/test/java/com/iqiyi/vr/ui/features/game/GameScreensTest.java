/*
 * Opens the game screens under Robolectric against the stub server, with VRApplicationController
 * as the application and a 360x1600 dp screen. gameTab and open follow the user's path: build
 * EntryActivity, switch to the game tab, wait for the list, tap a row and build GameDetailActivity
 * from the intent that tap started. Most waits go through settle with a time limit, and signIn
 * logs in through the presenter before paid actions. Three tests skip this path: the
 * RoundTransformation cache id, the download manager reusing a complete file, and the carousel
 * timer.
 */
package com.iqiyi.vr.ui.features.game;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginContracts;
import com.iqiyi.passportsdk.login.ThirdPartyLoginPresenter;
import com.iqiyi.vr.common.download.DownloadStatus;
import com.iqiyi.vr.common.download.DownloadTask;
import com.iqiyi.vr.common.download.UrlDownloadManager;
import com.iqiyi.pay.common.activity.QYCommonPayActivity;
import com.iqiyi.vr.common.image.RoundTransformation;
import com.iqiyi.vr.common.passport.PassportUtils;
import com.iqiyi.vr.ui.activity.EntryActivity;
import com.iqiyi.vr.ui.features.game.activity.GameDetailActivity;
import com.iqiyi.vr.ui.features.game.activity.GameSubPageActivity;
import com.iqiyi.vr.ui.features.game.activity.MyGameActivity;
import com.iqiyi.vr.ui.features.game.bean.GameModuleInfo;
import com.iqiyi.vr.ui.features.game.manager.GamePayManager;
import com.iqiyi.vr.ui.features.game.module.Module101View;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

import static com.iqiyi.vr.ui.ScreenTestSupport.onTop;
import static com.iqiyi.vr.ui.ScreenTestSupport.settle;
import static com.iqiyi.vr.ui.ScreenTestSupport.showsText;
import static com.iqiyi.vr.ui.ScreenTestSupport.started;
import static com.iqiyi.vr.ui.ScreenTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game screens as the game tab opens them: a free game's detail page and its download, ending
 * under my games; a paid game's buy button (sign-in first, then the cashier); the zone an entrance
 * card opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.iqiyi.vr.app.VRApplicationController.class, qualifiers = "w360dp-h1600dp")
public class GameScreensTest {

    @Before
    public void setUp() throws Exception {
        // Started before each test so every screen and download has the stub server to talk to.
        StubServer.start();
    }

    // pictures rounded at one radius but cropped to other sizes are cached apart
    @Test
    public void roundedCropsOfOtherSizesAreCachedApart() {
        // Same radius 10 but sizes 120x120 and 340x208: the ids must differ, or a cached crop of
        // one size would be served for the other.
        assertFalse(new RoundTransformation(RuntimeEnvironment.getApplication(), false, 10, 120, 120).getId()
                .equals(new RoundTransformation(RuntimeEnvironment.getApplication(), false, 10, 340, 208).getId()));
    }

    /**
     * Builds EntryActivity, switches to the game tab and waits up to 8 s for Deep Maze;
     * started(entry) is then called with its intent discarded, before any row is tapped.
     */
    private static EntryActivity gameTab() {
        onTop(EntryActivity.class);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        entry.findViewById(R.id.id_tab_game).performClick();
        assertTrue(settle(8000, () -> showsText(entry.findViewById(R.id.rv_game), "Deep Maze")));
        started(entry);
        return entry;
    }

    // the intent a tap on the game's row starts
    private static Intent open(EntryActivity entry, String game) {
        // Climbs from the title's text view to the first ancestor with a click listener; the row
        // must have one, or the loop reaches a parent that is not a View and the cast fails.
        View view = textView(entry.findViewById(R.id.rv_game), game);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Intent intent = started(entry);
        assertEquals(GameDetailActivity.class.getName(), intent.getComponent().getClassName());
        onTop(GameDetailActivity.class);
        return intent;
    }

    @Test
    public void freeGameShowsItsDetailsDownloadsAndIsListedUnderMyGames() {
        // Connected Wi-Fi is set before the tab opens, so the download below runs on it.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        EntryActivity entry = gameTab();
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, open(entry, "Deep Maze")).setup().get();
        View root = detail.getWindow().getDecorView();
        assertTrue(settle(5000, () -> showsText(root, "Maze Makers")));
        assertTrue(showsText(root, "A maze that changes while you walk it."));
        assertTrue(showsText(root, "0.3.1"));
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.vp_pic)).getAdapter().getCount());

        // on Wi-Fi the file comes from the server, its progress on the button
        android.app.Dialog before = com.iqiyi.vr.ui.ScreenTestSupport.showingDialog();
        detail.findViewById(R.id.rl_download).performClick();
        assertEquals(before, com.iqiyi.vr.ui.ScreenTestSupport.showingDialog());
        ProgressBar progress = (ProgressBar) detail.findViewById(R.id.pb_download);
        // The download counts as done once the bar reaches 100, within 10 s.
        assertTrue(settle(10000, () -> progress.getProgress() == 100));

        onTop(MyGameActivity.class);
        MyGameActivity mine = Robolectric.buildActivity(MyGameActivity.class).setup().get();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.rv_mygame);
        assertTrue(settle(3000, () -> showsText(list, "Deep Maze")));
    }

    // signs in on the passport stand-in as the sign-in page does, with phone and password
    private static void signIn(String phone) {
        // Counted down by the first page callback that is not a ...Loading one, the login's
        // outcome either way.
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        // Every proxied method returns null, so this works only while the presenter calls page
        // methods with void or object return types.
        LoginContracts.LoginView page = (LoginContracts.LoginView) Proxy.newProxyInstance(LoginContracts.LoginView.class.getClassLoader(),
                new Class[]{LoginContracts.LoginView.class}, (proxy, method, args) -> {
                    if (!method.getName().endsWith("Loading")) {
                        done.countDown();
                    }
                    return null;
                });
        new ThirdPartyLoginPresenter(page).loginWithAccount("86", phone, "secret");
        // Waits up to 5 s for the outcome, then the passport must report a signed-in user, so a
        // failed login fails here.
        assertTrue(settle(5000, () -> done.getCount() == 0));
        assertTrue(PassportUtils.isLogin());
    }

    @Test
    public void buyingAPaidGameSignsInFirstThenGoesToTheCashier() {
        EntryActivity entry = gameTab();
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, open(entry, "Sky Racer")).setup().get();
        View root = detail.getWindow().getDecorView();
        assertTrue(settle(5000, () -> showsText(root, "Cloud Works")));
        TextView button = (TextView) detail.findViewById(R.id.tv_download);
        assertEquals("¥6.00", String.valueOf(button.getText()));

        detail.findViewById(R.id.rl_download).performClick();
        // Not yet signed in, so the tap starts the sign-in page for a result, request code 56.
        ShadowActivity.IntentForResult signInPage = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(56, signInPage.requestCode);

        signIn("13900000005");
        // The sign-in page's result is handed back after the login above, as RESULT_OK.
        shadowOf(detail).receiveResult(signInPage.intent, android.app.Activity.RESULT_OK, null);
        // The condition is always false, so this only lets the screen run for the full 500 ms
        // before the next tap; the return is ignored.
        settle(500, () -> false);
        // GamePayManager takes the order to the cashier; the game stays unpaid
        detail.findViewById(R.id.rl_download).performClick();
        // Signed in now, so this tap starts the cashier for a result, request code 55.
        ShadowActivity.IntentForResult cashier = shadowOf(detail).getNextStartedActivityForResult();
        assertNotNull(cashier);
        assertEquals(55, cashier.requestCode);
        assertEquals(QYCommonPayActivity.class.getName(), cashier.intent.getComponent().getClassName());
        assertEquals("¥6.00", String.valueOf(button.getText()));
    }

    // once billing holds its order as paid, the paid game shows as bought: its button no longer shows the price
    @Test
    public void aPaidGameShowsAsBought() {
        signIn("13900000025");
        EntryActivity entry = gameTab();
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, open(entry, "Sky Racer")).setup().get();
        TextView button = (TextView) detail.findViewById(R.id.tv_download);
        // Signed in but not yet paid, so the price must still show before the buy.
        assertTrue(settle(5000, () -> "¥6.00".equals(String.valueOf(button.getText()))));
        detail.findViewById(R.id.rl_download).performClick();
        ShadowActivity.IntentForResult order = shadowOf(detail).getNextStartedActivityForResult();
        // Marks the order found by the partner_order_no query parameter of the started intent as
        // paid on the stub pay routes.
        stubserver.PayRoutes.markPaid(order.intent.getData().getQueryParameter("partner_order_no"));
        // The cashier is built from the very intent the detail screen started.
        QYCommonPayActivity cashier = Robolectric.buildActivity(QYCommonPayActivity.class, order.intent).setup().get();
        TextView subject = cashier.findViewById(org.velreren.android.video.pay.R.id.p_cashier_subject);
        // Up to 15 s for the cashier to fill in its subject before the pay button is tapped.
        assertTrue(settle(15000, () -> subject.getText().length() > 0));
        cashier.findViewById(org.velreren.android.video.pay.R.id.p_cashier_pay_btn).performClick();
        assertTrue(settle(15000, cashier::isFinishing));
        assertEquals(610001, shadowOf(cashier).getResultIntent().getIntExtra("PAY_RESULT_STATE", 0));
        // Hands the cashier's result code and intent back to the detail screen, as the finished
        // cashier would.
        shadowOf(detail).receiveResult(order.intent, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        assertTrue(settle(5000, () -> detail.getString(R.string.game_download).equals(String.valueOf(button.getText()))));
        // signed out again: the manager's static list is dropped as the game tab drops it then
        PassportSdk.logout();
        // Without this, the bought list kept in GamePayManager's static state would carry into
        // later tests.
        GamePayManager.clearBoughtGames();
    }

    // a game file already whole on disk (its task list is gone after a restart) completes again
    @Test
    public void aGameFileAlreadyOnDiskCompletesWhenStartedAgain() {
        // The size query and the size passed to createTask are both 1048576 bytes (1 MiB).
        String url = "http://download.video.example/game/3002.apk?size=1048576";
        DownloadTask first = UrlDownloadManager.getInstance().createTask(url, "3002.apk", 1048576, null, null);
        first.start();
        assertTrue(settle(10000, () -> first.getInfo().getStatus() == DownloadStatus.COMPLETE));

        // A second task for the same URL and file name, as after a restart; it must also reach
        // COMPLETE, with progress exactly 1.
        DownloadTask again = UrlDownloadManager.getInstance().createTask(url, "3002.apk", 1048576, null, null);
        again.start();
        assertTrue(settle(10000, () -> again.getInfo().getStatus() == DownloadStatus.COMPLETE));
        assertEquals(1f, again.getInfo().getProgress(), 0f);
    }

    @Test
    public void zoneEntranceOpensItsPageOfGames() {
        EntryActivity entry = gameTab();
        View zone = null;
        // Keeps the last clickable iv_pic in the list, not the first, since each match overwrites
        // zone.
        for (View view : com.iqiyi.vr.ui.ScreenTestSupport.views(entry.findViewById(R.id.rv_game))) {
            if (view.getId() == R.id.iv_pic && view.hasOnClickListeners()) {
                zone = view;
            }
        }
        assertNotNull(zone);
        zone.performClick();
        Intent sub = started(entry);
        assertEquals(GameSubPageActivity.class.getName(), sub.getComponent().getClassName());
        onTop(GameSubPageActivity.class);
        GameSubPageActivity page = Robolectric.buildActivity(GameSubPageActivity.class, sub).setup().get();
        View root = page.getWindow().getDecorView();
        assertTrue(settle(8000, () -> showsText(root, "Sky Racer")));
        // Deep Maze's absence shows the page lists only the zone's games.
        assertFalse(showsText(root, "Deep Maze"));
    }

    // a game carousel left turning when its screen is destroyed stops its timer and lets the screen go
    @Test
    public void aGameCarouselStopsOnceItsScreenIsGone() {
        onTop(EntryActivity.class);
        ActivityController<EntryActivity> entry = Robolectric.buildActivity(EntryActivity.class).setup();
        GameModuleInfo info = new GameModuleInfo();
        info.setCardInfo(new QiyiVideo.qv_card_info());
        info.getGameAbstracts().add(new QiyiVideo.qv_game_abstract());
        info.getGameAbstracts().add(new QiyiVideo.qv_game_abstract());
        // Threads alive before the carousel exists.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        new Module101View(entry.get(), null).setData(info, 0, "game");
        List<Thread> timers = new ArrayList<>(Thread.getAllStackTraces().keySet());
        // Leaves only threads new since the snapshot whose names start with Timer-, the name
        // java.util.Timer gives its thread by default.
        timers.removeIf(thread -> before.contains(thread) || !thread.getName().startsWith("Timer-"));
        // setData with two game entries must have started exactly one such timer.
        assertEquals(1, timers.size());
        // Runs the activity through pause, stop and destroy; the timer thread must then end within
        // 20 s.
        entry.pause().stop().destroy();
        assertTrue(settle(20000, () -> !timers.get(0).isAlive()));
    }
}
