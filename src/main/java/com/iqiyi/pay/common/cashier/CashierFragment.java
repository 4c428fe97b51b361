/*
 * Cashier screen: onViewCreated wires the views, creates a type 2 PayController (resolved by
 * product type through PayChainResolver) and shows the order from the arguments, or, without one,
 * lets a CashierInfoPresenter load it from the argument Uri into showCashier. The pay button takes
 * the selected pay type, builds CashierParams, registers the controller as current so results from
 * pay apps reach it, and executes the pay. The fragment is the controller's LoadingView and
 * forwards loading calls to the host. onDestroy releases the controller.
 */
package com.iqiyi.pay.common.cashier;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.PriceFormat;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.UriBundleUtil;
import com.iqiyi.pay.common.adapter.PayTypeViewFactory;
import com.iqiyi.pay.common.contract.CashierContract;
import com.iqiyi.pay.common.models.CashierOrder;
import com.iqiyi.pay.common.presenter.CashierInfoPresenter;
import com.iqiyi.pay.common.request.params.CashierParams;
import com.iqiyi.pay.core.LoadingView;
import com.iqiyi.pay.core.Pay;
import com.iqiyi.pay.core.PayController;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.paytype.a.PayTypeInfo;
import com.iqiyi.pay.paytype.view.PayTypesView;

import org.velreren.android.video.pay.R;

/**
 * The common cashier: shows the order (subject, fee) and its pay methods, and pays the chosen one
 * through a PayController; the pay result goes back to the caller through BaseCashierFragment.
 */
public class CashierFragment extends BaseCashierFragment implements CashierContract.CashierInfoView, LoadingView {

    /**
     * Key of the serialized CashierOrder inside the same arguments bundle that carries the Uri's
     * values.
     */
    private static final String ARG_ORDER = "cashier_order";

    private CashierContract.CashierInfoCallback presenter;
    private CashierOrder cashierOrder;
    private PayController payController;
    private PayTypesView payTypesView;
    private TextView subjectText;
    private TextView feeText;

    public static CashierFragment newInstance(Uri uri) {
        return newInstance(uri, null);
    }

    /**
     * With an order in the arguments, onViewCreated shows it at once and skips the server load.
     */
    public static CashierFragment newInstance(Uri uri, CashierOrder cashierOrder) {
        CashierFragment fragment = new CashierFragment();
        Bundle args = UriBundleUtil.uriToBundle(uri);
        if (cashierOrder != null) {
            args.putSerializable(ARG_ORDER, cashierOrder);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_common_cashier_pay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subjectText = (TextView) view.findViewById(R.id.p_cashier_subject);
        feeText = (TextView) view.findViewById(R.id.p_cashier_fee);
        payTypesView = (PayTypesView) view.findViewById(R.id.p_cashier_pay_types);
        payTypesView.setPayTypeItemAdapter(new PayTypeViewFactory());
        view.findViewById(R.id.p_cashier_pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        view.findViewById(R.id.p_cashier_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Created before either path runs, so the controller exists before the pay button can
        // trigger pay().
        payController = PayController.create(2, getActivity(), this);
        CashierOrder order = getArguments() == null ? null : (CashierOrder) getArguments().getSerializable(ARG_ORDER);
        if (order != null) {
            showCashier(order);
        } else {
            // presenter is set only through accept, so the presenter's constructor must call
            // accept before onAction runs; otherwise this line throws NullPointerException.
            new CashierInfoPresenter(this, UriBundleUtil.bundleToUri(getArguments()));
            presenter.onAction();
        }
    }

    @Override
    public void accept(CashierContract.CashierInfoCallback callback) {
        presenter = callback;
    }

    @Override
    public void showCashier(CashierOrder cashierInfo) {
        // Until this runs, cashierOrder is null and pay() only shows the select-pay-method toast.
        cashierOrder = cashierInfo;
        subjectText.setText(cashierInfo.subject);
        feeText.setText(PriceFormat.formatCentsLong(cashierInfo.fee));
        payTypesView.setPayTypes(cashierInfo.payTypes, null);
    }

    /**
     * Returns after a toast when no order is loaded or no pay type is selected, and silently when
     * buildPayInfo gives null. The amount is the fee as a plain number string, e.g. fee 1990
     * becomes "1990". The controller is registered before execute so results the pay apps send
     * back reach it, and execute ignores a new call while a pay is still running.
     */
    private void pay() {
        PayTypeInfo payType = payTypesView.getSelectedPayType();
        if (cashierOrder == null || payType == null) {
            ToastUtil.showToastById(getActivity(), R.string.p_select_paymethod);
            return;
        }
        CashierParams params = buildPayInfo(payType.typeCode);
        if (params == null) {
            return;
        }
        params.amount = String.valueOf(cashierOrder.fee);
        PayController.register(payController);
        payController.execute(payType.typeCode, params, new Pay.Callback2() {
            @Override
            public void onSuccess(Object arg, Object result) {
                // Loading is hidden before the result is handed on, so the host never keeps a
                // dialog over the result.
                dismissLoading();
                onPayResult(result);
            }

            @Override
            public void onError(Object arg, PayError payError) {
                dismissLoading();
                // The server's message is shown when it has text; a null error or empty message
                // falls back to the generic pay-error text.
                if (payError != null && !StringUtils.isEmpty(payError.getErrorMsg())) {
                    ToastUtil.showCustomToast(getActivity(), payError.getErrorMsg());
                } else {
                    ToastUtil.showCustomToast(getActivity(), getString(R.string.p_pay_error));
                }
            }
        });
    }

    @Override
    public void showLoadingDialog() {
        if (host != null) {
            host.showLoading();
        }
    }

    /**
     * The step number is ignored: every chain step shows the same loading dialog.
     */
    @Override
    public void showProgress(int step) {
        showLoadingDialog();
    }

    @Override
    public void dismissLoading() {
        // With no host attached, loading calls do nothing.
        if (host != null) {
            host.dismissDialogs();
        }
    }

    @Override
    public void close() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * An empty message shows the generic load-error text; either way the whole activity closes.
     */
    @Override
    public void showError(String errorMsg) {
        ToastUtil.showCustomToast(getActivity(), StringUtils.isEmpty(errorMsg) ? getString(R.string.p_getdata_error) : errorMsg);
        close();
    }

    /**
     * release also clears the static current controller when it is this one, so later pay app
     * results are not delivered to a destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payController != null) {
            payController.release();
        }
    }
}
