/*
 * Drives the VIP purchase screen through a presenter. onViewCreated wires the product list and the
 * pay button, hides the content behind a loading state and asks the presenter to load with values
 * read from the launching URI. The presenter answers through the VipView callbacks: showPlans
 * reveals and fills the list, showEmptyState offers a retry, and showError reports a message.
 * Paying goes through showPayTypes, which lets the user pick a type, builds the order through the
 * presenter and hands it to the PayController. The callbacks share presenter, uri and
 * payController, so accept and onViewCreated must run before any of them.
 */
package com.iqiyi.pay.vip.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.core.LoadingView;
import com.iqiyi.pay.core.PayController;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.paytype.a.PayTypeInfo;
import com.iqiyi.pay.core.Pay;
import com.iqiyi.pay.vip.model3.PayOption;
import com.iqiyi.pay.vip.model3.VipHomeInfo;
import com.iqiyi.pay.vip.mvp.VipContract;
import com.iqiyi.pay.vip.request.params.CheckoutParams;
import com.iqiyi.pay.vip.views.ProductAdapter;

import org.velreren.android.video.pay.R;

import java.util.Collections;
import java.util.List;

/**
 * The VIP cashier page: loads the products through the presenter, and pays the chosen one through
 * the pay controller.
 */
public class VipPayFragment extends VipBaseFragment implements VipContract.VipView, LoadingView {
    private Uri uri;
    private PayController payController;
    private ProductAdapter productAdapter;
    private View containerView;
    private View buttonLayout;

    @Override
    public void accept(VipContract.VipPresenter presenter) {
        // Stored in the inherited presenter field. It must be set before onViewCreated, which
        // calls presenter.renew right away.
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_fun, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        containerView = view.findViewById(R.id.sview);
        buttonLayout = view.findViewById(R.id.button_layout);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.productRecyleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with an empty list and index 0; showPlans fills in the real products once the
        // presenter has them.
        productAdapter = new ProductAdapter(hostActivity, Collections.<PayOption>emptyList(), 0, "1", "", null, "");
        recyclerView.setAdapter(productAdapter);
        productAdapter.setListener(new ProductAdapter.ProductActionListener() {
            @Override
            public void onProductSelected(PayOption payOption, int pos) {
                // Selecting only records the position; paying waits for the pay button.
                presenter.setRequestCode(pos);
            }

            @Override
            public void onYearSaleClick(PayOption payOption, int pos) {
                // A year-sale tap selects the product and starts paying in one step.
                presenter.setRequestCode(pos);
                presenter.startPay();
            }
        });
        view.findViewById(R.id.do_pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startPay();
            }
        });
        // Created here, before the first onResume, which calls payController.resume.
        payController = PayController.create(1, host, this);
        // getCheckoutParams and showPayTypes read query values from this URI, so neither may run
        // before this line.
        uri = StringUtils.getUri(getActivity().getIntent());
        // The content stays hidden behind the loading state until showPlans or showEmptyState
        // answers.
        containerView.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        showLoading();
        presenter.renew(getCheckoutParams(), true);
    }

    /**
     * Builds a fresh object on each call. A missing query value is null, as Uri.getQueryParameter
     * returns it, while appLm and region are always empty strings. The fc, fr and rpage values
     * land in channel, source and referer.
     */
    private CheckoutParams getCheckoutParams() {
        CheckoutParams params = new CheckoutParams();
        params.pid = uri.getQueryParameter("pid");
        params.serviceCode = uri.getQueryParameter("serviceCode");
        params.amount = uri.getQueryParameter("amount");
        params.expCard = uri.getQueryParameter("expCard");
        params.channel = uri.getQueryParameter("fc");
        params.source = uri.getQueryParameter("fr");
        params.referer = uri.getQueryParameter("rpage");
        params.payAutoRenew = String.valueOf(renewType);
        params.appLm = "";
        params.region = "";
        return params;
    }

    @Override
    public void showVipInfo(VipHomeInfo vipInfo) {
        // The passed info is not used; it only triggers a second load, this time with false.
        presenter.renew(getCheckoutParams(), false);
    }

    @Override
    public void showPayTypes(final List<PayTypeInfo> payTypes) {
        // A null or empty list shows the pay-failed toast and opens no dialog.
        if (payTypes == null || payTypes.isEmpty()) {
            ToastUtil.show(getContext(), getString(R.string.pay_failed));
            return;
        }
        // names runs parallel to payTypes, so the dialog's which index picks the same PayTypeInfo
        // back.
        String[] names = new String[payTypes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = payTypes.get(i).name;
        }
        new AlertDialog.Builder(getActivity()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PayTypeInfo payType = payTypes.get(which);
                // The type is set on the presenter before createOrder builds the order. The bind
                // mobile falls back to the empty string when no option is chosen.
                presenter.setPayType(payType);
                payController.pay(payType.typeCode, presenter.createOrder(uri.getQueryParameter("fc"), "",
                        uri.getQueryParameter("fr"), presenter.getPayOption() != null ? presenter.getPayOption().bindMobile : "",
                        uri.getQueryParameter("rpage")), new Pay.Callback2() {
                    @Override
                    public void onSuccess(Object token, Object data) {
                        handlePayCallback(data);
                    }

                    @Override
                    public void onError(Object token, PayError result) {
                        showPayError(result);
                    }
                });
            }
        }).show();
    }

    @Override
    public void showPlans() {
        // Skips the update when the view is not alive, because the views touched below belong to
        // it.
        if (isViewAlive()) {
            hideEmptyView();
            containerView.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
            productAdapter.setProducts(presenter.getPlans());
            productAdapter.notifyDataSetChanged();
            // Pushes the adapter's default selection to the presenter, so paying without touching
            // the list pays that product.
            presenter.setRequestCode(productAdapter.getSelectedIndex());
        }
    }

    @Override
    public void dismissLoading2() {
        dismissLoading();
    }

    @Override
    public void showError(String msg) {
        dismissLoading();
        ToastUtil.show(getContext(), msg);
    }

    @Override
    public void showEmptyState() {
        // Loading is dismissed even when the view is gone. The retry repeats the first load with
        // true.
        dismissLoading();
        if (isViewAlive()) {
            containerView.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
            showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    presenter.renew(getCheckoutParams(), true);
                }
            });
        }
    }

    @Override
    public void showProgress(int step) {
        // step is not used; every step shows the same submit message.
        showLoadingWithMessage(getString(R.string.loading_submit));
    }

    @Override
    public void close() {
        if (isViewAlive()) {
            // host is finished only while the view is alive.
            host.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        payController.resume();
    }
}
