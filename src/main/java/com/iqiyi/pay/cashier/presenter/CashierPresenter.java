/*
 * Drives the cashier screen: each public method starts a request from CashierRequests, and the
 * callback reports back to the bound view. Loading the page fetches VIP and product info. Paying
 * submits an order and hands the result to the view to start payment. A failed payment triggers an
 * order-status check that reloads the products when success is confirmed. Every request is
 * preceded by view.reload(), and every callback path calls view.dismissLoading().
 */
package com.iqiyi.pay.cashier.presenter;

import android.content.Context;

import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.vip.contract.VipContract;
import com.iqiyi.pay.vip.model.ChannelInfo;
import com.iqiyi.pay.vip.model.ProductInfo;
import com.iqiyi.pay.vip.model.VipOrderInfo;
import com.iqiyi.pay.cashier.request.CashierRequests;
import com.iqiyi.pay.vip.model3.PayOption;
import com.velreren.http.core.Callback2;

import org.velreren.android.video.pay.R;

public class CashierPresenter implements VipContract.Navigator {

    private VipContract.VipView view;

    /**
     * Binding goes both ways: the view receives this presenter through accept, so view must be
     * non-null here.
     */
    public CashierPresenter(VipContract.VipView view) {
        this.view = view;
        this.view.accept(this);
    }

    @Override
    public void loadProducts(String fv, String fc) {
        view.reload();
        CashierRequests.vipInfoRequest(fv, fc).enqueue(new Callback2<VipOrderInfo>() {
            @Override
            public void onSuccess(VipOrderInfo vipOrder) {
                view.dismissLoading();
                if (vipOrder == null) {
                    showToast(null, R.string.p_getdata_error);
                    return;
                }
                // The parser stores the response "code" in name and "msg" in type, so A00000 is
                // the success code and type carries the server's error text for the toast.
                if (!"A00000".equals(vipOrder.name)) {
                    showToast(vipOrder.type, R.string.p_getdata_error);
                    return;
                }
                view.showProductInfo(vipOrder);
            }

            @Override
            public void onFailure(Exception exception) {
                PayLog.logException(exception);
                view.dismissLoading();
                view.showEmpty();
                showToast(null, R.string.p_getdata_error);
            }
        });
    }

    @Override
    public void payProduct(String fv, String fc, final PayOption option) {
        view.reload();
        CashierRequests.submitOrderRequest(fv, fc, option).enqueue(new Callback2<ProductInfo>() {
            @Override
            public void onSuccess(final ProductInfo order) {
                view.dismissLoading();
                if (order == null) {
                    showToast(null, R.string.p_pay_error);
                    return;
                }
                // Here the parser maps "code" to id and "msg" to title; a non-A00000 code shows
                // title, or the fallback pay-error string when title is empty.
                if (!"A00000".equals(order.id)) {
                    showToast(order.title, R.string.p_pay_error);
                    return;
                }
                view.startPay(option, order);
            }

            @Override
            public void onFailure(Exception exception) {
                PayLog.logException(exception);
                view.dismissLoading();
                showToast(null, R.string.p_pay_error);
            }
        });
    }

    private void showToast(String msg, int resId) {
        Context context = PayManager.getInstance().context;
        // Server text wins when non-empty; otherwise resId is resolved through the PayManager
        // context, and a resId of 0 shows nothing.
        if (!StringUtils.isEmpty(msg)) {
            ToastUtil.show(context, msg);
        } else if (resId != 0) {
            ToastUtil.show(context, context.getString(resId));
        }
    }

    @Override
    public void onPayFailed(String partnerCode) {
        view.reload();
        CashierRequests.checkOrderRequest(partnerCode).enqueue(new Callback2<ChannelInfo>() {
            @Override
            public void onSuccess(ChannelInfo payState) {
                view.dismissLoading();
                // A missing body or a non-A00000 code ends silently, and so does any orderStatus
                // other than 1.
                if (payState == null || !"A00000".equals(payState.key)) {
                    return;
                }
                if (payState.status == 1) {
                    showToast(null, R.string.p_pay_success);
                    // Empty fv and fc are left out of the reload request because CashierRequests
                    // adds them only when non-empty.
                    loadProducts("", "");
                }
            }

            @Override
            public void onFailure(Exception exception) {
                showToast(null, R.string.p_pay_error);
                view.dismissLoading();
            }
        });
    }
}
