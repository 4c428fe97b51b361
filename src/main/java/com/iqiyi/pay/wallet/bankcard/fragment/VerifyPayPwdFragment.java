/*
 * Verifies the payment password on a custom keypad. It serves both the unbind flow and the bind
 * flow, and the two are told apart by the "fromPage" argument. refreshView stores fromPage, wires
 * the forgot-password link and top bar, and binds the keypad 500 ms later. Back from the unbind
 * flow just returns to the previous page. Otherwise it reports result 0 to the pending
 * BankCardLauncher callback and finishes the activity. toBindCard pushes BindBankCardFragment with
 * the same order, entry page and contract arguments.
 */
package com.iqiyi.pay.wallet.bankcard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.bankcard.contract.CardAgreementContract;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.bankcard.presenter.CardBindPresenter;
import com.iqiyi.pay.wallet.bankcard.presenter.WalletPwdPresenter;
import com.iqiyi.pay.wallet.util.ActivityUtils;

/**
 * 身份验证 （支付密码验证）
 */
public class VerifyPayPwdFragment extends BasePwdFragment implements CardAgreementContract.Presenter {
    private CardAgreementContract.View2 presenter;
    /**
     * Copied from arguments in refreshView. onBackAction and getFromPage see null until then.
     */
    private String fromPage;
    /**
     * Set by toBindCard so that later keypad setups also focus the password field, not only in the
     * unbind flow.
     */
    private boolean refocusPwd;

    @Override
    public void setPresenter(CardAgreementContract.View2 presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new WalletPwdPresenter(getActivity(), this);
        }
    }

    @Override
    public void reportRetain(String msg) {
        hideLoading();
        showError(msg);
    }

    @Override
    public void saveState() {
        showLoading();
    }

    @Override
    public void onBackAction() { // 返回按钮
        // From the unbind flow the page is popped and the activity stays open. Every other entry
        // page cancels the whole flow.
        if ("from_unbind_bank_card".equals(fromPage)) {
            goBack();
        }else{
            if (BankCardLauncher.pendingCallback != null) {
                BankCardLauncher.pendingCallback.onResult(0, null);
            }
            ActivityUtils.hideKeyboardAndFinish(getActivity());
        }
    }

    @Override
    public boolean isBackHandled() {
        return presenter.isEnabled();
    }

    @Override
    public void onBackHandled() {
        onBackAction();
    }

    @Override
    public String getFromPage() {
        return fromPage;
    }

    @Override
    public void toBindCard() {  // 跳转绑卡页
        refocusPwd = true;

        BindBankCardFragment frag = new BindBankCardFragment();
        // The bind page gets its own CardBindPresenter, built with frag and not stored here.
        new CardBindPresenter(getActivity(), frag);
        Bundle args = new Bundle();

        args.putString("order_code", getArguments().getString("order_code"));
        args.putString("fromPage", getArguments().getString("fromPage"));
        args.putString("contract", getArguments().getString("contract"));
        frag.setArguments(args);

        showFragment(frag, true, false);

    }

    @Override
    public void dismissLoading() {
        hideLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.p_w_verify_pay_pwd, container, false);
    }

    @Override
    protected void refreshView() {
        super.refreshView();

        fromPage = getArguments().getString("fromPage");

        TextView forgetPayPwd = (TextView) findView(R.id.p_w_pwd_forget_p3);
        // The forgot-password link shares the presenter's single click listener.
        forgetPayPwd.setOnClickListener(presenter.getClickListener());

        setupActionButton(presenter, getString(R.string.p_w_input_pwd));

        buildSavedState();
    }

    private void buildSavedState() {
        final LinearLayout keyboardLayout = (LinearLayout) findView(R.id.w_keyb_layout);
        final EditText editText = (EditText) findView(R.id.edt_pwdinput);

        // bind the keyboard after a short delay
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // fromPage and refocusPwd are read when the delayed task runs, 500 ms after
                // refreshView, not when it is posted.
                presenter.setupKeypad(keyboardLayout, editText);

                if ("from_unbind_bank_card".equals(fromPage) || refocusPwd) {
                    editText.requestFocus();
                }
            }
        }, 500);
    }
}
