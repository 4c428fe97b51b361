package com.iqiyi.pay.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.finance.activities.WFinanceActivity;
import com.iqiyi.pay.finance.launcher.LoanLauncher;
import com.iqiyi.pay.finance.ui.LoanAuthorizePopFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Loans as the wallet opens them: the product list comes from the loan server, and a product the
 * user has not agreed to yet opens its terms page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanProductsTest {

    @Before
    public void setUp() throws Exception {
        WalletHost.start();
    }

    @Test
    public void productListLoadsAndAProductOpensItsPage() throws Exception {
        Activity wallet = Robolectric.buildActivity(Activity.class).setup().get();
        LoanLauncher.openLoanPage(wallet, "{\"status\":0,\"entryPoint\":\"1\"}");
        Intent intent = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WFinanceActivity.class.getName(), intent.getComponent().getClassName());

        final WFinanceActivity activity = Robolectric.buildActivity(WFinanceActivity.class, intent).setup().get();
        WalletHost.waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.p_w_recyclerview);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 2;
        });
        RecyclerView list = activity.findViewById(R.id.p_w_recyclerview);
        assertTrue(list.getAdapter().getItemCount() >= 2);

        firstProduct(list).performClick();
        WalletHost.waitFor(() -> ((FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LoanAuthorizePopFragment));
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LoanAuthorizePopFragment));
    }

    /** The tappable row of the first product in the list, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static android.view.View firstProduct(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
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
