/*
 * Fetches marketing info for the cashier and shows it only when the reply succeeds. load checks
 * connectivity first, then collects into a map the user id, URI query values, client version and
 * the view's card number. It signs that map with SignUtil.signParams and passes the same values
 * plus the signature to CashierApi.buildMarketRequest. Failures are only logged; nothing is shown
 * to the view.
 */
package com.iqiyi.pay.common.presenter;

import android.app.Activity;
import android.net.Uri;

import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.platform.PlatformHelper;
import com.iqiyi.basepay.security.SignUtil;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.common.contract.MarketInfoContract;
import com.iqiyi.pay.common.models.MarketResult;
import com.iqiyi.pay.common.request.CashierApi;
import com.velreren.http.core.Callback2;
import com.velreren.http.core.Request2;

import java.util.HashMap;
import java.util.Map;

public class MarketInfoPresenter implements MarketInfoContract.MarketInfoCallback {

    private MarketInfoContract.MarketInfoView view;

    private Activity activity;

    private Uri uri;

    public MarketInfoPresenter(Activity activity, MarketInfoContract.MarketInfoView view, Uri uri) {
        this.activity = activity;
        this.view = view;
        this.uri = uri;
    }

    @Override
    public void load() {

        // Without a network it shows a toast and returns before any request is built.
        if (!StringUtils.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity, activity.getString(org.velreren.android.video.pay.R.string.p_network_error));
            return;
        }

        Map<String, String> map = new HashMap<>();
        String uid = AuthInfo2.getUserId();
        map.put("uid", uid);
        String partner = "";
        String version = "1.0";
        String platform = "";
        String cashierType = "";
        // With a null uri, partner, platform and cashierType stay empty strings; with a uri, a
        // missing query parameter yields null, and only platform gets a fallback from
        // PlatformHelper.resolvePlatform when empty.
        if (uri != null) {
            partner = uri.getQueryParameter("partner");
            platform = uri.getQueryParameter("platform");
            cashierType = uri.getQueryParameter("cashierType");
            if (StringUtils.isEmpty(platform)) {
                platform = PlatformHelper.resolvePlatform("");
            }
        }
        map.put("partner", partner);
        map.put("version", version);
        map.put("platform", platform);
        String clientVersion = BaseInfoUtils.getSource();
        map.put("client_version", clientVersion);
        map.put("cashier_type", cashierType);
        String orderCode = view.getCardNo();
        map.put("order_code", orderCode);

        // The signature input is exactly the map built above, so a value sent with the request but
        // never put in the map is not covered by it.
        String sign1 = SignUtil.signParams(map, "");

        Request2<MarketResult> request = CashierApi.buildMarketRequest(uid, partner, "", platform, clientVersion, cashierType, orderCode, sign1);

        request.enqueue(new Callback2<MarketResult>() {
            @Override
            public void onSuccess(MarketResult data) {
                // Only an empty code counts as success; a null result or any other code is dropped
                // without telling the view.
                if (data != null && "".equals(data.code)) {
                    view.showMarketInfo(data);
                }
            }

            @Override
            public void onFailure(Exception e) {
                PayLog.logException(e);
            }
        });
    }
}
