/*
 * Pairs a view with the presenter it calls to request a gift by phone number; the view gets its
 * presenter through accept and later displays the GiftResult.
 */
package com.iqiyi.pay.coupon.contract;

import android.content.Context;

import com.iqiyi.basepay.base.Consumer;
import com.iqiyi.pay.coupon.model.GiftResult;

public interface CouponContract {
    interface CouponPresenter {
        void requestCoupon(String phone);
    }

    interface CouponView extends Consumer<CouponPresenter> {
        Context getContext();
        void close();
        void showGiftResult(GiftResult giftResult);
    }
}
