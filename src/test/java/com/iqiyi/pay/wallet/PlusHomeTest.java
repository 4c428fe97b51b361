/*
 * Opens the plus home page and checks how its BalanceFragment shows the wallet server's account
 * reply. The first test reaches the page through FinanceRouter, the second builds it directly with
 * createIntent. Both wait on WalletHost.waitFor for the before-upgrade view, and request checks
 * read the stub server's log by path alone. The second test then calls showItem on the fragment
 * with a hand-built BalanceInfo to check that a status-2 answer leaves the view as it is.
 */
package com.iqiyi.pay.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.plus.activity.WPlusHomeActivity;
import com.iqiyi.pay.plus.balance.BalanceFragment;
import com.iqiyi.pay.plus.model.BalanceInfo;
import com.iqiyi.pay.register.FinanceRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The plus home page opened by its wallet route: it asks the wallet server for the user's plus
 * account and starts to show the answer, where the code's own hidden card colours
 * (Color.parseColor("")) stop it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlusHomeTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the page's account request has a host to reach.
        WalletHost.start();
    }

    @Test
    public void homePageLoadsTheAccountAndStopsAtTheHiddenCardColours() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // The router takes a JSON description and starts an activity from the given context, so
        // the resulting intent is read back from app's shadow.
        FinanceRouter.getInstance().registerUrl(app, "{\"biz_id\":\"104\",\"biz_plugin\":\"qiyiwallet\","
                + "\"biz_params\":{\"biz_sub_id\":\"2\",\"biz_params\":\"v_fc=home\"}}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WPlusHomeActivity.class.getName(), intent.getComponent().getClassName());

        WPlusHomeActivity activity = Robolectric.buildActivity(WPlusHomeActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof BalanceFragment);
        final View beforeUp = activity.findViewById(R.id.before_up_root);
        // The before-upgrade view turns visible only once the account reply is handled, which
        // makes it the signal that the reply arrived.
        WalletHost.waitFor(() -> beforeUp.getVisibility() == View.VISIBLE);
        assertTrue(received("/pay-web-qiyiwallet/home/index"));
        // The answer (status 1: not upgraded) opened the before-upgrade view; the card style's
        // Color.parseColor("") then threw (the request logs it), so title and buttons stay unset.
        assertEquals(View.VISIBLE, beforeUp.getVisibility());
        // Only one of the two account views is shown; the upgraded one stays gone.
        assertEquals(View.GONE, activity.findViewById(R.id.upped_root).getVisibility());
        assertEquals("", ((TextView) activity.findViewById(R.id.phoneTitle)).getText().toString());
        assertEquals("", ((TextView) beforeUp.findViewById(R.id.pos_btn)).getText().toString());
    }

    @Test
    public void aPendingAnswerWithoutUpgradeInfoKeepsThePageAsItIs() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // Built straight from createIntent, bypassing the router.
        WPlusHomeActivity activity = Robolectric.buildActivity(WPlusHomeActivity.class, WPlusHomeActivity.createIntent(app, "")).setup().get();
        final View beforeUp = activity.findViewById(R.id.before_up_root);
        WalletHost.waitFor(() -> beforeUp.getVisibility() == View.VISIBLE);

        BalanceInfo pending = new BalanceInfo();
        // Only status is set; every other field keeps its default, so the info carries no upgrade
        // data.
        pending.status = "2";
        ((BalanceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer)).showItem(pending);
        assertEquals(View.VISIBLE, beforeUp.getVisibility());
    }

    private static boolean received(String path) throws Exception {
        // Reads the request log of the server that StubServer.start() returns, matching the path
        // alone.
        for (StubServer.Request request : StubServer.start().received()) {
            if (path.equals(request.path)) {
                return true;
            }
        }
        return false;
    }
}
