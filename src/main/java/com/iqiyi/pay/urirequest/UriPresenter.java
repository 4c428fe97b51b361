/*
 * Loads cashier info for a URI and drives a RechargeView with the outcome. The constructor hands
 * itself to the view through accept. loadUri shows the empty state for a null URI; otherwise it
 * reloads the view and enqueues the cashier request, whose callbacks dismiss loading and then show
 * either the order info or the empty state.
 */
package com.iqiyi.pay.urirequest;

import android.net.Uri;

import com.iqiyi.pay.common.request.CashierApi;
import com.iqiyi.pay.common.models.PayDataWrapper;
import com.iqiyi.pay.recharge.contract.RechargeContract;
import com.iqiyi.pay.model.OrderInfo;
import com.velreren.http.core.Callback2;

public class UriPresenter implements RechargeContract.RechargeState {

    private RechargeContract.RechargeView view;

    public UriPresenter(RechargeContract.RechargeView view){
        this.view = view;
        view.accept(this);
    }

    public void loadUri(Uri uri) {
        if(uri == null){
            view.showEmptyState();
        }else {
            view.reload();
            CashierApi.createCashierInfoRequest(view.getHostActivity(), uri)
                    .enqueue(new Callback2<PayDataWrapper>() {
                @Override
                public void onSuccess(PayDataWrapper response) {
                    // Any exception here, including from a null response or from the view, falls
                    // back to the empty state; only an OrderInfo payload is shown as recharge
                    // info.
                    try {
                        view.dismissLoading();
                        if (response.data instanceof OrderInfo) {
                            OrderInfo orderInfo = (OrderInfo) response.data;
                            view.showRechargeInfo(orderInfo);
                        } else {
                            view.showEmptyState();
                        }
                    } catch (Exception e){
                        view.showEmptyState();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    view.dismissLoading();
                    view.showEmptyState();
                }
            });
        }
    }
}
