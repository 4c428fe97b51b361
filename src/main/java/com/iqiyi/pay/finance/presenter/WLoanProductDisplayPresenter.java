/*
 * Loads the data for the loan product display page and hands it to the page object. The flow
 * matches WAuthorizedPresenter.getPageData: a network check, a signed parameter map whose values
 * are passed again to LoanRequests.queryLoanInfo, saveState before sending, and code 10000 as
 * success. It differs by asking for minor version 1.2, calling loadBalance and keeping no product
 * count. Being offline, a null result or any failure finishes the activity.
 */
package com.iqiyi.pay.finance.presenter;

import android.app.Activity;
import android.view.View;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.security.SignUtil;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.finance.api.LoanRequests;
import com.iqiyi.pay.finance.contract.BalanceContract;
import com.iqiyi.pay.finance.model.ProductInfo;
import com.iqiyi.pay.wallet.util.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: The control centre of LoanProductDisplay.
 */

public class WLoanProductDisplayPresenter implements BalanceContract.BalanceView {
    private Activity activity;

    private BalanceContract.BalancePresenter view;

    @Override
    public boolean isEnabled() {
        return false;
    }
    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

    /**
     * Registers this object with the page through setView as part of construction.
     */
    public WLoanProductDisplayPresenter(Activity activity, BalanceContract.BalancePresenter view) {
        this.activity = activity;
        this.view = view;

        this.view.setView(this);
    }

    @Override
    public void getPageData(String entry_point) {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity,activity.getString(ResourceIds.Strings.p_network_error));
            ActivityUtils.hideKeyboardAndFinish(activity);
            return;
        }

        Map<String, String> params = new HashMap<>();
        String authCookie = LoginManager.getAuthCookie();
        params.put("authcookie", authCookie);
        // The version literal goes into the signed map and into the request, so both carry the
        // same value.
        String minorVersion = "1.2";
        params.put("minor_version", minorVersion);
        params.put("entry_point", entry_point);
        String clientCode = BaseInfoUtils.getRegion();
        params.put("client_code", clientCode);
        String clientVersion = BaseInfoUtils.getIdCard();
        params.put("client_version", clientVersion);

        // Signs all five map entries; keep the map and the queryLoanInfo arguments in step when
        // changing parameters.
        String sign = SignUtil.sign(params, "YOUR_SIGN_KEY");

        Request2<ProductInfo> request = LoanRequests.queryLoanInfo(LoginManager.getAuthCookie(),
                minorVersion, entry_point, clientCode, clientVersion, sign);

        view.saveState();
        request.enqueue(new ResponseListener<ProductInfo>() {
            @Override
            public void onSuccess(ProductInfo data) {
                // A null result or a code other than 10000 reports the server message, or an empty
                // one, and then finishes the activity.
                if (data != null) {
                    if ("10000".equals(data.code)) {
                        view.loadBalance(data);
                    } else {
                        view.reportRetain(data.message);
                        ActivityUtils.hideKeyboardAndFinish(activity);
                    }
                } else {
                    view.reportRetain("");
                    ActivityUtils.hideKeyboardAndFinish(activity);
                }
            }

            @Override
            public void onError(NetworkError error) {
                // Network errors log a fixed string rather than the error itself, then report an
                // empty message and finish the activity.
                ErrorLogger.log("WLoanProductDisplayPresenter", "getPageData",
                        activity.getString(ResourceIds.Strings.p_network_error));
                view.reportRetain("");
                ActivityUtils.hideKeyboardAndFinish(activity);
            }
        });

    }
}
