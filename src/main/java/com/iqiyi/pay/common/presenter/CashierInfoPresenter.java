/*
 * Loads cashier info for a view and reports the outcome back to it. The constructor registers the
 * presenter with the view, and onAction builds a request from the URI's query parameters, shows a
 * loading dialog and enqueues it. The callback hides the loading dialog on every path, then either
 * shows the cashier or an error.
 */
package com.iqiyi.pay.common.presenter;

import android.net.Uri;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.pay.common.contract.CashierContract;
import com.iqiyi.pay.common.models.CashierOrder;
import com.iqiyi.pay.common.models.PayDataWrapper;
import com.iqiyi.pay.common.request.CashierApi;
import com.velreren.http.core.Callback2;
import com.velreren.http.core.Request2;

public class CashierInfoPresenter implements CashierContract.CashierInfoCallback{

    private CashierContract.CashierInfoView view;

    private Uri uri;

    public CashierInfoPresenter(CashierContract.CashierInfoView view, Uri uri){
        this.view = view;
        this.uri = uri;
        view.accept(this);
    }

    @Override
    public void onAction() {
        // uri must be non-null here, because the request builder reads its query parameters
        // directly.
        Request2<PayDataWrapper> request = CashierApi.createCashierInfoRequest(view.getActivity(),uri);
        view.showLoadingDialog();
        request.enqueue(new Callback2<PayDataWrapper>() {
            @Override
            public void onSuccess(PayDataWrapper data) {
                view.dismissLoading();
                if(data!=null && data.data!=null && data.data instanceof  CashierOrder){
                    CashierOrder payOrder = (CashierOrder)data.data;
                    // An empty code means success; any other code shows the server's message,
                    // while a null or non-CashierOrder payload falls through to showError(null).
                    if("".equals(payOrder.code)){
                        view.showCashier(payOrder);
                    }else{
                        view.showError(payOrder.msg);
                    }
                }else{
                    view.showError(null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                PayLog.logException(e);
                view.dismissLoading();
                view.showError(null);
            }

        });
    }
}
