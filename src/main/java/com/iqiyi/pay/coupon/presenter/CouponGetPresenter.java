/*
 * Sends one POST per phone number with the user's auth cookie and hands the parsed GiftResult
 * either to the view or to a toast. The presenter keeps the view it was built with and uses that
 * view's context for every message, so the view must still have a context when the answer arrives.
 * An empty phone ends the call with no request and no message.
 */
package com.iqiyi.pay.coupon.presenter;

import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.coupon.contract.CouponContract;
import com.iqiyi.pay.coupon.model.GiftResult;
import com.iqiyi.pay.coupon.parser.GiftResultParser;
import com.velreren.http.core.Callback2;
import com.velreren.http.core.Request2;

import org.velreren.android.video.pay.R;

/**
 * Asks the store for the gift coupon that a phone number can receive and shows what came back.
 */
public class CouponGetPresenter implements CouponContract.CouponPresenter {

    private final CouponContract.CouponView view;

    public CouponGetPresenter(CouponContract.CouponView view) {
        this.view = view;
        // The view gets this presenter only after the field is set, so the two are linked before
        // any request can start.
        view.accept(this);
    }

    @Override
    public void requestCoupon(String phone) {
        // Null or empty input is dropped silently, and the view gets no feedback.
        if (StringUtils.isEmpty(phone)) {
            return;
        }
        new Request2.RequestBuilder<GiftResult>()
                .setUrl("https://store.example/api/external/present/receive.action")
                .addParam("P00001", AuthInfo2.getAuthCookie())
                .addParam("phone", phone)
                .setParser(new GiftResultParser())
                .setType(GiftResult.class)
                .setMethod(Request2.HttpMethod.POST)
                .build()
                .enqueue(new Callback2<GiftResult>() {
                    @Override
                    public void onSuccess(GiftResult result) {
                        // The store's success code is the value the parser compares with.
                        if (result != null && "".equals(result.code)) {
                            view.showGiftResult(result);
                        } else {
                            // Any other answer toasts the server's msg, or the generic data error
                            // when the result is null or msg is empty.
                            ToastUtil.show(view.getContext(), result == null || StringUtils.isEmpty(result.msg)
                                    ? view.getContext().getString(R.string.p_getdata_error) : result.msg);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // All transport failures share one network message, and the exception
                        // itself is not shown.
                        ToastUtil.show(view.getContext(), view.getContext().getString(R.string.p_network_error));
                    }
                });
    }
}
