/*
 * Shows the wallet balance page: it asks its presenter for the balance on each resume and displays
 * the BalanceInfo that comes back through setBalance. The fragment is the view for a
 * WithdrawContract.WithdrawView presenter and builds a BalancePresenter on itself when null is
 * given. refreshView sets up a title bar with a record link and wires the recharge and withdraw
 * labels to the presenter's click listener. A failure hides loading, shows the message and shows
 * an empty layout; tapping that layout retries the fetch.
 */
package com.iqiyi.pay.wallet.balance.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.pingback.PingbackEvent;
import com.iqiyi.basefinance.util.PayAmountFormat;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.api.bean.WebPageParams;
import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.balance.contract.WithdrawContract;
import com.iqiyi.pay.wallet.balance.model.BalanceInfo;
import com.iqiyi.pay.wallet.balance.presenter.BalancePresenter;

/**
 * 本类处理钱包余额页面展示
 */
public class BalanceFragment extends BasePwdFragment implements WithdrawContract.WithdrawPresenter {
    /**
     * Drives loading: onResume and the retry tap both call showResult on it, and it supplies the
     * listener for both action labels and the title-bar item.
     */
    private WithdrawContract.WithdrawView presenter;
    /**
     * Null until setBalance runs. The record link click checks for null, while getAmount requires
     * the value to be set.
     */
    private BalanceInfo balanceInfo;
    private TextView recordView, balanceView;

    @Override
    public void setPresenter(WithdrawContract.WithdrawView presenter) {
        // A null argument makes the fragment build its own BalancePresenter, bound to this
        // fragment and the current activity.
        if (null != presenter) {
            this.presenter = presenter;
        } else {
            this.presenter = new BalancePresenter(getActivity(), this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_my_balance, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        ((PingbackEvent) ((PingbackEvent) PingbackBuilder.addParam("t", "22")
                .addParam("rpage", "lp"))
                .addParam("mcnt", "2_2"))
                .send();
        // The content view stays hidden from here until setBalance makes it visible again.
        setViewVisibility(R.id.sview, false);
        presenter.showResult();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The title-bar text from getRightText is hidden on stop; setupActionButton makes it
        // visible again on the next refresh.
        if (recordView != null) {
            recordView.setVisibility(View.GONE);
        }
    }

    @Override
    public void reportRetain(String msg) {
        hideLoading();
        showError(msg);

        // Tapping the empty layout is the retry path: it hides the layout, shows loading and
        // repeats the same showResult call that onResume makes.
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideEmptyView();
                showLoading();
                presenter.showResult();
            }
        });
    }

    @Override
    public void saveState() {
        showLoading();
    }

    @Override
    public void setBalance(BalanceInfo balanceInfo) {
        this.balanceInfo = balanceInfo;
        hideLoading();
        setViewVisibility(R.id.sview, true);
        // balanceView is assigned only in buildSavedState. Before that the text update is skipped,
        // but balanceInfo is still kept.
        if (null != balanceView) {
            String price = PayAmountFormat.formatRatio(balanceInfo.balance, 1);
            balanceView.setText(getString(R.string.p_w_yuan) + price);
        }

    }

    @Override
    public String getAmount() {
        // Reports passwordSet as "1" or "0". setBalance must have run before this is called.
        return balanceInfo.passwordSet ? "1" : "0";
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        // Both calls use presenter, so setPresenter must have run before refreshView.
        setupActionButton(presenter, getString(R.string.p_w_my_balance));
        buildSavedState();
    }

    @Override
    protected void setupActionButton(ClickableItem presenter, String title) {
        super.setupActionButton(presenter, title);
        recordView = getRightText();
        recordView.setText(getString(R.string.p_w_balance_record));
        if (null != presenter) {
            recordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing if the balance has not loaded yet or carries no record URL.
                    if (null != balanceInfo && !CommonUtils.isEmpty(balanceInfo.recordUrl)) {
                        WebPageParams pageParams = new WebPageParams.Builder().setUrl(balanceInfo.recordUrl)
                                .setTitle(getString(R.string.p_w_balance_record)).build();
                        BaseInfoUtils.openWebview(activity, pageParams);
                    }
                }
            });
        }
        recordView.setVisibility(View.VISIBLE);
    }

    private void buildSavedState() {
        balanceView = (TextView) findView(R.id.p_w_balance_tv);
        // The custom number font is loaded from assets each time the view is built.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/p_impact_custom.ttf");
        balanceView.setTypeface(typeface);

        TextView rechargetv = (TextView) findView(R.id.p_w_recharge_tv);
        rechargetv.setOnClickListener(presenter.getClickListener());

        TextView withdrawtv = (TextView) findView(R.id.p_w_withdraw_tv);
        withdrawtv.setOnClickListener(presenter.getClickListener());

    }
}
