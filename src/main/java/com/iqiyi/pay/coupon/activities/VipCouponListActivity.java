/*
 * Shows the user's coupons for one product purchase and returns the chosen one to the calling
 * screen. onCreate reads the product id, amount and auto-renew flag from the intent, builds the
 * views, then asks CouponApi for the list. The reply is split into usable and unusable coupons,
 * each part is sorted, and the merged list goes to CouponAdapter. The adapter's selected id is
 * what the back paths and the use button put in the result. A code-and-password exchange dialog
 * redeems new coupons and reloads the list, and a failed load or a lost network swaps the list for
 * a tap-to-retry view.
 */
package com.iqiyi.pay.coupon.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.base.BaseActivity;
import com.iqiyi.basepay.core.utils.PayVipInfoUtils;
import com.iqiyi.basepay.dialog.LoadingDialog;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.pingback.PingbackUtil;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.webview.PayWebConfiguration;
import com.iqiyi.basepay.webview.PayWebHelper;
import com.iqiyi.pay.coupon.adapter.CouponAdapter;
import com.iqiyi.pay.coupon.model.CouponListResponse;
import com.iqiyi.pay.coupon.model.CouponResponse;
import com.iqiyi.pay.coupon.model.Coupon;
import com.iqiyi.pay.coupon.request.CouponApi;
import com.iqiyi.pay.coupon.views.ExchangeCouponDialog;
import com.iqiyi.pay.coupon.views.TipPopup;
import com.velreren.http.core.Callback2;

import org.velreren.android.video.pay.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VipCouponListActivity extends BaseActivity {
    /**
     * Set in initViews to one of two guide pages depending on TW mode, and opened by the question
     * icon at the top right.
     */
    private String guideUrl;
    /**
     * These defaults are overwritten by readIntentExtras, where getStringExtra gives null for a
     * missing extra, so checks use StringUtils.isEmpty rather than equals("").
     */
    private String productId = "";
    private String amount = "";
    private String autoRenew = "";
    private RecyclerView couponList;
    private CouponAdapter couponAdapter = null;
    private TextView useCouponButton;
    /**
     * Rebuilt by groupCoupons as usable coupons first, then unusable ones, each part sorted by
     * sortCoupons.
     */
    private List<Coupon> coupons = null;
    private TipPopup tipPopup;
    private ViewGroup listEmptyLayout = null;
    /**
     * Null until showExchangeDialog first looks it up, which is why onKeyDown and the exchange
     * callbacks check for null.
     */
    private ExchangeCouponDialog exchangeDialog;

    /**
     * Cached retry view, shown when loading fails or there is no network.
     */
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_vip_coupon_list);
        // The extras must be read before loadCoupons, which sends them with the request, and the
        // views must exist before the callbacks touch the list and the adapter.
        readIntentExtras();
        initViews();
        loadCoupons();
    }

    /**
     * Preselects the coupon whose key came in the "expCard" extra, and leaves the adapter's
     * selection alone when the extra is missing or empty. updateCouponView calls this before
     * setItems, so the selection is in place when rows bind.
     */
    private void loadExpCard() {
        String expCardKey = getIntent().getStringExtra("expCard");
        if (!StringUtils.isEmpty(expCardKey)) {
            couponAdapter.setSelectedId(expCardKey);
        }
    }

    private void readIntentExtras() {
        productId = getIntent().getStringExtra("pid");
        amount = getIntent().getStringExtra("amount");
        autoRenew = getIntent().getStringExtra("vippayautorenew");
    }

    @Override
    public void onResume() {
        super.onResume();
        PingbackUtil.addParam("t", "22")
                .addParam("rpage", "select_coupon").sendNow();
        View backBtn = findViewById(R.id.phoneTopBack);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithCoupon(couponAdapter.getSelectedId(), -1);
                }
            });
        }
        if (!StringUtils.isNetworkAvailable(VipCouponListActivity.this)) {
            hideListAndShowEmpty();
        }
    }

    /**
     * Also hides the "no coupons" layout, so that only the retry view is visible.
     */
    private void hideListAndShowEmpty() {
        couponList.setVisibility(View.GONE);
        useCouponButton.setVisibility(View.GONE);
        listEmptyLayout.setVisibility(View.GONE);
        showEmptyView();
    }

    public void showEmptyView() {
        // The view is looked up again unless it is cached with id -1 (View.NO_ID). A view found by
        // R.id.tk_empty_layout carries that id, so the lookup repeats on each call.
        if (emptyView == null || emptyView.getId() != -1) {
            emptyView = findViewById(R.id.tk_empty_layout);
        }
        if (emptyView != null) {
            TextView emptyViewText = (TextView) emptyView.findViewById(R.id.phoneEmptyText);
            // The message is picked from the network state at the moment of showing: a no-network
            // text when offline, otherwise a generic load failure.
            if (!StringUtils.isNetworkAvailable(VipCouponListActivity.this)) {
                emptyViewText.setText(getString(R.string.p_loading_data_not_network));
            } else {
                emptyViewText.setText(getString(R.string.p_loading_data_fail));
            }
            emptyView.setVisibility(View.VISIBLE);
            // Tapping hides the retry view and reloads. On success, updateCouponView makes the
            // list or the empty layout visible again.
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    loadCoupons();
                }
            });
        }

    }

    /**
     * Left empty so the default finish does not run. The back key is handled in onKeyDown, which
     * returns the selection as a result.
     */
    @Override
    public void onBackPressed() {
    }

    private void initViews() {
        initTopRightButton();
        useCouponButton = (TextView) findViewById(R.id.use_coupon);
        // The confirm button returns the selected key with flag 100, while the back paths send -1.
        useCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithCoupon(couponAdapter.getSelectedId(), 100);
            }
        });
        listEmptyLayout = (ViewGroup) findViewById(R.id.list_empty_layout);
        couponList = (RecyclerView) findViewById(R.id.couponlist);
        couponList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        couponAdapter = new CouponAdapter(this);
        couponList.setAdapter(couponAdapter);
        // TW mode changes the title, the add-coupon text, the no-coupon text, the button label and
        // the guide URL.
        if (PayVipInfoUtils.isTwMode()) {
            setTopTitle(getString(R.string.p_vip_pay_couponlist_title_tw));
            TextView tvAddCoupon = (TextView) findViewById(R.id.exchange_coupon_tv);
            tvAddCoupon.setText(getString(R.string.p_vipcoupon_addcoupon_tw));
            TextView txt_ept = (TextView) findViewById(R.id.txt_ept_p2);
            txt_ept.setText(getString(R.string.p_vipcoupon_nocoupon_tw));
            useCouponButton.setText(R.string.p_ok);
            guideUrl = "http://vip-tw.example/coupon-use-guide.html";
        } else {
            setTopTitle(getString(R.string.p_vip_pay_couponlist_title));
            guideUrl = "https://vip.example/coupon-use-guide.html";
        }
    }

    public void setTopTitle(String title) {
        TextView topTitle = (TextView) findViewById(R.id.phoneTitle);
        if (topTitle != null) {
            topTitle.setText(title);
        }
    }

    /**
     * Shows the question icon, which opens guideUrl in the pay web view and sends a guide
     * pingback.
     */
    private void initTopRightButton() {
        ImageView topRight = (ImageView) findViewById(R.id.phoneRightImg);
        if (topRight != null) {
            topRight.setBackgroundResource(R.drawable.p_question_1);
            topRight.setVisibility(View.VISIBLE);
            topRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayWebConfiguration configuration = new PayWebConfiguration.Builder()
                            .title(getString(R.string.p_vipcoupon_user_guide))
                            .url(guideUrl)
                            .build();
                    PayWebHelper.launch(VipCouponListActivity.this, configuration);
                    PingbackUtil.addParam("t", "22")
                            .addParam("rpage", "coupon_guide").sendNow();
                }
            });
        }
    }

    /**
     * Empty text is ignored. The popup is created once with popupCallback and is not shown again
     * while it is already visible; it is anchored to the coupon list.
     */
    public void showTipPopup(String tipsContent) {
        if (StringUtils.isEmpty(tipsContent)) {
            return;
        }
        if (tipPopup == null || !tipPopup.isShowing()) {
            if (tipPopup == null) {
                tipPopup = new TipPopup(this, popupCallback);
            }
            tipPopup.show(couponList, tipsContent);
        }
    }


    /**
     * Tapping the tip reloads the coupon list from the server.
     */
    private TipPopup.PopupCallback popupCallback = new TipPopup.SimpleCallback() {
        @Override
        public void onTipClick(String key) {
            loadCoupons();
        }
    };

    private void loadCoupons() {
        if (StringUtils.isEmpty(productId) || StringUtils.isEmpty(amount)) {
            //缺少必要的参数时，直接finish结束
            finish();
        }
        // showLoading shows the inherited loadingDialog, which every callback branch below
        // dismisses.
        showLoading();
        CouponApi.getCouponList(productId, amount, autoRenew).enqueue(new Callback2<CouponListResponse>() {
            @Override
            public void onSuccess(CouponListResponse resp) {
                // A non-null reply with a null or empty coupon list skips grouping and goes
                // straight to updateCouponView. A null reply is treated like a network failure and
                // shows the retry view.
                if (resp != null) {
                    if (resp.coupons != null && !resp.coupons.isEmpty()) {
                        groupCoupons(resp.coupons);
                    }
                    updateCouponView();
                    loadingDialog.dismiss();
                } else {
                    loadingDialog.dismiss();
                    hideListAndShowEmpty();
                }
            }

            @Override
            public void onFailure(Exception e) {
                loadingDialog.dismiss();
                hideListAndShowEmpty();
            }
        });
    }


    /**
     * Example: [A usable 10, B unusable 20, C usable 30] gives usable [C, A] and unusable [B], so
     * coupons becomes [C, A, B]. Because sortCoupons sorts in place and returns the same list,
     * coupons is the usable list object itself, and the unusable part is appended to it.
     */
    private void groupCoupons(List<Coupon> couponList) {
        clearCoupons();
        if (couponList != null && !couponList.isEmpty()) {
            ArrayList<Coupon> usableCoupons = new ArrayList<Coupon>();
            ArrayList<Coupon> unusableCoupons = new ArrayList<Coupon>();

            for (Coupon coupon : couponList) {
                if (coupon.isUsable()) {
                    usableCoupons.add(coupon);
                } else {
                    unusableCoupons.add(coupon);
                }
            }

            if (!usableCoupons.isEmpty()) {
                coupons = sortCoupons(usableCoupons);
            }
            if (!unusableCoupons.isEmpty()) {
                if (coupons != null) {
                    coupons.addAll(sortCoupons(unusableCoupons));
                } else {
                    coupons = sortCoupons(unusableCoupons);
                }

            }
        }
    }

    /**
     * The old list is emptied and then dropped, so groupCoupons always starts from null and its
     * null checks decide which part comes first.
     */
    private void clearCoupons() {
        if (coupons != null) {
            coupons.clear();
            coupons = null;
        }
    }

    /**
     * With no coupons, the "no coupons" layout is shown and its add button opens the exchange
     * dialog; the listener is set again on each call. Otherwise the list and button are shown, and
     * the expCard selection is applied before the new items are bound.
     */
    private void updateCouponView() {
        if (coupons == null || coupons.isEmpty()) {
            couponList.setVisibility(View.GONE);
            useCouponButton.setVisibility(View.GONE);
            listEmptyLayout.setVisibility(View.VISIBLE);
            View addCoupon = findViewById(R.id.add);
            if (addCoupon != null) {
                addCoupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showExchangeDialog();
                    }
                });
            }
        } else {
            couponList.setVisibility(View.VISIBLE);
            useCouponButton.setVisibility(View.VISIBLE);
            listEmptyLayout.setVisibility(View.GONE);
            loadExpCard();
            couponAdapter.setItems(coupons);
            couponAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null input gives a new empty list and a single item is returned as is. Otherwise the list
     * is sorted in place: higher amount first, and for equal amounts the earlier deadlineTime
     * first. Example: amounts 5 and 10 put 10 first; two 10s with deadlines 200 and 100 put 100
     * first.
     */
    private List<Coupon> sortCoupons(List<Coupon> list) {
        if (list == null) {
            list = new ArrayList<Coupon>();
        } else if (list.size() != 1) {
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareCoupons((Coupon) lhs, (Coupon) rhs);
                }

                public int compareCoupons(Coupon lhs, Coupon rhs) {
                    int difference = Double.compare(rhs.getAmount(), lhs.getAmount());
                    if (difference == 0) {
                        long diffTimeStamp = lhs.deadlineTime - rhs.deadlineTime;
                        if (diffTimeStamp != 0) {
                            // The long difference is reduced to its sign instead of being cast to
                            // int, which could flip or lose the sign for large gaps.
                            difference = diffTimeStamp > 0 ? 1 : -1;
                        } else {
                            difference = 0;
                        }
                    }
                    return difference;
                }
            });
        }
        return list;
    }

    /**
     * The result is always RESULT_OK. couponKey carries the adapter's selected id, and unUseCoupon
     * tells the caller which exit was taken (-1 for back, 100 for the use button).
     */
    private void finishWithCoupon(String couponKey, int unUseCoupon) {
        Intent intent = new Intent();
        intent.putExtra("couponKey", couponKey);
        intent.putExtra("unUseCoupon", unUseCoupon);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dealWith = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while the exchange dialog is visible only closes the dialog and returns false.
            // Otherwise back dismisses any loading dialog and returns the current selection with
            // flag -1.
            if (exchangeDialog != null && exchangeDialog.getVisibility() == View.VISIBLE) {
                exchangeDialog.dismiss();
                dealWith = false;
            } else {
                loadingDialog.dismiss();
                finishWithCoupon(couponAdapter.getSelectedId(), -1);
                dealWith = true;
            }
        } else {
            dealWith = super.onKeyDown(keyCode, event);
        }
        return dealWith;
    }


    public void showExchangeDialog() {
        // Without a product id and amount the exchange request cannot be built, so nothing opens.
        if (StringUtils.isEmpty(productId) || StringUtils.isEmpty(amount)) {
            return;
        }
        // The dialog is a view in this layout, found by id. Its callback is set again on each
        // show, and cancelling brings the keyboard back.
        exchangeDialog = (ExchangeCouponDialog) findViewById(R.id.exchangedialog);
        exchangeDialog.show();
        exchangeDialog.setExchangeCallback(new ExchangeCouponDialog.ExchangeCallback() {
            @Override
            public void onExchange(String code, String pwd) {
                exchangeCoupon(code, pwd);
            }

            @Override
            public void onCancel() {
                StringUtils.showKeyboard(VipCouponListActivity.this);
            }
        });
    }

    private void exchangeCoupon(String code, String pwd) {
        // The keyboard is hidden before the request so it does not cover the loading dialog.
        showLoading();
        StringUtils.hideKeyboard(this);
        CouponApi.exchangeCoupon(productId, amount, code, pwd, autoRenew).enqueue(new Callback2<CouponResponse>() {
            @Override
            public void onSuccess(CouponResponse couponResponse) {
                loadingDialog.dismiss();
                if (couponResponse != null) {
                    // Either of these two response codes counts as success: the dialog closes and
                    // the success popup follows. Any other code keeps the dialog open in its error
                    // state, with the server's message or a fallback text in a toast.
                    if ("A00000".equals(couponResponse.getCode()) || "Q00302".equals(couponResponse.getCode())) {
                        if (exchangeDialog != null) {
                            exchangeDialog.dismiss();
                        }
                        StringUtils.hideKeyboard(VipCouponListActivity.this);
                        showExchangeSuccess(couponResponse);
                    } else {
                        if (!StringUtils.isEmpty(couponResponse.getMsg())) {
                            ToastUtil.showToast(VipCouponListActivity.this, couponResponse.getMsg());
                        } else {
                            ToastUtil.showToast(VipCouponListActivity.this, getString(R.string.p_coupon_change_error));
                        }
                        if (exchangeDialog != null) {
                            exchangeDialog.showError();
                        }
                    }
                } else {
                    ToastUtil.showToast(VipCouponListActivity.this, getString(R.string.p_coupon_change_error));
                    if (exchangeDialog != null) {
                        exchangeDialog.showError();
                    }
                }
            }

            // A network failure dismisses the loading dialog and shows a toast. The exchange dialog stays open with its input.
            @Override
            public void onFailure(Exception e) {
                loadingDialog.dismiss();
                ToastUtil.showToast(VipCouponListActivity.this, getString(R.string.p_network_error));
            }
        });
    }

    /**
     * Replaces loadingDialog with a dialog built from the success layout, so later
     * loadingDialog.dismiss calls, including the one in onKeyDown, close this popup.
     */
    private void showExchangeSuccess(final CouponResponse response) {
        View couponSuccessView = View.inflate(this, R.layout.p_vip_coupon_add_coupon_success, null);
        if (couponSuccessView != null) {
            loadingDialog = LoadingDialog.createWithView(this, couponSuccessView);
            loadingDialog.show();
            TextView addcoupon_message = (TextView) couponSuccessView.findViewById(R.id.p_vipcoupon_success_message);
            TextView addcoupon_btn = (TextView) couponSuccessView.findViewById(R.id.p_vipcoupon_success_btn);
            // A non-empty server message replaces the layout's default success text.
            if (!StringUtils.isEmpty(response.getMsg())) {
                addcoupon_message.setText(response.getMsg());
            }
            addcoupon_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            // The refresh hangs on dismissal rather than on the button, so closing the popup by
            // any route runs afterExchangeSuccess.
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    afterExchangeSuccess(response);
                }
            });
        }
    }

    private void afterExchangeSuccess(Object couponResponse) {
        //充值码充值成功后刷新列表
        ToastUtil.showToast(this, ((CouponResponse) couponResponse).getMsg());
        // The list is reloaded only when the response data carries a non-empty coupon key;
        // otherwise only the toast is shown.
        if (!StringUtils.isEmpty(((CouponResponse) couponResponse).getData().key)) {
            loadCoupons();
        }
    }
}
