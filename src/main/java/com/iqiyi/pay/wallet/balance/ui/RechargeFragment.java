/*
 * Drives the balance recharge screen: while refreshOnResume allows it, each resume hides the
 * content, shows loading and asks the presenter to refresh, and showCards then fills the card row
 * and amount field from the returned CardListResult. Each change of the amount's length is checked
 * against the quota, and the submit button is enabled only when debit cards exist and text is
 * entered. Choosing a card or confirming payment opens popups with request codes 1004 and 1010,
 * and refreshOnResume is cleared before each so that coming back does not reload the screen.
 * onActivityResult applies the picked card or closes the activity, and rechargeInfo.remark carries
 * the selected card id into both popups.
 */
package com.iqiyi.pay.wallet.balance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iqiyi.basefinance.image.ImageLoader;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.pingback.PingbackEvent;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.util.PayAmountFormat;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.balance.contract.PayContract;
import com.iqiyi.pay.wallet.balance.model.CardListResult;
import com.iqiyi.pay.wallet.balance.model.RechargeOrder;
import com.iqiyi.pay.wallet.balance.launch.BalanceLauncher;
import com.iqiyi.pay.wallet.balance.presenter.RechargePresenter;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.bankcard.model.BankCardItem;
import com.iqiyi.pay.wallet.bankcard.model.CardListInfo;
import com.iqiyi.pay.wallet.util.ActivityUtils;
import com.iqiyi.pay.wallet.util.BankCardVerifier;
import com.iqiyi.pay.wallet.util.CardNumberFormatter;
import com.iqiyi.pay.wallet.util.InputLengthListener;

public class RechargeFragment extends BasePwdFragment implements PayContract.PayPresenter {

    /**
     * Keeps a supplied presenter; with null it builds a RechargePresenter bound to the current
     * activity and this fragment, so presenter is non-null after any call.
     */
    @Override
    public void setPresenter(PayContract.PayView presenter) {
        if (presenter != null){
            this.presenter = presenter;
        } else {
            this.presenter = new RechargePresenter(getActivity(),this);
        }
    }

    /**
     * Receives refresh calls and supplies the one click listener shared by the card row, the close
     * icon and the submit button.
     */
    private PayContract.PayView presenter;
    /**
     * Set in buildSavedState; cancel reads it to choose between the card list popup and the
     * add-card flow.
     */
    private boolean hasBankCards;
    /**
     * Latest load result; its remark field is overwritten with the id of the selected card.
     */
    private CardListResult rechargeInfo;
    private ImageView cardIconView, arrowView;
    private TextView cardNameView, cardLastNumView;
    private EditText amountEdit;
    /**
     * When true, onResume reloads the data; it is cleared before a popup is launched so the chosen
     * card and typed amount survive the return.
     */
    private boolean refreshOnResume = true;

    @Override
    public void reportRetain(String msg) {
        // Shows the empty layout instead of the result, and msg is not displayed; tapping the
        // layout hides it, shows loading, hides the content and asks the presenter to refresh
        // again.
        hideLoading();
        setViewVisibility(ResourceIds.Ids.sview, true);
        showEmptyView(ResourceIds.Ids.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmptyView();
                showLoading();
                setViewVisibility(ResourceIds.Ids.sview, false);
                presenter.refresh();
            }
        });
    }

    @Override
    public void saveState() {
        showLoading();
    }

    @Override
    public void showCards(CardListResult rechargeInfo) {
        // buildSavedState runs even for a null result, where it falls through to reportRetain;
        // restoreSavedState needs a non-null result because it reads quota and debitCards.
        hideLoading();
        setViewVisibility(ResourceIds.Ids.sview, true);
        this.rechargeInfo = rechargeInfo;
        buildSavedState();
        if (rechargeInfo != null) {
            restoreSavedState();
        }
    }

    @Override
    public void start() {
        // Clears the amount field, and does nothing before restoreSavedState has found it.
        if (amountEdit != null) {
            amountEdit.setText("");
        }
    }

    @Override
    public String getOrderCode() {
        // Returns the typed amount in fen, so "50" becomes "5000"; zero or negative values come
        // back as typed, and "" is returned while amountEdit is not yet bound.
        String amount = "";
        if (amountEdit != null){
            amount = amountEdit.getText().toString().trim();
            int num = Integer.parseInt(amount);
            if (num > 0){
                // yuan to fen
                amount = String.valueOf(num * 100);
            }
        }
        return amount;
    }

    @Override
    public void showPayInfo(RechargeOrder rechargeOrder) {
        // Opens the password check popup under request code 1010 with the selected card id, the
        // order code and the is_wallet_pwd_set argument; onActivityResult handles its answer.
        refreshOnResume = false;
        BalanceLauncher.openPopVerifyPwd(this, getActivity().getPackageName(), "from_recharge", rechargeInfo.remark, rechargeOrder.orderCode, "", getArguments().getString("is_wallet_pwd_set"), 1010);
    }

    @Override
    public void pay() {
        hideLoading();
    }

    @Override
    public void cancel() {
        // Defaults the password-set flag to "1" when the argument is missing or empty. With cards
        // it opens the card list popup under request code 1004, whose result arrives in
        // onActivityResult; otherwise it hands over to the add-card flow.
        String pwdSet = getArguments().getString("is_wallet_pwd_set");
        if (TextUtils.isEmpty(pwdSet)) {
            pwdSet = "1";
        }
        if (hasBankCards) {
            refreshOnResume = false;
            BankCardLauncher.startPopBankCardList(this, getActivity().getPackageName(), "from_recharge", rechargeInfo.remark, pwdSet, "", "", 1004);
        } else {
            BankCardVerifier.checkPwdAndOpenBankCard(getActivity(), pwdSet, "from_recharge","");
        }
    }

    public void showBankCards(CardListInfo cardListInfo) {

        // Stores the picked id as the selected card, then shows the first normal card whose id
        // matches it, sizing the arrow to 12x7 dp at the right as buildSavedState does for the
        // card case. If no card matches, only remark changes.
        rechargeInfo.remark = cardListInfo.extraInfo;
        for (BankCardItem item : cardListInfo.normalCards) {
            if (item.cardId.equals(rechargeInfo.remark)) {
                cardIconView.setVisibility(View.VISIBLE);
                cardIconView.setTag(item.bankIcon);
                ImageLoader.display(cardIconView);
                cardNameView.setText(item.bankName + item.cardType);
                cardLastNumView.setText("(" + item.cardNumLast + ")");
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        CommonUtils.dpToPx(getContext(), 12), CommonUtils.dpToPx(getContext(), 7));
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.addRule(RelativeLayout.CENTER_VERTICAL);
                arrowView.setLayoutParams(param);
                arrowView.setBackgroundResource(ResourceIds.Drawables.p_arrow_11);
                ActivityUtils.showKeyboardDelayed(getActivity());
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1005 from the card list carries the cards as JSON under "cards", parsed with Gson
        // into CardListInfo; result 1012 from the password popup finishes the activity, and 1011
        // is ignored.
        if (requestCode == 1004 && resultCode == 1005) {
            // card picked from the bank card list
            Gson gson = new Gson();
            CardListInfo cardListInfo = gson.fromJson(data.getStringExtra("cards"), CardListInfo.class);
            showBankCards(cardListInfo);
        } else if (requestCode == 1010 && resultCode == 1011) {
        } else if (requestCode == 1010 && resultCode == 1012) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.Layouts.p_w_balance_recharge, container, false);
    }
    /**
     * 页面打点
     */
    @Override
    public void onResume() {
        super.onResume();
        ((PingbackEvent) PingbackBuilder.addParam("t", "22").addParam("rpage", "lqcz")).send();
        // The pingback above is sent on every resume, but the reload happens only while
        // refreshOnResume is true; showCards and reportRetain both hide the loading indicator and
        // show the content again.
        if (refreshOnResume) {
            setViewVisibility(ResourceIds.Ids.sview, false);
            showLoading();
            if (presenter != null) {
                presenter.refresh();
            }
        }
    }

    @Override
    protected void refreshView() {
        // Passes the presenter and the recharge title to the base class's action button setup; the
        // card row and amount field are bound later, in showCards.
        super.refreshView();
        setupActionButton(presenter, getString(ResourceIds.Strings.p_w_recharge));
    }

    /**
     * Binds the card row to the first debit card or, with none, to an add-card prompt. With cards,
     * the first one is marked selected and its id is stored in remark, which later goes to both
     * popups. A null result is shown as the empty view.
     */
    private void buildSavedState(){
        if (rechargeInfo != null) {
             ((RelativeLayout) findView(ResourceIds.Ids.p_w_bank_card_rel)).setOnClickListener(presenter.getClickListener());
             cardNameView = (TextView) findView(ResourceIds.Ids.p_w_card_name_tv);
             cardLastNumView = (TextView) findView(ResourceIds.Ids.p_w_card_last_num_tv);
             arrowView = (ImageView) findView(ResourceIds.Ids.p_w_arrow_or_add);
            // True for one or more debit cards; a null list counts as none.
            hasBankCards = rechargeInfo.debitCards != null && rechargeInfo.debitCards.size() >= 1;
            if (hasBankCards) {
                 BankCardItem item = rechargeInfo.debitCards.get(0);
                item.selected = true;
                rechargeInfo.remark = item.cardId;
                cardIconView = (ImageView) findView(ResourceIds.Ids.p_w_bank_card_icon);
                cardIconView.setVisibility(View.VISIBLE);
                cardIconView.setTag(item.bankIcon);
                ImageLoader.display(cardIconView);
                cardNameView.setText(item.bankName + item.cardType);
                cardLastNumView.setText("(" + item.cardNumLast + ")");
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        CommonUtils.dpToPx(getContext(), 12), CommonUtils.dpToPx(getContext(), 7));
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.addRule(RelativeLayout.CENTER_VERTICAL);
                arrowView.setLayoutParams(param);
                arrowView.setBackgroundResource(ResourceIds.Drawables.p_arrow_11);
            } else {
                // With no cards, the row asks for a debit card in gray 15 sp text padded 15 dp
                // from the left, and a 14x14 dp add icon takes the arrow's place.
                cardNameView.setText(getString(ResourceIds.Strings.p_w_debit_card));
                cardLastNumView.setText(getString(ResourceIds.Strings.p_w_add_your_card));
                cardLastNumView.setPadding(CommonUtils.dpToPx(getContext(), 15), 0, 0, 0);
                cardLastNumView.setTextColor(getResources().getColor(ResourceIds.Colors.p_color_999999));
                cardLastNumView.setTextSize(15);
                arrowView.setBackgroundResource(ResourceIds.Drawables.p_w_add_3);

                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        CommonUtils.dpToPx(getContext(), 14), CommonUtils.dpToPx(getContext(), 14));
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.addRule(RelativeLayout.CENTER_VERTICAL);
                arrowView.setLayoutParams(param);
            }
        }else {
            reportRetain("");
        }

    }

    /**
     * Hint shows the remaining quota (quota - used) only when quota is positive. Input and submit
     * stay disabled when there are no debit cards, including when the debit card list is missing.
     */
    private void restoreSavedState() {
        amountEdit = (EditText) findView(ResourceIds.Ids.p_w_recharge_amount_edt);
        if (rechargeInfo.quota > 0) {
            // For example, quota 100000 and used 30000 give the remaining 70000, which formatRatio
            // turns into the hint's figure.
            String max = PayAmountFormat.formatRatio(rechargeInfo.quota - rechargeInfo.used, 1);
            amountEdit.setHint(getString(ResourceIds.Strings.p_w_recharge_amount_limit_hint) + max);
        } else {
            amountEdit.setHint(getString(ResourceIds.Strings.p_w_recharge_amount_hint));
        }
        if (rechargeInfo.debitCards != null && rechargeInfo.debitCards.size() > 0) {
            amountEdit.setEnabled(true);
            amountEdit.requestFocus();
            ActivityUtils.showKeyboardDelayed(getActivity());
        } else {
            amountEdit.setEnabled(false);
        }
        ((ImageView) findView(ResourceIds.Ids.p_w_close_img)).setOnClickListener(presenter.getClickListener());
        // The submit button starts disabled and is then set from the current text length.
        final TextView submit = (TextView) findView(ResourceIds.Ids.p_w_submit);
        submit.setEnabled(false);
        submit.setOnClickListener(presenter.getClickListener());
        updateSubmitButton(rechargeInfo, amountEdit.getText().toString().length(), submit);

        // On each length change validateAmount may first clamp or clear the text, so the button
        // state is computed from a fresh read of the field afterwards.
        CardNumberFormatter.addInputLengthListener(amountEdit, new InputLengthListener() {
            @Override
            public void onInputLengthChanged(int length) {
                validateAmount(amountEdit.getText().toString().trim(), rechargeInfo);
                updateSubmitButton(rechargeInfo, amountEdit.getText().length(), submit);
            }
        });
    }

    private void updateSubmitButton(CardListResult rechargeInfo, int length, TextView submit) {
        // Checks only that debit cards exist and that text is present; the value itself is handled
        // by validateAmount.
        boolean submitable = rechargeInfo.debitCards != null && rechargeInfo.debitCards.size() > 0 && length > 0;
        if (submitable) {
            submit.setEnabled(true);
        } else {
            submit.setEnabled(false);
        }
    }

    private void validateAmount(String amount, CardListResult rechargeInfo) {
        // Accepts whole yuan only: text that parseInt rejects, such as "1.5", returns with no
        // toast. The limit is quota divided by 100 in integer division, so quota 50050 gives 500,
        // and typing "600" shows the exceed toast and replaces the text with "500", with the
        // cursor at the end. A quota of zero or less turns the upper check off, and "0" shows the
        // more-than-zero toast and clears the field.
        if (TextUtils.isEmpty(amount))
            return;
        int max = -1;
        try {
            max = Integer.parseInt(amount);
        } catch (Exception ignore) {
            return;
        }
        int limit = 0;
        try {
            limit = rechargeInfo.quota / 100;
        } catch (Exception ignore) {
            return;
        }

        if (limit > 0 && max > limit) {
            ToastUtils.showToast(getActivity(), getString(ResourceIds.Strings.p_w_exceed_maximum_amount));
            if (max > limit) { // reduce the value.
                String limitStr = String.valueOf(limit);
                amountEdit.setText(limitStr);
                amountEdit.setSelection(limitStr.length());
            }
        } else if (max == 0) {
            ToastUtils.showToast(getActivity(), getString(ResourceIds.Strings.p_w_input_input_more_than_zero));
            amountEdit.setText("");
        }
    }
}
