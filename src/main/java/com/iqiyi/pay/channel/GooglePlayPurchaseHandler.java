/*
 * Sends a completed store purchase, together with the amount and other checkout fields, to the
 * server and acts on the returned code. A00000 consumes one-time products, stores an order result
 * built from the returned user info, and shows a success dialog that continues the chain when
 * dismissed. A00203 offers a retry dialog. Codes starting with Q are re-sent up to three times
 * before a retry dialog; any other code fails the chain, through a message dialog when the server
 * sent text. Each server-response branch that ends the attempt resets both retryCount and the base
 * loading depth.
 */
package com.iqiyi.pay.channel;

import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.core.DialogHost;
import com.iqiyi.pay.core.PayContext;
import com.iqiyi.pay.framework.core.PayResources;
import com.iqiyi.pay.core.PollingPay;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.billing.PayResultDispatcher;
import com.iqiyi.pay.billing.Purchase;
import com.iqiyi.pay.vip.model2.VipProductInfo;
import com.iqiyi.pay.vip.model2.VipStatusResponse;
import com.iqiyi.pay.vip.model2.VipUserInfo;
import com.iqiyi.pay.request2.PayApi;
import com.iqiyi.pay.request.model.CheckoutArgs;
import com.iqiyi.pay.request.model.PurchaseParams;
import com.velreren.http.core.Callback2;
import com.velreren.http.core.Request2;

import org.velreren.android.video.pay.R;

/**
 * call vip pay api
 */
public class GooglePlayPurchaseHandler extends BasePayHandler {
    /**
     * Kept on the handler instance across invokes. Three Q replies in a row raise it to 3, and the
     * fourth finds 3 < 3 false and stops re-sending.
     */
    private int retryCount = 0;

    @Override
    protected void doPay(final PollingPay chain, PayResultDispatcher abService, final PayContext payContext) {
        // payInfo2 is the purchase stored on the chain by an earlier step; the params are built
        // from it before the args check.
        PurchaseParams doPayParams = new PurchaseParams(chain.payInfo2);
        final CheckoutArgs args = chain.getArg();
        // Without checkout args no request is sent and no loading is shown.
        if (args == null) {
            chain.onFailure(PayError.orderInfoError().setReportInfo("doPayParams can not be null").build());
            return;
        }
        doPayParams.amount = args.amount;
        doPayParams.fc = args.fc;
        doPayParams.fv = args.fv;
        doPayParams.aid = args.aid;
        Request2<VipStatusResponse> request = PayApi.buildGpbPayRequest(doPayParams);
        showLoading(PayResources.getString(payContext, R.string.p_iab_loading_msg));
        request.enqueue(new com.velreren.http.core.Callback2<VipStatusResponse>() {
            @Override
            public void onSuccess(VipStatusResponse response) {
                // A null or empty code ends the attempt with a null error, before any code
                // comparison.
                if (StringUtils.isEmpty(response.code)) {
                    finishChain();
                    chain.onFailure((PayError) null);
                    retryCount = 0;
                    return;
                }
                if ("A00000".equals(response.code)) {
                    finishChain();
                    retryCount = 0;
                    // Consumption runs before the dialog and only for products of type inapp;
                    // subscriptions are not consumed.
                    consumeProduct(chain.payInfo2);
                    chain.setResult(buildOrderResult(args, response.userInfo));
                    showSuccessDialog(buildSuccessInfo(payContext, response), chain, payContext);
                    return;
                }
                if ("A00203".equals(response.code)){
                    finishChain();
                    retryCount = 0;
                    showRetryDialog(response.message, chain, payContext.getLoading());
                    return;
                }
                // Re-running invoke repeats the base checks and doPay. Its showLoading finds the
                // depth already at 1 and shows nothing new; popStep then drops the depth to 0 and
                // calls finishChain.
                if (response.code.startsWith("Q")) {
                    // retry
                    if (retryCount < 3) {
                        retryCount += 1;
                        invoke(chain);
                        popStep();
                    } else {
                        finishChain();
                        retryCount = 0;
                        showRetryDialog(PayResources.getString(payContext, R.string.p_iab_open_rights_retry_failed), chain, payContext.getLoading());
                    }
                    return;
                }
                finishChain();
                retryCount = 0;
                PayError.Builder tmp = PayError.orderInfoError().setErrorCode(response.code);
                if (StringUtils.isEmpty(response.message)) {
                    chain.onFailure(tmp.build());
                } else {
                    // With server text, the error is shown in a dialog with its toast turned off,
                    // and the chain fails only once the dialog is dismissed.
                    showFailureDialog(response.message, tmp.setShowToast(false).build(), chain, payContext);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Loading is dismissed on the host directly here; retryDepth and retryCount keep
                // their values.
                getExtraView().dismissLoading();
                chain.onFailure(PayError.orderInfoError().build());
            }
        });
    }

    private void showSuccessDialog(String successInfo, final PollingPay chain, PayContext payContext) {
        showMessage(PayResources.getString(payContext, R.string.p_iab_open_rights_success_title), successInfo, new DialogHost.DismissListener() {
            @Override
            public void onDismiss() {
                chain.onSuccess();
            }
        });
    }


    private void showFailureDialog(String message, final PayError error, final PollingPay chain, PayContext payContext) {
        showMessage(PayResources.getString(payContext, R.string.p_iab_message_title), message, new DialogHost.DismissListener() {
            @Override
            public void onDismiss() {
                chain.onFailure(error);
            }
        });
    }

    private void consumeProduct(Purchase product) {
        if (product == null || !"inapp".equals(product.getProductType())) {
            return;
        }
        PayResultDispatcher.getInstance().consumePurchase(product, null);
    }

    private String buildSuccessInfo(PayContext payContext, VipStatusResponse response) {
        // With no deadline this returns null, so the success dialog gets a null message.
        if (response != null && response.userInfo != null && !StringUtils.isEmpty(response.userInfo.deadline)) {
            return PayResources.getString(payContext, R.string.p_iab_open_rights_success_info, response.userInfo.deadline);
        }
        return null;
    }

    /**
     * Returns null when there is no user info; otherwise the order fields come from the server's
     * user info and the pay type from the checkout args.
     */
    public VipProductInfo buildOrderResult(CheckoutArgs args, VipUserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        VipProductInfo info = new VipProductInfo();
        info.deadline = userInfo.deadline;
        info.orderCode = userInfo.orderCode;
        info.orderId = userInfo.orderId;
        info.vipType = userInfo.vipType;
        info.fee = userInfo.fee;
        info.name = userInfo.name;
        info.payType = args.payType;
        return info;
    }
}
