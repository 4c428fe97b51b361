/*
 * Shows the user's bound bank cards, driven by a collaborator that loads them. onResume shows
 * loading and calls queryCardList. The answer arrives in setupCancelButton, which picks either the
 * card list or the no-card layout; reportRetain handles failure with a tap-to-retry empty view.
 * When the result has a non-empty creditLinkUrl, a free-credit entry is added, and on the list
 * screen it is placed only after layout has been measured.
 */
package com.iqiyi.pay.wallet.bankcard.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.basefinance.pingback.PingbackEvent;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.bankcard.adapter.BankCardAdapter;
import com.iqiyi.pay.wallet.bankcard.contract.CardSwitchContract;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.bankcard.model.BankCardItem;
import com.iqiyi.pay.wallet.bankcard.model.CardListInfo;
import com.iqiyi.pay.wallet.bankcard.presenter.BankCardEntryPresenter;
import com.iqiyi.pay.wallet.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class BankCardFragment extends BasePwdFragment implements CardSwitchContract.Presenter {

	/**
	 * Performs queryCardList and supplies every click listener wired in this class.
	 */
	private CardSwitchContract.View2 presenter;
	private LinearLayout notBindLayout;
	private ScrollView scrollView;
	private LinearLayout freeCreditLayout;
	private boolean hasFreeCredit = false;

	@Override
	public void setPresenter(final CardSwitchContract.View2 presenter) {
		// A null argument falls back to a BankCardEntryPresenter bound to this fragment.
		if (presenter != null) {
			this.presenter = presenter;
		} else {
			this.presenter = new BankCardEntryPresenter(getActivity(), this);
		}
	}

	@Override
	public void reportRetain(String msg) {
		hideLoading();
		showError(msg);
		// 空态页
		showEmptyView(ResourceIds.Ids.tk_empty_layout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry path: the empty view is hidden and loading is shown again before the
				// query, whose result returns through setupCancelButton or this method.
				hideEmptyView();
				showLoading();
				presenter.queryCardList();
			}
		});
	}

	@Override
	public void saveState() {
		
	}

	@Override
	public void setupCancelButton(CardListInfo info) {

		hideLoading();
		// Sent on every result, including null or empty ones.
		PingbackEvent event = (PingbackEvent) PingbackBuilder.addParam("t", "22").addParam("rpage", "bankcard");
		event.send();

		// 初始化view , 判断免密信用开通。
		hasFreeCredit = info != null && !TextUtils.isEmpty(info.creditLinkUrl);

		// Null info, or a null or empty cards list, takes the no-card branch. For example, two
		// cards with an empty creditLinkUrl give the list and no free-credit entry, while zero
		// cards with a non-empty creditLinkUrl give the no-card layout plus its free-credit entry.
		boolean hasCardsInfo = info != null && info.cards != null && !info.cards.isEmpty();
		if (hasCardsInfo) {
			showCardListView(info);

			if (hasFreeCredit) {
				restoreSavedState();

			}

		} else {
			// 没有绑卡
			buildSavedState();

		}
	}

	@Override
	public String getSetPwdFlag() {
		return getArguments().getString("isSetPwd");
	}

	@Override
	public String getPartner() {
		// Returns "" when there are no arguments, but null when the bundle lacks the partner key.
		String partner = "";
		Bundle arguments = getArguments();
		if (arguments != null) {
			partner = arguments	.getString("partner");
		}
		return partner;
	}

	public void openCardDetail(BankCardItem card) {
		Map<String, String> params = new HashMap<>();
		params.put("bank_code", card.bankCode);
		params.put("bank_name", card.bankName);
		params.put("card_id", card.cardId);
		params.put("card_num_last", card.cardNumLast);
		params.put("card_type", card.cardType);
		params.put("pay_type", card.payType);
		params.put("bank_icon", card.bankIcon);
		String paramJson = JsonUtils.toJsonString(params);
		// Sends seven card fields as one JSON string; 1002 is passed as given.
		BankCardLauncher.startBankCardController(getActivity(), 1002, paramJson);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResourceIds.Layouts.p_w_my_bank_card, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		showLoading();
		if (presenter != null) {
			presenter.queryCardList();
		}
	}

	@Override
	protected void refreshView() {
		super.refreshView();
		setupActionButton(presenter, getString(ResourceIds.Strings.p_w_my_bank_card));
		// These fields are used without null checks by the list, no-card and free-credit paths, so
		// this lookup must happen before a result is delivered.
		notBindLayout = (LinearLayout) findView(ResourceIds.Ids.p_w_not_bind_card);
		freeCreditLayout = (LinearLayout) findView(ResourceIds.Ids.free_credit_layout);
		scrollView = (ScrollView) findView(ResourceIds.Ids.sview);
	}

	private void showCardListView(CardListInfo info) {
		notBindLayout.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);

		RecyclerView recyclerView = (RecyclerView) findView(ResourceIds.Ids.p_w_my_bank_card_container);
		final LinearLayoutManager mLayout = new LinearLayoutManager(getActivity());
		mLayout.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mLayout);
		// A new layout manager and adapter are created on every result, replacing the previous
		// list.
		recyclerView.setAdapter(new BankCardAdapter(info.cards, getActivity(), this));

		LinearLayout addCardTv = (LinearLayout) findView(ResourceIds.Ids.p_w_add_card_tv);
		addCardTv.setOnClickListener(presenter.getClickListener());
	}


	private void buildSavedState() {

		notBindLayout.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);

		TextView addCardButton = (TextView) findView(ResourceIds.Ids.p_w_not_bind_card_add_card);
		addCardButton.setOnClickListener(presenter.getClickListener());

		if (hasFreeCredit) {
			LinearLayout noCradFreeCreditLayout = (LinearLayout) findView(ResourceIds.Ids.p_no_card_free_credit_layout);
			noCradFreeCreditLayout.setOnClickListener(presenter.getClickListener());
			noCradFreeCreditLayout.setVisibility(View.VISIBLE);
		}
	}


	private void restoreSavedState() {
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) freeCreditLayout.getLayoutParams();
		// Heights are only known after layout, so placement waits for a global layout pass.
		freeCreditLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first call so placement runs once. Below API
				// 16 only the older removal method exists.
				if (Build.VERSION.SDK_INT < 16) {
					freeCreditLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					freeCreditLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				// Edits the layout's own LayoutParams in place. Overflowing content puts the entry
				// below the add-card view with a 45dp top margin; otherwise it is pinned to the
				// parent's bottom.
				if (applySavedState()) {
					params.addRule(RelativeLayout.BELOW, ResourceIds.Ids.p_w_add_card_tv);
					params.topMargin = CommonUtils.dip2px(getActivity(), 45.0f);
				} else {
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				freeCreditLayout.setOnClickListener(presenter.getClickListener());
				freeCreditLayout.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * 判断滚动区域内容高度是否超出滚动区域本身的高度
	 */
	private boolean applySavedState() {
		boolean result = false;
		View view = scrollView.getChildAt(0);
		if (view != null) {
			int h = view.getHeight();
			int h2 = scrollView.getHeight();
			// Example: a scroll height of 800 with 10+10 padding and a child of 790 gives 800 <
			// 810, so the result is true. With no child the result is false.
			if (h2 < h + scrollView.getPaddingTop() + scrollView.getPaddingBottom()) {
				result = true;
			}
		}
		return result;
	}


}
