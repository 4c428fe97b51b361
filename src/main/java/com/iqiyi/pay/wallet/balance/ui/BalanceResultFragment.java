/*
 * Shows the success page after a recharge or a withdrawal, chosen by the fromPage argument.
 * "from_recharge" selects the recharge texts; any other value, including a missing one, selects
 * the withdrawal texts. setupActionButton reads fromPage, and refreshView calls it before the
 * three fill-in steps because they all branch on that field. The amount line parses fee as an
 * integer and formats it, or falls back to the raw string. The single button takes its listener
 * from a ConfirmContract.ConfirmView presenter, which also decides back handling; a
 * CompletePresenter on this fragment is built when null is passed.
 */
package com.iqiyi.pay.wallet.balance.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.pingback.PingbackEvent;
import com.iqiyi.basefinance.util.PayAmountFormat;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.balance.contract.ConfirmContract;
import com.iqiyi.pay.wallet.balance.presenter.CompletePresenter;

/**
 * 本类处理钱包相关业务的结果页面显示
 */
public class BalanceResultFragment extends BasePwdFragment implements ConfirmContract.ConfirmPresenter {

    private ConfirmContract.ConfirmView presenter;

    private String fromPage;

    @Override
    public void setPresenter(ConfirmContract.ConfirmView presenter) {
        if (null != presenter) {
            this.presenter = presenter;
        } else {
            this.presenter = new CompletePresenter(getActivity(), this);
        }
    }

    /**
     * This method and saveState leave the page unchanged.
     */
    @Override
    public void reportRetain(String msg) {
    }

    @Override
    public void saveState() {

    }

    @Override
    public boolean isBackHandled() {
        return presenter.isEnabled();
    }

    @Override
    public void onBackHandled() {
        // Unlike BalancePayFragment, this does not call super.onBackHandled() before handing back
        // to the presenter.
        presenter.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_balance_result, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PingbackEvent) PingbackBuilder.addParam("t", "22")
                .addParam("rpage", "zfzz_zfcg"))
                .send();
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        // Passes an empty title; the override below then sets the real title from fromPage.
        setupActionButton(presenter, "");
        buildSavedState();
        restoreSavedState();
        applySavedState();
    }

    @Override
    protected void setupActionButton(ClickableItem presenter, String title) {
        super.setupActionButton(presenter, title);
        // fromPage is read only here, so the three fill-in steps that follow in refreshView depend
        // on this running first.
        fromPage = getArguments().getString("fromPage");
        if ("from_recharge".equals(fromPage)) {
            setTitle(getString(R.string.p_w_recharge_success));
        } else {
            setTitle(getString(R.string.p_w_withdraw_success));
        }
    }

    private void buildSavedState() {
        TextView p_w_success_tv = (TextView) findView(R.id.p_w_success_tv);
        // Only the recharge case changes this text and hides the time notice; withdrawals keep the
        // layout's defaults.
        if ("from_recharge".equals(fromPage)) {
            TextView p_w_time_notice = (TextView) findView(R.id.p_w_time_notice);
            p_w_success_tv.setText(getString(R.string.p_w_recharge_success1));
            p_w_time_notice.setVisibility(View.GONE);
        }
    }

    private void restoreSavedState() {
        TextView p_w_first_line_right = (TextView) findView(R.id.p_w_first_line_right);
        TextView p_w_second_line_right = (TextView) findView(R.id.p_w_second_line_right);
        if ("from_recharge".equals(fromPage)) {
            TextView p_w_first_line_left = (TextView) findView(R.id.p_w_first_line_left);
            TextView p_w_second_line_left = (TextView) findView(R.id.p_w_second_line_left);
            p_w_first_line_left.setText(getString(R.string.p_w_current_accout));
            p_w_second_line_left.setText(getString(R.string.p_w_recharge_amount1));

            p_w_first_line_right.setText(LoginManager.getAccount());
            String amount = getArguments().getString("fee");
            // The value stays -1 when fee is null or not a number, because parseInt throws and the
            // exception is swallowed. For example, fee "abc" or "0" fails the > 0 test, and the
            // raw string is shown as given.
            int amountNum = -1;
            try {
                amountNum = Integer.parseInt(amount);
            } catch (Exception e) {

            }
            p_w_second_line_right.setText(amountNum > 0 ?
                    PayAmountFormat.formatRatio(amountNum, 1) + getString(R.string.p_rmb_yuan) : amount);
        } else {
            // Shows the bank name and card number as "bank(card)". A missing argument is
            // concatenated as the text null.
            p_w_first_line_right.setText(
                    getArguments().getString("bank") + "(" + getArguments().getString("bank_card_no") + ")");
            String amount = getArguments().getString("fee");
            int amountNum = -1;
            try {
                amountNum = Integer.parseInt(amount);
            } catch (Exception e) {
            }
            // Formatted as the recharge amount is: a fee of 1234 is shown as 12.34 yuan.
            p_w_second_line_right.setText(amountNum > 0 ?
                    PayAmountFormat.formatRatio(amountNum, 1) + getString(R.string.p_rmb_yuan) : amount);
        }
    }

    private void applySavedState() {
        TextView p_w_complete = (TextView) findView(R.id.p_w_complete);
        // For withdrawals the completion button keeps its layout label. For recharges it reads as
        // the balance page title.
        p_w_complete.setOnClickListener(presenter.getClickListener());
        if ("from_recharge".equals(fromPage)) {
            p_w_complete.setText(getString(R.string.p_w_my_balance));
        }
    }
}
