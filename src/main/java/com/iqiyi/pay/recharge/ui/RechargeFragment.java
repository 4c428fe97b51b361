/*
 * Runs a recharge cashier screen. It reads an OrderInfo and a Uri from the fragment arguments,
 * then either renders the passed order at once or asks a UriPresenter to load it from the Uri.
 * Rendering fills a product grid, a pay-type list, the balance, tips and a phone-recharge link,
 * and picks a default product and pay type. The chosen product and pay type are kept in fields.
 * submitOrder checks them against balance and min/max limits, then startPay hands CashierParams to
 * the PayController created in onViewCreated. Pingback methods record load failures, displays,
 * clicks and exit.
 */
package com.iqiyi.pay.recharge.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.login.LoginNavigator;
import com.iqiyi.basepay.pingback.PingbackUtil;
import com.iqiyi.basepay.util.DecimalFormatter;
import com.iqiyi.basepay.util.MoneyUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.UriBundleUtil;
import com.iqiyi.pay.common.adapter.PayTypeViewFactory;
import com.iqiyi.pay.common.cashier.BaseCashierFragment;
import com.iqiyi.pay.common.request.params.CashierParams;
import com.iqiyi.pay.core.LoadingView;
import com.iqiyi.pay.core.Pay;
import com.iqiyi.pay.core.PayController;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.recharge.adapter.OrderAdapter;
import com.iqiyi.pay.model.AmountItem;
import com.iqiyi.pay.model.OrderInfo;
import com.iqiyi.pay.paytype.a.PayTypeInfo;
import com.iqiyi.pay.paytype.view.PayTypesView;
import com.iqiyi.pay.recharge.contract.RechargeContract;
import com.iqiyi.pay.telephone.ui.TelephonePayFragment;
import com.iqiyi.pay.urirequest.UriPresenter;

import org.velreren.android.video.pay.R;

import java.util.ArrayList;

/**
 * 七豆充值
 */
public class RechargeFragment extends BaseCashierFragment implements View.OnClickListener, LoadingView,
        RechargeContract.RechargeView {

    /**
     * 登录
     */
    private RelativeLayout loginLayout = null;

    /**
     * 支付界面
     */
    private RelativeLayout payLayout = null;

    /**
     * 产品列表控件
     */
    private GridView orderGrid = null;

    /**
     * 产品列表适配器
     */
    private OrderAdapter orderAdapter = null;

    /**
     * 充值数据
     */
    protected OrderInfo rechargeInfo = null;

    /**
     * 显示价格
     */
    private TextView priceView = null;

    /**
     * 显示余额
     */
    private TextView countView = null;

    /**
     * 选中的支付方式
     */
    protected PayTypeInfo selectedPayType = null;

    /**
     * 支付方式列表控件
     */
    private PayTypesView payTypesView;


    /**
     * Product chosen in the grid. It is set by the adapter callback, selectDefaultProduct and
     * selectProduct, and cleared by selectProduct when its price cannot be formatted.
     */
    private AmountItem selectedProduct;

    private TextView submitView;
    /**
     * 号码充值的view
     */
    protected View phonePayView;

    /**
     * Bounds are the rechargeLimit values divided by 100; for example, minLimit 500 gives 5. They
     * feed the adapter range and the limit toasts, while getMinLimit/getMaxLimit use the undivided
     * values.
     */
    private int minAmount;
    private int maxAmount;

    private Uri uri;
    private String partnerId;
    private String rpage;
    private String block;
    private String rseat;
    /**
     * Set when the fragment object is constructed and sent as rtime with the pay-type display and
     * cashier exit pingbacks.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Created in onViewCreated and kept when the view is recreated. reload, showProgress and the
     * empty-view retry all call it, so they need onViewCreated to have run.
     */
    private UriPresenter presenter;
    /**
     * Created in onViewCreated, paused in onPause, cancelled in onDestroyView and attached before
     * each execute in startPay.
     */
    private PayController payHelper;

    /**
     * Stores only the uri string, so parseArguments finds no order info and onViewCreated falls
     * back to loading through the presenter.
     */
    public static RechargeFragment newInstance(Uri uri) {
        RechargeFragment fragment = new RechargeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri_data", uri.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Also stores the order as a Serializable, letting onViewCreated render it immediately without
     * a request.
     */
    public static RechargeFragment newInstance(OrderInfo rechargeInfo, Uri uri) {
        RechargeFragment fragment = new RechargeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri_data", uri.toString());
        bundle.putSerializable("arg_recharge_info", rechargeInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_qd_recharge_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are parsed before the views are bound, so the limits and uri are ready when
        // the adapter range and the pay types are set up.
        parseArguments();
        bindViews(view);
        setTitle(getString(R.string.p_qd_title));
        if (presenter == null) {
            presenter = new UriPresenter(this);
        }
        if (rechargeInfo != null) {
            showRechargeInfo(rechargeInfo);
        } else {
            // Without preloaded data, the load is posted on the view and runs 200 ms later instead
            // of inside onViewCreated.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.loadUri(uri);
                }
            }, 200);
        }
        payHelper = PayController.create(2, getActivity(), this);
    }

    @Override
    public void onDestroyView() {
        // Cancels any payment still in progress once the views it reports to are gone.
        super.onDestroyView();
        if (payHelper != null) {
            payHelper.cancel();
        }
    }

    /**
     * With no order in the arguments, computeMinAmount and computeMaxAmount return their defaults
     * of 1 and 1000000.
     */
    private void parseArguments() {
        if (getArguments() != null) {
            rechargeInfo = (OrderInfo) getArguments().getSerializable("arg_recharge_info");
            this.minAmount = computeMinAmount(rechargeInfo);
            this.maxAmount = computeMaxAmount(rechargeInfo);

            // The partner and tracking fields are filled only when the scheme check passes;
            // otherwise they stay null and go into the pingbacks as null.
            uri = UriBundleUtil.bundleToUri(getArguments());
            if (uri != null && "".equals(uri.getScheme())) {
                partnerId = uri.getQueryParameter("partner");
                rpage = uri.getQueryParameter("rpage");
                block = uri.getQueryParameter("block");
                rseat = uri.getQueryParameter("rseat");
            }
        }

    }

    /**
     * Finds the widgets and wires click listeners, the order adapter and the pay-type callback; it
     * must run before showRechargeInfo touches these fields.
     */
    private void bindViews(View rootView) {
        loginLayout = (RelativeLayout) rootView.findViewById(R.id.qdloginlayoutview);
        payLayout = (RelativeLayout) rootView.findViewById(R.id.qdpayview);
        orderGrid = (GridView) rootView.findViewById(R.id.qd_orders);
        priceView = (TextView) rootView.findViewById(R.id.price1);
        rootView.findViewById(R.id.devmsg).setVisibility(View.INVISIBLE);
        TextView price2 = (TextView) rootView.findViewById(R.id.price2);
        price2.setVisibility(View.INVISIBLE);
        countView = (TextView) rootView.findViewById(R.id.qd_count);
        countView.setOnClickListener(this);

        TextView loginBtn = (TextView) rootView.findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);

        submitView = (TextView) rootView.findViewById(R.id.txt_submit);
        submitView.setOnClickListener(this);
        phonePayView = rootView.findViewById(R.id.qd_phone_pay_tv);
        phonePayView.setOnClickListener(this);
        // The pay-type list is looked up in the host activity, not in this fragment's root view,
        // so the activity layout must contain it.
        payTypesView = (PayTypesView) getActivity().findViewById(R.id.page_linear_p2);

        orderAdapter = new OrderAdapter(getContext());
        orderAdapter.setUnit("");
        // Picking a grid item updates the price and the pay button. onLimitExceeded shows a toast
        // with the divided minAmount/maxAmount bounds.
        orderAdapter.setListener(new OrderAdapter.OrderListener() {
            @Override
            public void onItemSelected(AmountItem item) {
                selectedProduct = item;
                selectProduct(selectedProduct);
                bindButtonText(submitView, selectedPayType, R.string.pay_vip_paynow_nor);
            }

            @Override
            public void onLimitExceeded() {
                ToastUtil.show(getContext(), getString(R.string.p_qd_limit_toast, String.valueOf(minAmount), String
                        .valueOf(maxAmount)));
            }
        });
        orderGrid.setAdapter(orderAdapter);
        payTypesView.setPayTypeItemAdapter(new PayTypeViewFactory());
        // selectedPayType is updated before checkBalance runs, so the balance check uses the newly
        // picked pay type. The callback sends the resolved pay type and the one-based position,
        // then returns checkBalance's result for the current product amount.
        payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.PayTypeSelectCallback() {
            @Override
            public boolean onSelect(PayTypeInfo payType, int position) {
                bindButtonText(submitView, payType, R.string.pay_vip_paynow_nor);
                selectedPayType = payType;
                trackPayTypeClick(resolvePayType(payType), String.valueOf(position + 1));
                int amount = getSelectedAmount();
                return checkBalance(amount);
            }
        });
    }

    @Override
    public void showRechargeInfo(OrderInfo info) {
        this.rechargeInfo = info;
        this.maxAmount = computeMaxAmount(info);
        this.minAmount = computeMinAmount(info);
        if (!isAdded()) {
            trackLoadFailed();
        } else {
            if (!AuthInfo2.isLogin()) {
                trackLoadFailed();
                showLoginView();
                return;
            }
            if (info != null && info.amounts != null && !info.amounts.isEmpty()) {
                showPayView();
                showProductList(info.amounts);
                addPayTypeHeader(info, true);
                // restBalance is shown as the server-provided text.
                countView.setText(info.restBalance);

                // Runs after addPayTypeHeader has set selectedPayType, so the button text reflects
                // the pay type chosen there.
                selectProduct(selectedProduct);
                showPayTips(info);
                updatePhonePayVisibility();
                trackPayType(getDefaultPayType());
            } else {
                trackLoadFailed();
                showEmptyState();
            }
        }
    }

    /**
     * The range is set before the items so the adapter can apply its limits. The default product
     * is chosen before setSelected so the adapter receives it.
     */
    protected void showProductList(ArrayList<AmountItem> list) {
        orderAdapter.setRange(minAmount, maxAmount);
        selectDefaultProduct();
        orderAdapter.setItems(list);
        orderAdapter.setSelected(selectedProduct);
    }

    /**
     * Keeps an existing choice. Otherwise it takes the first amount whose checked is "1", falling
     * back to the first amount; for example, [a "0", b "1"] gives b, and [a "0", b "0"] gives a.
     */
    private void selectDefaultProduct() {
        if (selectedProduct != null || rechargeInfo == null || rechargeInfo.amounts == null || rechargeInfo.amounts
                .isEmpty()) {
            return;
        }
        for (AmountItem item : rechargeInfo.amounts) {
            if ("1".equals(item.checked)) {
                selectedProduct = item;
                break;
            }
        }
        if (selectedProduct == null) {
            selectedProduct = rechargeInfo.amounts.get(0);
        }
    }

    /**
     * 用于登录失效的提示页
     */
    protected void showLoginView() {
        if (isAdded()) {
            loginLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.GONE);
            refreshLayout();
        }
    }

    /**
     * Asks for a new layout pass after a visibility switch; it does nothing once the fragment has
     * no view.
     */
    private void refreshLayout() {
        if (getView() != null) {
            getView().requestLayout();
        }
    }

    /**
     * Mirrors showLoginView, showing the pay layout and hiding the login layout when the fragment
     * is added.
     */
    protected void showPayView() {
        if (isAdded()) {
            loginLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.VISIBLE);
            refreshLayout();
        }
    }

    @Override
    public void showEmptyState() {
        // The retry click reloads only when the network is connected and a uri exists; otherwise
        // the click does nothing.
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isNetworkConnected(getActivity()) && uri != null) {
                    presenter.loadUri(uri);
                    refreshLayout();
                }
            }
        });
    }

    /**
     * 是否要现实号码充值
     */
    protected void updatePhonePayVisibility() {
        // Only the value 1 shows the link. It reads rechargeInfo directly, and showRechargeInfo
        // calls it only after setting that field to non-null info.
        phonePayView.setVisibility(rechargeInfo.showMobileRecharge == 1 ? View.VISIBLE :
                View.GONE);
    }

    /**
     * 显示支付说明
     */
    private void showPayTips(OrderInfo info) {
        // The container lives in the host activity. It is cleared on every call so repeated loads
        // don't stack tips, and empty description strings are skipped.
        LinearLayout tipContentView = (LinearLayout) getActivity().findViewById(R.id.pay_tips_content);
        tipContentView.removeAllViews();
        if (info == null || info.descriptions == null) {
            tipContentView.setVisibility(View.GONE);
        } else {
            tipContentView.setVisibility(View.VISIBLE);
            for (String description : info.descriptions) {
                if (StringUtils.isEmpty(description)) {
                    continue;
                }
                TextView tipItem = (TextView) View
                        .inflate(getActivity(), R.layout.p_qd_pay_tip_item, null);
                tipItem.setText(description);
                tipContentView.addView(tipItem);
            }
        }
    }

    /**
     * Inflates a title header, showing the banner text only when it is non-empty. It fills the
     * pay-type list and inserts the header at index 0 above the items.
     */
    private void addPayTypeHeader(OrderInfo info, boolean isRecharge) {
        RelativeLayout header = (RelativeLayout) View.inflate(getActivity(), R.layout
                .p_vip_title_commonpay, null);
        ((TextView) header.findViewById(R.id.txt_p1)).setText(getString(R.string
                .pay_vip_selectpm));
        if (!StringUtils.isEmpty(info.banner)) {
            ((TextView) header.findViewById(R.id.txt_p2)).setText(info.banner);
            header.findViewById(R.id.txt_p2).setVisibility(View.VISIBLE);
        } else {
            header.findViewById(R.id.txt_p2).setVisibility(View.GONE);
        }
        // Passing the previous typeCode lets a reload keep the user's earlier pay-type choice when
        // it is still offered.
        payTypesView.setPayTypes(info.channels, null == selectedPayType ? null :
                selectedPayType.typeCode);
        payTypesView.addView(header, 0);
        // The field is read back from the view, so it reflects whatever PayTypesView actually
        // selected, including null.
        selectedPayType = payTypesView.getSelectedPayType();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the host activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (v.getId() == R.id.loginBtn) {
            Activity activity = getActivity();
            if (activity != null) {
                LoginNavigator.login(activity);
            }
        } else if (v.getId() == R.id.txt_submit) {
            submitOrder();
        } else if (v.getId() == R.id.qd_phone_pay_tv) {
            launchPhonePay();
            trackPhonePay();
        }
    }

    private void launchPhonePay() {
        // The phone recharge fragment receives the same uri as this screen.
        showFragment(TelephonePayFragment.newInstance(uri), true, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (payHelper != null) {
            payHelper.pause();
        }
    }

    /**
     * Checks run in this order: a missing pay type or product (with a toast), the wallet balance,
     * then the amount against getMinLimit/getMaxLimit. For example, with limits 100/500000 an
     * amount of 300 passes, and the toast would quote 1 and 5000. An unparsable amount of -1
     * always fails, because getMinLimit is positive.
     */
    private void submitOrder() {
        if (validateSelection()) {
            return;
        }
        if (selectedProduct == null || rechargeInfo == null) {
            return;
        }
        int amount = getSelectedAmount();
        if (!checkBalance(amount)) {
            return;
        }
        if (amount < getMinLimit() || amount > getMaxLimit() || selectedPayType == null) {
            ToastUtil.show(getActivity(), getString(R.string.p_qd_inputerror1) + minAmount
                    + getString(R.string.p_qd_inputerror2) + maxAmount
                    + getString(R.string.p_qd_inputerror3));
            return;
        }
        trackGoPay(resolvePayType(selectedPayType));
        startPay();
    }

    private void startPay() {
        // buildPayInfo comes from the base cashier class; a null result aborts the payment
        // quietly.
        CashierParams params = buildPayInfo(selectedPayType.typeCode);
        if (params == null) {
            return;
        }
        params.amount = selectedProduct.amount;
        params.payTypeCode = selectedPayType.typeCode;
        params.extra = selectedPayType.extra;
        // The controller is attached before each execute. Both callbacks dismiss the loading
        // indicator first.
        PayController.attach(payHelper);
        payHelper.execute(selectedPayType.typeCode, params, new Pay.Callback2() {
            @Override
            public void onSuccess(Object requestData, Object responseData) {
                dismissLoading();
                onPayResult(responseData);
            }

            @Override
            public void onError(Object requestData, PayError error) {
                dismissLoading();
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (error != null && !StringUtils.isEmpty(error.getErrorMsg())) {
                    ToastUtil.show(getActivity(), error.getErrorMsg());
                } else {
                    ToastUtil.show(getActivity(),
                            getString(R.string.p_pay_error));
                }
            }
        });
    }

    /**
     * Returns -1 when no product is selected, and -1 as the parse default for an unparsable
     * amount.
     */
    private int getSelectedAmount() {
        return selectedProduct != null ? MoneyUtils.parseIntOrDefault(selectedProduct.amount, -1)
                : -1;
    }

    /**
     * Only for the one pay type code matched here, the pay type's hint is parsed as the balance,
     * with -1 as the default. If the balance is below the amount, a toast is shown and false is
     * returned; every other pay type passes.
     */
    private boolean checkBalance(int amount) {
        if (selectedPayType != null && selectedPayType.typeCode
                .equals("")
                && MoneyUtils
                .parseIntOrDefault(selectedPayType.hint, -1) < amount) {
            ToastUtil.show(getActivity(),
                    getString(R.string.p_qd_wallet_insufficient_balance));
            return false;
        }
        return true;
    }

    /**
     * Returns true when something is missing, after showing the matching toast, so callers stop on
     * true.
     */
    private boolean validateSelection() {
        if (selectedPayType == null) {
            ToastUtil.show(getActivity(), getString(R.string.p_select_paymethod));
            return true;
        }

        if (selectedProduct == null) {
            showAmountHint();
            return true;
        }

        return false;
    }

    protected void showAmountHint() {
        ToastUtil.show(getActivity(), getString(R.string.pay_vip_input_amount));
    }

    /**
     * The raw limit is used when it is positive; otherwise the fallback is 100000000.
     */
    protected int getMaxLimit() {
        return rechargeInfo != null && rechargeInfo.rechargeLimit != null && rechargeInfo.rechargeLimit.maxLimit > 0 ?
                rechargeInfo.rechargeLimit.maxLimit : 100000000;
    }

    /**
     * The raw limit is used when it is positive; otherwise the fallback is 100.
     */
    protected int getMinLimit() {
        return rechargeInfo != null && rechargeInfo.rechargeLimit != null && rechargeInfo.rechargeLimit.minLimit > 0 ?
                rechargeInfo.rechargeLimit.minLimit : 100;
    }

    @Override
    public void reload() {
        // Skipped when the fragment is detached and has no context.
        if (getContext() != null) {
            presenter.loadUri(uri);
        }
    }

    @Override
    public void showProgress(int resId) {
        reload();
    }

    @Override
    public void close() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * A null product, or one whose price formats to empty, clears the selection and shows a grey
     * empty price. A product with an empty amount stays selected and leaves the price view
     * unchanged. The button text and the display pingback are updated in every case.
     */
    private void selectProduct(AmountItem product) {
        if (product != null) {
            selectedProduct = product;
            if (!StringUtils.isEmpty(product.amount)) {
                String priceString = formatPrice(product.amount);
                if (StringUtils.isEmpty(priceString)) {
                    selectedProduct = null;
                    priceView
                            .setTextColor(getResources().getColor(R.color.p_color_C8C8C8));
                    setPriceText(priceView, "");
                } else {
                    priceView.setTextColor(getResources().getColor(R.color.p_color_FF7E00));
                    setPriceText(priceView, priceString);
                }
            }
        } else {
            selectedProduct = null;
            priceView.setTextColor(getResources().getColor(R.color.p_color_C8C8C8));
            setPriceText(priceView, "");
        }
        bindButtonText(submitView, selectedPayType, R.string.pay_vip_paynow_nor);
        trackProductDisplay();
    }

    /**
     * Integer division by 100, so 500000 gives 5000, while 50 gives 0 and falls back to 1000000.
     */
    public int computeMaxAmount(OrderInfo info) {
        if (info == null || info.rechargeLimit == null) {
            return 1000000;
        }
        int maxAmount = info.rechargeLimit.maxLimit / 100;
        return maxAmount > 0 ? maxAmount : 1000000;
    }

    /**
     * Integer division by 100, so 250 gives 2, while 99 gives 0 and falls back to 1.
     */
    public int computeMinAmount(OrderInfo info) {
        if (info == null || info.rechargeLimit == null) {
            return 1;
        }
        int minAmount = info.rechargeLimit.minLimit / 100;
        return minAmount > 0 ? minAmount : 1;
    }

    @Override
    public void accept(RechargeContract.RechargeState presenter) {

    }

    /**
     * Appends the unit string and styles only the final character, at 12 dp in a dark colour. With
     * price "30", the spans cover the unit's last character; with an empty price, the text is just
     * the unit.
     */
    private void setPriceText(TextView view, String price) {
        String txt = price + getString(R.string.p_qd_unit_yuan);
        char[] cs = txt.toCharArray();
        SpannableString ss = new SpannableString(txt);
        AbsoluteSizeSpan ab = new AbsoluteSizeSpan(StringUtils.dipToPx(getContext(), 12.0f));
        ss.setSpan(ab, cs.length - 1, cs.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan fc = new ForegroundColorSpan(getResources().getColor(R.color.p_color_333333));
        ss.setSpan(fc, cs.length - 1, cs.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(ss);
    }

    /**
     * An empty result here makes selectProduct drop the current selection.
     */
    protected String formatPrice(String price) {
        return DecimalFormatter.formatAmount(price);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the adapter call is logged so onResume still completes.
        try {
            orderAdapter.setSelectable(false);
        } catch (Exception e) {
            PayLog.logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The loading indicator is dismissed after any activity result, whatever the request code.
        dismissLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The exit pingback is sent when the fragment is destroyed, not when its view is.
        trackCashierExit();
    }

    //======================================================================
    // start of tracking stuff
    //======================================================================

    // 加载充值信息失败
    private void trackLoadFailed() {
        // Each tracking method builds a PingbackUtil parameter chain and sends it immediately.
        PingbackUtil.addParam("", "22")
                .addParam("rpage", "qidou_cashier_loadfail")
                .addParam("", "qidou cashier loads failed")
                .sendNow();
    }

    // 支付方式展示
    private void trackPayType(String defaultPayTye) {
        // partnerId, rpage, block and rseat are null when parseArguments did not fill them.
        PingbackUtil.addParam("", "22")
                .addParam("rpage", "")
                .addParam("bzid", partnerId)
                .addParam("pay_type", defaultPayTye)
                .addParam("rtime", Long.toString(startTime))
                .addParam("", rpage)
                .addParam("", block)
                .addParam("", rseat)
                .sendNow();
    }

    // 立即支付按钮点击
    private void trackGoPay(String payType) {
        PingbackUtil.addParam("", "20")
                .addParam("rpage", "")
                .addParam("block", "go_pay")
                .addParam("rseat", "go_pay")
                .addParam("bzid", partnerId)
                .addParam("pay_type", payType)
                .addParam("", rpage)
                .addParam("", block)
                .addParam("", rseat)
                .sendNow();
    }

    // 支付方式点击
    private void trackPayTypeClick(String rseat, String payType) {
        PingbackUtil.addParam("", "20")
                .addParam("rpage", "")
                .addParam("block", "pay_type")
                .addParam("rseat", rseat)
                .addParam("", payType)
                .addParam("bzid", partnerId)
                .sendNow();
    }

    // 号码充值支付按钮点击
    private void trackPhonePay() {
        PingbackUtil.addParam("", "21")
                .addParam("rpage", "")
                .addParam("block", "pay_type")
                .addParam("rseat", "MOBILEFEE")
                .sendNow();
    }

    // 产品卡片展示
    private void trackProductDisplay() {
        PingbackUtil.addParam("", "20")
                .addParam("rpage", "")
                .addParam("block", "product_display")
                .sendNow();
    }

    // 收银台退出
    private void trackCashierExit() {
        PingbackUtil.addParam("", "22")
                .addParam("rpage", "qidou_cashier_out")
                .addParam("rtime", Long.toString(startTime))
                .sendNow();
    }

    /**
     * Uses the first channel whose defaultSelected is "1". A CARDPAY channel maps to "new_cardpay"
     * when extra is empty and "binded_cardpay" otherwise; with no flagged channel, the result is
     * "".
     */
    private String getDefaultPayType() {
        boolean isListNotEmpty = rechargeInfo != null && rechargeInfo.channels != null && rechargeInfo.channels
                .size() > 0;
        if (isListNotEmpty) {
            for (PayTypeInfo payTypeInfo : rechargeInfo.channels) {
                if ("1".equals(payTypeInfo.defaultSelected)) {
                    if ("CARDPAY".equals(payTypeInfo.typeCode)) {
                        return StringUtils.isEmpty(payTypeInfo.extra)
                                ? "new_cardpay" : "binded_cardpay";
                    } else {
                        return payTypeInfo.typeCode;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Matches the argument against the channels by typeCode. For CARDPAY, the new/bound split uses
     * the argument's extra, not the list entry's; with no match, the result is "".
     */
    private String resolvePayType(PayTypeInfo payTypeInfo) {
        boolean isListNotEmpty = rechargeInfo != null && rechargeInfo.channels != null && rechargeInfo.channels
                .size() > 0;
        if (isListNotEmpty) {
            for (PayTypeInfo pay : rechargeInfo.channels) {
                if (pay.typeCode.equals(payTypeInfo.typeCode)) {
                    if ("CARDPAY".equals(pay.typeCode)) {
                        return StringUtils.isEmpty(payTypeInfo.extra)
                                ? "new_cardpay" : "binded_cardpay";
                    } else {
                        return pay.typeCode;
                    }
                }
            }
        }
        return "";
    }
}
