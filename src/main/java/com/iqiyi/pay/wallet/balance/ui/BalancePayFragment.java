/*
 * Shows the balance payment screen: order name and amount from the arguments, a password field
 * bound to a keypad, and links for the title and for a forgotten password. The fragment is the
 * view for an InputContract.InputView presenter and builds a PayPasswordPresenter on itself when
 * given null. It passes the presenter the raw payData argument through getInputText. refreshView
 * fills the screen in a fixed order and then wires the title and forgot-password links to the
 * presenter's listener. The presenter's isEnabled decides whether back is handled, and its refresh
 * runs after a handled back press.
 */
package com.iqiyi.pay.wallet.balance.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.balance.contract.InputContract;
import com.iqiyi.pay.wallet.balance.presenter.PayPasswordPresenter;

/**
 * 本类处理钱包密码的界面展示
 * <p>
 * 处理钱包密码相关等界面展示，与界面无关的逻辑交由presenter处理，
 */
public class BalancePayFragment extends BasePwdFragment implements InputContract.InputPresenter {

    private InputContract.InputView presenter;

    @Override
    public void setPresenter(InputContract.InputView presenter) {
        if (null != presenter) {
            this.presenter = presenter;
        } else {
            this.presenter = new PayPasswordPresenter(getActivity(), this);
        }
    }

    @Override
    public void reportRetain(String msg) {
        // verify only hides loading, so an error leaves the password screen in place with the
        // message shown.
        verify();
        showError(msg);
    }

    @Override
    public void saveState() {
        showLoading();
    }

    @Override
    public String getInputText() {
        return getArguments().getString("payData");
    }

    @Override
    public void verify() {
        hideLoading();
    }

    @Override
    public boolean isBackHandled() {
        return presenter.isEnabled();
    }

    @Override
    public void onBackHandled() {
        super.onBackHandled();
        presenter.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_pay_by_balance, container, false);
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        setupActionButton(presenter, getString(R.string.p_w_balance_pay));
        buildSavedState();
        restoreSavedState();
        applySavedState();

        // The title is looked up through getActivity().findViewById, so it must exist in the
        // activity's layout.
        TextView phoneTitle = (TextView) getActivity().findViewById(R.id.phoneTitle);
        phoneTitle.setOnClickListener(presenter.getClickListener());
    }

    private void buildSavedState() {
        TextView p_w_order_pname = (TextView) findView(R.id.p_w_order_pname);
        String itemName = getArguments().getString("subject");
        // An empty or missing subject leaves the layout's default text in place. The same holds
        // for fee in restoreSavedState.
        if (!TextUtils.isEmpty(itemName)) {
            p_w_order_pname.setText(itemName);
        }
    }

    private void restoreSavedState() {
        TextView p_w_order_pay = (TextView) findView(R.id.p_w_order_pay);
        String price = getArguments().getString("fee");
        if (!TextUtils.isEmpty(price)) {
            p_w_order_pay.setText(price);
        }
    }

    private void applySavedState() {
        LinearLayout w_keyb_layout = (LinearLayout) findView(R.id.w_keyb_layout);
        EditText edt_pwdinput = (EditText) findView(R.id.edt_pwdinput);
        // The presenter takes over the keypad and password field; this fragment handles no input
        // itself.
        presenter.bindInput(w_keyb_layout, edt_pwdinput);

        TextView p_w_order_pwdforget = (TextView) findView(R.id.p_w_order_pwdforget);
        p_w_order_pwdforget.setOnClickListener(presenter.getClickListener());
    }
}
