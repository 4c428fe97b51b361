/*
 * Declares the presenter and view interfaces a VIP cashier screen works through. The presenter
 * covers plans, pay types, coupons, phone binding, auto-renew and checkout. The view receives home
 * info, pay types, plans, errors and the empty state.
 */
package com.iqiyi.pay.vip.mvp;

import com.iqiyi.basepay.base.Consumer;
import com.iqiyi.pay.request.model.CheckoutArgs;
import com.iqiyi.pay.paytype.a.PayTypeInfo;
import com.iqiyi.pay.vip.request.params.CheckoutParams;
import com.iqiyi.pay.vip.model3.Coupon;
import com.iqiyi.pay.vip.model3.VipHomeInfo;
import com.iqiyi.pay.vip.model3.DetailResponse;
import com.iqiyi.pay.vip.model3.UserInfo2;
import com.iqiyi.pay.vip.model3.VipPageInfo;
import com.iqiyi.pay.vip.model3.PayOption;

import java.util.List;

public class VipContract {
    public interface VipPresenter {

        void refresh();

        List<PayOption> getPlans();

        PayOption getPlan();

        void setRequestCode(int requestCode);

        void startPay();

        void bindPhone(String phoneNumber);

        void setAutoRenew(boolean autoRenew);

        DetailResponse getPrivilege();

        void setPhone(String phoneNumber);

        /**
         * Returns a UserInfo2; VipBaseFragment reads its bindMobile field as the user's phone.
         */
        UserInfo2 getPayOption();

        PayTypeInfo getSelectedPayType();

        /**
         * Returns a Coupon; VipBaseFragment.refreshPresenter calls it and ignores the result.
         */
        Coupon getProductInfo();

        VipPageInfo getCoupon();

        String getUserName();

        String getUserId();

        void setPayType(PayTypeInfo libraPayTypeInfo);

        CheckoutArgs createOrder(String pid, String pc, String lcode, String serviceCode,String fromRvepage);

        void renew(CheckoutParams params, boolean isSelctedVip);

        void close();
    }

    /**
     * Extends Consumer with VipPresenter as its type argument, in addition to the display
     * callbacks below.
     */
    public interface VipView extends Consumer<VipPresenter> {

        void showVipInfo(VipHomeInfo vipInfo);

        void showPayTypes(List<PayTypeInfo> payTypes);

        void showPlans();

        void dismissLoading2();

        void showError(String msg);

        void showEmptyState();
    }
}
