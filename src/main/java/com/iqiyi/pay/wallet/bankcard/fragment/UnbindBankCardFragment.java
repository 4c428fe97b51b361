/*
 * Shows one bound bank card (icon, bank name, card type and last digits) taken entirely from
 * arguments, with a management button in the top bar. The presenter handles the clicks and calls
 * toVerifyPwd. That pushes a VerifyPayPwdFragment marked "from_unbind_bank_card", whose
 * WalletPwdPresenter result listener records success in cardUnbound. When this fragment resumes
 * after a successful verification, it asks the presenter to unbind the card whose id was read in
 * refreshView.
 */
package com.iqiyi.pay.wallet.bankcard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.basefinance.image.ImageLoader;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.pingback.PingbackEvent;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.bankcard.contract.CardConfirmContract;
import com.iqiyi.pay.wallet.bankcard.presenter.CardConfirmPresenter;
import com.iqiyi.pay.wallet.bankcard.presenter.WalletPwdPresenter;
import com.iqiyi.pay.wallet.util.ActivityUtils;

public class UnbindBankCardFragment extends BasePwdFragment implements CardConfirmContract.Presenter {
    private CardConfirmContract.View2 presenter;
    /**
     * Written only by the verify page's result listener and read in onResume. It is never reset
     * here.
     */
    private boolean cardUnbound;
    /**
     * Read from the "card_id" argument in refreshView. getCardId returns null before that.
     */
    private String cardId;

    @Override
    public void setPresenter(CardConfirmContract.View2 presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new CardConfirmPresenter(getActivity(), this);
        }
    }

    @Override
    public void onBackHandled() {
        // Back closes the whole activity after hiding the keyboard, instead of popping one page.
        ActivityUtils.hideKeyboardAndFinish(getActivity());
    }

    @Override
    public boolean isBackHandled() {
        return presenter.isEnabled();
    }

    @Override
    public void reportRetain(String msg) {
        // Only shows the error. Loading is hidden separately through dismissLoading.
        showError(msg);
    }

    @Override
    public void saveState() {
        showLoading();
    }

    @Override
    public void dismissLoading() {
        hideLoading();
    }

    @Override
    public void toVerifyPwd() {
        VerifyPayPwdFragment frag = new VerifyPayPwdFragment();
        // The listener turns the password result into the cardUnbound flag, so the unbind itself
        // waits for this fragment's next resume.
        new WalletPwdPresenter(getActivity(), frag).setListener(new WalletPwdPresenter.BindResultListener() {
            @Override
            public void onResult(boolean success) {
                cardUnbound = success;
            }
        });

        Bundle args = new Bundle();
        // This fromPage value makes VerifyPayPwdFragment return here on back and request password
        // focus.
        args.putString("fromPage", "from_unbind_bank_card");
        frag.setArguments(args);

        showFragment(frag, true, false);
    }

    @Override
    public String getCardId() {
        return cardId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.p_w_unbind_bank_card, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Once verification has reported success, a resume asks the presenter to unbind before the
        // page-view event is sent.
        if (cardUnbound) {
        	 presenter.unbindBankCard();
        }

        PingbackEvent event = (PingbackEvent) PingbackBuilder.addParam("t", "22")
                .addParam("rpage","binded_card");
        event.send();
    }

    @Override
    protected void refreshView() {
        super.refreshView();

        setupActionButton(presenter, getString(R.string.p_w_my_bank_card));

        buildSavedState();
    }

    @Override
    protected void setupActionButton(ClickableItem clickableItem, String title) {
        super.setupActionButton(clickableItem, title);

        TextView manageBtn = getRightText();
        manageBtn.setText(getString(R.string.p_w_management));
        manageBtn.setVisibility(View.VISIBLE);
        manageBtn.setOnClickListener(clickableItem.getClickListener());

    }

    private void buildSavedState() {
        ImageView bankIcon = (ImageView) findView(R.id.p_w_my_bank_card_item_bank_icon);
        bankIcon.setTag(getArguments().getString("bank_icon"));
        ImageLoader.display(bankIcon);

        TextView bankName = (TextView) findView(R.id.p_w_my_bank_card_item_bank_name);
        bankName.setText(getArguments().getString("bank_name"));

        TextView cardType = (TextView) findView(R.id.p_w_my_bank_card_item_card_type);
        cardType.setText(getArguments().getString("card_type"));

        TextView cardNum = (TextView) findView(R.id.p_w_my_bank_card_item_card_num);
        // Only the last digits are shown, after a fixed masked prefix: "1234" displays as "****
        // **** **** 1234".
        cardNum.setText("**** **** **** " + getArguments().getString("card_num_last"));

        cardId = getArguments().getString("card_id");
    }

}
