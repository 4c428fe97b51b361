/*
 * Shows a VIP purchase page driven by a URI whose query parameters are kept in fields and passed
 * to every navigator call. On view creation it builds a CashierPresenter as navigator, hides the
 * content and asks for products; the navigator answers through showProductInfo, showEmpty, reload,
 * startPay or close. Tapping a product sets selectedProduct, which drives the auto-renew line, and
 * toggling auto-renew swaps between the tips and items lists. Pay taps check network and login
 * before asking the navigator to pay. Leaving for login or account pages sets a flag, so onResume
 * reloads products once.
 */
package com.iqiyi.pay.vip.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.basepay.base.BaseFragment;
import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.dialog.LoadingDialog;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.login.LoginNavigator;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.view.LinearTextView;
import com.iqiyi.basepay.webview.PayWebConfiguration;
import com.iqiyi.basepay.webview.PayWebHelper;
import com.iqiyi.pay.vip.contract.VipContract;
import com.iqiyi.pay.vip.model.ProductInfo;
import com.iqiyi.pay.vip.model.VipOrderInfo;
import com.iqiyi.pay.pingback.CashierPingback;
import com.iqiyi.pay.cashier.presenter.CashierPresenter;
import com.iqiyi.pay.launcher.PayLauncher;
import com.iqiyi.pay.vip.cashier.MobileCasherAnalytics;
import com.iqiyi.pay.vip.model3.AutoRenewInfo;
import com.iqiyi.pay.vip.model3.Location2;
import com.iqiyi.pay.vip.model3.PayOption;
import com.iqiyi.pay.vip.views.PrivilegeAdapter;
import com.iqiyi.pay.vip.views.ProductAdapter;
import com.iqiyi.pay.vip.views.VipAgreeView;
import com.iqiyi.pay.vip.views.VipAutoRenewView;
import com.iqiyi.pay.vip.views.VipPrivilegeView;
import com.iqiyi.pay.vip.views.VipProductTitleView;
import com.iqiyi.pay.vip.views.VipUserView;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.model.PayParams;

import java.util.Collections;
import java.util.List;

public class VipPayFragment extends BaseFragment implements VipContract.VipView {
    /**
     * Bundle key that newInstance writes the URI string under and parseArguments reads it back
     * from.
     */
    public static final String URI_DATA_KEY = "uri_data";
    /**
     * Query parameter names read by parseArguments: fc fills channelCode, fv fills videoVersion,
     * rpage and rseat fill the two referrer fields.
     */
    private static final String PRODUCT_CHANNEL = "fc";
    private static final String PRODUCT_TYPE = "fv";
    /**
     * Initial value of vipPageKey, which goes to the product adapter and to the auto-renew click
     * tracking.
     */
    private static final String PRODUCT_VIP_PAGE_KEY = "81d3d3c4a2ec32e5";
    private static final String REFER_PAGE = "rpage";
    private static final String REFER_SEAT = "rseat";

    private ProductAdapter productAdapter;
    private String platform;
    private String videoVersion;
    private String channelCode;

    private VipContract.Navigator navigator;
    private String referPage;
    private String referSeat;

    private TextView payButton;
    /**
     * Set by a tap in the product list or by showProductList's default choice; stays null until
     * products load, and then the pay button does nothing.
     */
    private PayOption selectedProduct;

    private String vipPageKey = PRODUCT_VIP_PAGE_KEY;
    private VipPrivilegeView privilegePanel;

    /**
     * Set whenever the user is sent to login, settings or account pages; onResume consumes it to
     * reload products once on return.
     */
    private boolean userActionPending = false;

    /**
     * data must be non-null, since toString is called on it.
     */
    public static VipPayFragment newInstance(Uri data) {
        VipPayFragment fragment = new VipPayFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URI_DATA_KEY, data.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AuthInfo2.isLogin()) {
            LoginNavigator.clearLogin();
        }

        // The flag is cleared before reloading so later resumes do not reload again.
        if (userActionPending && this.navigator != null) {
            userActionPending = false;
            this.navigator.loadProducts(videoVersion, channelCode);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_fun, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are parsed first so the load request below carries the URI values; views exist
        // before the presenter so its callbacks find them, and content stays hidden until
        // showProductInfo or showEmpty.
        parseArguments();
        initViews(view);

        navigator = new CashierPresenter(this);
        hideContent();
        navigator.loadProducts(videoVersion, channelCode);
    }

    /**
     * With no arguments or an empty URI string, every URI field stays null and loadProducts
     * receives nulls; an absent query parameter also gives null.
     */
    private void parseArguments() {
        Uri uri = null;
        if (getArguments() != null) {
            String uriData = getArguments().getString(URI_DATA_KEY);
            if (!StringUtils.isEmpty(uriData)) {
                uri = Uri.parse(uriData);
            }
        }
        if (uri == null) {
            return;
        }
        platform = uri.getQueryParameter("platform");
        channelCode = uri.getQueryParameter(PRODUCT_CHANNEL);
        videoVersion = uri.getQueryParameter(PRODUCT_TYPE);
        referPage = uri.getQueryParameter(REFER_PAGE);
        referSeat = uri.getQueryParameter(REFER_SEAT);
    }

    private void initViews(View view) {
        View tView = view.findViewById(R.id.phone_pay_title);
        titleView = (LinearTextView) tView.findViewById(R.id.phoneTitle);
        titleView.setGradientColors("#ffe9ca", "#e6af64");
        titleView.setText(getString(R.string.p_vipmember));
        tView.findViewById(R.id.titleWhiteLine1).setVisibility(View.GONE);

        buttonLayout = view.findViewById(R.id.button_layout);
        // Consumes taps so they do not reach the views underneath
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        containerView = view.findViewById(R.id.sview);
        privilegePanel = (VipPrivilegeView) view.findViewById(R.id.privilege_pannel);
        // The first listener sends a click pingback with a 1-based position and opens the
        // location's page; the second opens the location's url titled with the privilege name and
        // ignores a null location.
        privilegePanel.initWithListeners(new PrivilegeAdapter.OnPrivilegeClickListener() {
            @Override
            public void onPrivilegeClick(Location2 location2, int position) {
                CashierPingback.sendPicClick(videoVersion, channelCode, getProductType(), position + 1);
                onAgreementSelected(location2);
            }
        }, new VipPrivilegeView.ItemClickListener() {
            @Override
            public void onItemClick(Location2 location2, String privilegeName) {
                if (location2 != null) {
                    openWebPage(privilegeName, location2.url);
                }
            }
        });

        userView = (VipUserView) view.findViewById(R.id.user_pannel);
        userView.setOnUserViewCallback(new VipUserView.UserViewCallback() {

            // Auto-renew and suspend taps from the user panel do nothing here.
            @Override
            public void onAutoRenewClicked() {
            }

            @Override
            public void onSuspendClicked() {
            }

            @Override
            public void onChangeClicked() {
                // The flag makes onResume reload products once the user returns from settings.
                userActionPending = true;
                LoginNavigator.openSettingsPage(getActivity());
            }

            @Override
            public void onLoginClicked() {
                userActionPending = true;
                LoginNavigator.login(getActivity());
            }

            @Override
            public void onRegisterClicked() {
                userActionPending = true;
                LoginNavigator.openAccountPage(getActivity());
            }
        });

        productTitleView = (VipProductTitleView) view.findViewById(R.id.product_title);

        recyclerView = (RecyclerView) view.findViewById(R.id.productRecyleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with an empty list; real options arrive through showProductList.
        productAdapter = new ProductAdapter(hostActivity, Collections.<PayOption>emptyList(), 0, "1", vipPageKey, null, "");
        recyclerView.setAdapter(productAdapter);
        productAdapter.setListener(new ProductAdapter.ProductActionListener() {
            @Override
            public void onProductSelected(PayOption payOption, int pos) {
                // The selected product changes first, because the auto-renew title and state read
                // it.
                selectedProduct = payOption;
                updateAutoRenewView();
                refreshAutoRenew();
                CashierPingback.sendFunClick(videoVersion, channelCode, getProductType(), pos + 1);
            }

            @Override
            public void onYearSaleClick(PayOption payOption, int pos) {
                // A year-sale tap pays for the tapped option directly, without changing
                // selectedProduct.
                handlePayClick(payOption);
            }
        });

        payButton = (TextView) view.findViewById(R.id.do_pay_btn);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes null before products load, which handlePayClick ignores.
                handlePayClick(selectedProduct);
            }
        });

        initAutoRenew();
    }

    @Override
    public void showProductInfo(VipOrderInfo info) {
        if (isViewAlive()) {
            this.productInfo = info;
            CashierPingback.sendPageShow(videoVersion, channelCode, getProductType());
            hideEmptyView();
            containerView.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
            titleView.setText(info.message == null ? "" : info.message);

            userView.updateView(info.order, info.message);

            // productInfo.url picks the list: "1" gives tips, anything else gives items.
            List<PayOption> items = selectProductList(this.productInfo.url);
            showProductList(items);

            // With no tips the auto-renew line is hidden; otherwise an auto-renew type already set
            // is kept and only a first load takes url as the type.
            if (info.tips == null || info.tips.isEmpty()) {
                autoRenewView.setVisibility(View.GONE);
            } else {
                initAutoRenewType(this.productInfo.url);
                updateAutoRenewView();
                refreshAutoRenew();
            }

            String title = info.message + getString(R.string.more_privilege2);
            privilegePanel.setPrivilegeList(title, info.productList, info.secondaryProduct);

            // The pay button shows the renewing text only when autoRenewing is exactly the string
            // "true".
            setAutoRenewButton("true".equals(info.order.autoRenewing));

            initAgreement();
        }
    }

    /**
     * Binds the title and options, selects the default index and copies that option into
     * selectedProduct. For a null or empty list index 0 fails the bounds check, so selectedProduct
     * keeps its previous value.
     */
    private void showProductList(List<PayOption> payOptions) {
        if (isViewAlive()) {
            productTitleView.bindTitle(productInfo.message, this.productInfo.primaryProduct, null);

            this.productAdapter.setProducts(payOptions);
            this.productAdapter.setSelectedIndex(findDefaultIndex(payOptions));
            this.productAdapter.setStatBlock(getProductType());
            this.productAdapter.notifyDataSetChanged();


            int selectedIndex = this.productAdapter.getSelectedIndex();
            if (payOptions != null && selectedIndex >= 0 && selectedIndex < payOptions.size()) {
                this.selectedProduct = payOptions.get(this.productAdapter.getSelectedIndex());
            }
        }
    }

    /**
     * Returns the first option whose recommend is "1", else 0. Example: recommend values "0", "1",
     * "1" give index 1.
     */
    private int findDefaultIndex(List<PayOption> payOptions) {
        if (payOptions == null || payOptions.isEmpty()) {
            return 0;
        }

        for (int i = 0; i < payOptions.size(); i++) {
            PayOption product = payOptions.get(i);
            if ("1".equals(product.recommend)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Runs on every showProductInfo, replacing the listener; both agreement callbacks open the
     * named url in the pay web view.
     */
    private void initAgreement() {
        List<Location2> bonuses = productInfo.bonusList;
        Location2 agree = productInfo.selectedProduct;
        agreePanel = (VipAgreeView) getActivity().findViewById(R.id.agree_pannel);
        agreePanel.bindAgreements(bonuses, agree);
        agreePanel.setOnClickListener(new VipAgreeView.AgreementClickListener() {
            @Override
            public void onAgreementClick(String agreementName, String agreementUrl) {
                openWebPage(agreementName, agreementUrl);
            }

            @Override
            public void onAgreementLinkClick(String agreementName, String agreementUrl) {
                openWebPage(agreementName, agreementUrl);
            }
        });
    }

    private void setAutoRenewButton(boolean isAutoRenew) {
        if (isViewAlive()) {
            if (isAutoRenew) {
                payButton.setText(R.string.p_vip_autorenew_panel_btn2);
            } else {
                payButton.setText(R.string.p_vip_autorenew_panel_btn);
            }
        }
    }

    /**
     * A null location is ignored; the location's text becomes the page title.
     */
    private void onAgreementSelected(Location2 agreement) {
        if (agreement != null) {
            openWebPage(agreement.text, agreement.url);
        }
    }

    /**
     * Does nothing once the view is gone.
     */
    private void openWebPage(String title, String url) {
        if (isViewAlive()) {
            PayWebConfiguration configuration = new PayWebConfiguration.Builder()
                    .title(title)
                    .url(url)
                    .build();
            PayWebHelper.launch(getActivity(), configuration);
        }
    }

    /**
     * Hides the content and shows the empty layout, whose tap retries the product load.
     */
    @Override
    public void showEmpty() {
        if (isViewAlive()) {
            buttonLayout.setVisibility(View.GONE);
            containerView.setVisibility(View.GONE);
            showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (navigator != null) {
                        navigator.loadProducts(videoVersion, channelCode);
                    }
                }
            });
        }
    }

    public void hideContent() {
        if (isViewAlive()) {
            hideEmptyView();
            buttonLayout.setVisibility(View.GONE);
            containerView.setVisibility(View.GONE);
        }
    }

    /**
     * The product count as a string for pingbacks, for example count 3 gives "3"; null before the
     * first load.
     */
    private String getProductType() {
        return productInfo == null ? null : "" + productInfo.count;
    }

    @Override
    public void startPay(PayOption payProduct, ProductInfo channel) {
        lastOrderNo = channel.icon;
        PayParams payParams = new PayParams.Builder()
                .setExtraInfo("common")
                .setPartnerId(PayManager.getInstance().context.getPackageName())
                .setExtra("" + payProduct.amount)
                .setOrderId(channel.icon)
                .setType(1100)
                .setProductName(productInfo.code)
                .setPrice(platform)
                .setReturnUrl(referPage)
                .setChannel(referSeat)
                .build();
        PayLauncher.launch(hostActivity, this, payParams);
    }

    /**
     * Checks run in order: a null navigator or product does nothing, no network shows a toast, a
     * logged-out user is sent to login with the reload flag set, and only then is the click
     * recorded and payment requested.
     */
    private void handlePayClick(PayOption payProduct) {
        if (navigator != null && payProduct != null) {
            if (!StringUtils.isNetAvailable((Context) getActivity())) {
                ToastUtil.showToast(getActivity(), getString(R.string.p_loading_data_not_network));
            } else if (!AuthInfo2.isLogin()) {
                LoginNavigator.login(getActivity());
                userActionPending = true;
                ToastUtil.showToast(getActivity(), getString(R.string.p_login_toast));
            } else {
                CashierPingback.sendBuyClick(videoVersion, channelCode, getProductType());
                navigator.payProduct(videoVersion, channelCode, payProduct);
            }
        }
    }

    @Override
    public void reload() {
        // Only shows the loading indicator; the products are reloaded by the navigator.
        if (isViewAlive()) showLoading();
    }

    @Override
    public void close() {
        if (hostActivity != null) {
            hostActivity.finish();
        }
    }

    @Override
    public void accept(VipContract.Navigator target) {
        // Replaces the navigator built in onViewCreated with the one given.
        this.navigator = target;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1100 is the request code passed to the pay launcher in startPay
        if (requestCode == 1100 && resultCode == Activity.RESULT_OK && intent != null) {
            // A missing extra reads as 0 and takes the failure branch.
            int payState = intent.getIntExtra("PAY_RESULT_STATE", 0);
            // State 610001 reloads products; any other state reports lastOrderNo through
            // onPayFailed. Other request codes, non-OK results and a null intent are ignored.
            if (payState == 610001) {
                if (navigator != null) {
                    navigator.loadProducts(videoVersion, channelCode);
                }
            } else if (navigator != null) {
                navigator.onPayFailed(lastOrderNo);
            }
        }
    }

    /**
     * View fields are assigned in initViews and used after isViewAlive checks.
     */
    private LinearTextView titleView;
    private View buttonLayout;
    private View containerView;
    private VipProductTitleView productTitleView;

    private RecyclerView recyclerView;
    private VipAgreeView agreePanel;
    private VipUserView userView;
    /**
     * The last loaded page data; null until showProductInfo first runs, and several methods
     * dereference it without a check.
     */
    private VipOrderInfo productInfo;
    private String lastOrderNo;
    private VipAutoRenewView autoRenewView;
    /**
     * Holds "1" or "3" after a toggle; starts null, is first set from productInfo.url and then
     * from what the auto-renew view reports.
     */
    private String autoRenewType;

    private void initAutoRenew() {
        autoRenewView = (VipAutoRenewView) getActivity().findViewById(R.id.auto_renew_line);
        autoRenewView.initView();
    }

    /**
     * Only fills an empty type, so later loads do not overwrite a type already chosen.
     */
    private void initAutoRenewType(String type) {
        if (StringUtils.isEmpty(autoRenewType)) {
            autoRenewType = type;
        }
    }

    private void refreshAutoRenew() {
        if (autoRenewView != null && isViewAlive()) {
            // The view returns the type it now shows, and that becomes the current value. With no
            // selected product the view gets null info.
            autoRenewType = autoRenewView.updateState(getSelectedAutoRenewInfo(), autoRenewType);
            // A fresh callback is registered on every refresh, replacing the previous one.
            autoRenewView.setmOnAutoRenewCallback(new VipAutoRenewView.AutoRenewCallback() {
                @Override
                public void onCheckClick() {
                    toggleAutoRenew();
                    onAutoRenewChanged();
                }

                @Override
                public void onInfoClick() {
                    showAutoRenewDialog();
                }
            });
        }
    }

    /**
     * Swaps "1" and "3"; any other value, including null, is left unchanged.
     */
    private void toggleAutoRenew() {
        if ("1".equals(autoRenewType)) {
            autoRenewType = "3";
        } else if ("3".equals(autoRenewType)) {
            autoRenewType = "1";
        }
    }

    /**
     * After a toggle the list for the new type is shown with its default selection, so
     * selectedProduct moves to that list before the auto-renew view is updated and the click is
     * tracked.
     */
    private void onAutoRenewChanged() {
        List<PayOption> selectedList = selectProductList(autoRenewType);
        showProductList(selectedList);
        updateAutoRenewView();
        refreshAutoRenew();
        MobileCasherAnalytics.trackAutoRenewClick(vipPageKey, getProductType(), "cn");
    }

    /**
     * Shows a dialog only when the selected product has a non-empty tip. The close button
     * dismisses the dialog stored in loadingDialog, which is assigned before the dialog is shown
     * and so before any tap.
     */
    private void showAutoRenewDialog() {
        View contentView = View.inflate(getActivity(), R.layout.p_vip_auto_renew_dialog, null);
        if (contentView != null && getSelectedAutoRenewInfo() != null && !StringUtils.isEmpty(getSelectedAutoRenewInfo().tip)) {
            TextView tv1 = (TextView) contentView.findViewById(R.id.autodialog_title);
            TextView tv2 = (TextView) contentView.findViewById(R.id.content_txt_1);
            // The first line of the tip is the title, the rest is the content
            int index = getSelectedAutoRenewInfo().tip.indexOf("\n");
            if (tv1 != null) {
                tv1.setText(index < 0 ? getSelectedAutoRenewInfo().tip : getSelectedAutoRenewInfo().tip.substring(0, index));
            }
            if (tv2 != null) {
                // Pre-incrementing skips the newline. Example: tip "A\nB" gives title "A" and
                // content "B".
                tv2.setText(index < 0 ? "" : getSelectedAutoRenewInfo().tip.substring(++index));
            }
            TextView tvClose = (TextView) contentView.findViewById(R.id.close_button);
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog = LoadingDialog.createWithView(getActivity(), contentView);
            loadingDialog.show();
        }
    }

    private AutoRenewInfo getSelectedAutoRenewInfo() {
        return (selectedProduct == null || selectedProduct.autoRenewInfo == null) ? null : selectedProduct.autoRenewInfo;
    }

    // "1" selects the auto-renew product list, anything else the regular one
    private List<PayOption> selectProductList(String defaultAutoRenew) {
        // productInfo must be non-null here; the chosen list itself may be null.
        return "1".equals(defaultAutoRenew) ? this.productInfo.tips : this.productInfo.items;
    }

    /**
     * When the selected product has no tip, the view keeps whatever title it showed before.
     */
    private void updateAutoRenewView() {
        if (selectedProduct != null && selectedProduct.autoRenewInfo != null && !StringUtils.isEmpty(selectedProduct.autoRenewInfo.tip)) {
            autoRenewView.bindTitle(selectedProduct.autoRenewInfo);
        }
    }


}
