package com.iqiyi.pay.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.finance.activities.WFinanceActivity;
import com.iqiyi.pay.finance.ui.LoanAuthorizePopFragment;
import com.iqiyi.pay.register.PayRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Loans as the pay router's loan entry opens them: the product list of the entry point comes from
 * the loan server, and a product the user has not agreed to yet opens its terms, agreed to at the
 * start, which the user confirms with the button the server labels.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanProductsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        WalletHost.start();
        server = StubServer.start();
    }

    @Test
    public void productListLoadsAndAProductOpensItsPage() throws Exception {
        Activity wallet = Robolectric.buildActivity(Activity.class).setup().get();
        // The inner biz_params entryPointId=7 is what the loan requests below carry as entry_point
        // "7".
        PayRouter.getInstance().registerUrl(wallet, "{\"biz_id\":\"104\",\"biz_plugin\":\"qiyiwallet\","
                + "\"biz_params\":{\"biz_sub_id\":\"5\",\"biz_params\":\"entryPointId=7\"}}");
        Intent intent = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WFinanceActivity.class.getName(), intent.getComponent().getClassName());

        final WFinanceActivity activity = Robolectric.buildActivity(WFinanceActivity.class, intent).setup().get();
        WalletHost.waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.p_w_recyclerview);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 2;
        });
        RecyclerView list = activity.findViewById(R.id.p_w_recyclerview);
        assertTrue(list.getAdapter().getItemCount() >= 2);
        // each row as high as its content: every product is laid out, not the first alone
        WalletHost.waitFor(() -> list.getChildCount() == list.getAdapter().getItemCount());
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
        assertTrue(asked("/pay-web-loan/api/v1/user/query", "7"));

        firstProduct(list).performClick();
        // The terms open as a LoanAuthorizePopFragment on top of the list.
        WalletHost.waitFor(() -> ((FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LoanAuthorizePopFragment));
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LoanAuthorizePopFragment));
        WalletHost.waitFor(() -> activity.findViewById(R.id.p_w_loan_protocol_cb) != null);
        // The terms start agreed: the box is checked and the button enabled without any user
        // action.
        assertTrue(((CheckBox) activity.findViewById(R.id.p_w_loan_protocol_cb)).isChecked());
        assertTrue(activity.findViewById(R.id.p_w_loan_tv).isEnabled());
        assertEquals("Agree and continue", ((TextView) activity.findViewById(R.id.p_w_loan_tv)).getText().toString());

        // Pressing the server-labelled button sends the confirm request for the same entry point.
        activity.findViewById(R.id.p_w_loan_tv).performClick();
        WalletHost.waitFor(() -> asked("/pay-web-loan/api/v1/user/confirm", "7"));
        assertTrue(asked("/pay-web-loan/api/v1/user/confirm", "7"));
    }

    /** Whether the loan server was asked at the path for the entry point. */
    private boolean asked(String path, String entryPoint) {
        return server.received().stream().anyMatch(request -> path.equals(request.path)
                && entryPoint.equals(request.param("entry_point")));
    }

    /** The tappable row of the first product in the list, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static android.view.View firstProduct(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates and binds a holder for each position as the list would, so the click
            // listener set in binding is present. Rows without the item id or a listener are
            // skipped.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            android.view.View row = holder.itemView.findViewById(R.id.p_w_recyclerview_item);
            if (row != null && row.hasOnClickListeners()) {
                return row;
            }
        }
        throw new AssertionError("no product row in the list");
    }
}
