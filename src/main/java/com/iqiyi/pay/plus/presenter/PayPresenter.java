/*
 * Drives a recharge and payment screen: each action method enqueues one asynchronous PlusApi
 * request and, in its callback, updates cached state and tells the view what to show. loadByType
 * fills the pre-info that getRechargeInfo returns, and submitOrder fills the auth status that
 * getBankCardInfo returns. The view should read these getters only after it is notified through
 * showRechargeInfo or showVerifyDialog. A response counts as successful only when its code is
 * "SUC00000"; other outcomes clear the cache or show a toast. The three submit and verify
 * callbacks cast the view to RechargeFragment to hide its loading indicator, so they rely on the
 * view being that fragment.
 */
package com.iqiyi.pay.plus.presenter;

import android.app.Activity;

import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.plus.request.PlusApi;
import com.iqiyi.pay.plus.balance.RechargeFragment;
import com.iqiyi.pay.plus.contract.PlusContract;
import com.iqiyi.pay.plus.model.AuthStatusInfo;
import com.iqiyi.pay.plus.model.OrderInfo;
import com.iqiyi.pay.plus.model.PreInfoResult;
import com.iqiyi.pay.plus.model.WithdrawInfo;

import java.util.Map;

public class PayPresenter implements PlusContract.Presenter {

    private PlusContract.View2 view;
    private Activity activity;
    /**
     * Last accepted pre-info response; it is null before the first load, after a failed load, or
     * when the fee check in loadByType rejects the response.
     */
    private PreInfoResult cachedInfo;
    /**
     * Last successful contract-SMS response; any failure, null result or network error resets it
     * to null.
     */
    private AuthStatusInfo cachedConfig;

    /**
     * The presenter registers itself with the view before the constructor returns, so the view
     * must be ready to accept a presenter at that point.
     */
    public PayPresenter(Activity activity, PlusContract.View2 view) {
        this.activity = activity;
        this.view = view;
        view.accept(this);
    }

    @Override
    public PreInfoResult getRechargeInfo() {
        // May return null, so callers must handle that case even after showRechargeInfo has fired.
        return cachedInfo;
    }

    @Override
    public AuthStatusInfo getBankCardInfo() {
        return cachedConfig;
    }

    @Override
    public void loadByType(final int type) {
        // The type is sent to the server and also chooses which fee bound is checked when the
        // response arrives.
        Request2<PreInfoResult> request = PlusApi.getPreInfo(type);
        request.enqueue(new ResponseListener<PreInfoResult>() {
            @Override
            public void onResponse(PreInfoResult result) {
                if (result != null && result.code.equals("SUC00000")) {
                    cachedInfo = result;
                    // Type 1 rejects a negative maxFee and type 2 rejects a negative minFee; any
                    // other type keeps a successful result without a fee check. For example, type
                    // 1 with maxFee -1 leaves cachedInfo null.
                    if (type == 1) {
                        if (result.maxFee < 0) {
                            cachedInfo = null;
                        }
                    } else {
                        if (type == 2) {
                            if (result.minFee < 0) {
                                cachedInfo = null;
                            }
                        }
                    }
                } else {
                    cachedInfo = null;
                }
                // The view is notified on every response path, including rejected ones, so
                // showRechargeInfo must cope with getRechargeInfo returning null.
                view.showRechargeInfo();
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                cachedInfo = null;
                view.showRechargeInfo();
            }
        });
    }

    @Override
    public void submitOrder(final Map<String, String> params) {
        // params is final so the callback can read action_type from it after the request returns.
        Request2<AuthStatusInfo> request = PlusApi.requestContractSms(params);
        request.enqueue(new ResponseListener<AuthStatusInfo>() {
            @Override
            public void onResponse(AuthStatusInfo result) {
                ((RechargeFragment) view).hideLoading();
                if (result != null) {
                    if (result.code.equals("SUC00000")) {
                        cachedConfig = result;
                        // Only action_type "1" opens the verify dialog; for other actions a
                        // successful response is only cached for getBankCardInfo.
                        if ("1".equals(params.get("action_type"))) {
                            view.showVerifyDialog();
                        }
                    } else {
                        cachedConfig = null;
                        // The server's own message is shown here, while null results and network
                        // errors fall back to the generic retry string.
                        ToastUtils.showToast(activity, result.msg);
                    }
                } else {
                    cachedConfig = null;
                    ToastUtils.showToast(activity, activity.getString(ResourceIds.Strings.p_try_again));
                }
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                cachedConfig = null;
                ((RechargeFragment) view).hideLoading();
                ToastUtils.showToast(activity, activity.getString(ResourceIds.Strings.p_try_again));
            }
        });
    }

    @Override
    public void submitRecharge(String amount, String planId, String iovInfo, String
            iovResult, String unconfirmedOrder, String badgeId) {
        Request2<OrderInfo> request = PlusApi.recharge(amount, planId, iovInfo, iovResult,
                unconfirmedOrder, badgeId);
        request.enqueue(new ResponseListener<OrderInfo>() {
            @Override
            public void onResponse(OrderInfo result) {
                ((RechargeFragment) view).hideLoading();
                if (result != null) {
                    // The fold and wipe flags are forwarded before the code is checked, so they
                    // apply even when the server reports failure; null results and network errors
                    // send "1","1" instead.
                    view.updateVerifyState(result.isWindowFold, result.isWipeInput);
                    if (result.code.equals("SUC00000")) {
                        // 状态 1、2、3 展示结果，其余只提示信息
                        if (result.status == 1) {
                            view.showResultDialog(result.orderCode, result.description);
                        } else {
                            if (result.status == 2) {
                                view.showResultDialog(result.orderCode, result.description);
                            } else {
                                if (result.status == 3) {
                                    view.showResultDialog(result.orderCode, result.description);
                                } else {
                                    // Any status other than 1, 2 or 3, such as 0, shows
                                    // description as a toast and opens no result dialog.
                                    ToastUtils.showToast(activity, result.description);
                                }
                            }
                        }
                    } else {
                        ToastUtils.showToast(activity, result.msg);
                    }
                } else {
                    view.updateVerifyState("1", "1");
                    ToastUtils.showToast(activity, activity.getString(ResourceIds.Strings.p_try_again));
                }
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                ((RechargeFragment) view).hideLoading();
                ToastUtils.showToast(activity, activity.getString(ResourceIds.Strings.p_try_again));
                view.updateVerifyState("1", "1");
            }
        });
    }

    @Override
    public void verifyPayment(String unconfirmedOrder, String pageFrom, String pagePre) {
        // Confirms a pending order through the withdraw endpoint, and maps the response to a
        // dialog or toast the same way submitRecharge does.
        Request2<WithdrawInfo> request = PlusApi.withdraw(unconfirmedOrder, pageFrom, pagePre);
        request.enqueue(new ResponseListener<WithdrawInfo>() {
            @Override
            public void onResponse(WithdrawInfo result) {
                ((RechargeFragment) view).hideLoading();
                if (result != null) {
                    if (result.code.equals("SUC00000")) {
                        // 状态 1、2、3 展示结果，其余只提示信息
                        if (result.status == 1) {
                            view.showResultDialog(result.orderCode, result.description);
                        } else {
                            if (result.status == 2) {
                                view.showResultDialog(result.orderCode, result.description);
                            } else {
                                if (result.status == 3) {
                                    view.showResultDialog(result.orderCode, result.description);
                                } else {
                                    ToastUtils.showToast(activity, result.description);
                                }
                            }
                        }
                    } else {
                        ToastUtils.showToast(activity, result.msg);
                    }
                } else {
                    ToastUtils.showToast(activity, activity.getString(ResourceIds.Strings.p_try_again));
                }
                // Unlike submitRecharge, the verify state is reset to "1","1" after every
                // response, including a successful one.
                view.updateVerifyState("1", "1");
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                ((RechargeFragment) view).hideLoading();
                ToastUtils.showToast(activity, activity.getString(ResourceIds.Strings.p_try_again));
                view.updateVerifyState("1", "1");
            }
        });
    }

}
