/*
 * A bank-card picker screen that shows the cards from a CardListInfo in a vertical RecyclerView,
 * with the ordering, title and slide direction chosen by the fromPage argument. onViewCreated
 * reads the arguments and builds the adapter. Each onResume asks the presenter to query the card
 * list. saveState shows loading, setupCancelButton hides it and renders the list, and reportRetain
 * shows the error with a retry view. The panel slides in and out over 500 ms, and the dim backdrop
 * fades in half a second after entering unless fromPage is the bank card pay page.
 */
package com.iqiyi.pay.wallet.bankcard.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.bankcard.activities.WPopBankCardListActivity;
import com.iqiyi.pay.wallet.bankcard.adapter.CardListAdapter;
import com.iqiyi.pay.wallet.bankcard.contract.CardSelectContract;
import com.iqiyi.pay.wallet.bankcard.model.BankCardItem;
import com.iqiyi.pay.wallet.bankcard.model.CardListInfo;
import com.iqiyi.pay.wallet.bankcard.presenter.BankCardListPresenter;

public class BankCardListFragment extends BasePwdFragment implements CardSelectContract.Presenter{

    /**
     * Compared against literal page keys to pick the title, the slide direction and the order of
     * cards in fillCardList.
     */
    private String fromPage;
    private LinearLayout topTransparentLayout;
    private RecyclerView cardRecyclerView;
    private String orderCode = "";
    private CardListAdapter cardListAdapter;
    /**
     * Stays null until setPresenter runs, and onResume skips the query while it is null.
     */
    private CardSelectContract.View2 presenter;

    @Override
    public void setPresenter(CardSelectContract.View2 presenter) {
        // A null argument makes this fragment build its own BankCardListPresenter bound to itself.
        if(presenter != null){
            this.presenter = presenter;
        } else {
            this.presenter = new BankCardListPresenter(getActivity(), this);
        }
    }

    @Override
    public void reportRetain(String msg) {
        hideLoading();
        showError(msg);

        // The retry hides the empty view before querying again, so a later success or failure
        // starts from a clean screen.
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmptyView();
                presenter.queryCardList();
            }
        });
    }

    @Override
    public void saveState(){
        showLoading();
    }

    @Override
    public void setupCancelButton(CardListInfo cardListInfo){
        // Loading and any earlier empty/error view are both cleared before refreshing, which
        // covers success after a retry.
        hideLoading();
        hideEmptyView();
        refreshCardList(cardListInfo);
    }

    @Override
    public String getPartner() {
        Bundle args = getArguments();
        // With no arguments bundle this returns an empty string; a bundle without the key yields
        // null.
        return args != null ? args.getString("partner") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_bank_card_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be present here; the fields read from them are used by buildSavedState on
        // the next line and by every animation and title choice.
        fromPage = getArguments().getString("fromPage");
        orderCode = getArguments().getString("orderCode");
        buildSavedState();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;
        if(enter){
            restoreSavedState();
            if("from_bank_card_pay".equals(fromPage)){//银行卡付款页
                anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f);
            } else {
                anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,0.0f);
            }
        } else {
            if (topTransparentLayout == null) {
                topTransparentLayout = (LinearLayout) findView(R.id.p_top_transparent_layout);
            }
            // The backdrop is cleared to fully transparent so the dim colour does not linger while
            // the panel slides away.
            topTransparentLayout.setBackgroundColor(0);
            if("from_bank_card_pay".equals(fromPage)){//银行卡付款页
                anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f);
            } else {
                anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,1.0f);
            }
        }
        anim.setDuration(500);
        return anim;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(presenter != null){
            presenter.queryCardList();
        }
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        // The presenter is the clickable item for the action button, with no button text.
        setupActionButton(presenter,"");

        // This builds a new, empty adapter, which shows nothing until setupCancelButton fills it
        // again.
        buildSavedState();
    }

    @Override
    protected void setupActionButton(ClickableItem clickableItem,String txt){
        super.setupActionButton(clickableItem, txt);
        // Any fromPage not listed leaves the title as the base class set it.
        switch (fromPage) {
            case "from_bank_card_pay":
                setTitle(getString(R.string.p_w_choose_card));
                break;
            case "from_recharge":
                setTitle(getString(R.string.p_w_choose_bank_card));
                break;
            case "from_withdraw":
                setTitle(getString(R.string.p_w_choose_debit_card));
                break;
        }
    }

    private void buildSavedState(){
        PingbackBuilder.addParam("t", "22")
                .addParam("rpage", "selectcard_card2nd").send();

        // A missing isSetPwd argument defaults to "0" and is handed to the adapter as its channel.
        String isSetPwd = getArguments().getString("isSetPwd") != null ? getArguments().getString("isSetPwd") : "0";

        cardRecyclerView = (RecyclerView) findView(R.id.p_w_card_list_container);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        cardRecyclerView.setLayoutManager(llm);
        // The cast requires the host activity to be WPopBankCardListActivity.
        cardListAdapter = new CardListAdapter((WPopBankCardListActivity) getActivity());
        cardListAdapter.setFromPage(fromPage);
        cardListAdapter.setChannel(isSetPwd);
        cardListAdapter.setExtraInfo(orderCode);
        cardRecyclerView.setAdapter(cardListAdapter);
    }

    private void restoreSavedState(){
        // The fade is scheduled only while topTransparentLayout is unset; once this method or the
        // exit branch of onCreateAnimation has set it, later enters skip it.
        if(topTransparentLayout == null){
            topTransparentLayout = (LinearLayout)findView(R.id.p_top_transparent_layout);

            topTransparentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed task checks that the view still exists, and the bank card pay
                    // page never gets the dim backdrop.
                    if(isViewAlive() && !"from_bank_card_pay".equals(fromPage)){
                        topTransparentLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
                        alphaAnimation.setDuration(500);
                        topTransparentLayout.startAnimation(alphaAnimation);
                    }
                }
            },500);
        }
    }

    private void refreshCardList(CardListInfo cardListInfo){
        // The passed-in info is rearranged in place and then handed to the adapter, which needs an
        // explicit notify to redraw.
        fillCardList(cardListInfo);
        cardListAdapter.setCardInfo(cardListInfo);
        cardListAdapter.notifyDataSetChanged();
    }

    private void fillCardList(CardListInfo cardListInfo){
        // extraInfo carries the current card id from the arguments, the same field
        // PayByBankCardFragment matches cards against after a selection.
        cardListInfo.extraInfo = getArguments().getString("cardId");
        // The list is cleared first so repeated refreshes with the same object do not duplicate
        // entries.
        cardListInfo.cards.clear();
        cardListInfo.cards.addAll(cardListInfo.normalCards);
        // Order by page: 2 normal and 1 credit card give [n1, n2, c1, blank] for bank card pay,
        // [n1, n2, c1] for set/reset password, and [n1, n2, blank, c1] otherwise, where blank is a
        // new empty BankCardItem.
        if ("from_bank_card_pay".equals(fromPage)) {
            cardListInfo.cards.addAll(cardListInfo.creditCards);
            BankCardItem addCardItem = new BankCardItem();
            cardListInfo.cards.add(addCardItem);
        } else if ("from_bank_set_or_reset_pwd".equals(fromPage)) {
            cardListInfo.cards.addAll(cardListInfo.creditCards);
        } else {
            BankCardItem addCardItem = new BankCardItem();
            cardListInfo.cards.add(addCardItem);
            cardListInfo.cards.addAll(cardListInfo.creditCards);
        }
    }
}
