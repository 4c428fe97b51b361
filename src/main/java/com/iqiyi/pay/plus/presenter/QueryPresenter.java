/*
 * Sends a code to PlusApi.setUserPassword when the view reports one through onResult, then reports
 * the outcome through showDialog. Success is code "SUC00000" and calls showDialog(true). A server
 * failure shows the server message, a null result or network error shows the generic retry string,
 * and all of these then call showDialog(false). The constructor registers the presenter with the
 * view, which drives it.
 */
package com.iqiyi.pay.plus.presenter;

import android.app.Activity;

import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.plus.request.PlusApi;
import com.iqiyi.pay.plus.contract.BankCardContract;
import com.iqiyi.pay.plus.model.SimpleResult;

public class QueryPresenter implements BankCardContract.Callback {
    private BankCardContract.View view;
    private Activity activity;

    public QueryPresenter(Activity activity, BankCardContract.View view) {
        this.view = view;
        this.activity = activity;
        // Registration happens inside the constructor, so the view receives a presenter before any
        // onResult call can be routed here.
        view.setPresenter(this);
    }

    @Override
    public void onResult(String code) {
        Request2<SimpleResult> request = PlusApi.setUserPassword(code);
        request.enqueue(new ResponseListener<SimpleResult>() {
            @Override
            public void onResponse(SimpleResult result) {
                if (result != null) {
                    if (result.code.equals("SUC00000")) {
                        // Only this branch shows the dialog with true; every other path, including
                        // network errors, shows a toast first and then calls showDialog(false).
                        view.showDialog(true);
                    } else {
                        ToastUtils.showToast(activity, result.msg);
                        view.showDialog(false);
                    }
                } else {
                    ToastUtils.showToast(activity, activity.getString(ResourceIds.Strings.p_try_again));
                    view.showDialog(false);
                }
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                ToastUtils.showToast(activity, activity.getString(ResourceIds.Strings.p_try_again));
                view.showDialog(false);
            }
        });
    }
}
