/*
 * Links RechargeFragment, the View2 here, to its presenter. The view receives the presenter
 * through Consumer, calls loadByType and reads getRechargeInfo and getBankCardInfo. Orders,
 * recharges and payment checks go through the submit and verify methods, while the View2 methods
 * update the screen.
 */
package com.iqiyi.pay.plus.contract;

import com.iqiyi.basefinance.base.Consumer;
import com.iqiyi.pay.plus.model.AuthStatusInfo;
import com.iqiyi.pay.plus.model.PreInfoResult;

import java.util.Map;

public class PlusContract {
    public interface View2 extends Consumer<Presenter> {
        void showRechargeInfo();

        void showResultDialog(String cartoonUrl, String info);

        void updateVerifyState(String type, String status);

        void showVerifyDialog();
    }

    public interface Presenter {
        void loadByType(int type);

        PreInfoResult getRechargeInfo();

        AuthStatusInfo getBankCardInfo();

        void verifyPayment(String amount, String password, String oid);

        void submitOrder(Map<String, String> params);

        void submitRecharge(String amount, String password, String oid, String smsKey, String smsTradeNo, String smsCode);
    }
}
