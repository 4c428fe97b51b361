/*
 * Drives the balance withdrawal screen. refreshView finds the views and wires them to the
 * presenter's click listener, onResume asks the presenter to reload while refreshOnResume is true,
 * and showLimit fills the balance, the optional withdraw-all link, the min–max hint, the tips and
 * the card row from a WithdrawInfo. Each change of the amount's length re-checks the submit button
 * and may show range toasts. start opens the password popup with the card id and amount in fen
 * under request code 1010, cancel opens the card list under 1006, and onActivityResult applies the
 * chosen card or finishes the activity.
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
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.util.PayAmountFormat;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.balance.contract.LimitContract;
import com.iqiyi.pay.wallet.balance.model.WithdrawInfo;
import com.iqiyi.pay.wallet.balance.launch.BalanceLauncher;
import com.iqiyi.pay.wallet.balance.presenter.WithdrawPresenter;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.bankcard.model.BankCardItem;
import com.iqiyi.pay.wallet.bankcard.model.CardListInfo;
import com.iqiyi.pay.wallet.util.ActivityUtils;
import com.iqiyi.pay.wallet.util.BankCardVerifier;
import com.iqiyi.pay.wallet.util.CardNumberFormatter;
import com.iqiyi.pay.wallet.util.InputLengthListener;

public class WithdrawFragment extends BasePwdFragment implements LimitContract.LimitPresenter {

    /**
     * Keeps a supplied presenter or, for null, builds a WithdrawPresenter on the current activity
     * and this fragment.
     */
    @Override
    public void setPresenter(LimitContract.LimitView presenter) {
        if (presenter != null){
            this.presenter = presenter;
        }else {
            this.presenter =  new WithdrawPresenter(getActivity(),this);
        }
    }
    private ImageView cardIconView;
    private TextView cardNameView;
    private EditText amountEdit;

    private TextView balanceView, tipsView, submitView, allChargesView;
    private ImageView arrowView, clearView;
    /**
     * Latest load result; its cardId holds the selected card and is sent to both popups.
     */
    private WithdrawInfo withdrawInfo;
    /**
     * Cleared before a popup is launched so the return does not reload the screen and lose the
     * selection and typed amount.
     */
    private boolean refreshOnResume = true;
    private LimitContract.LimitView presenter;
    /**
     * Set in showLimit; cancel reads it to choose between the card list and the add-card flow.
     */
    private boolean hasBankCards = false;

    /**
     * 错误页
     */
    @Override
    public void reportRetain(String msg) {
        // Shows the content again and passes msg to the base class's error display.
        hideLoading();
        setViewVisibility(ResourceIds.Ids.sview,true);
        showError(msg);
    }

    @Override
    public void saveState() { }

    @Override
    public void showLimit(WithdrawInfo info) {
        // Uses the views found in refreshView, so refreshView must have run first; balance,
        // minimum and maximum are displayed through formatRatio.
        hideLoading();
        setViewVisibility(ResourceIds.Ids.sview, true);
        withdrawInfo = info;
        String mBalance = getString(ResourceIds.Strings.p_w_yuan) + PayAmountFormat.formatRatio(info.balance, 1);
        balanceView.setText(mBalance);//余额展示
        // The withdraw-all link appears only for the flag "1", and its click goes to the
        // presenter.
        if (!TextUtils.isEmpty(info.withdrawAllFlag) && info.withdrawAllFlag.equals("1")){
            allChargesView.setVisibility(View.VISIBLE);
            allChargesView.setOnClickListener(presenter.getClickListener());
        }else{
            allChargesView.setVisibility(View.GONE);
        }
        amountEdit.setHint(getString(ResourceIds.Strings.p_w_withdraw_amount_putIn)
                + PayAmountFormat.formatRatio(info.minAmount, 1)+" - "+ PayAmountFormat.formatRatio(info.maxAmount, 1));//最低 最高可提现金额
        // updateSubmitState checks the card list itself, so it can run before hasBankCards is set.
        updateSubmitState(info, amountEdit.getText().toString().length());
        tipsView.setText(info.tips);
        hasBankCards = info.cards != null && info.cards.size() > 0;
        if (hasBankCards) {
            // The first card becomes the selected one; its id is what start and cancel pass to the
            // popups.
            info.cardId = info.cards.get(0).cardId;
            String icon = info.cards.get(0).bankIcon;
            String name = info.cards.get(0).bankName+info.cards.get(0).cardType+"("+info.cards.get(0).cardNumLast+")";

            cardIconView.setTag(icon);
            ImageLoader.display(cardIconView);

            cardIconView.setVisibility(View.VISIBLE);
            cardNameView.setText(name);
            amountEdit.setEnabled(true);
            amountEdit.requestFocus();
            ActivityUtils.showKeyboardDelayed(getActivity());
        } else {
            // With no cards the icon shows an add image, the arrow is hidden and the amount field
            // stays disabled, so the button cannot be enabled.
            cardIconView.setBackgroundResource(ResourceIds.Drawables.p_add_2);
            cardIconView.setVisibility(View.VISIBLE);
            cardNameView.setText(getString(ResourceIds.Strings.p_w_add_debit_card));
            arrowView.setVisibility(View.GONE);
            amountEdit.setEnabled(false);
        }
    }

    public void showBankCards(CardListInfo cardListInfo) {

        // Records the picked id as the selected card and shows the first normal card with that id;
        // if none matches, only cardId changes.
        withdrawInfo.cardId = cardListInfo.extraInfo;
        for (BankCardItem item : cardListInfo.normalCards) {
            if (item.cardId.equals(cardListInfo.extraInfo)) {
                cardIconView.setVisibility(View.VISIBLE);
                cardIconView.setTag(item.bankIcon);
                ImageLoader.display(cardIconView);
                String name = item.bankName+item.cardType+"("+item.cardNumLast+")";
                cardNameView.setText(name);

                ActivityUtils.showKeyboardDelayed(getActivity());
                return;
            }
        }
    }

    @Override
    public void start() {
        // Hides the keyboard and opens the password popup under request code 1010 with the
        // selected card, the amount in fen from getAmountInFen and the password flag as "1" or
        // "0".
        CommonUtils.hideKeyboard(getActivity());
        refreshOnResume = false;
        BalanceLauncher.openPopVerifyPwd(this, getActivity().getPackageName(), "from_withdraw", withdrawInfo.cardId, "", getAmountInFen(), withdrawInfo.isWalletPwdSet ? "1" : "0", 1010);
    }

    @Override
    public void getAmount() {
        amountEdit.setText("");
    }

    @Override
    public void withdraw() {
        // Fills the whole balance, formatted by formatRatio, into the amount field.
        amountEdit.setText(PayAmountFormat.formatRatio(withdrawInfo.balance, 1));
    }

    @Override
    public void cancel() {
        // Does nothing until showLimit has stored a result. With cards it opens the card list
        // under request code 1006, whose result onActivityResult reads; otherwise it starts the
        // add-card flow.
        if (withdrawInfo != null) {
            String pwdSet;
            if (withdrawInfo.isWalletPwdSet) {
                pwdSet = "1";
            } else {
                pwdSet = "0";
            }

            if (TextUtils.isEmpty(pwdSet)) {
                pwdSet = "1";//默认就1
            }

            if (hasBankCards) {
                refreshOnResume = false;
                BankCardLauncher.startPopBankCardList(this, getActivity().getPackageName(), "from_withdraw", withdrawInfo.cardId, pwdSet, "", "", 1006);
            } else {
                BankCardVerifier.checkPwdAndOpenBankCard(getActivity(), pwdSet, "from_withdraw","");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.Layouts.p_w_withdraw, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the content and shows loading before the reload; showLimit and reportRetain both
        // undo this.
        if (refreshOnResume) {
            setViewVisibility(ResourceIds.Ids.sview, false);
            showLoading();
            presenter.refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1007 from the card list carries the cards as JSON under "cards", parsed with
        // Gson; result 1012 from the password popup closes the activity, and 1011 is ignored.
        if (requestCode == 1006 && resultCode == 1007) {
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
    protected void refreshView() {
        super.refreshView();
        setupActionButton(presenter, getString(ResourceIds.Strings.p_w_withdraw_balance));
        // Binds views in a fixed order: card row, then balance and withdraw-all link, then the
        // amount field with its listener, then submit button and tips. bindSubmitSection comes
        // last because updateSubmitState uses both amountEdit and submitView.
        buildSavedState();
        restoreSavedState();
        applySavedState();
        bindSubmitSection();
    }

    private void buildSavedState(){
         ((RelativeLayout) findView(ResourceIds.Ids.withdraw_to_card_layout)).setOnClickListener(presenter.getClickListener());
         cardIconView = (ImageView) findView(ResourceIds.Ids.withdraw_card_icon);
         cardNameView = (TextView) findView(ResourceIds.Ids.withdraw_to_card);
         arrowView = (ImageView) findView(ResourceIds.Ids.arrow_img);
    }


    private void restoreSavedState(){
        balanceView = (TextView) findView(ResourceIds.Ids.charges_num);
        allChargesView = (TextView) findView(ResourceIds.Ids.withdraw_all_charges);

    }
    private void applySavedState(){
        amountEdit = (EditText) findView(ResourceIds.Ids.withdraw_num_in);
        clearView = (ImageView) findView(ResourceIds.Ids.iv_clear_phone);
        // The clear icon, shown only while the field has text, sends its click to the presenter.
        clearView.setOnClickListener(presenter.getClickListener());
        //添加输入框输入监听事件
        CardNumberFormatter.addInputLengthListener(amountEdit, new InputLengthListener() {
            @Override
            public void onInputLengthChanged(int length) {
                // The button is rechecked on every length change, while range toasts and the clear
                // icon follow only for non-empty text.
                updateSubmitState(withdrawInfo, length);
                if (length>0){
                    validateAmount();
                    clearView.setVisibility(View.VISIBLE);
                }else {
                    clearView.setVisibility(View.GONE);
                }
            }
        });

    }
    private void bindSubmitSection(){
        submitView = (TextView) findView(ResourceIds.Ids.withdraw_btn);
        submitView.setOnClickListener(presenter.getClickListener());
        tipsView = (TextView) findView(ResourceIds.Ids.withdraw_tips);
        // With an empty field this only disables the button and does not read withdrawInfo.
        updateSubmitState(withdrawInfo, amountEdit.getText().toString().length());//更新按钮可用状态
    }

    /**
     * Enabled only when cards exist and minAmount <= amount <= min(balance, maxAmount), all in
     * fen. For example "12.34" gives 1234, rounded to the nearest fen as getAmountInFen does.
     */
    private void updateSubmitState(WithdrawInfo withdrawInfo, int length) {
        boolean submitable = false;
        if (length > 0) {//不为空
            String amountString = amountEdit.getText().toString();
            if (".".equals(amountString)){//只有一个点，确保用户一定输入数字
                ToastUtils.showStringResToast(getActivity(), ResourceIds.Strings.p_w_withdraw_available_amount_putIn);
                submitView.setEnabled(false);
                return;
            }
            // parseDouble accepts partial input such as "1." (100 fen) or ".5" (50 fen), but a
            // lone "." would throw, hence the check above.
            int amount = (int) Math.round(Double.parseDouble(amountString) * 100);//分金额
            if (withdrawInfo.cards != null && withdrawInfo.cards.size() > 0 &&
                    amount >= withdrawInfo.minAmount &&
                    amount <= withdrawInfo.balance &&
                    amount <= withdrawInfo.maxAmount) {
                submitable = true;
            }
        }
        if (submitable) {
            submitView.setEnabled(true);
        } else {
            submitView.setEnabled(false);
        }
    }
    /**
     * Shows at most one toast, testing the minimum, then the balance, then the single limit, and
     * never changes the text. Example with minAmount 100, balance 5000 and maxAmount 20000: "0.5"
     * gives 50 and the too-small toast, while "60" gives 6000 and the balance toast.
     */
    private void validateAmount() {
        String amountString = amountEdit.getText().toString();
        if (".".equals(amountString)){//只有一个点，确保用户一定输入数字
            ToastUtils.showStringResToast(getActivity(), ResourceIds.Strings.p_w_withdraw_available_amount_putIn);
            return;
        }
        int amount = (int) Math.round(Double.parseDouble(amountString) * 100);
        // Negative amounts get no toast.
        if (amount>=0){
            if(amount < withdrawInfo.minAmount) {//操作小于最小设置
                ToastUtils.showToast(getActivity(),getString(ResourceIds.Strings.p_w_withdraw_amount_small)+PayAmountFormat.formatRatio(withdrawInfo.minAmount, 1)+getString(ResourceIds.Strings.p_rmb_yuan));
            } else if (amount > withdrawInfo.balance) {//操作可提现金额
                ToastUtils.showToast(getActivity(), getString(ResourceIds.Strings.p_w_withdraw_amount_tip));
            } else if (amount > withdrawInfo.maxAmount) {//操作单笔限制
                ToastUtils.showToast(getActivity(),getString(ResourceIds.Strings.p_w_withdraw_amount_big)+PayAmountFormat.formatRatio(withdrawInfo.maxAmount, 1)+getString(ResourceIds.Strings.p_rmb_yuan));
            }
        }
    }
    /**
     * Empty input gives "". Otherwise the value is converted yuan to fen, rounded to the nearest
     * fen.
     */
    private String getAmountInFen() {
        // Example: "12.3" gives 1230, sent to the popup as "1230".
        return !TextUtils.isEmpty(amountEdit.getText().toString()) ? String.valueOf(Math.round(Double.parseDouble(amountEdit.getText().toString()) * 100)) : "";
    }
}
