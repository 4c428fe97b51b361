/*
 * Drives the authorization page: getPageData loads the product info and hands it to the page, and
 * toConfirm confirms a chosen product and routes to the next step based on the reply. Both build a
 * parameter map, sign it, pass the same values to LoanRequests, call saveState on the page object
 * before sending, and treat code 10000 as success. getPageData records in multiProduct whether
 * several products were offered, and toConfirm reads it when phone binding is required, so
 * getPageData should run first. The object registers itself with its page in the constructor.
 */
package com.iqiyi.pay.finance.presenter;

import android.app.Activity;
import android.view.View;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.user.LoginLauncher;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.security.SignUtil;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.finance.api.LoanRequests;
import com.iqiyi.pay.finance.contract.FinanceContract;
import com.iqiyi.pay.finance.model.FinanceInfo;
import com.iqiyi.pay.finance.model.ProductInfo;
import com.iqiyi.pay.wallet.util.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: The control centre of the authorization page.
 */

public class WAuthorizedPresenter implements FinanceContract.FinanceView {
    private Activity activity;

    private FinanceContract.FinancePresenter view;

    @Override
    public boolean isEnabled() {
        return false;
    }
    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

    /**
     * Set only by a successful getPageData; it stays false until then.
     */
    private boolean multiProduct = false;

    /**
     * Registers this object with the page through setView, so construction alone wires the two
     * together.
     */
    public WAuthorizedPresenter(Activity activity, FinanceContract.FinancePresenter view) {
        this.activity = activity;
        this.view = view;

        this.view.setView(this);
    }

    @Override
    public void getPageData(String entry_point) {
        // Without a network the page cannot be loaded, so it shows a toast and finishes the
        // activity instead of sending a request.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity,activity.getString(ResourceIds.Strings.p_network_error));
            ActivityUtils.hideKeyboardAndFinish(activity);
            return;
        }

        Map<String, String> params = new HashMap<>();
        String authCookie = LoginManager.getAuthCookie();
        params.put("authcookie", authCookie);
        String minorVersion = "1.0";
        params.put("minor_version", minorVersion);
        params.put("entry_point", entry_point);
        String clientCode = BaseInfoUtils.getRegion();
        params.put("client_code", clientCode);
        String clientVersion = BaseInfoUtils.getIdCard();
        params.put("client_version", clientVersion);

        // The signature covers the map's five entries, and the request receives the same values as
        // separate arguments, so the map and the queryLoanInfo arguments must stay in step when a
        // parameter changes.
        String sign = SignUtil.sign(params, "YOUR_SIGN_KEY");

        Request2<ProductInfo> request = LoanRequests.queryLoanInfo(LoginManager.getAuthCookie(),
                minorVersion, entry_point, clientCode, clientVersion, sign);

        view.saveState();
        request.enqueue(new ResponseListener<ProductInfo>() {
            @Override
            public void onSuccess(ProductInfo data) {
                if (data != null) {
                    if ("10000".equals(data.code)) {
                        // Takes product_size from the response: 2 or more products set
                        // multiProduct to true, and 0 or 1 leave it false.
                        multiProduct = (data.status > 1);
                        view.loadInfo(data);
                    } else {
                        view.reportRetain(data.message);
                        ActivityUtils.hideKeyboardAndFinish(activity);
                    }
                } else {
                    // A null result is handled like a failure, with an empty message.
                    view.reportRetain("");
                    ActivityUtils.hideKeyboardAndFinish(activity);
                }
            }

            @Override
            public void onError(NetworkError error) {
                ErrorLogger.log("WAuthorizedPresenter", "getPageData",
                        activity.getString(ResourceIds.Strings.p_network_error));
                view.reportRetain("");
                ActivityUtils.hideKeyboardAndFinish(activity);
            }
        });
    }

    @Override
    public void toConfirm(String product_id, String entry_point) {
        // Unlike getPageData, the offline case here only shows a toast and leaves the activity
        // open.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity,activity.getString(ResourceIds.Strings.p_network_error));
            return;
        }

        Map<String, String> params = new HashMap<>();
        String authCookie = LoginManager.getAuthCookie();
        params.put("authcookie", authCookie);
        params.put("product_id", product_id);
        String deviceId = BaseInfoUtils.getBankCard();
        params.put("device_id", deviceId);
        params.put("entry_point", entry_point);
        String clientCode = BaseInfoUtils.getRegion();
        params.put("client_code", clientCode);
        String clientVersion = BaseInfoUtils.getIdCard();
        params.put("client_version", clientVersion);
        // bind_phone is fixed to 1 in the signed map and passed again as the "1" argument to
        // confirmLoan.
        params.put("bind_phone", "1");

        String sign = SignUtil.sign(params, "YOUR_SIGN_KEY");

        Request2<FinanceInfo> request = LoanRequests.confirmLoan(authCookie, deviceId, product_id,
                entry_point, clientCode, clientVersion, "1", sign);
        view.saveState();
        request.enqueue(new ResponseListener<FinanceInfo>() {
            @Override
            public void onSuccess(FinanceInfo data) {
                if ("10000".equals(data.code)) {
                    view.refresh();

                    // When no bound phone is needed, way picks the next step: 1 opens the product,
                    // 0 reloads, 2 calls start, and any other value shows a data error toast.
                    if (!data.product.needBindPhone) {
                        // The product decides which page follows the confirmation.
                        switch (data.product.way) {
                            case 1:
                                view.loadProduct(data.product);
                                break;
                            case 0:
                                view.reload();
                                break;
                            case 2:
                                view.start();

                                break;
                            default:
                                ToastUtils.showToast(activity,activity.getString(ResourceIds.Strings.p_getdata_error));
                                break;
                        }
                    } else {
                        // With several products on offer, the page is released before the login
                        // flow is launched; with one product, login launches directly.
                        if (multiProduct) {
                            view.release();
                        }
                        LoginLauncher.launch(activity);
                    }
                } else {
                    view.reportRetain(data.message);
                }
            }

            @Override
            public void onError(NetworkError error) {
                // Network errors report an empty message but, unlike getPageData, keep the
                // activity open.
                ErrorLogger.log("WAuthorizedPresenter", "toConfirm",
                        activity.getString(ResourceIds.Strings.p_network_error));
                view.reportRetain("");
            }
        });
    }

}
